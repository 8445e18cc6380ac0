/*
 * Serves approval submissions in two ways: paged or unpaged lists, and a detail view for one
 * submission. The list methods default the sort to t1.n_id descending when the caller's order or
 * mode is blank. queryDetail builds the detail view: it rewrites form widget values for display,
 * builds avatar and file URLs from the H5_HOST and H5_WEB_URL config values, orders the approval
 * timeline, removes duplicate copy recipients, and nests detail-table widgets under their parent
 * widget. flowDetail calls queryDetail and then adds tab-specific button flags and app-level
 * settings. On the copy tab it also saves the viewer's copy records as read.
 */
package com.ralvalor.eoa.approve.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralvalor.eoa.account.bean.EmployeeAccount;
import com.ralvalor.eoa.account.service.EmployeeAccountService;
import com.ralvalor.eoa.approve.ApproveConstants;
import com.ralvalor.eoa.approve.bean.ApproveApp;
import com.ralvalor.eoa.approve.bean.ApproveAppBean;
import com.ralvalor.eoa.approve.bean.ApproveAppFlowInitiate;
import com.ralvalor.eoa.approve.bean.ApproveAppFlowRecord;
import com.ralvalor.eoa.approve.bean.ApproveFormWidget;
import com.ralvalor.eoa.approve.bean.ApproveFormWidgetValue;
import com.ralvalor.eoa.approve.bean.DataQueryBean;
import com.ralvalor.eoa.approve.dao.IApproveAppDao;
import com.ralvalor.eoa.approve.dao.IApproveAppFlowInitiateDao;
import com.ralvalor.eoa.approve.dao.IApproveAppFlowRecordDao;
import com.ralvalor.eoa.approve.dao.IApproveDataDao;
import com.ralvalor.eoa.approve.dao.IApproveFormWidgetDao;
import com.ralvalor.eoa.approve.dao.IApproveFormWidgetValueDao;
import com.ralvalor.eoa.approve.enums.FlowStatusEnum;
import com.ralvalor.eoa.approve.mango.Order;
import com.ralvalor.eoa.approve.service.IApproveDataService;
import com.ralvalor.eoa.conf.ConfigLoadSystem;
import com.ralvalor.eoa.contacts.bean.Contacts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.jfaster.mango.plugin.page.Page;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Spring service whose DAOs are injected by field. recordDao and approveAppFlowRecordDao have the
 * same DAO type; queryDetail uses the first and flowDetail uses the second.
 */
@Service
public class ApproveDataServiceImpl implements IApproveDataService{
	@Autowired
	private IApproveDataDao dao;
	@Autowired
	private IApproveFormWidgetValueDao valueDao;
	@Autowired
	private IApproveAppFlowRecordDao recordDao;
	@Autowired
	private EmployeeAccountService eas;
	@Autowired
	private IApproveAppDao approveAppDao;
	@Autowired
	private IApproveAppFlowInitiateDao approveAppFlowInitiateDao;
	@Autowired
	private IApproveFormWidgetDao approveFormWidgetDao;
	@Autowired
	private IApproveAppFlowRecordDao approveAppFlowRecordDao;

	
	/* (non-Javadoc)
	 * @see com.ralvalor.eoa.approve.service.IApproveDataService#query(com.ralvalor.eoa.approve.bean.DataQueryBean)
	 */
	@Override
	public Map<String,Object> query(DataQueryBean bean){
		// Paging defaults are written into the caller's bean, so the caller sees page size 10 and
		// page 1 afterwards.
		if(bean.getPageSize() == null){
			bean.setPageSize(10);
		}
		if(bean.getPageNo() == null){
			bean.setPageNo(1);
		}
		//创建分页对象
		Page page = Page.create(bean.getPageNo(), bean.getPageSize());
		//默认以t1.n_id降序排序
		if(bean.getOrder() == null || StringUtils.isBlank(bean.getOrder())  || StringUtils.isBlank(bean.getMode())) {
			bean.setOrder("t1.n_id");
			bean.setMode("DESC");
		}
		//创建排序对象
		Order order = new Order(bean.getOrder(), bean.getMode());
		List<ApproveAppBean> list = dao.query(bean,page,order);
		// Callers read the rows under the key "list" and the total row count under "total".
		Map<String,Object> result = new HashMap<String,Object>();
		result.put("list", list);
		result.put("total", page.getTotal());
		return result;
	}
	
	/* (non-Javadoc)
	 * @see com.ralvalor.eoa.approve.service.IApproveDataService#queryDetail(java.lang.Long, java.lang.String)
	 */
	@Override
	public ApproveAppBean queryDetail(Long initiateId,String type) {
		// Returns null when no submission has this id; flowDetail turns that into an empty bean.
		ApproveAppBean bAppBean=dao.query(initiateId);
		if(bAppBean==null){
			return null;
		}
		
		// Adds the initiator's display data. An empty type means the H5 form: "base/getFile" is
		// swapped for the H5_WEB_URL value and H5_HOST is prefixed. Any other type keeps only the
		// file id. For example, "base/getFile?fileid=abc&perm=1" becomes just "abc".
		EmployeeAccount ea=eas.getEmployeeAccount(bAppBean.getInitiatorId());
		if(ea!=null){
			if(ea.getAvatarUrl()!=null){
				if(StringUtils.isEmpty(type)){
					
					String avatar =	ea.getAvatarUrl().replace("base/getFile", ConfigLoadSystem.getStringValue("H5_WEB_URL"));
					bAppBean.setAvatar(ConfigLoadSystem.getStringValue("H5_HOST")+avatar);
		        	
				}else{
					String avatar =	ea.getAvatarUrl().replace("base/getFile?fileid=", "").replace("&perm=1", "");
					bAppBean.setAvatar(avatar);
				}
			}
			bAppBean.setName(ea.getName()) ;
			// Joins department names with commas and drops the trailing comma, e.g. Sales and HR
			// give "Sales,HR". The non-empty check keeps the substring from going negative.
			List<Contacts> depts=ea.getDepartments();
			if(CollectionUtils.isNotEmpty(depts)){
				StringBuffer  buffer=new StringBuffer();
				for(Contacts contacts:depts){
					buffer.append(contacts.getDeptName()).append(",");
				}
				bAppBean.setInitiatorDept(buffer.substring(0, buffer.length()-1).toString());
			}
		}
		List<ApproveFormWidgetValue> values=valueDao.queryByInitiateId(bAppBean.getId());
		for (ApproveFormWidgetValue approveFormWidgetValue : values) {
			
			// Radio values are stored as one JSON object; the displayed value becomes its "value"
			// field. The widget kind is detected by comparing widgetId with the type constants.
			if(approveFormWidgetValue.getWidgetId().equals(Long.valueOf(ApproveConstants.APPROVE_WIDGET_TYPE_RADIO))){
				JSONObject jsob=JSON.parseObject(approveFormWidgetValue.getWidgetValue());
				if(!org.springframework.util.StringUtils.isEmpty(jsob)){
					String value =(String)jsob.get("value");
					approveFormWidgetValue.setWidgetValue(value);
				}
			}
			// Select values are a JSON array of objects whose "value" fields are joined by commas,
			// e.g. [{"value":"A"},{"value":"B"}] gives "A,B". A null or empty array leaves the
			// stored string unchanged.
			if(approveFormWidgetValue.getWidgetId().equals(Long.valueOf(ApproveConstants.APPROVE_WIDGET_TYPE_SELECT))){
				JSONArray widgetValueArray = JSONArray.parseArray(approveFormWidgetValue.getWidgetValue());
				StringBuffer selectValue = new StringBuffer();
				if(widgetValueArray!=null && !widgetValueArray.isEmpty()) {
					for (Object object : widgetValueArray) {
						JSONObject jsob = (JSONObject) object;
						selectValue.append((String)jsob.get("value")).append(",");
					}
					String selectValueStr =selectValue.substring(0, selectValue.length()-1).toString() ;
					approveFormWidgetValue.setWidgetValue(selectValueStr);
				}
			}
			//区分图片、视频、文件的下载路径
			if(approveFormWidgetValue.getWidgetId().equals(Long.valueOf(ApproveConstants.APPROVE_WIDGET_TYPE_PICTURE))||approveFormWidgetValue.getWidgetId().equals(Long.valueOf(ApproveConstants.APPROVE_WIDGET_TYPE_APPROVER_ATTACHMENT))){
				// Picture and approver-attachment values get a fileDownLoadUrl on each element,
				// and the array is then written back as a string. If parsing yields null, the loop
				// is skipped and the value becomes "[]".
				JSONArray jsonArray = JSONArray.parseArray(approveFormWidgetValue.getWidgetValue());
				JSONArray newJsonArray = new JSONArray();
				for(int i = 0; jsonArray != null && i < jsonArray.size(); i++){
				    JSONObject jsonObject = jsonArray.getJSONObject(i);
				    String fileUrl = jsonObject.getString("fileUrl");
				    String url = "";
				    // With an empty type the link is H5_HOST + H5_WEB_URL +
				    // "?fileid=<fileUrl>&perm=1". Otherwise it is H5_HOST +
				    // "h5/foreground/base/getFile?fileid=<fileUrl>" with no perm parameter.
				    if(StringUtils.isEmpty(type)){
					     url = ConfigLoadSystem.getStringValue("H5_HOST")+ConfigLoadSystem.getStringValue("H5_WEB_URL")+"?fileid="+fileUrl+"&perm=1";
				    }else{
					     url = ConfigLoadSystem.getStringValue("H5_HOST")+"h5/foreground/base/getFile?fileid="+fileUrl;
				    }
				    jsonObject.put("fileDownLoadUrl",url);
				    newJsonArray.add(jsonObject);
				};
				approveFormWidgetValue.setWidgetValue(newJsonArray.toString());
			}
		}
		// These formatted values are restructured into parent and detail widgets near the end of
		// this method.
		bAppBean.setFormWidgetValues(values);
		// Flow records are split in two: approverecords becomes the visible timeline and
		// copyRecords collects copy-to entries.
		List<ApproveAppFlowRecord> recordList=recordDao.queryByInitiateId(bAppBean.getId());
		List<ApproveAppFlowRecord> approverecords=new ArrayList<>();
		List<ApproveAppFlowRecord> copyRecords=new ArrayList<>();

		// The initiate row supplies the initiator, creation time, status and end time for the
		// synthetic timeline entries.
		ApproveAppFlowInitiate approveAppFlowInitiate = approveAppFlowInitiateDao.get(initiateId);
		//审批节点数据初始化
		ApproveAppFlowRecord  approveAppFlowRecordInitiate = new ApproveAppFlowRecord();
		// The first timeline entry always stands for the submission itself, with status -1 and the
		// creation time as its approve time.
		approveAppFlowRecordInitiate.setApproverId(approveAppFlowInitiate.getInitiatorId());
		EmployeeAccount initiatorInfo = eas.getEmployeeAccount(approveAppFlowInitiate.getInitiatorId());
		approveAppFlowRecordInitiate.setApproverName(initiatorInfo != null ? initiatorInfo.getName() : null);
		if(initiatorInfo!=null){
			if(initiatorInfo.getAvatarUrl()!=null){
				if(StringUtils.isEmpty(type)){
					String avatar =	initiatorInfo.getAvatarUrl().replace("base/getFile", ConfigLoadSystem.getStringValue("H5_WEB_URL"));
					approveAppFlowRecordInitiate.setApproverAvtar(ConfigLoadSystem.getStringValue("H5_HOST")+avatar);
				}else{
					String avatar =	initiatorInfo.getAvatarUrl().replace("base/getFile?fileid=", "").replace("&perm=1", "");
					approveAppFlowRecordInitiate.setApproverAvtar(avatar);
				}
			}
		}
		approveAppFlowRecordInitiate.setApproveTime(approveAppFlowInitiate.getCreateTime());
		approveAppFlowRecordInitiate.setApproveAlias("发起了申请");
		approveAppFlowRecordInitiate.setStatus(-1);
		approverecords.add(approveAppFlowRecordInitiate);

		// Records keep the order the DAO returns them in. Type-1 records join the timeline only
		// when waiting, or when agreed or refused with approveFlag 1; other type-1 records are
		// dropped. Any other record type is treated as a copy record.
		if(!recordList.isEmpty()){
			for (ApproveAppFlowRecord record : recordList) {
				// ea is reused here, so the initiator's account fetched above is no longer held in
				// it.
				ea=eas.getEmployeeAccount(record.getApproverId());
				if(ea!=null){
					record.setApproverName(ea.getName()) ;
					// Unlike the initiator branches, which test only for null, this branch also
					// skips a blank avatar URL.
					if(StringUtils.isNotBlank(ea.getAvatarUrl())){
						if(StringUtils.isEmpty(type)){
							String avatar =	ea.getAvatarUrl().replace("base/getFile", ConfigLoadSystem.getStringValue("H5_WEB_URL"));
							record.setApproverAvtar(ConfigLoadSystem.getStringValue("H5_HOST")+avatar);
						}else{
							String avatar =	ea.getAvatarUrl().replace("base/getFile?fileid=", "").replace("&perm=1", "");
							record.setApproverAvtar(avatar);
						}
					}
				}

				if(record.getRecordType()==1){
					if(record.getStatus()==ApproveConstants.APPROVE_FLOW_RECORD_WAIT){
						record.setApproveAlias("审批中");
						approverecords.add(record);
					}else if(record.getStatus()==ApproveConstants.APPROVE_FLOW_RECORD_AGREE && record.getApproveFlag()==1 ){
						record.setApproveAlias("同意了申请");
						approverecords.add(record);
					}else if(record.getStatus()==ApproveConstants.APPROVE_FLOW_RECORD_REFUSE && record.getApproveFlag()==1 ){
						record.setApproveAlias("拒绝了申请");
						approverecords.add(record);
					}
				}else {
					copyRecords.add(record);
				}
			}
		}

		// A cancelled flow gets a last timeline entry with status -2, dated by the flow's end
		// time, after all real records.
		if(approveAppFlowInitiate.getStatus().equals(FlowStatusEnum.STATUS_CANCEL.status)){
			ApproveAppFlowRecord  approveAppFlowRecordCancel = new ApproveAppFlowRecord();
			approveAppFlowRecordCancel.setApproverId(approveAppFlowInitiate.getInitiatorId());
			approveAppFlowRecordCancel.setApproverName(initiatorInfo != null ? initiatorInfo.getName() : null);
			if(initiatorInfo!=null){
				if(initiatorInfo.getAvatarUrl()!=null){
					if(StringUtils.isEmpty(type)){
						String avatar =	initiatorInfo.getAvatarUrl().replace("base/getFile", ConfigLoadSystem.getStringValue("H5_WEB_URL"));
						approveAppFlowRecordCancel.setApproverAvtar(ConfigLoadSystem.getStringValue("H5_HOST")+avatar);
					}else{
						String avatar =	initiatorInfo.getAvatarUrl().replace("base/getFile?fileid=", "").replace("&perm=1", "");
						approveAppFlowRecordCancel.setApproverAvtar(avatar);
					}
				}
			}
			approveAppFlowRecordCancel.setApproveTime(approveAppFlowInitiate.getEndTime());
			approveAppFlowRecordCancel.setApproveAlias("撤销了申请");
			approveAppFlowRecordCancel.setStatus(-2);
			approverecords.add(approveAppFlowRecordCancel);
		}

		bAppBean.setApproveRecords(approverecords);
		// Keeps only the first copy record for each combination of initiateId, companyId and
		// approverId. For example, two copy records to approver 7 in the same company and
		// initiation give one entry.
		List<ApproveAppFlowRecord> resultCopyRecords=new ArrayList<>();
		for (ApproveAppFlowRecord approveAppFlowRecord : copyRecords) {
			if(CollectionUtils.isNotEmpty(resultCopyRecords)){
				Boolean flag=false;
				for (ApproveAppFlowRecord record : resultCopyRecords) {
						if(record.getInitiateId().equals(approveAppFlowRecord.getInitiateId()) &&
								record.getCompanyId().equals(approveAppFlowRecord.getCompanyId()) &&
								record.getApproverId().equals(approveAppFlowRecord.getApproverId())){
							flag=true;
							break;
						}
				}
				if(!flag){
					resultCopyRecords.add(approveAppFlowRecord);
				}
			}else{
				resultCopyRecords.add(approveAppFlowRecord);
			}
		}
		bAppBean.setCopyRecords(resultCopyRecords);

		//明细表单组件添加到明细字段数据中去
		List<ApproveFormWidgetValue> approveFormWidgetValueResponseList =new ArrayList<>();
		// This is the same list set at the earlier setFormWidgetValues call, so it holds every
		// value, including those of detail rows.
		List<ApproveFormWidgetValue> approveFormWidgetValueList 		=bAppBean.getFormWidgetValues();
		//添加普通表单组件属性值
		for (ApproveFormWidgetValue approveFormWidgetValue : approveFormWidgetValueList) {
			// A value counts as top-level when detailWidgetId is null or 0. Values with any other
			// id appear only nested under a parent.
			if(approveFormWidgetValue.getDetailWidgetId()==null
					||  org.springframework.util.StringUtils.isEmpty(approveFormWidgetValue.getDetailWidgetId())
					||  0L == approveFormWidgetValue.getDetailWidgetId()		){
				approveFormWidgetValueResponseList.add(approveFormWidgetValue);
			}
		}

		//添加明细字段属性值
		for (ApproveFormWidgetValue approveFormWidgetValue : approveFormWidgetValueResponseList) {

			// A top-level value collects every value whose detailWidgetId equals its formWidgetId
			// and whose detailWidgetSort matches. For example, parent widget 5 with sort 1 gathers
			// the values with detailWidgetId 5 and sort 1.
			List<Object> detailApproveFormWidgetValueList =new ArrayList<Object>();
			for (ApproveFormWidgetValue widgetValue : approveFormWidgetValueList) {
				if(approveFormWidgetValue.getFormWidgetId().equals(widgetValue.getDetailWidgetId())
						&& approveFormWidgetValue.getDetailWidgetSort().equals(widgetValue.getDetailWidgetSort() )){
					detailApproveFormWidgetValueList.add(widgetValue);
				}
			}
			approveFormWidgetValue.setDetailWidgets(detailApproveFormWidgetValueList);
		}
		// The bean now exposes only top-level values, each carrying its own detail widgets.
		bAppBean.setFormWidgetValues(approveFormWidgetValueResponseList);
		return bAppBean;
	}

	/* (non-Javadoc)
	 * @see com.ralvalor.eoa.approve.service.IApproveDataService#delete(long)
	 */
	@Override
	public void delete(long id) {
		dao.delete(1, id);
	}

	/* (non-Javadoc)
	 * @see com.ralvalor.eoa.approve.service.IApproveDataService#queryList(com.ralvalor.eoa.approve.bean.DataQueryBean)
	 */
	@Override
	public List<ApproveAppBean> queryList(DataQueryBean bean) {
		// Applies the same sort default as query but no paging, so every matching row is returned.
		if(bean.getOrder() == null || StringUtils.isBlank(bean.getOrder()) || StringUtils.isBlank(bean.getMode())) {
			bean.setOrder("t1.n_id");
			bean.setMode("DESC");
		}
		Order order = new Order(bean.getOrder(), bean.getMode());
		return dao.query(bean, order);
	}

	/* (non-Javadoc)
	 * @see com.ralvalor.eoa.approve.service.IApproveDataService#flowDetail(java.lang.Long, java.lang.Long, java.lang.Integer, java.lang.String)
	 */
	@Override
	public ApproveAppBean flowDetail(Long initiateId, Long accountId, Integer tab, String type){
		// All display formatting, the timeline and the copy list come from queryDetail. This
		// method only filters values and sets flags on top of them.
		ApproveAppBean approveAppBean = queryDetail(initiateId, type);
		if(approveAppBean !=null){
			// On the approve tab, each value's form widget is looked up. Values whose widget is
			// missing are dropped, and description widgets whose optionValue is "1" are hidden.
			if(ApproveConstants.APPROVE_TAB.equals(tab)){
				List<ApproveFormWidgetValue> approveFormWidgetValueList = new ArrayList<>();
				if(CollectionUtils.isNotEmpty(approveAppBean.getFormWidgetValues())) {
					for(ApproveFormWidgetValue approveFormWidgetValue : approveAppBean.getFormWidgetValues()){
						ApproveFormWidget approveFormWidget = approveFormWidgetDao.get(approveFormWidgetValue.getFormWidgetId());
						if(approveFormWidget!=null){
							if(ApproveConstants.APPROVE_WIDGET_TYPE_DESC.equals(approveFormWidget.getWidgetId().intValue())){
								if(!approveFormWidget.getOptionValue().equals("1")){
									approveFormWidgetValueList.add(approveFormWidgetValue);
								}
							}else{
								approveFormWidgetValueList.add(approveFormWidgetValue);
							}
						}
					}
				}
				approveAppBean.setFormWidgetValues(approveFormWidgetValueList);
				//判断登录人是否在待审批列表里面
				Boolean approveFlag = false;
				// showButton becomes "3" if the account is among the approvers of this initiation
				// who are still waiting, and "0" otherwise.
				List<ApproveAppFlowRecord> approveAppFlowRecordList = approveAppFlowRecordDao.queryWaitApproveRecord(initiateId,ApproveConstants.RECORD_TYPE_APPROVE,ApproveConstants.APPROVE_FLOW_RECORD_WAIT);
				for (ApproveAppFlowRecord approveAppFlowRecord : approveAppFlowRecordList) {
					if(approveAppFlowRecord.getApproverId().equals(accountId)){
						approveFlag = true;
					}
				}
				if(!approveFlag){
					approveAppBean.setShowButton("0");//不显示按钮
				}else{
					approveAppBean.setShowButton("3");//待审批-显示同意和拒绝的按钮
				}
			}else if(ApproveConstants.APPLY_TAB.equals(tab)){
				// For "ad": refused or cancelled gives "2", agreed gives "0", and any other status
				// gives "1". For "pc" it is "0". Any other type leaves showButton unset.
				if("ad".equals(type)){
					if(approveAppBean.getStatus().intValue() == FlowStatusEnum.STATUS_CANCEL.status
							|| approveAppBean.getStatus().intValue() == FlowStatusEnum.STATUS_REFUSE.status || approveAppBean.getStatus().intValue() == FlowStatusEnum.STATUS_AGREE.status){
						if(approveAppBean.getStatus().intValue()==FlowStatusEnum.STATUS_REFUSE.status || approveAppBean.getStatus().intValue() == FlowStatusEnum.STATUS_CANCEL.status){
							approveAppBean.setShowButton("2");//已拒绝或者是已撤销的流程显示修改并重新申请的按钮
						}else {
							approveAppBean.setShowButton("0");//已同意的流程不显示撤销按钮
						}
					}else{
						approveAppBean.setShowButton("1");//都不是的时候显示是撤销按钮
					}
				}else if("pc".equals(type)){
					approveAppBean.setShowButton("0");//都不显示
				}
			}else if(ApproveConstants.COPY_TAB.equals(tab)){
				// Only copy records for this account that survived the deduplication in
				// queryDetail are marked read and saved.
				approveAppBean.setShowButton("0");
				List<ApproveAppFlowRecord> copyRecords = approveAppBean.getCopyRecords();
				//查看后就修改已读状态
				for (ApproveAppFlowRecord approveAppFlowRecord : copyRecords) {
					if(accountId.equals(approveAppFlowRecord.getApproverId())){
						approveAppFlowRecord.setReadFlag(1);
						approveAppFlowRecordDao.update(approveAppFlowRecord);
					}
				}
			}else if(ApproveConstants.COMPLETE_TAB.equals(tab)){
				approveAppBean.setShowButton("0");

			}
			// App-level settings: approveFlag is always copied, the tip only when the flag equals
			// 1, and copyType always.
			ApproveApp  approveApp = approveAppDao.get(approveAppBean.getAppId());
			approveAppBean.setApproveFlag(approveApp.getApproveFlag());
			if(approveApp.getApproveFlag()!=null&&approveApp.getApproveFlag().equals(1)){
				approveAppBean.setApproveTip(approveApp.getApproveTip());
			}
			approveAppBean.setCopyType(approveApp.getCopyType());
		}else{
			// A missing submission yields an empty bean rather than null.
			return new ApproveAppBean();
		}
		return approveAppBean;
	}

}
