/*
 * Serves the work-report API: saving a report, showing one report's detail, listing reports over a
 * date range, and a monthly view. Every handler reads the caller's AccountTokenValue from the
 * request attribute "token", and the save handler also reads AppMenu from "_app_". Handlers check
 * their parameters, pass storage and queries to IWorkReportService, and shape the results into a
 * WorkReportReponse or plain maps. Saving also filters the @-mentioned ids through EmployeeService
 * and then pushes a notice through PushProxyService. Viewing another account's monthly report is
 * first checked through OAExternalInterface, and getFileList is shared by save and detail.
 */
package com.ralvalor.eoa.business.control.workreport;

import com.alibaba.fastjson.JSON;
import com.ralvalor.eoa.appmenu.bean.AppMenu;
import com.ralvalor.eoa.appmenu.service.IAppMenuService;
import com.ralvalor.eoa.business.bean.AccountTokenValue;
import com.ralvalor.eoa.business.bean.Attachment;
import com.ralvalor.eoa.business.bean.WorkReport;
import com.ralvalor.eoa.business.bean.WorkReportReponse;
import com.ralvalor.eoa.business.bean.WorkReportRequest;
import com.ralvalor.eoa.business.service.IWorkReportService;
import com.ralvalor.eoa.business.util.DateUtil;
import com.ralvalor.eoa.conf.ConfigLoadSystem;
import com.ralvalor.eoa.employee.bean.Employee;
import com.ralvalor.eoa.employee.service.EmployeeService;
import com.ralvalor.eoa.exception.AccountLogoutException;
import com.ralvalor.eoa.exception.AccountNotExistException;
import com.ralvalor.eoa.exception.NoControlDeptException;
import com.ralvalor.eoa.exception.WorkReportIsNullException;
import com.ralvalor.eoa.exception.WorkReportLimitException;
import com.ralvalor.eoa.mc.bean.MessageRequest;
import com.ralvalor.eoa.mc.client.PushProxyService;
import com.ralvalor.eoa.mvc.ApiVersion;
import com.ralvalor.eoa.rpc.service.OAExternalInterface;
import com.ralvalor.eoa.util.ArithUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * Description: 工作汇报
 */
@RestController
@RequestMapping("/api/{version}/")
public class WorkReportControl {
    /**
     * Every debug line below is wrapped in isDebugEnabled, so the JSON serialization inside it
     * only runs when debug logging is on.
     */
    private Logger LOG = LoggerFactory.getLogger(getClass());

    /**
     * Stores and queries reports; all four handlers delegate to it.
     */
    @Autowired
    private IWorkReportService service;

    /**
     * Used to filter the @-mentioned accounts on save and to load the report's author on detail.
     */
    @Autowired
    private EmployeeService employeeService;
    
    /**
     * Sends the mention notice after a report with @-mentions is saved.
     */
    @Autowired
    private PushProxyService pushProxyService;
    
    
    /**
     * Its checkControl result decides whether the caller may see another account's monthly report.
     */
    @Autowired
    private OAExternalInterface oAExternalInterface;
    @Autowired
    private IAppMenuService appMenuService;

	/**
     * 保存工作汇报
     * @param workReport
     * @param req
     * @return
     */
    @RequestMapping(value = "workReport", method = RequestMethod.POST)
    @ApiVersion(1)
    public WorkReportReponse workReport(@RequestBody WorkReport workReport, HttpServletRequest req){
        if(LOG.isDebugEnabled()){
            LOG.debug("终端保存工作汇报传递参数{} ", JSON.toJSONString(workReport));
        }
        // Both attributes must already be on the request; atv and app are dereferenced below
        // without null checks.
        AccountTokenValue atv = (AccountTokenValue) req.getAttribute("token");
        AppMenu app = (AppMenu) req.getAttribute("_app_");
        // reportDate is required because it keys the per-day lookup, the order value and the push
        // title.
        if(StringUtils.isEmpty(workReport.getReportDate())){
            throw new IllegalArgumentException("传递参数非法,工作汇报日期必传");
        }
        // A report needs text, at least one attachment, or both; an empty body with an empty file
        // list is rejected.
        if(StringUtils.isEmpty(workReport.getContent()) && (workReport.getFiles() == null || workReport.getFiles().isEmpty())){
            throw new IllegalArgumentException("传递参数非法，图片和内容必传其一");
        }
        // Content longer than 2000 characters is rejected; exactly 2000 is accepted.
        if(!StringUtils.isEmpty(workReport.getContent()) && workReport.getContent().length() >2000){
            throw new IllegalArgumentException("超过最大限制字数");
        }
        // At most 9 attachments: a list of 10 throws, and a list of 9 passes.
        if(workReport.getFiles() != null && !workReport.getFiles().isEmpty() && workReport.getFiles().size()>9){
            throw new IllegalArgumentException("超过最大限制附件数量");
        }
        // Owner, company, app and creation time always come from the token and app, overwriting
        // whatever the request body carried.
        workReport.setAppId(app.getId());
        workReport.setAccountId(atv.getId());
        workReport.setCompanyId(atv.getCompanyId());
        workReport.setCreateTime(System.currentTimeMillis());
        // Reports this account already has for the same date; the count feeds both the order value
        // and the daily limit check.
        List<WorkReport> workReports = service.listByDate(workReport.getReportDate(), atv.getId());
        //设置排序的日期字段：汇报日期加上当天已有汇报数的0.01倍
        workReport.setReportOrderDate(ArithUtil.add(0.01*workReports.size(), workReport.getReportDate()));
        // The count excludes the report being saved, so with the default limit of 10, saving is
        // refused once 10 already exist for that date.
        if(workReports.size()>= ConfigLoadSystem.getIntValue("WORKREPORT_DAY_COUNT", 10)){
            throw new WorkReportLimitException("已超过最大工作汇报次数");
        }
        //@的人员只保留本公司未删除的人员
        String atIds = null;
        // atIds is a comma-separated list of employee ids; only those that resolve to live
        // employees of the caller's company survive.
        if(!StringUtils.isEmpty(workReport.getAtIds())){
        	if(LOG.isDebugEnabled()){
                LOG.debug("@的人员ids:{}", workReport.getAtIds());
            }
        	String[] ids = workReport.getAtIds().split(",");
        	if(LOG.isDebugEnabled()){
        		LOG.debug("@的人员ids:{}",JSON.toJSON(ids));
        	}
        	// The ids are passed on as strings, exactly as split.
        	List<Employee> employees = employeeService.getEmployees(ids);
        	if(LOG.isDebugEnabled()){
        		LOG.debug("@的人员ids查出来人员信息:{}",JSON.toJSON(employees));
        	}
        	// If no employee is found, both fields are cleared, so the push step below is skipped.
        	if(employees == null || employees.isEmpty() ){
        		workReport.setAtIds(null);
        		workReport.setAtNames(null);	
        	}else{
        		List<String> names = new  ArrayList<String>();
            	List<Long> employeeIds = new ArrayList<Long>();
        		for (Employee employee : employees) {
        			// Only employees with deleteFlag 0 and the caller's companyId are kept; the
        			// rest are just logged.
        			if(employee.getDeleteFlag() == 0 && employee.getCompanyId().longValue() == atv.getCompanyId().longValue()){
        				names.add(employee.getName());
        				employeeIds.add(employee.getId());	
        			}else{
        				if(LOG.isDebugEnabled()){
        	        		LOG.debug("employee.getDeleteFlag() == 0 && employee.getCompanyId().longValue() == atv.getCompanyId().longValue():{}",employee.getDeleteFlag() == 0 && employee.getCompanyId().longValue() == atv.getCompanyId().longValue());
        	        	}
        			}
        		}
        		if(LOG.isDebugEnabled()){
            		LOG.debug("@的人员ids{}, @的人员names{}",JSON.toJSON(names),JSON.toJSON(employeeIds));
            	}
        		// Names and ids are appended in the same loop, so position n in atNames matches
        		// position n in atIds; reportDetail relies on this to swap the caller's own name.
        		// If every employee was filtered out, both become empty strings and no push is
        		// sent.
        		String atNames = StringUtils.collectionToCommaDelimitedString(names);
        		atIds = StringUtils.collectionToCommaDelimitedString(employeeIds);
        		workReport.setAtIds(atIds);
        		workReport.setAtNames(atNames);
        	}
        }
        if(LOG.isDebugEnabled()){
        	LOG.debug("保存工作汇报对象为:{}",JSON.toJSON(workReport));
        }
        // The returned value is the new report's id, used as the push objectId and as the response
        // id.
        long save = service.save(workReport);
        //推送消息给被@的人
        if(!StringUtils.isEmpty(workReport.getAtIds())){
        	// The receivers are the filtered atIds, and objectId carries the new report id.
        	MessageRequest.PushMessageRequest pmr = new MessageRequest.PushMessageRequest();
        	pmr.setMessageType(2);
        	pmr.setAppId(app.getId() +"");
        	pmr.setAppName(app.getName());
        	pmr.setAppType(app.getType());
        	pmr.setSn(app.getSn());
        	pmr.setCompanyId(atv.getCompanyId() + "");
        	pmr.setReceiverIds(atIds);
        	pmr.setSenderId(atv.getId() + "");
        	pmr.setSenderName(atv.getName() + "");
        	pmr.setSenderTime(System.currentTimeMillis());
        	//objectId 工作汇报id
        	pmr.setObjectId(save + "");
        	// The title is built in two steps: sender name, then the formatted report date with 的,
        	// then the app name appended on the next line.
        	pmr.setTitle(atv.getName() + "  " + DateUtil.getStringTime(workReport.getReportDate()) + "的" );
        	pmr.setTitle(pmr.getTitle() + app.getName());
        	pmr.setContent(atv.getName() + "提到了您" );
        	pmr.setPushBusinessType(4);
        	pmr.setTime(System.currentTimeMillis());
        	Map<String, Object> onclick = new HashMap<String, Object>();
        	// The onclick map goes out as a JSON string: "action" and "1" carry the native route
        	// built from the app sn, "id" carries the report id, and "2" carries the PC detail
        	// page with a reportId query.
        	onclick.put("action", "office.native." + app.getSn());
    		onclick.put("id",String.valueOf(save));
    		onclick.put("1", "office.native." + app.getSn());
    		// The PC detail page base comes from config, with a built-in default.
    		String pcWordReportPushUrl = ConfigLoadSystem.getStringValue("PC_WORKREPORT_PUSTH_URL", "https://203.0.113.10/webpc/workreport/detail.html");
    		//PC端详情页地址
    		onclick.put("2",pcWordReportPushUrl + "?reportId=" + pmr.getObjectId());
    		pmr.setOnclick(JSON.toJSONString(onclick));
            MessageRequest messageRequest = new MessageRequest(pmr);
            pushProxyService.sendAccountMsg(messageRequest);
        }
        // The response is built from the request object, not reloaded from storage, so the browse
        // and approval counts start at 0.
        WorkReportReponse workReportReponse = new WorkReportReponse();
        workReportReponse.setContent(workReport.getContent());
        // The query runs again after the save, so the count includes the new report: with the
        // default limit of 10, saving the 10th report returns write=false.
        List<WorkReport> dayReports = service.listByDate(workReport.getReportDate(), atv.getId());
        workReportReponse.setWrite(dayReports.size()<ConfigLoadSystem.getIntValue("WORKREPORT_DAY_COUNT", 10));
        workReportReponse.setEmpty(false);
        workReportReponse.setId(save);
        workReportReponse.setReportBrowseCount(0);
        workReportReponse.setReportApprovalCount(0);
        Map coordinate = null;
        // The coordinate is held as a JSON string and returned as a map; a null coordinate stays
        // null.
        if(workReport.getCoordinate()!= null){
        	coordinate = JSON.parseObject(workReport.getCoordinate(),Map.class);
        }
        workReportReponse.setCoordinate(coordinate);
        // This is a new timestamp, separate from the createTime set on the saved report.
        workReportReponse.setCreateTime(System.currentTimeMillis());
        workReportReponse.setReportDate(workReport.getReportDate()+"");
        // getFileList never returns null, so hasFiles is false when no files were sent.
        List<Map<String, Object>> fileList = getFileList(workReport.getFiles()); 
        workReportReponse.setFiles(fileList);
        workReportReponse.setHasFiles(fileList.size()>0);
        return workReportReponse;
    }

    /**
     * 工作汇报详情
     * @param req
     * @return
     */
    @RequestMapping(value = "reportDetail", method = RequestMethod.GET)
    @ApiVersion(1)
    public Map<String, Object> reportDetail(Long id, Integer diff,  HttpServletRequest req){
        if(LOG.isDebugEnabled()){
        	LOG.debug("工作汇报详情：id：{} ,diff{}", id,diff);
        }
        // For Long and Integer values, Spring's isEmpty is true only for null, so this rejects a
        // missing id or diff.
        if(StringUtils.isEmpty(id) || StringUtils.isEmpty(diff)){
        	throw new IllegalArgumentException("传递参数非法");
        }
        AccountTokenValue atv = (AccountTokenValue) req.getAttribute("token");
        WorkReport workReport = null;
        // The lookup gets the id, diff and caller; a null result gives an empty map instead of an
        // error.
        workReport = service.get(id, diff, atv);
        Map<String, Object> map = new HashMap<>();
        if(workReport == null){
            //汇报不存在时直接返回空对象
        	return map;
        }
        // The author is loaded by the report's accountId; a missing author and a deleted author
        // raise different exceptions.
        Employee employee = employeeService.getEmployee(workReport.getAccountId());
        if(employee == null){
        	//该人员不存在
        	throw new AccountNotExistException("该人员不存在");
        }
        if(employee.getDeleteFlag() == 1){
        	//该人员账号已注销
        	throw new AccountLogoutException("该人员账号已注销");
        }
        // By this point employee is known to be non-null.
        if(employee != null){
            map.put("name",employee.getName());
        }
        map.put("workReportId",workReport.getId());
        map.put("content",workReport.getContent());
        map.put("createTime",workReport.getCreateTime());
        map.put("reportDate",workReport.getReportDate());
        Map coordinateMap = null;
        if(workReport.getCoordinate()!= null){
        	coordinateMap = JSON.parseObject(workReport.getCoordinate(),Map.class);
        }
        map.put("coordinate",coordinateMap);
        map.put("approvalList",workReport.getWorkReportApprovas());
        map.put("reportBrowseList",workReport.getWorkReportBrowses());
        // hasFiles is true only for a non-null, non-empty attachment list.
        if(workReport.getFiles()!=null && !workReport.getFiles().isEmpty()){
        	if(workReport.getFiles().size()>0){
            	map.put("hasFiles",true);
            	}else{
            	map.put("hasFiles",false);
        	}
        }else{
        	map.put("hasFiles",false);
        }
        
        StringBuilder atNamesSB = new StringBuilder();
        String atNames = workReport.getAtNames();
        //@了自己时把自己的名字替换为"我"
        if(workReport.getAtIds() !=null && workReport.getAtIds().contains(atv.getId()+"")){
        	LOG.debug("@有自己");
        	int i=0;
        	String[] split = workReport.getAtIds().split(",");
        	// i becomes the caller's position in the id list; it indexes atNames because save
        	// writes both lists in the same order.
        	for (i=0; i<split.length; i++) {
        		if(split[i].equals(atv.getId() + "")){
					break;
				}
			}
        	// atNames is split on half-width commas here; it is assumed non-null whenever atIds is
        	// set.
        	String[] splitName = atNames.split(",");
        	for (int j = 0; j < splitName.length; j++) {
				if(j == i){
					splitName[j] = "我";
				}
				// Names are rejoined with a full-width comma, so "A,B" with the caller at position
				// 1 becomes "A，我".
				if(j == 0){
					atNamesSB.append(splitName[j]);
				}else{
					atNamesSB.append("，");
					atNamesSB.append(splitName[j]);
				}
			}
        	LOG.debug("替换后值为:{}",atNamesSB.toString());
        }else{
        	//把半角逗号替换为全角逗号展示
        	LOG.debug("@没有自己的");
        	// Null or empty atNames gives an empty string, never null.
        	if(StringUtils.isEmpty(atNames)){
        		atNamesSB.append("");
        	}else if(atNames.indexOf(",") != -1){
        		atNamesSB.append(atNames.replaceAll(",", "，"));
        	}else{
        		atNamesSB.append(atNames);
        	}
        	LOG.debug("替换后值为:{}",atNamesSB.toString());
        }
        map.put("atNames",atNamesSB.toString());
        // The detail view reuses the same attachment mapping as the save response.
        map.put("files",getFileList(workReport.getFiles()));
        //该工作汇报左侧字数
        map.put("leftCount",workReport.getLeftCount());
        //该工作汇报右侧字数
        map.put("rightCount",workReport.getRightCount());
        if(LOG.isDebugEnabled()){
        	LOG.debug("返回工作汇报详情{} ", JSON.toJSONString(map));
        }
        return map;
    }

	/**
	 * Turns attachments into maps of id, fileId, fileName, fileSize and fileUrl; a null list gives
	 * an empty list. fileUrl is the H5_MOBILE_URL config value plus a fileid query, so fileId 42
	 * gives "…?fileid=42&perm=0".
	 */
	private List<Map<String, Object>> getFileList(List<Attachment> files) {
		List<Map<String, Object>> fileList = new ArrayList<Map<String, Object>>();
        if(files != null){
        	for (Attachment attachment : files) {
    			Map<String, Object> fileMaps = new HashMap<String, Object>();
    			fileMaps.put("id" ,attachment.getId());
    			fileMaps.put("fileId" , attachment.getFileId());
    			fileMaps.put("fileName", attachment.getFileName());
    			fileMaps.put("fileSize",attachment.getFileSize());
    			fileMaps.put("fileUrl",ConfigLoadSystem.getStringValue("H5_MOBILE_URL") + "?fileid="+ attachment.getFileId() + "&perm=0");
    			fileList.add(fileMaps);
			}
        }
		return fileList;
	}

    /**
     * 工作汇报列表
     * @param req
     * @return
     */
    @RequestMapping(value = "reportList", method = RequestMethod.GET)
    @ApiVersion(1)
    public Map<String,Object> reportList(WorkReportRequest workReportRequest, HttpServletRequest req){
        if(LOG.isDebugEnabled()){
        	LOG.debug("工作汇报参数{}",JSON.toJSONString(workReportRequest));
        }
        AccountTokenValue atv = (AccountTokenValue) req.getAttribute("token");
        // days and type are both required; startDate is optional.
        if(StringUtils.isEmpty(workReportRequest.getDays()) || StringUtils.isEmpty(workReportRequest.getType())){
        	 throw new IllegalArgumentException("传递参数非法");
        }
        //选择的开始时间
        String startDate = workReportRequest.getStartDate();
        // Dates are yyyyMMdd strings, and they are compared below as longs, e.g. 20170305.
        if(StringUtils.isEmpty(startDate)){
        	startDate = com.ralvalor.eoa.util.DateUtil.getTodateString();
        }
        //要查询的天数
        int day = workReportRequest.getDays();
        // A negative day count is raised by one before the offset is computed, so -7 becomes -6.
        if(day<0){
        	day = day+1;
        }
        // The offset passed is -(day*24*60*59); for day 7 that is -594720. The sign follows day,
        // so the two dates can come out in either order, and the swap below puts them in order.
        String endDate = com.ralvalor.eoa.util.DateUtil.givedTimeToBefore(startDate,-(day*24*60*59), "yyyyMMdd");
        long selectStartDate = Long.parseLong(startDate);
        long selectEndDate   = Long.parseLong(endDate);
        if(LOG.isDebugEnabled()){
        	LOG.debug("selectStartDate:{}, selectEndDate:{}",selectStartDate,selectEndDate);
        }
        //查询开始和结束时间容错:如果开始时间大于结束时间，将开始时间与结束时间交换
        if(selectStartDate> selectEndDate){
        	selectStartDate = Long.parseLong(endDate);
        	selectEndDate = Long.parseLong(startDate);
        };
        //选择的结束时间如果大于今天 将今天赋给他
        long today = Long.parseLong(com.ralvalor.eoa.util.DateUtil.getTodateString());
        //如果结束时间早于系统起始日期则报错
        long eoa_start_date = ConfigLoadSystem.getLongValue("EOA_START_DATE", 20170101);
        // A range ending before the start date (default 20170101) throws; the check runs before
        // the end is clamped to today.
        if(selectEndDate < eoa_start_date ){
        	LOG.error("请求时间为:{},超过上限{}",today,eoa_start_date);
        	throw new WorkReportIsNullException("我是有上限的");
        }
        // The end is clamped to today, so future dates are never queried.
        if(selectEndDate >= today){
        	selectEndDate = today;
        }
        //如果日期正好跨越系统起始日期 就把开始时间转移到系统起始日期
        if(selectStartDate <= eoa_start_date && selectEndDate >= eoa_start_date){
        	selectStartDate = eoa_start_date;
        }
        // days is the interval between the final clamped bounds, and it goes to the service with
        // them.
        int days = com.ralvalor.eoa.util.DateUtil.getTwoDayInterval(selectEndDate+"", selectStartDate+"", "yyyyMMdd");
        //终端工作汇报类型 0.本人  1.关注 2.部门
        Map<String, Object> reportData = null;
        // Type 0 lists the caller's own reports; 1 and 2 take the branch below, and any other type
        // throws.
        if(workReportRequest.getType() == 0){
        	if(LOG.isDebugEnabled()){
            	LOG.debug("本人工作汇报列表参数selectStartDate:{}, selectEndDate:{}",selectStartDate,selectEndDate );
            }
            reportData =  service.list(selectStartDate,selectEndDate,atv.getId(),days);
            if(LOG.isDebugEnabled()){
            	LOG.debug("返回本人工作汇报列表信息{}",JSON.toJSONString(reportData));
            }
        }else{
            //登录帐号的关注列表/组织结构
            //diff 只在type为2时使用
            Integer diff = workReportRequest.getDiff();
            // A missing diff defaults to 0; only listDepts receives it, while listFollow always
            // gets 0.
            if(StringUtils.isEmpty(diff)){
            	diff = 0;
            }
        	if(workReportRequest.getType() == 1){
        		//登录帐号的关注列表
    			reportData = service.listFollow(selectStartDate,selectEndDate,0,workReportRequest.getAccountId(),atv,days);
        		if(LOG.isDebugEnabled()){
                	LOG.debug("返回工作汇报关注列表信息{}",JSON.toJSONString(reportData));
                }
        	}else if(workReportRequest.getType() == 2){
        		reportData = service.listDepts(selectStartDate,selectEndDate,diff,workReportRequest.getAccountId(),atv,days);
        		if(LOG.isDebugEnabled()){
                	LOG.debug("返回工作汇报组织结构列表信息{}",JSON.toJSONString(reportData));
                }
        	}else{
        		throw new IllegalArgumentException("type 参数非法");
        	}
        }
        //设备类型为2时，对集合倒序
        if("2".equals(atv.getDeviceType())){
        	// For device type "2", the list under "reportList" is reversed in place; reportData
        	// must hold a List under that key.
        	Collections.reverse((List)reportData.get("reportList"));
        }
        if(LOG.isDebugEnabled()){
        	LOG.debug("返回工作汇报列表信息{}",JSON.toJSONString(reportData));
        }
        return reportData;
       
    }

    /**
     * 月报
     */
    @RequestMapping(value = "reportMonth", method = RequestMethod.GET)
    @ApiVersion(1)
    public Map<String, Object> reportMonth(Long accountId,String dateMonth,HttpServletRequest req){
    	if(LOG.isDebugEnabled()){
    		LOG.debug("终端传递参数account:{},dateMonth:{}",accountId,dateMonth);
    	}
        AccountTokenValue atv = (AccountTokenValue) req.getAttribute("token");
        //如果没有选择月份 默认当前月 dateMonth格式 yyyyMM
        Map<String, Object> result = null;
        Long startDate = null;
        Long endDate = null;
        int days = 0;
        // Without a month, the current month's first and last days are used; otherwise dateMonth
        // is parsed as yyyyMM.
        if(StringUtils.isEmpty(dateMonth)){
        	Date startDayOfMonth = com.ralvalor.eoa.util.DateUtil.getStartDayOfMonth(new Date());
        	startDate = Long.parseLong(new SimpleDateFormat("yyyyMMdd").format(startDayOfMonth));
        	Date lastDayOfMonth = com.ralvalor.eoa.util.DateUtil.getLastDayOfMonth(new Date());	
        	endDate = Long.parseLong(new SimpleDateFormat("yyyyMMdd").format(lastDayOfMonth));
        	// days is the millisecond gap between the two dates divided by one day and truncated;
        	// the exact value depends on the times of day that DateUtil sets.
        	days = Integer.parseInt( (lastDayOfMonth.getTime() - startDayOfMonth.getTime())/(24*60*60*1000) + "");
        }else{
        	Date startOfMonth = com.ralvalor.eoa.util.DateUtil.getStartDayOfMonth(com.ralvalor.eoa.util.DateUtil.stringToDate(dateMonth,"yyyyMM"));
        	startDate = Long.parseLong(new SimpleDateFormat("yyyyMMdd").format(startOfMonth));
        	Date endOfMonth = com.ralvalor.eoa.util.DateUtil.getLastDayOfMonth(com.ralvalor.eoa.util.DateUtil.stringToDate(dateMonth,"yyyyMM"));
        	endDate = Long.parseLong(new SimpleDateFormat("yyyyMMdd").format(endOfMonth));
        	days = Integer.parseInt( (endOfMonth.getTime() - startOfMonth.getTime())/(24*60*60*1000) + "");
        }
        // A null accountId or the caller's own id means the caller's own report, with no
        // permission check.
        if(StringUtils.isEmpty(accountId) || accountId.longValue() == atv.getId().longValue()){
        	//处理 本人月报
        	accountId = atv.getId();
			result = service.reportMonth(startDate,endDate,accountId,days);
        }else{
        	//查看他人月报需校验权限
        	int checkResult = oAExternalInterface.checkControl(atv.getId(), accountId);
        	// checkControl must return a positive value; zero or a negative value means no
        	// permission.
        	if(checkResult<=0){
        		throw new NoControlDeptException("该负责人没有查看权限");
        	}
        	result = service.reportMonth(startDate,endDate, accountId,days);	
        }
        if(LOG.isDebugEnabled()){
        	LOG.debug("结果集为:{}",JSON.toJSONString(result));
        }
        return result;
    }
}
