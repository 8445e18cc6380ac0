/*
 * Handles annotations and replies on work reports and the push messages they trigger.
 * reportApproval checks the request body, confirms the report belongs to the caller's company, and
 * resolves which app menu labels the pushes. It then saves the record, collects @ mentions, and
 * sends pushes to the mentioned people, other annotators, the report's author or the reply target.
 * Last, it reloads the saved row and returns it as a map. update and del go through ownApprova,
 * and list filters by company; every handler reads the AccountTokenValue stored under the "token"
 * request attribute.
 */
package com.ralvalor.eoa.business.control.workreport;

import com.alibaba.fastjson.JSON;
import com.ralvalor.eoa.appmenu.bean.AppMenu;
import com.ralvalor.eoa.appmenu.service.IAppMenuService;
import com.ralvalor.eoa.business.bean.AccountTokenValue;
import com.ralvalor.eoa.business.bean.WorkReport;
import com.ralvalor.eoa.business.bean.WorkReportApprova;
import com.ralvalor.eoa.business.service.IWorkReportApprovaService;
import com.ralvalor.eoa.business.service.IWorkReportService;
import com.ralvalor.eoa.business.util.DateUtil;
import com.ralvalor.eoa.conf.ConfigLoadSystem;
import com.ralvalor.eoa.employee.bean.Employee;
import com.ralvalor.eoa.employee.service.EmployeeService;
import com.ralvalor.eoa.mc.bean.MessageRequest;
import com.ralvalor.eoa.mc.bean.MessageRequest.PushMessageRequest;
import com.ralvalor.eoa.mc.client.PushProxyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * The base path has a {version} segment, but no handler here reads it, so every version reaches
 * the same code.
 */
@RestController
@RequestMapping(value = "/api/{version}/workReportApprova/")
public class WorkReportApprovaControl {

	private Logger LOG = LoggerFactory.getLogger(getClass());
	
	@Autowired
	private IWorkReportApprovaService service;
	
	@Autowired
	private IWorkReportService workReportService;
	
	@Autowired
	private EmployeeService employeeService;
	
	@Autowired
	private PushProxyService pushProxyService;
	
	@Autowired
	private IAppMenuService appMenuService;
	
	/**
	 * 工作汇报的批注与回复操作，并推送相关消息。
	 */
	@RequestMapping(value="reportApproval",method = {RequestMethod.POST})
	public Object reportApproval(@RequestBody WorkReportApprova workReportApprova,HttpServletRequest request){
		// The app the request came in through, read from the "_app_" attribute. Its id is the
		// fallback app id, and its name and sn go into every push built below.
		AppMenu app = (AppMenu) request.getAttribute("_app_");
		// The guard skips the JSON serialization when debug logging is off; the same pattern
		// repeats at every debug log below.
		if(LOG.isDebugEnabled())
			LOG.debug("汇报审批传入参数:{}", JSON.toJSONString(workReportApprova));
		//检查参数
		if(workReportApprova==null || 
				StringUtils.isEmpty(workReportApprova.getWorkReportId()) || 
				StringUtils.isEmpty(workReportApprova.getOperateContent())||
				StringUtils.isEmpty(workReportApprova.getOperateType())
				){
			// Spring's StringUtils.isEmpty is true for null or an empty string; for a non-string
			// value such as the operate type it is true only for null.
			throw new IllegalArgumentException("传递参数非法");
		}
		//当操作类型为回复的时候，被操作的id不能为空
		if (workReportApprova.getOperateType() == 2 && StringUtils.isEmpty(workReportApprova.getOperateTargeAccountId()) ) {
			throw new IllegalArgumentException("传递参数非法");
		}
		//审批的内容大小不能超过300
		if(workReportApprova.getOperateContent().length() > 300){
			// length() counts UTF-16 characters, and the @ mention markup counts toward the limit
			// too. A 301-character content is rejected before anything is read or saved.
			throw new IllegalArgumentException("传递参数非法");
		}
		//工作汇报是否存在
		WorkReport workReport = workReportService.getAccountIdByWorkId(workReportApprova.getWorkReportId());
		if(workReport==null)
			throw new IllegalArgumentException("审批或回复的工作汇报不存在");
		// A report from another company raises the same message as a missing one, so callers
		// cannot tell the two cases apart.
		if(workReport.getCompanyId().longValue() != ((AccountTokenValue) request.getAttribute("token")).getCompanyId().longValue())
			throw new IllegalArgumentException("审批或回复的工作汇报不存在");
		//默认使用当前应用id，汇报关联了应用则用汇报的应用id
		Long appId = app.getId();
		// For a Long, isEmpty only tests for null, so any non-null app id on the report wins over
		// the request's app.
		if (!StringUtils.isEmpty(workReport.getAppId())) {
			appId = workReport.getAppId();
		}
		//获取公司自定义的工作汇报应用
		AppMenu appMenu = appMenuService.getCompanyAppMenu(workReport.getCompanyId(), appId);
		if (appMenu != null) {//自定义工作汇报信息
			// Lazily captures the text between the first '=' and the next '&'. For example,
			// "/file/get?fileId=42&size=s" yields a fileId of "42". If no '&' follows an '=',
			// nothing matches and the fileId is left unchanged.
			Pattern pattern = Pattern.compile("=([\\s\\S]*?)&");   
			Matcher matcher = null;
			String icon = null;
			//用户修改了就用自己修改的图标
			if (StringUtils.isEmpty(appMenu.getRevisedIcon())) {
				// The pattern runs on the relative path before EOA_WEB_URL is prepended, so the
				// captured id comes from the stored icon value.
				matcher = pattern.matcher(appMenu.getIcon());
				icon = ConfigLoadSystem.getStringValue("EOA_WEB_URL") + appMenu.getIcon();
			}else {
				matcher = pattern.matcher(appMenu.getRevisedIcon());
				icon = ConfigLoadSystem.getStringValue("EOA_WEB_URL") + appMenu.getRevisedIcon();
			}
			if (matcher.find())
			    appMenu.setFileId(matcher.group(1).trim());
			appMenu.setIcon(icon);
			if (!StringUtils.isEmpty(appMenu.getRevisedName())) {
				appMenu.setName(appMenu.getRevisedName());
			}
			if(appMenu.getRevisedSort()!=null){
				appMenu.setSort(appMenu.getRevisedSort());
			}
		}else {//没有定义，就用本应用
			// With no company settings, the plain app menu for appId supplies the type, sn and
			// name used in the pushes.
			appMenu = appMenuService.get(appId);
		}
		// The report's author; their name appears in push titles sent to people other than the
		// author.
		Employee employee = employeeService.getEmployee(workReport.getAccountId());
		AccountTokenValue atv = (AccountTokenValue) request.getAttribute("token");
		Employee employeeForUpdate = employeeService.getEmployee(atv.getId());
		// The operator id and company come from the token and overwrite any values sent in the
		// body, so the saved record always names the caller.
		workReportApprova.setOperateAccountId(atv.getId());
		workReportApprova.setCompanyId(atv.getCompanyId());
		workReportApprova.setOperateAccountName(employeeForUpdate.getName());
		// Any type other than annotation (1) that targets the caller is rejected. For example,
		// operator 7 replying to 7 throws here, before the save, so nothing is stored.
		if (workReportApprova.getOperateType() != 1 && workReportApprova.getOperateTargeAccountId() != null && workReportApprova.getOperateAccountId().longValue() == workReportApprova.getOperateTargeAccountId().longValue()) {
			throw new IllegalArgumentException("不能回复自己");
		}
		// Saving happens before any push is sent. If a later step throws, the record stays stored
		// but some pushes may not have been sent.
		Long approvalId = service.save(workReportApprova);
		//获取内容中@信息
		List<Long> aiteIdList = new ArrayList<>();
		String content = workReportApprova.getOperateContent();
		// A mention token looks like "$`<digits>@...`$". The lazy ".*?" ends each token at its
		// first "`$", so two mentions in one content are found separately.
		Pattern pattern = Pattern.compile("\\$`[0-9]+[@].*?`\\$");
		Matcher matcher = pattern.matcher(content);
		List<String> stringList = new ArrayList<>();
		while (matcher.find()) {
			stringList.add(matcher.group());
		}
		if (stringList !=null && stringList.size() > 0) {
			for (String str : stringList) {
				String[] split = str.split("@");
				// For "$`15@Li`$", splitting on "@" gives "$`15"; removing "$`" leaves "15", which
				// parses to 15. A digit run beyond Long range makes parseLong throw after the
				// save.
				Long id = Long.parseLong(split[0].replace("$`", ""));
				Employee e = employeeService.getEmployee(id);
				// Only existing employees of the caller's company are kept. Duplicates are not
				// removed, so someone mentioned twice is listed twice.
				if (e !=null && e.getCompanyId().longValue() == atv.getCompanyId().longValue()) {
					aiteIdList.add(id);
				}
			}
			if(LOG.isDebugEnabled())
				LOG.debug("@的ids{}", JSON.toJSON(aiteIdList));
		}
		
		//@的消息推送
		if (aiteIdList !=null && aiteIdList.size() > 0) {
			PushMessageRequest pmr = new PushMessageRequest();
			// Message type 2 is set only on the mention push; every push here uses business type
			// 4.
			pmr.setMessageType(2);
			pmr.setAppId(String.valueOf(appId));
			pmr.setAppName(app.getName());
			pmr.setAppType(appMenu.getType());
			pmr.setSn(appMenu.getSn());
			pmr.setCompanyId(atv.getCompanyId()+"");
			// Joins the ids with commas, so [15, 22] becomes "15,22".
			pmr.setReceiverIds(StringUtils.collectionToCommaDelimitedString(aiteIdList));
			pmr.setSenderId(atv.getId()+"");
			pmr.setSenderName(atv.getName()+"");
			pmr.setSenderTime(System.currentTimeMillis());
			//消息关联到汇报
			pmr.setObjectId(workReportApprova.getWorkReportId()+"");
			pmr.setTitle(employee.getName()+"  "+ DateUtil.getStringTime(workReport.getReportDate()) + "的"+appMenu.getName());
			pmr.setContent(atv.getName()+"提到了您");
			pmr.setPushBusinessType(4);
			pmr.setTime(System.currentTimeMillis());
			
			// The "action" and "1" entries are native links built from the resolved menu's sn and
			// the request app's sn; "2" is the PC detail page with the report id. The whole map is
			// sent as a JSON string.
			Map<String, Object> onclick = new HashMap<>();
			onclick.put("action","office.native."+appMenu.getSn());
			onclick.put("id",String.valueOf(workReport.getId()));
			onclick.put("1", "office.native."+app.getSn());
			//PC web类型
			String pcWordReportPushUrl = ConfigLoadSystem.getStringValue("PC_WORKREPORT_PUSTH_URL","https://203.0.113.10/webpc/workreport/detail.html");
			onclick.put("2", pcWordReportPushUrl + "?reportId=" + pmr.getObjectId());
			pmr.setOnclick(JSON.toJSONString(onclick));
			
			MessageRequest messageRequest = new MessageRequest(pmr);
			pushProxyService.sendAccountMsg(messageRequest);
			if(LOG.isDebugEnabled())
				LOG.debug("给@的人发推送内容{} {}", JSON.toJSONString(messageRequest), JSON.toJSONString(pmr));
		}
		//推送信息
		if (workReportApprova.getOperateType() == 1) {
			// Returns the receivers for the annotation push, found from the report, the operator
			// and the author. An empty or null result sends nothing.
			List<Long> approvaIdList = service.get(workReportApprova.getWorkReportId(),workReportApprova.getOperateAccountId(),workReport.getAccountId());
			if(LOG.isDebugEnabled())
				LOG.debug("其他批注者{}",JSON.toJSON(approvaIdList));
			if (approvaIdList!=null && approvaIdList.size()>0) {
				PushMessageRequest pmr = new PushMessageRequest();
				pmr.setAppId(String.valueOf(appId));
				pmr.setAppName(app.getName());
				pmr.setAppType(appMenu.getType());
				pmr.setSn(appMenu.getSn());
				pmr.setCompanyId(atv.getCompanyId()+"");
				pmr.setReceiverIds(StringUtils.collectionToCommaDelimitedString(approvaIdList));
				pmr.setSenderId(atv.getId()+"");
				pmr.setSenderName(atv.getName()+"");
				pmr.setSenderTime(System.currentTimeMillis());
				//消息关联到汇报
				pmr.setObjectId(workReportApprova.getWorkReportId()+"");
				pmr.setTitle(employee.getName()+"  "+ DateUtil.getStringTime(workReport.getReportDate()) + "的"+appMenu.getName());
				pmr.setContent(atv.getName() + "进行了批注");
				pmr.setPushBusinessType(4);
				pmr.setTime(System.currentTimeMillis());
				Map<String, Object> onclick = new HashMap<>();
				onclick.put("action","office.native."+appMenu.getSn());
				onclick.put("id",String.valueOf(workReport.getId()));
				onclick.put("1", "office.native."+app.getSn());
				//PC web类型
				String pcWordReportPushUrl = ConfigLoadSystem.getStringValue("PC_WORKREPORT_PUSTH_URL","https://203.0.113.10/webpc/workreport/detail.html");
				onclick.put("2", pcWordReportPushUrl + "?reportId=" + pmr.getObjectId());
				pmr.setOnclick(JSON.toJSONString(onclick));
				MessageRequest messageRequest = new MessageRequest(pmr);
				pushProxyService.sendAccountMsg(messageRequest);
				if(LOG.isDebugEnabled())
					LOG.debug("审批的人发推送内容{} {}", JSON.toJSONString(messageRequest), JSON.toJSONString(pmr));
			}
			// The author is told of the annotation unless they wrote it. The title leaves out the
			// author's name because the author is the receiver.
			if(workReportApprova.getOperateAccountId().longValue() != workReport.getAccountId().longValue()){
				if(LOG.isDebugEnabled())
					LOG.debug("创建者{}",workReport.getAccountId());
				PushMessageRequest pmr1 = new PushMessageRequest();
				pmr1.setAppId(String.valueOf(appId));
				pmr1.setAppName(app.getName());
				pmr1.setAppType(appMenu.getType());
				pmr1.setSn(appMenu.getSn());
				pmr1.setCompanyId(atv.getCompanyId()+"");
				pmr1.setReceiverIds(workReport.getAccountId()+"");
				pmr1.setSenderId(atv.getId()+"");
				pmr1.setSenderName(atv.getName()+"");
				pmr1.setSenderTime(System.currentTimeMillis());
				//消息关联到汇报
				pmr1.setObjectId(workReportApprova.getWorkReportId()+"");
				pmr1.setTitle(DateUtil.getStringTime(workReport.getReportDate()) + "的"+appMenu.getName());
				pmr1.setContent(atv.getName() + "进行了批注");
				pmr1.setPushBusinessType(4);
				pmr1.setTime(System.currentTimeMillis());
				Map<String, Object> onclick = new HashMap<>();
				onclick.put("action","office.native."+appMenu.getSn());
				onclick.put("id",String.valueOf(workReport.getId()));
				onclick.put("1", "office.native."+app.getSn());
				//PC web类型
				String pcWordReportPushUrl = ConfigLoadSystem.getStringValue("PC_WORKREPORT_PUSTH_URL","https://203.0.113.10/webpc/workreport/detail.html");
				onclick.put("2", pcWordReportPushUrl + "?reportId=" + workReport.getId());
				pmr1.setOnclick(JSON.toJSONString(onclick));
				MessageRequest messageRequest = new MessageRequest(pmr1);
				pushProxyService.sendAccountMsg(messageRequest);
				if(LOG.isDebugEnabled())
					LOG.debug("审批的人发推送内容{} {}", JSON.toJSONString(messageRequest), JSON.toJSONString(pmr1));
			}
		}else{
			//被回复者是汇报创建者
			if (workReport.getAccountId().longValue() == workReportApprova.getOperateTargeAccountId().longValue()) {
				PushMessageRequest pmr = new PushMessageRequest();
				pmr.setAppId(String.valueOf(appId));
				pmr.setAppName(app.getName());
				pmr.setAppType(appMenu.getType());
				pmr.setSn(appMenu.getSn());
				pmr.setCompanyId(atv.getCompanyId()+"");
				pmr.setReceiverIds(workReportApprova.getOperateTargeAccountId()+"");
				pmr.setSenderId(atv.getId()+"");
				pmr.setSenderName(atv.getName()+"");
				pmr.setSenderTime(System.currentTimeMillis());
				//消息关联到汇报
				pmr.setObjectId(workReportApprova.getWorkReportId()+"");
				pmr.setTitle(DateUtil.getStringTime(workReport.getReportDate()) + "的"+appMenu.getName());
				pmr.setContent(atv.getName()+"回复了您");
				pmr.setPushBusinessType(4);
				pmr.setTime(System.currentTimeMillis());
				Map<String, Object> onclick = new HashMap<>();
				onclick.put("action","office.native."+appMenu.getSn());
				onclick.put("id",String.valueOf(workReport.getId()));
				onclick.put("1", "office.native."+app.getSn());
				
				//PC web类型
				String pcWordReportPushUrl = ConfigLoadSystem.getStringValue("PC_WORKREPORT_PUSTH_URL","https://203.0.113.10/webpc/workreport/detail.html");
				onclick.put("2", pcWordReportPushUrl + "?reportId=" + pmr.getObjectId());
				
				pmr.setOnclick(JSON.toJSONString(onclick));
				MessageRequest messageRequest = new MessageRequest(pmr);
				pushProxyService.sendAccountMsg(messageRequest);
				if(LOG.isDebugEnabled())
					LOG.debug("回复的人发推送内容{} {}", JSON.toJSONString(messageRequest), JSON.toJSONString(pmr));
			}else{
				//推送给被回复者
				PushMessageRequest pmr = new PushMessageRequest();
				pmr.setAppId(String.valueOf(appId));
				pmr.setAppName(app.getName());
				pmr.setAppType(appMenu.getType());
				pmr.setSn(appMenu.getSn());
				pmr.setCompanyId(atv.getCompanyId()+"");
				pmr.setReceiverIds(workReportApprova.getOperateTargeAccountId()+"");
				pmr.setSenderId(atv.getId()+"");
				pmr.setSenderName(atv.getName()+"");
				pmr.setSenderTime(System.currentTimeMillis());
				//消息关联到汇报
				pmr.setObjectId(workReportApprova.getWorkReportId()+"");
				pmr.setTitle(employee.getName()+"  "+ DateUtil.getStringTime(workReport.getReportDate()) + "的"+appMenu.getName());
				pmr.setContent(atv.getName()+"回复了您");
				pmr.setPushBusinessType(4);
				pmr.setTime(System.currentTimeMillis());
				Map<String, Object> onclick = new HashMap<>();
				onclick.put("action","office.native."+appMenu.getSn());
				onclick.put("id",String.valueOf(workReport.getId()));
				onclick.put("1", "office.native."+app.getSn());
				//PC web类型
				String pcWordReportPushUrl = ConfigLoadSystem.getStringValue("PC_WORKREPORT_PUSTH_URL","https://203.0.113.10/webpc/workreport/detail.html");
				onclick.put("2", pcWordReportPushUrl + "?reportId=" + pmr.getObjectId());
				pmr.setOnclick(JSON.toJSONString(onclick));
				MessageRequest messageRequest = new MessageRequest(pmr);
				pushProxyService.sendAccountMsg(messageRequest);
				if(LOG.isDebugEnabled())
					LOG.debug("回复的人发推送内容{} {}", JSON.toJSONString(messageRequest), JSON.toJSONString(pmr));
				//为创建者推送
				if(workReportApprova.getOperateAccountId().longValue() != workReport.getAccountId().longValue()){
					// The target's record gives the name for the "X replied to Y" text sent to the
					// author.
					Employee employee1 = employeeService.getEmployee(workReportApprova.getOperateTargeAccountId());
					PushMessageRequest pmr1 = new PushMessageRequest();
					pmr1.setAppId(String.valueOf(appId));
					pmr1.setAppName(app.getName());
					pmr1.setAppType(appMenu.getType());
					pmr1.setSn(appMenu.getSn());
					pmr1.setCompanyId(atv.getCompanyId()+"");
					pmr1.setReceiverIds(workReport.getAccountId()+"");
					pmr1.setSenderId(atv.getId()+"");
					pmr1.setSenderName(atv.getName()+"");
					pmr1.setSenderTime(System.currentTimeMillis());
					//消息关联到汇报
					pmr1.setObjectId(workReportApprova.getWorkReportId()+"");
					pmr1.setTitle(DateUtil.getStringTime(workReport.getReportDate()) + "的"+appMenu.getName());
					pmr1.setContent(atv.getName() + "回复了"+employee1.getName());
					pmr1.setPushBusinessType(4);
					pmr1.setTime(System.currentTimeMillis());
					Map<String, Object> onclick1 = new HashMap<>();
					onclick1.put("action","office.native."+appMenu.getSn());
					onclick1.put("id",String.valueOf(workReport.getId()));
					onclick1.put("1", "office.native."+app.getSn());
					
					//PC web类型
					onclick1.put("2", pcWordReportPushUrl + "?reportId=" + pmr.getObjectId());
					pmr1.setOnclick(JSON.toJSONString(onclick1));
					MessageRequest messageRequest1 = new MessageRequest(pmr1);
					pushProxyService.sendAccountMsg(messageRequest1);
					if(LOG.isDebugEnabled())
						LOG.debug("审批的人发推送内容{} {}", JSON.toJSONString(messageRequest1), JSON.toJSONString(pmr1));
				}
			}
		}
		// Reloads the saved row by its new id, so the response shows what was stored rather than
		// the request body.
		WorkReportApprova approva1 = service.get(approvalId);
		Map<String,Object> map = new HashMap<String,Object>();
		// The response keys mix "Target" and "Targe" spellings; clients read them exactly as
		// written.
		map.put("id", approva1.getId());
		map.put("operateContent", approva1.getOperateContent());
		map.put("operateAccountId", approva1.getOperateAccountId());
		map.put("operateAccountName", approva1.getOperateAccountName());
		Employee employee1 = employeeService.getEmployee(approva1.getOperateAccountId());
		map.put("operateAccountAvatar", employee1.getAvatarUrl());
		map.put("operateTargetAccountId", approva1.getOperateTargeAccountId());
		map.put("operateTargetAccountName", approva1.getOperateTargeAccountName());
		// Only replies have a target, so annotations return an empty avatar string instead of
		// looking one up.
		if (workReportApprova.getOperateType() != 1) {
			Employee employee2 = employeeService.getEmployee(approva1.getOperateTargeAccountId());
			map.put("operateTargeAccountAvatar", employee2.getAvatarUrl());
		}else{
			map.put("operateTargeAccountAvatar", "");
		}
		map.put("operateType", approva1.getOperateType());
		map.put("createTime", approva1.getCreateTime());
		if(LOG.isDebugEnabled())
			LOG.debug("审批内容{}", JSON.toJSONString(map));
		return map;
	}
	
	/**
	 * Fields are bound from request parameters, not a JSON body. If the caller did not write the
	 * record, nothing happens and no error is returned.
	 */
	@RequestMapping("update")
	public void update(WorkReportApprova workReportApprova, HttpServletRequest request) {
		if (ownApprova(request, workReportApprova.getId())) {
			service.update(workReportApprova);
		}
	}
	
	@ResponseBody
	@RequestMapping("list")
	public List<WorkReportApprova> list(HttpServletRequest request) {
		// Loads every record and then drops those whose company differs from the token's.
		// Objects.equals keeps a null company only when the token's company is also null.
		List<WorkReportApprova> list = service.list();
		list.removeIf(a -> !Objects.equals(a.getCompanyId(), ((AccountTokenValue) request.getAttribute("token")).getCompanyId()));
		return list;
	}
	
	/**
	 * Deletes only when the caller wrote the record; otherwise the call returns without deleting
	 * or reporting an error.
	 */
	@RequestMapping("del")
	public void del(Long id, HttpServletRequest request) {
		if (ownApprova(request, id)) {
			service.del(id);
		}
	}

	/**
	 * Only the one who wrote an annotation or reply may change or delete it.
	 */
	private boolean ownApprova(HttpServletRequest request, Long id) {
		// A null id returns false without a lookup, and an id with no stored row also returns
		// false. Objects.equals compares the boxed account ids by value.
		WorkReportApprova approva = id == null ? null : service.get(id);
		return approva != null && Objects.equals(approva.getOperateAccountId(), ((AccountTokenValue) request.getAttribute("token")).getId());
	}
	
}
