/*
 * Serves the approval-app module. It lists the approval apps a user may see, builds paged lists of
 * the flows they started, must approve or were copied on, and supplies search filters and badge
 * counts. Visibility comes from getApproveApps, which gathers the account's department ids and
 * asks the app DAO for the apps authorised to them; listByCompanyId, getSearchCondition and
 * hasPermission all go through it. Each list method turns an appId of 0 into null and, where used,
 * parses status strings to integers. It then queries one page plus one extra row and a total
 * count, and hands the page to putDataList, which turns each flow into a map with a detail URL.
 * The PC variants add a date window from getSearchDate and use the PC detail address key.
 */
package com.ralvalor.eoa.approve.service.impl;

import com.ralvalor.eoa.account.bean.EmployeeAccount;
import com.ralvalor.eoa.account.service.EmployeeAccountService;
import com.ralvalor.eoa.approve.ApproveConstants;
import com.ralvalor.eoa.approve.bean.ApproveApp;
import com.ralvalor.eoa.approve.bean.ApproveAppFlowInitiate;
import com.ralvalor.eoa.approve.control.foreground.request.ApproveAppRequest;
import com.ralvalor.eoa.approve.dao.IApproveAppAuthorityDao;
import com.ralvalor.eoa.approve.dao.IApproveAppDao;
import com.ralvalor.eoa.approve.dao.IApproveAppFlowInitiateDao;
import com.ralvalor.eoa.approve.dao.IApproveAppFlowRecordDao;
import com.ralvalor.eoa.approve.enums.FlowStatusEnum;
import com.ralvalor.eoa.approve.service.IApproveAppFlowInitiateService;
import com.ralvalor.eoa.approve.service.IApproveAppService;
import com.ralvalor.eoa.conf.ConfigLoadSystem;
import com.ralvalor.eoa.contacts.bean.Contacts;
import com.ralvalor.eoa.dept.bean.Dept;
import com.ralvalor.eoa.dept.service.DeptService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class ApproveAppServiceImpl implements IApproveAppService {
	/**
	 * Used for the URL-encoding and date-parse error paths and for debug output of the built URLs.
	 */
	private Logger LOG = LoggerFactory.getLogger(getClass());
	@Autowired
	private IApproveAppDao dao;

	@Autowired
	private IApproveAppFlowInitiateDao approveAppFlowInitiateDao;

	@Autowired
	private EmployeeAccountService employeeAccountService;

	@Autowired
	private IApproveAppFlowRecordDao approveAppFlowRecordDao;

	@Autowired
	private IApproveAppFlowInitiateService approveAppFlowInitiateService;

	@Autowired
	private DeptService deptService;

	@Autowired
	private IApproveAppAuthorityDao approveAppAuthorityDao;

	/**
	 * Plain delegations to the app DAO follow; whatever the DAO returns is passed through
	 * unchanged.
	 */
	@Override
	public List<ApproveApp> query(long companyId) {
		return dao.listByCompanyId(companyId);
	}

	@Override
	public long save(ApproveApp approveApp) {
		return dao.save(approveApp);
	}

	@Override
	public void save(List<ApproveApp> approveApps) {
		dao.save(approveApps);
	}

	@Override
	public void update(ApproveApp approveApp) {
		dao.update(approveApp);
	}

	@Override
	public ApproveApp get(Long id) {
		return dao.get(id);
	}

	@Override
	public List<ApproveApp> list() {
		return dao.list();
	}

	@Override
	public void del(Long id) {
		dao.del(id);
	}

	@Override
	public List<ApproveApp> queryList(ApproveApp app) {
		return dao.queryList(app);
	}

	/**
	 * 根据公司id获取应用列表
	 * @param companyId
	 * @return
	 */
	@Override
	public List<Map<String, Object>> listByCompanyId(Long companyId, Long accountId, Long appId) {
		List<Map<String, Object>> mapList = new ArrayList<>();
		// Visibility uses type 0, the app-side rule of getApproveApps, so only apps the authority
		// query returns for this account and its department ids are listed; an empty or null
		// result yields an empty list.
		List<ApproveApp> authorityApproveAppList = getApproveApps(companyId, accountId, 0);
		if (CollectionUtils.isNotEmpty(authorityApproveAppList)) {
			for (ApproveApp approveApp : authorityApproveAppList) {
				Map<String, Object> map = new HashMap<>();
				map.put("appId", approveApp.getId());
				map.put("sort", approveApp.getSort());
				map.put("appName", approveApp.getName());
				map.put("desc", approveApp.getDesc());
				// Icon address is host + "/" + mobile path + the stored icon path, built from two
				// lookups that are given no default.
				map.put("icon", ConfigLoadSystem.getStringValue("H5_HOST_URL") + "/"
						+ ConfigLoadSystem.getStringValue("H5_MOBILE_URL") + approveApp.getIcon());
				// The default empty string means an unset key still yields a value that can be
				// encoded and appended, just an empty one.
				String urlEncodeHomeUrl = ConfigLoadSystem.getStringValue("APPROVE_APP_CLICK", "");
				// 拼接url
				if (!StringUtils.isEmpty(urlEncodeHomeUrl)) {
					// The uId suffix is added only when a click address is configured, so an unset
					// key never produces a bare "?uId=" string.
					urlEncodeHomeUrl += "?uId=" + approveApp.getId();
				}
				try {
					// Encoding is needed because the whole address becomes the value of the outer
					// action parameter: its "?" and "=" become %3F and %3D, so "...?uId=5" cannot
					// be read as extra parameters of the jumpCenter URL. On the checked exception
					// the unencoded value is kept and only logged.
					urlEncodeHomeUrl = URLEncoder.encode(urlEncodeHomeUrl, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					LOG.error("action URLEncoder.encode:{}", e);
				}
				if (LOG.isDebugEnabled()) {
					LOG.debug("对urlEncodeHomeUrl进行URLEncoder.encode.后值为:{}", urlEncodeHomeUrl);
				}
				// Result looks like host/jumpCenter/app?appId=A&uId=U&companyId=C&action=E; appId
				// is the caller's argument, while uId is this app's own id.
				String url = new StringBuilder().append(ConfigLoadSystem.getStringValue("H5_HOST_URL", "")).append("/jumpCenter/app")
						.append("?appId=").append(appId).append("&uId=").append(approveApp.getId()).append("&companyId=")
						.append(companyId).append("&action=").append(urlEncodeHomeUrl).toString();
				map.put("url", url);
				mapList.add(map);
			}
		}
		return mapList;
	}

	/**
	 * 获取我的申请列表
	 * @param companyId
	 * @param accountId
	 * @param approveAppRequest
	 * @return
	 */
	@Override
	public Map<String, Object> getMyApplyList(Long companyId, Long accountId,
											  ApproveAppRequest approveAppRequest, Long appId) {
		Long sequence = 0L;
		Map<String, Object> result = new HashMap<>();
		List<Integer> intStatus = new ArrayList<>();
		// Status strings are parsed to integers, skipping null or empty entries; a non-numeric
		// entry makes Integer.valueOf throw NumberFormatException.
		if (CollectionUtils.isNotEmpty(approveAppRequest.getStatus())) {
			for(String s:approveAppRequest.getStatus()) {
				if(!StringUtils.isEmpty(s)) {
					intStatus.add(Integer.valueOf(s));
				}
			}
		}
		if (approveAppRequest.getAppId() != null && approveAppRequest.getAppId() == 0) {  //如果选择了应用查询，则当此条件为全部时，置为空
			// This mutates the caller's request, so code reusing it afterwards sees null rather
			// than 0; the 0 matches the "全部" entry offered by getSearchCondition.
			approveAppRequest.setAppId(null);
		}
		// An empty filter is passed as null, so an empty selection and an absent one reach the DAO
		// in the same form.
		if(intStatus.size() == 0) {
			intStatus = null;
		}
		// One row beyond pageSize is requested so a further page can be detected without another
		// query; sequence is the cursor from the previous response, and the two trailing nulls
		// leave out the date window used by the PC variant.
		List<ApproveAppFlowInitiate> initiateList = approveAppFlowInitiateDao
				.getMyApplyList(companyId, accountId, approveAppRequest.getPageSize() + 1, approveAppRequest.getAppId(),
						approveAppRequest.getKey(), approveAppRequest.getSequence(), intStatus, null, null);
		
		// Total is counted with the same filters but without the cursor, so it covers every
		// matching row, not just those after the cursor.
		Integer total = approveAppFlowInitiateDao
				.getMyApplyCount(companyId, accountId, approveAppRequest.getAppId(),
						approveAppRequest.getKey(), intStatus, null, null);
		
		Boolean hasMore = false;
		List<Map<String, Object>> mapList = new ArrayList<>();
		if (CollectionUtils.isNotEmpty(initiateList)) {
			// Example: with pageSize 10 and 11 rows returned, hasMore becomes true and rows 0 to 9
			// are kept; with 10 or fewer rows hasMore stays false and nothing is cut.
			if (initiateList.size() > approveAppRequest.getPageSize()) {
				hasMore = true;
				initiateList = initiateList.subList(0, approveAppRequest.getPageSize());
			}
			// The cursor for the next call is the initiate id of the last kept row; when the page
			// is empty it stays 0.
			sequence = initiateList.get(initiateList.size() - 1).getId();
			// APPLY_TAB and type "ad" make putDataList use the mobile detail address.
			mapList = this.putDataList(initiateList,appId,companyId,ApproveConstants.APPLY_TAB,"ad");
		}
		result.put("sequence", sequence);
		result.put("dataList", mapList);
		result.put("hasMore", hasMore);
		result.put("total",total.intValue())	;
		return result;
	}


	/**
	 * 获取待处理应用列表
	 * @param companyId
	 * @param accountId
	 * @param approveAppRequest
	 * @param appId
	 * @return
	 */
	@Override
	public Map<String, Object> getMyApproveList(Long companyId, Long accountId,
												ApproveAppRequest approveAppRequest, Long appId) {
		Long sequence = 0L;
		Map<String, Object> result = new HashMap<>();
		List<Map<String, Object>> mapList = new ArrayList<>();
		List<ApproveAppFlowInitiate> initiateList = new ArrayList<>();
		if (approveAppRequest.getAppId() != null && approveAppRequest.getAppId() == 0) {  //如果选择了应用查询，则当此条件为全部时，置为空
			approveAppRequest.setAppId(null);
		}
		// Holds the flow record states to match, filled per branch: WAIT alone for the pending
		// tab, AGREE plus REFUSE for the handled tab.
		List<Integer> status = new ArrayList<>();
		
		Boolean hasMore = false;
		
		Integer total = 0;
		// Only the two tab types are handled; any other type leaves the page empty and total 0,
		// giving sequence 0 and hasMore false.
		if (approveAppRequest.getType().equals(ApproveConstants.APPROVE_TAB_TYPE_WAIT)) { // 待我审批
			status.clear();
			status.add(ApproveConstants.APPROVE_FLOW_RECORD_WAIT);
			// The record query takes the cursor and pageSize + 1 like the apply list; the three
			// trailing nulls mean no date bounds and no extra status filter.
			initiateList = approveAppFlowRecordDao.getApproveFlowRecordList(companyId, accountId
					, approveAppRequest.getAppId(), approveAppRequest.getKey(), approveAppRequest.getSequence(),
					approveAppRequest.getPageSize() + 1, status, approveAppRequest.getType(),
					null, null, null);
			total = approveAppFlowRecordDao.getApproveFlowRecordCount(companyId, accountId
					, approveAppRequest.getAppId(), approveAppRequest.getKey(),  status, approveAppRequest.getType(),
					null, null, null);
		} else if (approveAppRequest.getType().equals(ApproveConstants.APPROVE_TAB_TYPE_COMPLETE)) { 
			status.clear();
			status.add(ApproveConstants.APPROVE_FLOW_RECORD_AGREE);
			status.add(ApproveConstants.APPROVE_FLOW_RECORD_REFUSE);
			initiateList = approveAppFlowRecordDao.getApproveFlowRecordList(companyId, accountId
					, approveAppRequest.getAppId(), approveAppRequest.getKey(), approveAppRequest.getSequence(),
					approveAppRequest.getPageSize() + 1, status, approveAppRequest.getType(),
					null, null, null);
			total = approveAppFlowRecordDao.getApproveFlowRecordCount(companyId, accountId
					, approveAppRequest.getAppId(), approveAppRequest.getKey(),  status, approveAppRequest.getType(),
					null, null, null);
		}
		// Unlike the apply list, the cursor taken below is the last row's flowRecordId, because
		// these pages are read through the flow record DAO.
		if (CollectionUtils.isNotEmpty(initiateList)) {
			if (initiateList.size() > approveAppRequest.getPageSize()) {
				hasMore = true;
				initiateList = initiateList.subList(0, approveAppRequest.getPageSize());
			}
			//找出流程记录中的最后一条记录的id
			sequence = initiateList.get(initiateList.size() - 1).getFlowRecordId();
			//对传入的数据进行组装
			if (approveAppRequest.getType().equals(ApproveConstants.APPROVE_TAB_TYPE_WAIT)) { // 待我处理展示的流程消息
				// The tab value tells the detail page which view to open; the rows are otherwise
				// built the same way.
				mapList = this.putDataList(initiateList,appId,companyId,ApproveConstants.APPROVE_TAB,"ad");
			} else if (approveAppRequest.getType().equals(ApproveConstants.APPROVE_TAB_TYPE_COMPLETE)) { // 已处理展示的流程消息
				mapList = this.putDataList(initiateList,appId,companyId,ApproveConstants.COMPLETE_TAB,"ad");
			}
		}
		result.put("sequence", sequence);
		result.put("dataList", mapList);
		result.put("hasMore", hasMore);
		result.put("total",total.intValue())	;
		return result;
	}

	/**
	 * 我的抄送列表
	 * @param companyId
	 * @param accountId
	 * @param approveAppRequest
	 * @return
	 */
	@Override
	public Map<String, Object> getMyCopyList(Long companyId, Long accountId,
											 ApproveAppRequest approveAppRequest,Long appId) {
		Long sequence = 0L;
		Map<String, Object> result = new HashMap<>();
		List<Map<String, Object>> mapList = new ArrayList<>();
		if (approveAppRequest.getAppId() != null && approveAppRequest.getAppId() == 0) {  //如果选择了应用查询，则当此条件为全部时，置为空
			approveAppRequest.setAppId(null);
		}
		Integer total = 0;
		// Copy records are fetched without a record status list; the request type is passed
		// through as is, and the trailing nulls leave out the date bounds and status filter.
		List<ApproveAppFlowInitiate> initiateList = approveAppFlowRecordDao.getCopyFlowRecordList(companyId,
				accountId,
				approveAppRequest.getAppId(), approveAppRequest.getKey(),
				approveAppRequest.getSequence(),
				approveAppRequest.getPageSize() + 1, approveAppRequest.getType(), null, null, null);
		// Unlike the other counts, the copy count is also given the cursor, so the total is
		// computed with the sequence argument as well.
		total = approveAppFlowRecordDao.getCopyFlowRecordCount(companyId,
				accountId,
				approveAppRequest.getAppId(), approveAppRequest.getKey(),
				approveAppRequest.getSequence(), approveAppRequest.getType(), null, null, null);
		Boolean hasMore = false;
		if (CollectionUtils.isNotEmpty(initiateList)) {
			if (initiateList.size() > approveAppRequest.getPageSize()) {
				hasMore = true;
				initiateList = initiateList.subList(0, approveAppRequest.getPageSize());
			}
			// The cursor is the last kept row's flowRecordId; with an empty page it stays 0.
			sequence = initiateList.get(initiateList.size() - 1).getFlowRecordId();
			mapList = this.putDataList(initiateList,appId,companyId,ApproveConstants.COPY_TAB,"ad");
		}
		result.put("sequence", sequence);
		result.put("dataList", mapList);
		result.put("hasMore", hasMore);
		result.put("total",total.intValue())	;
		return result;
	}

	/**
	 * 获取我的申请列表（PC端）
	 * @param companyId
	 * @param accountId
	 * @param approveAppRequest
	 * @return
	 */
	@Override
	public Map<String, Object> getMyApplyListPc(Long companyId, Long accountId,
												ApproveAppRequest approveAppRequest,Long appId) {
		Long sequence = 0L;
		Map<String, Object> result = new HashMap<>();
		List<Integer> intStatus = new ArrayList<>();
		if (CollectionUtils.isNotEmpty(approveAppRequest.getStatus())) {
			for(String s:approveAppRequest.getStatus()) {
				if(!StringUtils.isEmpty(s)) {
					intStatus.add(Integer.valueOf(s));
				}
			}
		}
		if (approveAppRequest.getAppId() != null && approveAppRequest.getAppId() == 0) {  //如果选择了应用查询，则当此条件为全部时，置为空
			approveAppRequest.setAppId(null);
		}
		if(intStatus.size() == 0) {
			intStatus = null;
		}
		// The date window comes from getSearchDate as epoch milliseconds; either bound may be
		// null, and null is then passed for that side.
		Map<String,Long> searchDateMap = this.getSearchDate(approveAppRequest);
		Long searchStartDate = searchDateMap.get("searchStartDate");
		Long searchEndDate = searchDateMap.get("searchEndDate");
		// Same paging as the mobile apply list plus the date bounds; the "pc" flag in putDataList
		// switches the detail address to the PC key.
		List<ApproveAppFlowInitiate> initiateList = approveAppFlowInitiateDao
				.getMyApplyList(companyId, accountId, approveAppRequest.getPageSize() + 1,
						approveAppRequest.getAppId(),
						approveAppRequest.getKey(), approveAppRequest.getSequence(), intStatus, searchStartDate, searchEndDate);
		
		Integer total = approveAppFlowInitiateDao
				.getMyApplyCount(companyId, accountId, approveAppRequest.getAppId(),
						approveAppRequest.getKey(), intStatus, searchStartDate, searchEndDate);
		
		Boolean hasMore = false;
		List<Map<String, Object>> mapList = new ArrayList<>();
		if (CollectionUtils.isNotEmpty(initiateList)) {
			if (initiateList.size() > approveAppRequest.getPageSize()) {
				hasMore = true;
				initiateList = initiateList.subList(0, approveAppRequest.getPageSize());
			}
			sequence = initiateList.get(initiateList.size() - 1).getId();
			mapList = this.putDataList(initiateList,appId,companyId,ApproveConstants.APPLY_TAB,"pc");
		}
		
		result.put("sequence", sequence);
		result.put("dataList", mapList);
		result.put("hasMore", hasMore);
		result.put("total",total.intValue())	;
		return result;
	}

	/**
	 * 获取待处理申请列表（PC端）
	 * @param companyId
	 * @param accountId
	 * @param approveAppRequest
	 * @param appId
	 * @return
	 */
	@Override
	public Map<String, Object> getMyApproveListPc(Long companyId, Long accountId,
												  ApproveAppRequest approveAppRequest, Long appId) {
		Long sequence = 0L;
		Map<String, Object> result = new HashMap<>();
		List<Map<String, Object>> mapList = new ArrayList<>();
		List<ApproveAppFlowInitiate> initiateList = new ArrayList<>();
		if (approveAppRequest.getAppId() != null && approveAppRequest.getAppId() == 0) {  //如果选择了应用查询，则当此条件为全部时，置为空
			approveAppRequest.setAppId(null);
		}
		// Here the request's status strings become a second filter, passed after the date bounds
		// and kept apart from the record status list chosen by tab type.
		List<Integer> intStatus = new ArrayList<>();
		if (CollectionUtils.isNotEmpty(approveAppRequest.getStatus())) {
			for(String s:approveAppRequest.getStatus()) {
				if(!StringUtils.isEmpty(s)) {
					intStatus.add(Integer.valueOf(s));
				}
			}
		}
		if(intStatus.size() == 0) {
			intStatus = null;
		}
		List<Integer> status = new ArrayList<>();
		
		Map<String,Long> searchDateMap = this.getSearchDate(approveAppRequest);
		Long searchStartDate = searchDateMap.get("searchStartDate");
		Long searchEndDate = searchDateMap.get("searchEndDate");
		Boolean hasMore = false;
		
		Integer total = 0;
		// Three tab types are handled: WAIT, COMPLETE, and the literal 3 for all; other types
		// return an empty page with total 0.
		if (approveAppRequest.getType().equals(ApproveConstants.APPROVE_TAB_TYPE_WAIT)) { // 待我审批
			status.clear();
			status.add(ApproveConstants.APPROVE_FLOW_RECORD_WAIT);
			initiateList = approveAppFlowRecordDao.getApproveFlowRecordList(companyId, accountId
					, approveAppRequest.getAppId(), approveAppRequest.getKey(), approveAppRequest.getSequence(),
					approveAppRequest.getPageSize() + 1, status, approveAppRequest.getType(),
					searchStartDate, searchEndDate, intStatus);
			total = approveAppFlowRecordDao.getApproveFlowRecordCount(companyId, accountId
					, approveAppRequest.getAppId(), approveAppRequest.getKey(),  status, approveAppRequest.getType(),
					searchStartDate, searchEndDate, intStatus);
		} else if (approveAppRequest.getType().equals(ApproveConstants.APPROVE_TAB_TYPE_COMPLETE)) { 
			status.clear();
			status.add(ApproveConstants.APPROVE_FLOW_RECORD_AGREE);
			status.add(ApproveConstants.APPROVE_FLOW_RECORD_REFUSE);
			initiateList = approveAppFlowRecordDao.getApproveFlowRecordList(companyId, accountId
					, approveAppRequest.getAppId(), approveAppRequest.getKey(), approveAppRequest.getSequence(),
					approveAppRequest.getPageSize() + 1, status, approveAppRequest.getType(),
					searchStartDate, searchEndDate, intStatus);
			total = approveAppFlowRecordDao.getApproveFlowRecordCount(companyId, accountId
					, approveAppRequest.getAppId(), approveAppRequest.getKey(),  status, approveAppRequest.getType(),
					searchStartDate, searchEndDate, intStatus);
		} else if (approveAppRequest.getType().equals(3)) { // 全部
			// Listing all three record states lets one page mix pending and handled items, so
			// putDataList later picks the detail tab per row.
			status.clear();
			status.add(ApproveConstants.APPROVE_FLOW_RECORD_WAIT);
			status.add(ApproveConstants.APPROVE_FLOW_RECORD_AGREE);
			status.add(ApproveConstants.APPROVE_FLOW_RECORD_REFUSE);
			initiateList = approveAppFlowRecordDao.getApproveFlowRecordList(companyId, accountId
					, approveAppRequest.getAppId(), approveAppRequest.getKey(), approveAppRequest.getSequence(),
					approveAppRequest.getPageSize() + 1, status, approveAppRequest.getType(),
					searchStartDate, searchEndDate, intStatus);
			total = approveAppFlowRecordDao.getApproveFlowRecordCount(companyId, accountId
					, approveAppRequest.getAppId(), approveAppRequest.getKey(),  status, approveAppRequest.getType(),
					searchStartDate, searchEndDate, intStatus);
		}
		if (CollectionUtils.isNotEmpty(initiateList)) {
			if (initiateList.size() > approveAppRequest.getPageSize()) {
				hasMore = true;
				initiateList = initiateList.subList(0, approveAppRequest.getPageSize());
			}
			//找出流程记录中的最后一条记录的id
			sequence = initiateList.get(initiateList.size() - 1).getFlowRecordId();
			//对传入的数据进行组装
			if (approveAppRequest.getType().equals(ApproveConstants.APPROVE_TAB_TYPE_WAIT)) { // 待我处理展示的流程消息
				mapList = this.putDataList(initiateList,appId,companyId,ApproveConstants.APPROVE_TAB,"pc");
			} else if (approveAppRequest.getType().equals(ApproveConstants.APPROVE_TAB_TYPE_COMPLETE)) { // 已处理展示的流程消息
				mapList = this.putDataList(initiateList,appId,companyId,ApproveConstants.COMPLETE_TAB,"pc");
			} else if (approveAppRequest.getType().equals(3)) { // 全部展示的流程消息
				// Tab 5 is not sent as is: putDataList turns it into APPROVE_TAB for rows still
				// waiting and COMPLETE_TAB for the rest.
				mapList = this.putDataList(initiateList,appId,companyId,5,"pc");
			}
		}
		result.put("sequence", sequence);
		result.put("dataList", mapList);
		result.put("hasMore", hasMore);
		result.put("total",total.intValue())	;
		return result;
	}

	/**
	 * 我的抄送列表（PC端）
	 * @param companyId
	 * @param accountId
	 * @param approveAppRequest
	 * @return
	 */
	@Override
	public Map<String, Object> getMyCopyListPc(Long companyId, Long accountId,
											   ApproveAppRequest approveAppRequest,Long appId) {
		Long sequence = 0L;
		Map<String, Object> result = new HashMap<>();
		List<Map<String, Object>> mapList = new ArrayList<>();
		if (approveAppRequest.getAppId() != null && approveAppRequest.getAppId() == 0) {  //如果选择了应用查询，则当此条件为全部时，置为空
			approveAppRequest.setAppId(null);
		}
		List<Integer> intStatus = new ArrayList<>();
		if (CollectionUtils.isNotEmpty(approveAppRequest.getStatus())) {
			for(String s:approveAppRequest.getStatus()) {
				if(!StringUtils.isEmpty(s)) {
					intStatus.add(Integer.valueOf(s));
				}
			}
		}
		if(intStatus.size() == 0) {
			intStatus = null;
		}
		Map<String,Long> searchDateMap = this.getSearchDate(approveAppRequest);
		Long searchStartDate = searchDateMap.get("searchStartDate");
		Long searchEndDate = searchDateMap.get("searchEndDate");
		Integer total = 0;
		// Copy records with the date window and the optional status filter; as in the mobile
		// variant, the count call below also receives the cursor.
		List<ApproveAppFlowInitiate> initiateList = approveAppFlowRecordDao.getCopyFlowRecordList(companyId,
				accountId,
				approveAppRequest.getAppId(), approveAppRequest.getKey(),
				approveAppRequest.getSequence(),
				approveAppRequest.getPageSize() + 1, approveAppRequest.getType(), searchStartDate, searchEndDate, intStatus);
		total = approveAppFlowRecordDao.getCopyFlowRecordCount(companyId,
				accountId,
				approveAppRequest.getAppId(), approveAppRequest.getKey(),
				approveAppRequest.getSequence(), approveAppRequest.getType(), searchStartDate, searchEndDate, intStatus);
		Boolean hasMore = false;
		if (CollectionUtils.isNotEmpty(initiateList)) {
			if (initiateList.size() > approveAppRequest.getPageSize()) {
				hasMore = true;
				initiateList = initiateList.subList(0, approveAppRequest.getPageSize());
			}
			sequence = initiateList.get(initiateList.size() - 1).getFlowRecordId();
			mapList = this.putDataList(initiateList,appId,companyId,ApproveConstants.COPY_TAB,"pc");
		}
		result.put("sequence", sequence);
		result.put("dataList", mapList);
		result.put("hasMore", hasMore);
		result.put("total",total.intValue())	;
		return result;
	}

	/**
	 * 获取申请列表和搜索列表中的搜索条件
	 * @param companyId
	 * @param type    1.我的申请 2.我的审批 3.我的抄送
	 * @return
	 */
	@Override
	public Map<String, Object> getSearchCondition(Long companyId, Integer type, Long accountId) {
		Map<String, Object> result = new HashMap<>();
		List<Map<String, Object>> appList = new ArrayList<>();
		// Status choices are only built for type 1; other types return just appList.
		if (type == 1) {
			List<Map<String, Object>> statusList = new ArrayList<>();
			// The first entry "全部" carries an empty value and is preselected; an empty status
			// string is skipped by the list methods, which leaves no status filter.
			Map<String, Object> status_total = new HashMap<>();
			status_total.put("key", "全部");
			status_total.put("value", "");
			status_total.put("selected", true);
			statusList.add(status_total);
			for (FlowStatusEnum flowStatusEnum : FlowStatusEnum.values()) {
				// Enum entries with status -1 and 12 are left out; every other entry appears in
				// the enum's declaration order.
				if (flowStatusEnum.getStatus() == -1 || flowStatusEnum.getStatus()==12) {
					continue;
				}
				Map<String, Object> map = new HashMap<>();
				map.put("key", flowStatusEnum.getStatusName());
				map.put("value", flowStatusEnum.getStatus());
				map.put("selected", false);
				statusList.add(map);
			}
			result.put("statusList", statusList);
		}
		// The leading "全部" app has appId 0, which the list methods turn into null, so choosing it
		// removes the app filter.
		Map<String, Object> app_total = new HashMap<>();
		app_total.put("appId", 0L);
		app_total.put("name", "全部");
		app_total.put("selected", true);
		appList.add(app_total);
		// Apps come from the PC visibility rule, type 1, whereas listByCompanyId and hasPermission
		// use type 0.
		List<ApproveApp> authorityApproveAppList = getApproveApps(companyId, accountId, 1);
		for (ApproveApp approveApp : authorityApproveAppList) {
			Map<String, Object> map = new HashMap<>();
			map.put("appId", approveApp.getId());
			map.put("name", approveApp.getName());
			map.put("selected", false);
			appList.add(map);
		}
		result.put("appList", appList);
		return result;
	}

	/**
	 * 获取可见应用列表
	 *
	 * @param companyId
	 * @param type 0 APP端 1 PC端
	 * @param accountId
	 * @return
	 */
	@Override
	public List<ApproveApp> getApproveApps(Long companyId, Long accountId, int type) {
		// accountId must identify an existing account, as the looked-up account is dereferenced
		// directly; an account with no departments sends an empty id list.
		List<Contacts> departments = employeeAccountService.getEmployeeAccount(accountId).getDepartments();
		List<Long> departmentIds = new java.util.ArrayList<>();
		if (CollectionUtils.isNotEmpty(departments)) {
			// Each department adds its own id, then its parent id is handed to getDepartmentIds
			// with the same list so that call can extend what the authority query receives; a
			// department deptService cannot find contributes only its own id.
			for (Contacts contacts : departments) {
				Long departmentId = contacts.getDepartmentId();
				departmentIds.add(contacts.getDepartmentId());
				Dept dept = deptService.getDept(departmentId);
				if (dept != null) {
					approveAppFlowInitiateService.getDepartmentIds(dept.getParentId(), departmentIds);
				}
			}
		}

		List<ApproveApp> authorityApproveAppList = new ArrayList<>();
		// Type 0 or 1 selects the app-side or PC-side visibility rule for the same account and
		// department ids.
		authorityApproveAppList = dao.getAuthorityApproveAppList(type, companyId, accountId, departmentIds);
		return authorityApproveAppList;
	}
	

	/**
	 * 获取我的工作列表页面的数字提示信息
	 * @param companyId
	 * @param accountId
	 * @return
	 */
	@Override
	public Map<String, Object> getTipNums(Long companyId, Long accountId) {
		Map<String,Object> result = new HashMap<>();
		List<Integer> status = new ArrayList<>();
		// approveNum counts the account's flow records in WAIT state; copyNum counts the copies
		// the account has not read.
		status.add(ApproveConstants.APPROVE_FLOW_RECORD_WAIT);
		int approveNum = approveAppFlowRecordDao.countApproveFlowByStatus(companyId,accountId,status);
		int copyNum = approveAppFlowRecordDao.countCopyAndNotReadApproveFlow(companyId,accountId);
		result.put("approveNum", approveNum);
		result.put("copyNum", copyNum);
		return result;
	}
	
	
	/**
	 * 对返回的数据进行组装
	 * @param initiateList
	 * @param appId
	 * @param companyId
	 * @param tab  1:我的申请，2：待我审批，3.已处理，4.已抄送,5.全部
	 * @param type ad:安卓 pc:pc
	 * @return
	 */
	private List<Map<String, Object>> putDataList(List<ApproveAppFlowInitiate> initiateList,Long appId,Long companyId,Integer tab,String type){
		// Builds one map per row in input order; appId and companyId are the caller's values
		// written into every detail address, not the row's own appId.
		List<Map<String, Object>> mapList = new ArrayList<>();
		for (ApproveAppFlowInitiate approveAppFlowInitiate : initiateList) {
			Map<String, Object> map = new HashMap<>();
			map.put("initiateId", approveAppFlowInitiate.getId());
			map.put("appId", approveAppFlowInitiate.getAppId());
			map.put("appName", approveAppFlowInitiate.getAppName());
			map.put("initiatorId", approveAppFlowInitiate.getInitiatorId()); // 发起人id
			// Name and avatar are read from the current account; when the lookup gives null, the
			// name stored on the flow is used and no avatar key is set, and an account with an
			// empty avatar also gets no avatarUrl key.
			EmployeeAccount employeeAccount = employeeAccountService.getEmployeeAccount(approveAppFlowInitiate.getInitiatorId());
			if (employeeAccount != null) {
				map.put("initiatorName", employeeAccount.getName());
				if (!StringUtils.isEmpty(employeeAccount.getAvatarUrl())) {
					map.put("avatarUrl", employeeAccount.getAvatarUrl());
				}
			} else {
				map.put("initiatorName", approveAppFlowInitiate.getInitiatorName());  //返回发起人姓名
			}
			map.put("flowCode", approveAppFlowInitiate.getFlowCode());
			map.put("status", approveAppFlowInitiate.getStatus());
			// statusName is copied from the FlowStatusEnum entry whose status matches the row's;
			// the loop does not stop early, and if nothing matches the key is absent.
			for (FlowStatusEnum flowStatusEnum : FlowStatusEnum.values()) {
				if (flowStatusEnum.getStatus() == approveAppFlowInitiate.getStatus()) {
					map.put("statusName", flowStatusEnum.getStatusName());
				}
			}

			map.put("createTime", approveAppFlowInitiate.getCreateTime());
			// isEmpty on an object is true only for null or the empty string, so readStatus is set
			// for every non-null row.
			if (!StringUtils.isEmpty(approveAppFlowInitiate)) {
				map.put("readStatus", approveAppFlowInitiate.getReadFlag());
			}
			String urlEncodeHomeUrl = "";
			// 拼接url
			if("ad".equals(type)) {
				urlEncodeHomeUrl = ConfigLoadSystem.getStringValue("APPROVE_APP_DETAIL_CLICK", "");
			}else if("pc".equals(type)) {
				urlEncodeHomeUrl = ConfigLoadSystem.getStringValue("APPROVE_APP_DETAIL_PC_CLICK", "");
			}
			if (!StringUtils.isEmpty(urlEncodeHomeUrl)) {
				// Parameters are appended only when an address is configured. Example: tab T gives
				// base?initiateId=I&appId=A&companyId=C&tab=T&lastPage=list, and unlike
				// listByCompanyId nothing here is URL-encoded.
				if(tab != 5) {
					urlEncodeHomeUrl += "?initiateId=" + approveAppFlowInitiate.getId() +
							"&appId=" + appId +  "&companyId=" + companyId + "&tab=" + tab + "&lastPage=list";
				}else if(tab == 5)  {
					// For the mixed tab 5 the detail tab is chosen per row: a status equal to
					// STATUS_WAIT opens with APPROVE_TAB, any other with COMPLETE_TAB.
					if(approveAppFlowInitiate.getStatus().equals(FlowStatusEnum.STATUS_WAIT.status)) {
						urlEncodeHomeUrl += "?initiateId=" + approveAppFlowInitiate.getId() +
								"&appId=" + appId +  "&companyId=" + companyId + "&tab=" + ApproveConstants.APPROVE_TAB + "&lastPage=list";
					}else {
						urlEncodeHomeUrl += "?initiateId=" + approveAppFlowInitiate.getId() + 
								"&appId=" + appId +  "&companyId=" + companyId + "&tab=" + ApproveConstants.COMPLETE_TAB + "&lastPage=list";
					}
				}
			}
			
			if (LOG.isDebugEnabled()) {
				LOG.debug("urlEncodeHomeUrl值为:{}", urlEncodeHomeUrl);
			}
			String url = urlEncodeHomeUrl;
			map.put("url", url);
			mapList.add(map);
		}
		return mapList;
	}

	/**
	 * 根据名称获取对象
	 * @param companyId
	 * @param name
	 * @return
	 */
	@Override
	public ApproveApp queryByName(Long companyId, String name){
		return dao.queryByName(companyId,name);
	}

	/**
	 *
	 * @param companyId
	 * @param accountId
	 * @param approveAppId 发起应用id
	 * @return
	 */
	@Override
	public Boolean hasPermission(Long companyId, Long accountId, Long approveAppId){
		// Permission means the app appears in the app-side visible list (type 0); approveAppId
		// must not be null because longValue is called on it, and an empty list gives false.
		List<ApproveApp> approveAppList = getApproveApps(companyId,accountId,0);
		Boolean hasPermission = false;
		if(CollectionUtils.isNotEmpty(approveAppList)){
			for(ApproveApp approveApp : approveAppList){
				// The long is boxed back to Long for equals, so ids are compared by value.
				if(approveApp.getId().equals(approveAppId.longValue())){
					hasPermission = true;
					break;
				}
			}
		}
		return hasPermission;
	}

	

	/**
	 * 获取最近七天或30天的作为查询条件的开始日期和结束日期
	 * @param approveAppRequest
	 * @return
	 */
	private Map<String,Long> getSearchDate(ApproveAppRequest approveAppRequest){
		Map<String,Long> retMap = new HashMap<>();
		// Formatters are local to the call, which matters because SimpleDateFormat instances are
		// not thread-safe and this bean is a Spring singleton shared by all requests.
		SimpleDateFormat  sdfYmd = new SimpleDateFormat ("yyyy-MM-dd");
		SimpleDateFormat  sdfYmdHms = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
		String startDate = null;
		String endDate = null;
		Integer period = approveAppRequest.getPeriod();
		// Period 1 or 2 gives a window ending today and starting 7 or 30 days earlier; null, 0 or
		// any other value leaves both dates unset here.
		if(period != null && !period.equals(0)) {
			if(period.equals(1)) {//近7天
				Calendar ca = Calendar.getInstance();
				endDate = sdfYmd.format(ca.getTime());
				// Example: run on day D, period 1 gives start D-7 and end D; after the times added
				// below, the window runs from the start of D-7 to the start of D+1.
				ca.add(Calendar.DATE, -7);// 7统计的天数-1
				Date currdate = ca.getTime();
				startDate = sdfYmd.format(currdate);
			}else if(period.equals(2)) {//近30天
				Calendar ca = Calendar.getInstance();
			    endDate = sdfYmd.format(ca.getTime());
			    ca.add(Calendar.DATE, -30);// 30统计的天数-1
			    Date currdate = ca.getTime();
			    startDate = sdfYmd.format(currdate);
			}
		}
		// Explicit request dates override the period-derived ones, each side on its own, so a
		// start date with period 2 keeps today as the end.
		if(!StringUtils.isEmpty(approveAppRequest.getStartDate())) {
			startDate = approveAppRequest.getStartDate();
		}
		if(!StringUtils.isEmpty(approveAppRequest.getEndDate())) {
			endDate = approveAppRequest.getEndDate();
		}
		Long searchStartDate = null;
		Long searchEndDate = null;
		try {
			if(!StringUtils.isEmpty(startDate)) {
				// Start becomes midnight at the beginning of its day.
				searchStartDate = sdfYmdHms.parse(startDate+" 00:00:00").getTime();
			}
			if(!StringUtils.isEmpty(endDate)) {
				// Hour 24 is accepted because SimpleDateFormat is lenient by default and rolls it
				// over, so the end bound is midnight at the start of the next day, covering the
				// whole end date.
				searchEndDate = sdfYmdHms.parse(endDate+" 24:00:00").getTime();
			}
		} catch (ParseException e) {
			// On a malformed date the error is only logged; a start parsed before the failure is
			// kept, and whatever was not parsed stays null.
			LOG.error("日期格式转换出错");
		}
		retMap.put("searchStartDate", searchStartDate);
		retMap.put("searchEndDate", searchEndDate);
		return retMap;
	}

	/**
	 * 更新抄送是否已读
	 *
	 * @param initiateIds
	 */
	@Override
	public void markRead(List<Long> initiateIds) {
		// Hands the list of initiate ids straight to the record DAO to flag those copies as read.
		approveAppFlowRecordDao.markRead(initiateIds);
	}

	/**
	 * 应用抄送类型为3时返回1，
	 * 否则返回0
	 * @param appId
	 * @return
	 */
	@Override
	public Integer nodeCopy(Long appId) {
		// The app must exist, as the result of get is dereferenced directly; visible is 1 only
		// when the copy type is 3, and 0 for any other value.
		ApproveApp approveApp = dao.get(appId);
		Integer visible = 0;
		if(approveApp.getCopyType() == 3) {
			visible = 1;
		}

		return visible;
	}
}
