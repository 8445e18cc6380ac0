/*
 * Drives approval flow instances for a company: submitting a new application, cancelling it,
 * preparing its data for a re-application, and recording each approver's decision. Submission and
 * approval both collect the initiator's departments with their ancestors, then walk the flow's
 * node graph, testing branch conditions against form values, to find the next approval node.
 * Submission stores the instance, its form values and its approve and copy records in one eoa
 * transaction and pushes messages. Approval updates statuses according to the node's approve mode
 * and adds records for the next node. The String-returning flow methods return an empty string on
 * success or a user-facing message otherwise.
 */
package com.ralvalor.eoa.approve.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralvalor.eoa.account.bean.EmployeeAccount;
import com.ralvalor.eoa.account.service.EmployeeAccountService;
import com.ralvalor.eoa.appmenu.bean.AppMenu;
import com.ralvalor.eoa.appmenu.service.IAppMenuService;
import com.ralvalor.eoa.approve.ApproveConstants;
import com.ralvalor.eoa.approve.bean.ApproveApp;
import com.ralvalor.eoa.approve.bean.ApproveAppFlow;
import com.ralvalor.eoa.approve.bean.ApproveAppFlowInitiate;
import com.ralvalor.eoa.approve.bean.ApproveAppFlowInitiator;
import com.ralvalor.eoa.approve.bean.ApproveAppFlowNode;
import com.ralvalor.eoa.approve.bean.ApproveAppFlowNodeApprove;
import com.ralvalor.eoa.approve.bean.ApproveAppFlowNodeCondition;
import com.ralvalor.eoa.approve.bean.ApproveAppFlowRecord;
import com.ralvalor.eoa.approve.bean.ApproveAppForm;
import com.ralvalor.eoa.approve.bean.ApproveFormWidget;
import com.ralvalor.eoa.approve.bean.ApproveFormWidgetValue;
import com.ralvalor.eoa.approve.bean.ApproveWidget;
import com.ralvalor.eoa.approve.bean.WidgetValueBean;
import com.ralvalor.eoa.approve.control.foreground.request.ApproveFlowApproveRequest;
import com.ralvalor.eoa.approve.control.foreground.request.ApproveFlowSubmitRequest;
import com.ralvalor.eoa.approve.control.foreground.response.ApproveFormWidgetResponse;
import com.ralvalor.eoa.approve.control.foreground.response.CopyRecordPersonResponse;
import com.ralvalor.eoa.approve.dao.IApproveAppDao;
import com.ralvalor.eoa.approve.dao.IApproveAppFlowDao;
import com.ralvalor.eoa.approve.dao.IApproveAppFlowInitiateDao;
import com.ralvalor.eoa.approve.dao.IApproveAppFlowInitiatorDao;
import com.ralvalor.eoa.approve.dao.IApproveAppFlowNodeApproveDao;
import com.ralvalor.eoa.approve.dao.IApproveAppFlowNodeConditionDao;
import com.ralvalor.eoa.approve.dao.IApproveAppFlowNodeDao;
import com.ralvalor.eoa.approve.dao.IApproveAppFlowRecordDao;
import com.ralvalor.eoa.approve.dao.IApproveAppFormDao;
import com.ralvalor.eoa.approve.dao.IApproveFormWidgetDao;
import com.ralvalor.eoa.approve.dao.IApproveFormWidgetValueDao;
import com.ralvalor.eoa.approve.dao.IApproveWidgetDao;
import com.ralvalor.eoa.approve.enums.FlowStatusEnum;
import com.ralvalor.eoa.approve.service.IApproveAppFlowInitiateService;
import com.ralvalor.eoa.approve.util.FlowCodeUtil;
import com.ralvalor.eoa.conf.ConfigLoadSystem;
import com.ralvalor.eoa.contacts.bean.Contacts;
import com.ralvalor.eoa.contacts.service.ContactsService;
import com.ralvalor.eoa.dept.bean.Dept;
import com.ralvalor.eoa.dept.service.DeptService;
import com.ralvalor.eoa.mc.bean.MessageRequest;
import com.ralvalor.eoa.mc.client.PushProxyService;
import com.ralvalor.eoa.rpc.bean.MessageAccount;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.jfaster.mango.transaction.TransactionAction;
import org.jfaster.mango.transaction.TransactionStatus;
import org.jfaster.mango.transaction.TransactionTemplate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 * Spring service bean whose collaborators are injected by field. Besides the logger, the only
 * shared object it holds is the date formatter, which parsing and formatting both change
 * internally.
 */
@Service
public class ApproveAppFlowInitiateServiceImpl implements IApproveAppFlowInitiateService {
    /**
     * Stores the flow instances themselves. save returns the generated id, which flowSubmit turns
     * into the flow code and stamps onto every value row and record it creates.
     */
    @Autowired
    private IApproveAppFlowInitiateDao dao;
    @Autowired
    private IApproveAppFormDao approveAppFormDao;
    @Autowired
    private IApproveAppFlowDao approveAppFlowDao;
    @Autowired
    private IApproveAppFlowInitiatorDao approveAppFlowInitiatorDao;
    @Autowired
    private IApproveAppFlowNodeDao approveAppFlowNodeDao;
    @Autowired
    private IApproveAppFlowNodeConditionDao approveAppFlowNodeConditionDao;
    @Autowired
    private IApproveFormWidgetDao approveFormWidgetDao;
    @Autowired
    private IApproveWidgetDao approveWidgetDao;
    @Autowired
    private EmployeeAccountService employeeAccountService;
    @Autowired
    private IApproveAppFlowNodeApproveDao approveAppFlowNodeApproveDao;
    @Autowired
    private IApproveFormWidgetValueDao approveFormWidgetValueDao;
    /**
     * Holds both the approve records and the copy records of an instance, told apart by
     * recordType. Every record this class creates starts with readFlag 0; endFlag and status start
     * at 0 except on node copy records, where they follow the decision.
     */
    @Autowired
    private IApproveAppFlowRecordDao approveAppFlowRecordDao;
    @Autowired
    private PushProxyService pushProxyService;
    @Autowired
    private DeptService deptService;
    @Autowired
    private IApproveAppDao approveAppDao;
    @Autowired
    private ContactsService contactsService;
    /**
     * Used by pushMsg to find the company's menu entries for each client type, whose ids go into
     * the click links.
     */
    @Autowired
    private IAppMenuService appMenuService;

    private Logger LOG = LoggerFactory.getLogger(getClass());
    /**
     * SimpleDateFormat keeps internal state while parsing and formatting, so matchCondition and
     * approvePushMsg each wrap their use in synchronized (sdf); any new use needs the same lock.
     * The pattern reads and writes day-level text of year, month and day.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Delegates to the DAO; the returned long is the generated id, the same value flowSubmit
     * relies on to link form values and records to the instance.
     */
    @Override
    public long save(ApproveAppFlowInitiate approveAppFlowInitiate) {
        return dao.save(approveAppFlowInitiate);
    }

    /**
     * Batch variant of save; it returns nothing, so callers get no generated ids back.
     */
    @Override
    public void save(List<ApproveAppFlowInitiate> approveAppFlowInitiates) {
        dao.save(approveAppFlowInitiates);
    }

    /**
     * Writes the whole instance as given; saveFlowApprove and flowCancel use the DAO directly for
     * the same purpose inside their transactions.
     */
    @Override
    public void update(ApproveAppFlowInitiate approveAppFlowInitiate) {
        dao.update(approveAppFlowInitiate);
    }

    @Override
    public ApproveAppFlowInitiate get(Long id) {
        return dao.get(id);
    }

    @Override
    public List<ApproveAppFlowInitiate> list() {
        return dao.list();
    }

    /**
     * Removes only the instance row through the DAO; its form values and records are not touched
     * here.
     */
    @Override
    public void del(Long id) {
        dao.del(id);
    }

    /**
     * Starts one application. It returns an empty string once the application is stored, or a
     * message for the first check that failed: no open flow, no permitted flow, no reachable
     * approval node, or no approvers. Every check and all row building run before the transaction,
     * so a failing check writes nothing. The app argument is used only for pushing messages.
     */
    @Override
    public String flowSubmit(Long accountId, String accountName,Long companyId, ApproveFlowSubmitRequest approveFlowSubmitRequest,AppMenu app) {
        // The form supplies its current version for the instance and its id for every value row
        // built below.
        ApproveAppForm approveAppForm = approveAppFormDao.get(approveFlowSubmitRequest.getFormId());
        // checkHasOpenFlow returns an empty string when at least one permitted flow is open and
        // error-free; any other text is handed straight back to the caller.
        String checkOpenResult = checkHasOpenFlow(companyId,approveFlowSubmitRequest.getApproveAppId(),accountId);
        if (!StringUtils.isEmpty(checkOpenResult)){
            return checkOpenResult;
        }

        // departmentIds ends up holding each department the initiator belongs to plus all of its
        // ancestors, possibly with repeats. The same list drives both the permission check and the
        // department conditions of branches.
        List<Long> departmentIds = new ArrayList<>();
        EmployeeAccount ea = employeeAccountService.getEmployeeAccount(accountId);
        getEmpDepts(ea, departmentIds);

        // Returns the first permitted flow of the app, or a freshly constructed ApproveAppFlow
        // when none is permitted, which the empty-id test below catches.
        ApproveAppFlow runApproveAppFlow = getFlowRunInformation(accountId, companyId, approveFlowSubmitRequest, departmentIds);
        if (null == runApproveAppFlow || StringUtils.isEmpty(runApproveAppFlow.getId())){
            if (LOG.isDebugEnabled()) {
                LOG.debug("流程配置有误，未找到正确的流程。");
            }
            return "流程配置有误，请联系管理员！";
        }else {
            if (null == runApproveAppFlow || StringUtils.isEmpty(runApproveAppFlow.getId())){
                if (LOG.isDebugEnabled()) {
                    LOG.debug("流程配置有误，未找到正确的流程。");
                }
                return "流程配置有误，请联系管理员！";
            }else {
                // Passing 0 as the current node makes getRunNodeId begin at the flow's top node.
                // From that start it yields either an approval node id or 0, never -1, so only 0
                // is treated as failure here.
                Long runNodeId = getRunNodeId(runApproveAppFlow.getId(),companyId,0L,approveFlowSubmitRequest.getWidgetValueList(),accountId,departmentIds);
                if (runNodeId == 0){
                    if (LOG.isDebugEnabled()) {
                        LOG.debug("流程节点配置有误，未找到正确的审批节点。");
                    }
                    return "流程配置有误，请联系管理员！";
                }else {
                    // The new instance begins in the waiting status and points at the node just
                    // resolved. The flow code is not known yet because it is derived from the
                    // generated id inside the transaction.
                    ApproveAppFlowInitiate approveAppFlowInitiate = new ApproveAppFlowInitiate();
                    approveAppFlowInitiate.setCompanyId(companyId);
                    approveAppFlowInitiate.setAppId(approveFlowSubmitRequest.getApproveAppId());
                    approveAppFlowInitiate.setAppFormId(approveFlowSubmitRequest.getFormId());
                    approveAppFlowInitiate.setAppFormVersion(approveAppForm.getCurVersion());
                    approveAppFlowInitiate.setInitiatorId(accountId);
                    approveAppFlowInitiate.setInitiatorName(accountName);
                    approveAppFlowInitiate.setStartTime(System.currentTimeMillis());
                    approveAppFlowInitiate.setStatus(FlowStatusEnum.STATUS_WAIT.status);
                    approveAppFlowInitiate.setFlowId(runApproveAppFlow.getId());
                    approveAppFlowInitiate.setFlowNodeId(runNodeId);
                    approveAppFlowInitiate.setFlowVersion(runApproveAppFlow.getCurVersion());
                    approveAppFlowInitiate.setCreateTime(System.currentTimeMillis());
                    approveAppFlowInitiate.setDeleteFlag(ApproveConstants.DELETE_FLAG_NO);

                    // Value rows are collected here; when the request carries no widget values,
                    // the list stays empty and is saved empty.
                    List<ApproveFormWidgetValue> approveFormWidgetValueList = new ArrayList<>();
                    if (CollectionUtils.isNotEmpty(approveFlowSubmitRequest.getWidgetValueList())){
                        // First pass: collect, without repeats, the form widget ids whose widget
                        // type is 16. Only entries of these widgets receive per-entry numbering.
                        List<Long> detailFormWidgetIds = new ArrayList<>();
                        for (WidgetValueBean widgetValueBean : approveFlowSubmitRequest.getWidgetValueList()){
                            ApproveFormWidget approveFormWidget = approveFormWidgetDao.get(widgetValueBean.getFormWidgetId());
                            ApproveWidget approveWidget = approveWidgetDao.get(approveFormWidget.getWidgetId());
                            if (approveWidget.getType().equals(16)){
                                if (!detailFormWidgetIds.contains(widgetValueBean.getFormWidgetId())){
                                    detailFormWidgetIds.add(widgetValueBean.getFormWidgetId());
                                }
                            }
                        }
                        // Second pass numbers repeated entries of each collected widget in
                        // submission order. For example, three entries for form widget 50 get
                        // detailWidgetSort 1, 2 and 3, and every detail entry nested under the
                        // second one also gets 2, so parent and children can be regrouped later by
                        // flowReApply.
                        if (CollectionUtils.isNotEmpty(detailFormWidgetIds)){
                            for (Long detailFormWidgetId : detailFormWidgetIds){
                                // The counter restarts at 1 for each widget id and only advances
                                // on entries of that id.
                                long i = 1;
                                for (WidgetValueBean widgetValueBean : approveFlowSubmitRequest.getWidgetValueList()){
                                    if (detailFormWidgetId.equals(widgetValueBean.getFormWidgetId())){
                                        widgetValueBean.setDetailWidgetSort(i);
                                        if(CollectionUtils.isNotEmpty(widgetValueBean.getDetailWidgets())){
                                            List<Object> detailList = new ArrayList<>();
                                            for(Object detail :widgetValueBean.getDetailWidgets()){
                                                // detailWidgets holds untyped objects. Serializing
                                                // each one and parsing it back yields a
                                                // WidgetValueBean that can carry the sort, and the
                                                // list is replaced by these beans.
                                                WidgetValueBean detailWidgetValue = JSON.parseObject(JSON.toJSONString(detail),WidgetValueBean.class);
                                                detailWidgetValue.setDetailWidgetSort(i);
                                                detailList.add(detailWidgetValue);
                                            }
                                            widgetValueBean.setDetailWidgets(detailList);
                                        }
                                        i++;
                                    }
                                }
                            }
                        }
                        // Third pass turns each submitted entry into a value row. The row carries
                        // the form widget's widget id, type, value limit and sort, along with the
                        // submitted value and detailWidgetSort; initiateId is filled in inside the
                        // transaction.
                        for (WidgetValueBean widgetValueBean : approveFlowSubmitRequest.getWidgetValueList()){
                            ApproveFormWidget approveFormWidget = approveFormWidgetDao.get(widgetValueBean.getFormWidgetId());
                            ApproveWidget approveWidget = approveWidgetDao.get(approveFormWidget.getWidgetId());
                            ApproveFormWidgetValue approveFormWidgetValue = new ApproveFormWidgetValue();
                            approveFormWidgetValue.setInitiatorId(accountId);
                            approveFormWidgetValue.setCompanyId(companyId);
                            approveFormWidgetValue.setApproveAppId(approveFlowSubmitRequest.getApproveAppId());
                            approveFormWidgetValue.setFormId(approveAppForm.getId());
                            approveFormWidgetValue.setWidgetId(approveFormWidget.getWidgetId());
                            approveFormWidgetValue.setType(approveWidget.getType());
                            approveFormWidgetValue.setValueLimit(approveFormWidget.getValueLimit());
                            approveFormWidgetValue.setWidgetValue(widgetValueBean.getWidgetValue());
                            approveFormWidgetValue.setWidgetSort(approveFormWidget.getSort());
                            approveFormWidgetValue.setFormWidgetId(approveFormWidget.getId());
                            approveFormWidgetValue.setCreateTime(System.currentTimeMillis());
                            approveFormWidgetValue.setDetailWidgetSort(widgetValueBean.getDetailWidgetSort());
                            approveFormWidgetValueList.add(approveFormWidgetValue);
                            // Each nested detail entry becomes its own row, linked to its parent
                            // through detailWidgetId, which is set to the parent's form widget id,
                            // and sharing the parent's detailWidgetSort. flowReApply relies on
                            // both fields to rebuild the nesting.
                            if(CollectionUtils.isNotEmpty(widgetValueBean.getDetailWidgets())){
                                for(Object detail :widgetValueBean.getDetailWidgets()){
                                    // The JSON round trip is repeated here because entries of
                                    // widgets other than type 16 were not converted in the earlier
                                    // pass.
                                    WidgetValueBean detailWidgetValue = JSON.parseObject(JSON.toJSONString(detail),WidgetValueBean.class);
                                    ApproveFormWidget detailApproveFormWidget = approveFormWidgetDao.get(detailWidgetValue.getFormWidgetId());
                                    ApproveWidget detailApproveWidget = approveWidgetDao.get(detailApproveFormWidget.getWidgetId());
                                    ApproveFormWidgetValue detailApproveFormWidgetValue = new ApproveFormWidgetValue();
                                    detailApproveFormWidgetValue.setInitiatorId(accountId);
                                    detailApproveFormWidgetValue.setCompanyId(companyId);
                                    detailApproveFormWidgetValue.setApproveAppId(approveFlowSubmitRequest.getApproveAppId());
                                    detailApproveFormWidgetValue.setFormId(approveAppForm.getId());
                                    detailApproveFormWidgetValue.setWidgetId(detailApproveFormWidget.getWidgetId());
                                    detailApproveFormWidgetValue.setType(detailApproveWidget.getType());
                                    detailApproveFormWidgetValue.setValueLimit(detailApproveFormWidget.getValueLimit());
                                    detailApproveFormWidgetValue.setWidgetValue(detailWidgetValue.getWidgetValue());
                                    detailApproveFormWidgetValue.setWidgetSort(detailApproveFormWidget.getSort());
                                    detailApproveFormWidgetValue.setFormWidgetId(detailApproveFormWidget.getId());
                                    detailApproveFormWidgetValue.setCreateTime(System.currentTimeMillis());
                                    detailApproveFormWidgetValue.setDetailWidgetId(widgetValueBean.getFormWidgetId());
                                    detailApproveFormWidgetValue.setDetailWidgetSort(widgetValueBean.getDetailWidgetSort());
                                    approveFormWidgetValueList.add(detailApproveFormWidgetValue);
                                }
                            }
                        }
                    }
                    // Approvers come from the resolved node's configuration for this initiator. An
                    // empty result ends the call before anything is written.
                    List<Map<String,Object>> approvers = getNodeApprovers(runNodeId, companyId, accountId);
                    if (CollectionUtils.isEmpty(approvers)){
                        if (LOG.isDebugEnabled()) {
                            LOG.debug("流程审批人缺失，请联系管理员修正！");
                        }
                        return "流程审批人缺失，请联系管理员修正！";
                    }else {
                        // approverIds collects each approver id followed by a comma. The trailing
                        // comma is cut off when the message is pushed; that point is reached only
                        // with at least one approver, so the cut never runs on an empty buffer.
                        StringBuffer approverIds = new StringBuffer();
                        List<ApproveAppFlowRecord> approveAppFlowRecordList = new ArrayList<>();
                        // Creates one approve record per approver entry, all tied to the resolved
                        // node and to the flow version in force. Repeated approvers yield repeated
                        // records.
                        for (Map<String,Object> map : approvers){
                            ApproveAppFlowRecord approveAppFlowRecord = new ApproveAppFlowRecord();
                            approveAppFlowRecord.setCompanyId(companyId);
                            approveAppFlowRecord.setRecordType(ApproveConstants.RECORD_TYPE_APPROVE);
                            approveAppFlowRecord.setApproverId((Long)map.get("approverId"));
                            approveAppFlowRecord.setApproverName((String)map.get("approverName"));
                            approveAppFlowRecord.setFlowNodeId(runNodeId);
                            approveAppFlowRecord.setEndFlag(0);
                            approveAppFlowRecord.setStatus(0);
                            approveAppFlowRecord.setReadFlag(0);
                            approveAppFlowRecord.setCreateTime(System.currentTimeMillis());
                            approveAppFlowRecord.setFlowId(runApproveAppFlow.getId());
                            approveAppFlowRecord.setFlowVersion(runApproveAppFlow.getCurVersion());
                            approveAppFlowRecordList.add(approveAppFlowRecord);
                            approverIds.append(map.get("approverId")).append(",");
                        }
                        // copyPersonIds is a comma-separated id list. Each piece is parsed with
                        // Long.valueOf, so a non-numeric piece throws NumberFormatException, and
                        // each id is looked up to fill in the copy record's name.
                        String copyPersonIds = approveFlowSubmitRequest.getCopyPersonIds();
                        List<ApproveAppFlowRecord> copyApproveAppFlowRecordList = new ArrayList<>();
                        if (!StringUtils.isEmpty(copyPersonIds)){
                            String[] arr = copyPersonIds.split(",");
                            if (arr.length > 0){
                                for (String personId : arr){
                                    // Copy records get no flow node id, unlike approve records.
                                    ApproveAppFlowRecord copyApproveAppFlowRecord = new ApproveAppFlowRecord();
                                    copyApproveAppFlowRecord.setCompanyId(companyId);
                                    copyApproveAppFlowRecord.setRecordType(ApproveConstants.RECORD_TYPE_COPY);
                                    copyApproveAppFlowRecord.setApproverId(Long.valueOf(personId));
                                    EmployeeAccount employeeAccount = employeeAccountService.getEmployeeAccount(Long.valueOf(personId));
                                    copyApproveAppFlowRecord.setApproverName(employeeAccount.getName());
                                    copyApproveAppFlowRecord.setEndFlag(0);
                                    copyApproveAppFlowRecord.setStatus(0);
                                    copyApproveAppFlowRecord.setReadFlag(0);
                                    copyApproveAppFlowRecord.setCreateTime(System.currentTimeMillis());
                                    copyApproveAppFlowRecord.setFlowId(runApproveAppFlow.getId());
                                    copyApproveAppFlowRecord.setFlowVersion(runApproveAppFlow.getCurVersion());
                                    copyApproveAppFlowRecordList.add(copyApproveAppFlowRecord);
                                }
                            }
                        }

                        // Everything is written in one transaction named eoa, in a fixed order.
                        // The instance is saved first because its generated id feeds the flow code
                        // and must be set on every value row and record before they are saved.
                        // Messages are pushed from inside the same callback.
                        TransactionTemplate.execute("eoa", new TransactionAction(){
                            public void doInTransaction(TransactionStatus transactionStatus) {
                                Long id = dao.save(approveAppFlowInitiate);
                                // The flow code is computed from the decimal text of the new id,
                                // so it cannot be set before the first save.
                                String flowCode = FlowCodeUtil.generateFlowCode(String.valueOf(id));
                                dao.updateFlowCode(id,flowCode);
                                for (ApproveFormWidgetValue approveFormWidgetValue : approveFormWidgetValueList){
                                    approveFormWidgetValue.setInitiateId(id);
                                }
                                approveFormWidgetValueDao.save(approveFormWidgetValueList);
                                for (ApproveAppFlowRecord approveAppFlowRecord : approveAppFlowRecordList){
                                    approveAppFlowRecord.setInitiateId(id);
                                }
                                approveAppFlowRecordDao.save(approveAppFlowRecordList);

                                for (ApproveAppFlowRecord approveAppFlowRecord : copyApproveAppFlowRecordList){
                                    approveAppFlowRecord.setInitiateId(id);
                                }
                                approveAppFlowRecordDao.save(copyApproveAppFlowRecordList);
                                ApproveApp approveApp = approveAppDao.get(approveFlowSubmitRequest.getApproveAppId());
                                // The app is reloaded by id. When its copyType is 1, the copy
                                // persons named in the request are told right away, with the
                                // request's raw id string as the receiver list.
                                if (approveApp.getCopyType() != null && approveApp.getCopyType().equals(1)){
                                    String title = "收到新的抄送【"+approveApp.getName()+"】";
                                    String content = accountName+"的"+"【"+approveApp.getName()+"】申请抄送给您，请查阅！";
                                    pushMsg(accountId, accountName, companyId, app,
                                            id, copyPersonIds, approveApp.getId(), content, ApproveConstants.COPY_TAB, title);
                                }
                                // On this path the approvers are always notified, under the
                                // approve tab, with the trailing comma trimmed from approverIds.
                                String title = "收到新的申请【"+approveApp.getName()+"】";
                                String approveContent = accountName+"提交了"+"【"+approveApp.getName()+"】申请，请您处理！";
                                pushMsg(accountId, accountName, companyId, app, id,
                                        approverIds.substring(0, approverIds.length() - 1), approveApp.getId(),
                                        approveContent, ApproveConstants.APPROVE_TAB, title);
                            }
                        });
                    }
                }
            }
        }

        // An empty string tells the caller the submission was stored.
        return "";
    }

    /**
     * Cancels an instance unless it is already cancelled, refused or agreed. For any other status
     * it sets the cancel status and end time and marks every record returned for the instance with
     * endFlag 1, all in one transaction. Returns an empty string on success or a message for the
     * rejected cases.
     */
    @Override
    public String flowCancel(Long initiateId) {
        ApproveAppFlowInitiate approveAppFlowInitiate = dao.get(initiateId);
        if (approveAppFlowInitiate.getStatus().equals(FlowStatusEnum.STATUS_CANCEL.status)) {
            return "申请单已被撤销，不能进行撤销！";
        }
        if (approveAppFlowInitiate.getStatus().equals(FlowStatusEnum.STATUS_REFUSE.status)
                || approveAppFlowInitiate.getStatus().equals(FlowStatusEnum.STATUS_AGREE.status)){
            return "申请单已完结，不能进行撤销！";
        }else {
            TransactionTemplate.execute("eoa", new TransactionAction(){
                public void doInTransaction(TransactionStatus transactionStatus) {
                    approveAppFlowInitiate.setStatus(FlowStatusEnum.STATUS_CANCEL.status);
                    approveAppFlowInitiate.setEndTime(System.currentTimeMillis());
                    dao.update(approveAppFlowInitiate);

                    // Each record returned by queryByInitiateId is written back one by one with
                    // endFlag 1, so the records close together with the instance.
                    List<ApproveAppFlowRecord> approveAppFlowRecordList = approveAppFlowRecordDao.queryByInitiateId(approveAppFlowInitiate.getId());
                    for (ApproveAppFlowRecord approveAppFlowRecord : approveAppFlowRecordList){
                        approveAppFlowRecord.setEndFlag(1);
                        approveAppFlowRecordDao.update(approveAppFlowRecord);
                    }

                }
            });
            return "";
        }
    }

    /**
     * Builds the data a client needs to resubmit an earlier application: its top-level widget
     * values with nested detail widgets, its distinct active copy persons, and the form and app
     * ids. It also adds a status of 0 or 1, with errorMsg when it is 1, and, unless the open-flow
     * check fails, the app's copyType. Nothing is written.
     */
    @Override
    public Map<String,Object> flowReApply(Long initiateId) {
        Map<String,Object> result = new HashMap<>();
        ApproveAppFlowInitiate approveAppFlowInitiate = dao.get(initiateId);
        Long formId = approveAppFlowInitiate.getAppFormId();
        Long formVersion = approveAppFlowInitiate.getAppFormVersion();
        Long appId = approveAppFlowInitiate.getAppId();
        Long companyId = approveAppFlowInitiate.getCompanyId();
        // Rows come back for the instance's form version. A row with a detailWidgetId belongs to a
        // detail entry; the rest are top-level widgets.
        List<ApproveFormWidgetResponse> widgetList = approveFormWidgetValueDao.queryReplyWidgetValue(formId,formVersion,initiateId);
        List<ApproveFormWidgetResponse> responseWidgetList = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(widgetList)){
            for (ApproveFormWidgetResponse approveFormWidgetResponse : widgetList){
                // Only top-level rows go into the response; detail rows are attached to them
                // below.
                if (StringUtils.isEmpty(approveFormWidgetResponse.getDetailWidgetId())){
                    responseWidgetList.add(approveFormWidgetResponse);
                }
            }
            // For each top-level row, the nested list is rebuilt in two steps: first one template
            // per distinct detail form widget, then its value is filled in from the matching
            // stored row.
            for (ApproveFormWidgetResponse approveFormWidgetResponse : responseWidgetList){
                List<Object> detailResponseList = new ArrayList<>();
                List<ApproveFormWidgetResponse> detailApproveFormWidgetValueList = new ArrayList<>();
                for (ApproveFormWidgetResponse approveFormWidget : widgetList){
                    if (!StringUtils.isEmpty(approveFormWidget.getDetailWidgetId())){
                        // A detail row belongs to this parent when its detailWidgetId equals the
                        // parent's form widget id. The copy drops the stored value and takes the
                        // parent's detailWidgetSort, and only the first row per detail form widget
                        // is kept as a template.
                        if (approveFormWidgetResponse.getFormWidgetId().equals(approveFormWidget.getDetailWidgetId())){
                            ApproveFormWidgetResponse detail = new ApproveFormWidgetResponse();
                            BeanUtils.copyProperties(approveFormWidget,detail);
                            detail.setWidgetValue(null);
                            detail.setDetailWidgetSort(approveFormWidgetResponse.getDetailWidgetSort());
                            Boolean flag = true;
                            for (ApproveFormWidgetResponse detailApproveFormWidget : detailApproveFormWidgetValueList){
                                if (detailApproveFormWidget.getFormWidgetId().equals(detail.getFormWidgetId())){
                                    flag = false;
                                }
                            }
                            if (flag){
                                detailApproveFormWidgetValueList.add(detail);
                            }
                        }
                    }
                }

                // A template's value is taken from a stored row with the same form widget id,
                // detailWidgetSort and detailWidgetId; when several match, the last one wins. For
                // example, parent 50 with sort 2 and a stored row for form widget 51 with sort 2
                // and detailWidgetId 50 fill template 51 with that row's value. A parent without
                // detailWidgetSort leaves its templates empty.
                for (ApproveFormWidgetResponse detail : detailApproveFormWidgetValueList){
                    for (ApproveFormWidgetResponse approveFormWidget : widgetList){
                        if (!StringUtils.isEmpty(approveFormWidgetResponse.getDetailWidgetSort())){
                            if (!StringUtils.isEmpty(approveFormWidget.getDetailWidgetId())){
                                if (detail.getFormWidgetId().equals(approveFormWidget.getFormWidgetId())
                                        && detail.getDetailWidgetSort().equals(approveFormWidget.getDetailWidgetSort())
                                        && detail.getDetailWidgetId().equals(approveFormWidget.getDetailWidgetId())){
                                    detail.setWidgetValue(approveFormWidget.getWidgetValue());
                                }
                            }
                        }
                    }
                    detailResponseList.add(detail);
                }

                // A type 16 parent stored without a sort is given sort 1. This happens after its
                // templates took the parent's sort, so the templates keep the missing value.
                if (approveFormWidgetResponse.getType().equals(16)
                        && StringUtils.isEmpty(approveFormWidgetResponse.getDetailWidgetSort())){
                    approveFormWidgetResponse.setDetailWidgetSort(1L);
                }
                approveFormWidgetResponse.setDetailWidgets(detailResponseList);
            }
        }

        List<CopyRecordPersonResponse> copyRecordPersonResponseList = new ArrayList<>();
        // Copy records of the earlier instance become the suggested copy persons, skipping
        // accounts that are missing or whose deleteFlag is 1.
        List<ApproveAppFlowRecord> approveAppFlowRecordList = approveAppFlowRecordDao.getCopyListByInitiateId(initiateId);
        if (CollectionUtils.isNotEmpty(approveAppFlowRecordList)){
            for(ApproveAppFlowRecord approveAppFlowRecord : approveAppFlowRecordList){
                if (ApproveConstants.RECORD_TYPE_COPY.equals(approveAppFlowRecord.getRecordType())){
                    EmployeeAccount employeeAccount = employeeAccountService.getEmployeeAccount(approveAppFlowRecord.getApproverId());
                    if(null!= employeeAccount&&employeeAccount.getDeleteFlag()!=1){
                        CopyRecordPersonResponse copyRecordPersonResponse = new CopyRecordPersonResponse();
                        copyRecordPersonResponse.setId(approveAppFlowRecord.getApproverId());
                        copyRecordPersonResponse.setName(employeeAccount.getName());
                        if (!StringUtils.isEmpty(employeeAccount.getAvatarUrl())){
                            String avatarUrl = employeeAccount.getAvatarUrl();
                            // The avatar id is the text between "?fileid=" and "&perm=", and 8 is
                            // the length of "?fileid=". For example, a URL ending in
                            // "?fileid=abc&perm=r" yields "abc"; when either marker is missing or
                            // they are out of order, no avatar is set.
                            int fileidStart = avatarUrl.indexOf("?fileid=");
                            int fileidEnd = avatarUrl.indexOf("&perm=");
                            if (fileidStart >= 0 && fileidEnd >= fileidStart + 8){
                                String fileid = avatarUrl.substring(fileidStart+8,fileidEnd);
                                copyRecordPersonResponse.setAvatar(fileid);
                            }
                        }
                        copyRecordPersonResponseList.add(copyRecordPersonResponse);
                    }
                }
            }
        }
        // Removes repeated copy persons by id, keeping the first occurrence and the original
        // order.
        List<CopyRecordPersonResponse> resultCopyRecords = new ArrayList<>();
        for (CopyRecordPersonResponse copyRecordPersonResponse : copyRecordPersonResponseList){
            if (CollectionUtils.isNotEmpty(resultCopyRecords)){
                Boolean flag = false;
                for (CopyRecordPersonResponse copy : resultCopyRecords){
                    if (copyRecordPersonResponse.getId().equals(copy.getId())){
                        flag = true;
                        break;
                    }
                }
                if (!flag){
                    resultCopyRecords.add(copyRecordPersonResponse);
                }

            }else {
                resultCopyRecords.add(copyRecordPersonResponse);
            }
        }

        result.put("copyPersonList", resultCopyRecords);
        result.put("widgetList",responseWidgetList);
        result.put("formId",formId);
        result.put("approveAppId",appId);

        // The open-flow check takes precedence over the flow-list check. When it fails, the result
        // gets status 1 and the check's message and is returned at once, without copyType.
        List<ApproveAppFlow> approveAppFlowList = approveAppFlowDao.getByAppIdAndCompanyId(appId,companyId);
        String checkOpenResult = checkHasOpenFlow(companyId,appId,approveAppFlowInitiate.getInitiatorId());
        if (!StringUtils.isEmpty(checkOpenResult)){
            result.put("status",1);
            result.put("errorMsg",checkOpenResult);
            return result;
        }
        // Once the check has passed, status is 1 only when the app has no flows at all for the
        // company, and 0 otherwise.
        if (CollectionUtils.isEmpty(approveAppFlowList)){
            result.put("status",1);
            result.put("errorMsg","流程配置有误，请联系管理员！");
        }else {
            result.put("status",0);
        }
        // copyType is passed through from the app as is, null included.
        ApproveApp approveApp =  approveAppDao.get(appId);
        result.put("copyType",approveApp.getCopyType());
        return result;
    }

    /**
     * Records one approver's decision on an instance. It rejects cancelled instances, then
     * requires the caller to hold one of the waiting approve records; otherwise it answers that
     * the application was already handled. The node's approve mode comes from the first approve
     * configuration of the caller's node, and saveFlowApprove does the rest. Returns an empty
     * string on success, including when the node has no approve configuration, in which case
     * nothing changes.
     */
    @Override
    public String flowApprove(Long accountId, String accountName,Long companyId, ApproveFlowApproveRequest approveFlowApproveRequest,AppMenu appMenu) {
        // Only approve records still in the waiting state are loaded; these are the records a
        // decision updates.
        List<ApproveAppFlowRecord> approveAppFlowRecordList = approveAppFlowRecordDao.queryWaitApproveRecord(approveFlowApproveRequest.getInitiateId(),
                ApproveConstants.RECORD_TYPE_APPROVE,ApproveConstants.APPROVE_FLOW_RECORD_WAIT);
        ApproveAppFlowInitiate approveAppFlowInitiate = dao.get(approveFlowApproveRequest.getInitiateId());
        if (approveAppFlowInitiate.getStatus().equals(FlowStatusEnum.STATUS_CANCEL.status)){
            return "申请单已被撤销，不能进行审批！";
        }
        Boolean approveFlag = false;
        Long nodeId = 0L;
        if (CollectionUtils.isNotEmpty(approveAppFlowRecordList)){
            // The node, flow and version for the decision are taken from the first waiting record,
            // so all waiting records are treated as belonging to one node.
            Long flowNodeId = approveAppFlowRecordList.get(0).getFlowNodeId();
            Long approveAppFlowId = approveAppFlowRecordList.get(0).getFlowId();
            Long flowVersion = approveAppFlowRecordList.get(0).getFlowVersion();

            for (ApproveAppFlowRecord approveAppFlowRecord : approveAppFlowRecordList){
                // If the caller holds several waiting records, nodeId is taken from the last one.
                if (approveAppFlowRecord.getApproverId().equals(accountId)){
                    approveFlag = true;
                    nodeId = approveAppFlowRecord.getFlowNodeId();
                }
            }
            if (!approveFlag){
                return "申请单已被审批！";
            }else {
                List<ApproveAppFlowNodeApprove> approveAppFlowNodeApproveList = approveAppFlowNodeApproveDao.getByFlowNodeId(nodeId,companyId);
                // approveType, read from the first configuration entry, selects the mode in
                // saveFlowApprove. With 2, one decision settles every waiting record of the node.
                // With 1, each approver's own records are updated, and the node advances only once
                // no other approver is waiting.
                if (CollectionUtils.isNotEmpty(approveAppFlowNodeApproveList)){
                    Integer approveType = approveAppFlowNodeApproveList.get(0).getApproveType();
                    String result = saveFlowApprove(approveFlowApproveRequest, accountId, approveAppFlowId, companyId, flowNodeId, approveType,approveAppFlowRecordList,accountName,appMenu,flowVersion);
                    if (!StringUtils.isEmpty(result)){
                        return result;
                    }
                }
            }
        }else {
            return "申请单已被审批！";
        }

        return "";
    }

    /**
     * Climbs the department tree until some level has leaders: it asks for the leaders of the
     * given departments and, when there are none, retries with their parents' ids. For example, if
     * department 30 has no leader and its parent 20 has leader 7, the result is leader 7. It stops
     * with an empty list once no given department resolves to a Dept.
     */
    private List<Map<String,Object>> getParentPrincipals(List<Long> deptIds){
        List<Map<String,Object>> approvers=getPrincipals(deptIds);

        if(CollectionUtils.isEmpty(approvers)){
            List<Long> parentDeptIds=new ArrayList<>();
            for (Long deptId : deptIds){
                Dept dept=deptService.getDept(deptId);
                if(dept!=null){
                    parentDeptIds.add(dept.getParentId());
                }
            }
            if(!CollectionUtils.isEmpty(parentDeptIds)){
                approvers=getParentPrincipals(parentDeptIds);
            }
        }
        return approvers;
    }

    /**
     * Turns the leader ids of the given departments into approver maps with the keys approverId
     * and approverName. This is the same shape that getNodeApprovers and the record builders read,
     * and each name comes from the leader's account.
     */
    private  List<Map<String,Object>> getPrincipals(List<Long> deptIds){
        List<Map<String,Object>> approvers = new ArrayList<>();
        List<Long> employeeIds = contactsService.getLeaderByDeptIds(deptIds);
        if (CollectionUtils.isNotEmpty(deptIds)){
            for (Long employeeId : employeeIds){
                Map<String,Object> approverDep = new HashMap<>();
                approverDep.put("approverId",employeeId);
                EmployeeAccount ea = employeeAccountService.getEmployeeAccount(employeeId);
                approverDep.put("approverName",ea.getName());
                approvers.add(approverDep);
            }
        }
        return approvers;
    }

    /**
     * Resolves a node's approvers for one initiator, one configuration entry at a time in
     * configuration order, without removing repeats. A principal entry adds the leaders of the
     * initiator's direct departments, or of the nearest ancestor level with leaders when
     * nextNodeFlag is 1. A person entry adds the single account id stored in approverTypeValue,
     * and a yourself entry adds the initiator. Entries of other types add nothing.
     */
    private List<Map<String,Object>> getNodeApprovers(Long runNodeId, Long companyId, Long initiatorId){
        List<Map<String,Object>> approvers = new ArrayList<>();
        List<ApproveAppFlowNodeApprove> approveAppFlowNodeApproveList = approveAppFlowNodeApproveDao.getByFlowNodeId(runNodeId,companyId);

        if (CollectionUtils.isNotEmpty(approveAppFlowNodeApproveList)){
            for (ApproveAppFlowNodeApprove approveAppFlowNodeApprove : approveAppFlowNodeApproveList){
                Map<String,Object> approver = new HashMap<>();
                if (approveAppFlowNodeApprove.getApproverType().equals(ApproveConstants.APPROVE_TYPE_PRINCIPAL)){
                    EmployeeAccount employeeAccount = employeeAccountService.getEmployeeAccount(initiatorId);
                    // Only the initiator's own departments are used here, not the ancestors that
                    // getEmpDepts adds elsewhere.
                    List<Contacts> departments = employeeAccount.getDepartments();

                    List<Long> deptIds=new ArrayList<>();
                    for (Contacts contacts:departments){
                        deptIds.add(contacts.getDepartmentId());
                    }
                    if(CollectionUtils.isNotEmpty(deptIds)){
                        List<Map<String,Object>> principals=getPrincipals(deptIds);
                        // When the direct departments have no leader and nextNodeFlag is not 1,
                        // the entry contributes no approver.
                        if(CollectionUtils.isEmpty(principals)&&approveAppFlowNodeApprove.getNextNodeFlag()==1){
                            principals=getParentPrincipals(deptIds);
                        }
                        approvers.addAll(principals);

                    }
                }
                // A person entry with an empty approverTypeValue is ignored.
                if (approveAppFlowNodeApprove.getApproverType().equals(ApproveConstants.APPROVE_TYPE_PERSON)&&!StringUtils.isEmpty(approveAppFlowNodeApprove.getApproverTypeValue())){
                    approver.put("approverId",Long.valueOf(approveAppFlowNodeApprove.getApproverTypeValue()));
                    EmployeeAccount employeeAccount = employeeAccountService.getEmployeeAccount(Long.valueOf(approveAppFlowNodeApprove.getApproverTypeValue()));
                    approver.put("approverName",employeeAccount.getName());
                    approvers.add(approver);
                }
                if (approveAppFlowNodeApprove.getApproverType().equals(ApproveConstants.APPROVE_TYPE_YOURSELF)){
                    approver.put("approverId",initiatorId);
                    EmployeeAccount employeeAccount = employeeAccountService.getEmployeeAccount(initiatorId);
                    approver.put("approverName",employeeAccount.getName());
                    approvers.add(approver);
                }
            }
        }


        return approvers;
    }

    /**
     * Collects the copy persons configured on a node: entries with approverType 4 and a non-empty
     * approverTypeValue, each value parsed as a single account id. A non-numeric value throws
     * NumberFormatException.
     */
    private List<Long> getNodeCopyPersons(Long runNodeId, Long companyId){
        List<Long> copyPersons = new ArrayList<>();
        List<ApproveAppFlowNodeApprove> approveAppFlowNodeApproveList = approveAppFlowNodeApproveDao.getByFlowNodeId(runNodeId,companyId);

        if (CollectionUtils.isNotEmpty(approveAppFlowNodeApproveList)){
            for (ApproveAppFlowNodeApprove approveAppFlowNodeApprove : approveAppFlowNodeApproveList){
                if (approveAppFlowNodeApprove.getApproverType().equals(4)
                        && !StringUtils.isEmpty(approveAppFlowNodeApprove.getApproverTypeValue())){

                    copyPersons.add(Long.valueOf(approveAppFlowNodeApprove.getApproverTypeValue()));
                }
            }
        }


        return copyPersons;
    }

    /**
     * Decides whether a flow node's conditions hold for this submission. Condition rows are OR-ed:
     * the first row that passes makes the node match, and a node without rows never matches.
     * Inside a row, the JSON array in typeValue lists clauses of widget_id, condition and value;
     * these are AND-ed, stopping at the first failing clause, and a row with an empty typeValue
     * passes.
     */
    private Boolean matchCondition(ApproveAppFlowNode approveAppFlowNode,Long companyId,Long accountId,List<Long> departmentIds,
                                   List<WidgetValueBean> widgetValueBeanList){
        Boolean globalFlag = false;
        List<ApproveAppFlowNodeCondition> approveAppFlowNodeConditionList = approveAppFlowNodeConditionDao.getByFlowNodeId(approveAppFlowNode.getId(),companyId);
        for (ApproveAppFlowNodeCondition approveAppFlowNodeCondition : approveAppFlowNodeConditionList){
            //校验条件
            String typeValue = approveAppFlowNodeCondition.getTypeValue();
            boolean flag = true;
            if (!StringUtils.isEmpty(typeValue)){
                JSONArray jsonArray = JSONArray.parseArray(typeValue);
                // A clause's widget_id names either one of the two initiator pseudo widgets or a
                // form widget id. The labelled loop lets any failing clause abandon the whole row.
                conditionLoop:for (Map<String,Object> conditionMap : (List<Map<String,Object>>)(List)jsonArray){
                    Long widgetId = ((Integer)conditionMap.get("widget_id")).longValue();
                    String condition = (String)conditionMap.get("condition");
                    String conditionValue = (String)conditionMap.get("value");
                    //判断是否是发起人
                    if (widgetId.equals(Long.valueOf(ApproveConstants.APPROVE_WIDGET_TYPE_INITIATOR))&&condition.equals("等于")){
                        if (!containsId(conditionValue, accountId)){
                            flag = false;
                            break conditionLoop;
                        }else {
                            flag = true;
                        }
                    }
                    //判断是否是发起人所在部门
                    if (widgetId.equals(Long.valueOf(ApproveConstants.APPROVE_WIDGET_TYPE_INITIATOR_DEPTS))&&condition.equals("等于")){
                        // Department clause: passes when any of the initiator's departments,
                        // ancestors included, appears in the condition value.
                        Boolean thisFlag = false;
                        for (Long departmentId : departmentIds){
                            if (containsId(conditionValue, departmentId)){
                                thisFlag = true;
                                break;
                            }
                        }
                        if (!thisFlag){
                            flag = false;
                            break conditionLoop;
                        }else {
                            flag = true;
                        }
                    }
                    //判断是否是控件
                    if (!widgetId.equals(Long.valueOf(ApproveConstants.APPROVE_WIDGET_TYPE_INITIATOR)) && !widgetId.equals(Long.valueOf(ApproveConstants.APPROVE_WIDGET_TYPE_INITIATOR_DEPTS))){
                        // Form widget clause. If the id no longer resolves to a form widget, the
                        // clause imposes nothing.
                        ApproveFormWidget approveFormWidget = approveFormWidgetDao.get(widgetId);
                        if (approveFormWidget != null){
                            ApproveWidget approveWidget = approveWidgetDao.get(approveFormWidget.getWidgetId());
                            Boolean hasEqFlag = false;
                            // Every submitted value of that form widget is tested, so a widget
                            // with several entries must satisfy the clause on each non-empty one.
                            // Empty values are skipped, and when no value is non-empty the clause
                            // fails below.
                            for (WidgetValueBean widgetValueBean : widgetValueBeanList){
                                if (widgetValueBean.getFormWidgetId().equals(widgetId)){
                                    if (StringUtils.isEmpty(widgetValueBean.getWidgetValue())){
                                        continue;
                                    }else {
                                        hasEqFlag = true;
                                    }
                                    String widgetValueStr = widgetValueBean.getWidgetValue();
                                    //日期范围控件处理
                                    if (approveWidget.getType().equals(ApproveConstants.APPROVE_WIDGET_TYPE_RANGE)){
                                        // For a range widget, the value is a JSON array and its
                                        // third element is the one compared.
                                        JSONArray widgetValueArray = JSONArray.parseArray(widgetValueBean.getWidgetValue());
                                        if (!StringUtils.isEmpty(widgetValueArray)){
                                            String range = String.valueOf(widgetValueArray.get(2));
                                            widgetValueStr = range;
                                        }
                                    }
                                    //日期控件处理
                                    if (approveWidget.getType().equals(ApproveConstants.APPROVE_WIDGET_TYPE_DATE)&&!StringUtils.isEmpty(approveFormWidget.getOptionValue())){
                                        // For a date widget with optionValue set, the condition
                                        // text is parsed as year-month-day and replaced by its
                                        // millisecond timestamp, so the comparison runs on that
                                        // number. Text that fails to parse is kept as it is and
                                        // only logged. conditionValue stays replaced for the rest
                                        // of this clause.
                                        try {
                                            synchronized (sdf) {
                                                conditionValue = String.valueOf(sdf.parse(conditionValue).getTime());
                                            }
                                        } catch (ParseException e) {
                                            if (LOG.isDebugEnabled()) {
                                                LOG.debug("查询条件日期控件转换失败。");
                                            }
                                        }
                                    }
                                    //单选控件处理
                                    if (approveWidget.getType().equals(ApproveConstants.APPROVE_WIDGET_TYPE_RADIO)){
                                        // For a radio widget, the value is a JSON object and its
                                        // value field is compared.
                                        JSONObject jsob = JSON.parseObject(widgetValueBean.getWidgetValue());
                                        if (!StringUtils.isEmpty(jsob)){
                                            String value = String.valueOf(jsob.get("value"));
                                            widgetValueStr = value;
                                        }
                                    }

                                    //多选控件处理
                                    if (approveWidget.getType().equals(ApproveConstants.APPROVE_WIDGET_TYPE_SELECT)){
                                        // For a multi-select widget, the chosen value fields are
                                        // joined with commas in array order and compared as one
                                        // string, and only equals and not-equals apply. For
                                        // example, a selection of A then B becomes "A,B" and fails
                                        // an equals clause written as "B,A". An empty selection
                                        // falls through to the generic checks below with the raw
                                        // value.
                                        JSONArray widgetValueArray = JSONArray.parseArray(widgetValueBean.getWidgetValue());
                                        StringBuffer buffer = new StringBuffer();
                                        for (Object object : widgetValueArray){
                                            JSONObject jsob = (JSONObject)object;
                                            String value = String.valueOf(jsob.get("value"));
                                            buffer.append(value).append(",");
                                        }
                                        if (buffer.length() > 0){
                                            String bufferValue = buffer.substring(0,buffer.length()-1).toString();
                                            //判断等于或不等于
                                            if (condition.equals("等于")){
                                                if (!conditionValue.equals(bufferValue)){
                                                    flag = false;
                                                    break conditionLoop;
                                                }
                                            }else if (condition.equals("不等于")){
                                                if (conditionValue.equals(bufferValue)){
                                                    flag = false;
                                                    break conditionLoop;
                                                }
                                            }
                                            continue;
                                        }
                                    }

                                    //判断等于
                                    if (condition.equals("等于")){
                                        if (!widgetValueStr.equals(conditionValue)){
                                            flag = false;
                                            break conditionLoop;
                                        }else {
                                            flag = true;
                                        }
                                        //判断小于
                                    }else if (condition.equals("小于")){
                                        Double widgetValue = Double.valueOf(widgetValueStr);
                                        Double conditionValueLong = Double.valueOf(conditionValue);
                                        if (widgetValue.compareTo(conditionValueLong) != -1){
                                            flag = false;
                                            break conditionLoop;
                                        }else {
                                            flag = true;
                                        }
                                        //判断大于
                                    }else if (condition.equals("大于")){
                                        Double widgetValue = Double.valueOf(widgetValueStr);
                                        Double conditionValueLong = Double.valueOf(conditionValue);
                                        if (widgetValue.compareTo(conditionValueLong) != 1){
                                            flag = false;
                                            break conditionLoop;
                                        }else {
                                            flag = true;
                                        }
                                        //判断大于等于
                                    }else if (condition.equals("大于等于")){
                                        Double widgetValue = Double.valueOf(widgetValueStr);
                                        Double conditionValueLong = Double.valueOf(conditionValue);
                                        if (widgetValue.compareTo(conditionValueLong) == -1){
                                            flag = false;
                                            break conditionLoop;
                                        }else {
                                            flag = true;
                                        }
                                        //判断小于等于
                                    }else if (condition.equals("小于等于")){
                                        Double widgetValue = Double.valueOf(widgetValueStr);
                                        Double conditionValueLong = Double.valueOf(conditionValue);
                                        if (widgetValue.compareTo(conditionValueLong) == 1){
                                            flag = false;
                                            break conditionLoop;
                                        }else {
                                            flag = true;
                                        }
                                        //判断不等于
                                    }else if (condition.equals("不等于")){
                                        if (widgetValueStr.equals(conditionValue)){
                                            flag = false;
                                            break conditionLoop;
                                        }else {
                                            flag = true;
                                        }
                                    }
                                }
                            }

                            // Without a non-empty submitted value for the widget, the clause
                            // fails, and with it the row.
                            if (!hasEqFlag){
                                flag = false;
                                break conditionLoop;
                            }
                        }

                    }
                }
            }

            // One passing row is enough for the whole node to match.
            if (flag){
                globalFlag = true;
                break;
            }
        }
        return globalFlag;
    }

    private boolean containsId(String conditionValue, Long id){
        // Splits the condition text on every run of non-digits and looks for the id's exact
        // decimal text among the pieces, so ids may be wrapped in brackets, commas or quotes. For
        // example, "[12,305]" gives the pieces "", "12" and "305": id 305 matches, id 30 does not.
        return Arrays.asList(conditionValue.split("\\D+")).contains(String.valueOf(id));
    }

    private Long getRunNodeId(Long approveAppFlowId,Long companyId,Long flowNodeId,List<WidgetValueBean> widgetValueBeanList,Long accountId,List<Long> departmentIds){
        // Finds the approval node that follows flowNodeId. With 0 it starts from the flow's top
        // node; otherwise it moves to the node that getByNextId returns for the current node's
        // nextId. A current node without a nextId yields -1, which saveFlowApprove treats as the
        // end of the flow. A missing start node yields 0, as does any branch that later fails to
        // match; otherwise the result is the id of a non-virtual approve node.
        ApproveAppFlowNode approveAppFlowNode = new ApproveAppFlowNode();
        Long runNodeId = 0L;
        if (flowNodeId.longValue() == 0){
            approveAppFlowNode = approveAppFlowNodeDao.getTopByFlowIdAndCompanyId(approveAppFlowId,companyId);
        }else {
            ApproveAppFlowNode thisNode = approveAppFlowNodeDao.get(flowNodeId);
            if (StringUtils.isEmpty(thisNode.getNextId())){
                runNodeId = -1L;
                return runNodeId;
            }else {
                approveAppFlowNode = approveAppFlowNodeDao.getByNextId(approveAppFlowId,companyId,thisNode.getNextId());
            }
        }
        if (approveAppFlowNode== null || StringUtils.isEmpty(approveAppFlowNode.getId())){
            runNodeId = 0L;
        }else {
            runNodeId = recursiveGetRunNodeId(approveAppFlowNode, departmentIds, widgetValueBeanList, companyId,accountId);
        }
        return runNodeId;
    }

    /*递归取出匹配的流程节点*/
    private Long recursiveGetRunNodeId(ApproveAppFlowNode approveAppFlowNode,List<Long> departmentIds,
                                       List<WidgetValueBean> widgetValueBeanList,Long companyId,Long accountId){
        // Walks forward from a node until it reaches a non-virtual approve node, whose id is
        // returned. A virtual approve node fans out into its branch nodes, found by its nodeId,
        // and the first branch whose conditions match is followed through its nextId. A branch
        // node reached directly is followed only if it matches itself. No matching branch, a null
        // node, or a node of any other type gives 0.
        Long runNodeId = 0L;
        if (approveAppFlowNode!= null){
            if (ApproveConstants.NODE_TYPE_APPROVE.equals(approveAppFlowNode.getType())){
                if (approveAppFlowNode.getVirtual() == 1){
                    List<ApproveAppFlowNode> approveAppFlowNodeList = approveAppFlowNodeDao.getByFlowIdAndPerId(approveAppFlowNode.getFlowId(),
                            approveAppFlowNode.getCompanyId(),Long.valueOf(approveAppFlowNode.getNodeId()),ApproveConstants.NODE_TYPE_BRANCHES);
                    Boolean globalFlag = false;
                    ApproveAppFlowNode conformNode = new ApproveAppFlowNode();
                    if (CollectionUtils.isNotEmpty(approveAppFlowNodeList)){
                        //匹配所有的分支，直到出现能够匹配的
                        for (ApproveAppFlowNode approveAppFlowNodeBranch : approveAppFlowNodeList){
                            Boolean isMatch = matchCondition(approveAppFlowNodeBranch,companyId,accountId,departmentIds,widgetValueBeanList);
                            if (isMatch){
                                globalFlag = true;
                                conformNode = approveAppFlowNodeBranch;
                                break;
                            }
                        }
                    }
                    if (globalFlag){
                        //匹配的下一个节点
                        ApproveAppFlowNode nextNode = approveAppFlowNodeDao.getByNextId(approveAppFlowNode.getFlowId(),
                                approveAppFlowNode.getCompanyId(),conformNode.getNextId());
                        //递归匹配
                        runNodeId = recursiveGetRunNodeId(nextNode,departmentIds,widgetValueBeanList,companyId,accountId);

                    }else {
                        runNodeId = 0L;
                    }
                }else {
                    //节点存在，结束递归
                    Long thisId = approveAppFlowNode.getId();
                    runNodeId = thisId;
                }
            }else if (ApproveConstants.NODE_TYPE_BRANCHES.equals(approveAppFlowNode.getType())){
                Boolean isMatch = matchCondition(approveAppFlowNode,companyId,accountId,departmentIds,widgetValueBeanList);
                if (isMatch){
                    //匹配的下一个节点
                    ApproveAppFlowNode nextNode = approveAppFlowNodeDao.getByNextId(approveAppFlowNode.getFlowId(),
                            approveAppFlowNode.getCompanyId(),approveAppFlowNode.getNextId());
                    //递归匹配
                    runNodeId = recursiveGetRunNodeId(nextNode,departmentIds,widgetValueBeanList,companyId,accountId);
                }else {
                    runNodeId = 0L;
                }
            }
        }
        return runNodeId;
    }

    //获取可运行的流程
    private ApproveAppFlow getFlowRunInformation(Long accountId,Long companyId,ApproveFlowSubmitRequest approveFlowSubmitRequest,List<Long> departmentIds){
        // Returns the first of the app's flows that the initiator may start, as judged by the
        // initiator DAO from the account and its department list. When none qualifies, a freshly
        // constructed flow is returned instead of null.
        ApproveAppFlow runApproveAppFlow = new ApproveAppFlow();
        List<ApproveAppFlow> authorityApproveAppFlowList = new ArrayList<>();
        //查询应用下的流程
        List<ApproveAppFlow> approveAppFlowList = approveAppFlowDao.getByAppIdAndCompanyId(approveFlowSubmitRequest.getApproveAppId(),companyId);
        //查询是否有权限发该流程
        for (ApproveAppFlow approveAppFlow : approveAppFlowList){
            List<ApproveAppFlowInitiator> approveAppFlowInitiatorList = approveAppFlowInitiatorDao.getByFlowIdAndCompanyId(accountId,approveAppFlow.getId(),companyId,departmentIds);
            if (CollectionUtils.isNotEmpty(approveAppFlowInitiatorList)){
                authorityApproveAppFlowList.add(approveAppFlow);
            }
        }
        if (CollectionUtils.isNotEmpty(authorityApproveAppFlowList)){
            runApproveAppFlow = authorityApproveAppFlowList.get(0);
        }
        return runApproveAppFlow;
    }


    private String saveFlowApprove(ApproveFlowApproveRequest approveFlowApproveRequest,Long accountId,Long approveAppFlowId,
                                   Long companyId,Long flowNodeId,Integer approveType,List<ApproveAppFlowRecord> approveAppFlowRecordList,
                                   String accountName,AppMenu appMenu,Long flowVersion){

        // Applies one decision and decides what happens to the instance. The stored form values
        // are reloaded as flat widget values so branch conditions see the submitted data again,
        // and the initiator's departments are recomputed. getRunNodeId from the current node then
        // gives 0 when nothing matches, -1 when this node is the last one, or the id of the next
        // approval node. Changes to the instance and records are written together at the end; copy
        // records from copyPushMsg are saved earlier on their own.
        Boolean setEnd = false;
        List<ApproveFormWidgetValue> approveFormWidgetValueList = approveFormWidgetValueDao.listByInitiateId(approveFlowApproveRequest.getInitiateId());
        ApproveAppFlowInitiate approveAppFlowInitiate = dao.get(approveFlowApproveRequest.getInitiateId());

        ApproveApp approveApp = approveAppDao.get(approveAppFlowInitiate.getAppId());
        List<WidgetValueBean> widgetValueBeanList = new ArrayList<>();
        // Detail rows are included as plain entries without their nesting, since conditions look
        // entries up by form widget id only.
        for(ApproveFormWidgetValue approveFormWidgetValue : approveFormWidgetValueList){
            WidgetValueBean widgetValueBean = new WidgetValueBean();
            widgetValueBean.setFormWidgetId(approveFormWidgetValue.getFormWidgetId());
            widgetValueBean.setWidgetValue(approveFormWidgetValue.getWidgetValue());
            widgetValueBeanList.add(widgetValueBean);
        }

        List<Long> departmentIds = new ArrayList<>();
        EmployeeAccount ea = employeeAccountService.getEmployeeAccount(approveAppFlowInitiate.getInitiatorId());
        getEmpDepts(ea, departmentIds);
        Long runNodeId = getRunNodeId(approveAppFlowId, companyId, flowNodeId, widgetValueBeanList, approveAppFlowInitiate.getInitiatorId(), departmentIds);
        List<ApproveAppFlowRecord> saveApproveAppFlowRecordList = new ArrayList<>();
        // No next node was resolved, so nothing is written. The message asks for a resubmission
        // instead when getNewVersionList finds newer versions of this flow for the app.
        if (runNodeId == 0){
            String result = "流程配置有误，请联系管理员！";
            ApproveAppFlow approveAppFlow = approveAppFlowDao.get(approveAppFlowId);
            List<ApproveAppFlow> approveAppFlowList = approveAppFlowDao.getNewVersionList(approveApp.getId(),companyId,approveAppFlow.getSort(),approveAppFlow.getCurVersion());
            if (CollectionUtils.isNotEmpty(approveAppFlowList)){
                if (approveAppFlowList.size() > 0){
                    result = "流程配置有误，请重新发起。";
                }
            }
            return result;
        }else if (runNodeId == -1){
            // Last node: an agreement marks the instance agreed unless it was already refused, and
            // a refusal marks it refused; both set the end time. In mode 1 this may be changed
            // below while other approvers are still waiting.
            if (approveFlowApproveRequest.getStatus().equals(ApproveConstants.APPROVE_FLOW_RECORD_AGREE) && !approveAppFlowInitiate.getStatus().equals(FlowStatusEnum.STATUS_REFUSE.status)){
                approveAppFlowInitiate.setStatus(FlowStatusEnum.STATUS_AGREE.status);
                approveAppFlowInitiate.setEndTime(System.currentTimeMillis());
            }else if (approveFlowApproveRequest.getStatus().equals(ApproveConstants.APPROVE_FLOW_RECORD_REFUSE)){
                approveAppFlowInitiate.setStatus(FlowStatusEnum.STATUS_REFUSE.status);
                approveAppFlowInitiate.setEndTime(System.currentTimeMillis());
            }

            // Mode 2 on the last node: one decision settles every waiting record, giving each the
            // decision, content, time and end flag, with approveFlag yes only on the caller's
            // records. The initiator is told the outcome, and the node's copy persons get copy
            // records with endFlag 1.
            if (approveType.equals(2)){
                approveAppFlowInitiate.setEndTime(System.currentTimeMillis());
                for (ApproveAppFlowRecord approveAppFlowRecord : approveAppFlowRecordList){
                    approveAppFlowRecord.setApproveTime(System.currentTimeMillis());
                    approveAppFlowRecord.setApproveContent(approveFlowApproveRequest.getApproveContent());
                    approveAppFlowRecord.setStatus(approveFlowApproveRequest.getStatus());
                    approveAppFlowRecord.setEndFlag(ApproveConstants.END_FLAG_YES);
                    if (approveAppFlowRecord.getApproverId().equals(accountId)){
                        approveAppFlowRecord.setApproveFlag(ApproveConstants.APPROVE_FLAG_YES);
                    }else {
                        approveAppFlowRecord.setApproveFlag(ApproveConstants.APPROVE_FLAG_NO);
                    }
                }
                setEnd = true;


                approvePushMsg(approveFlowApproveRequest.getStatus(), approveAppFlowInitiate.getCreateTime(),
                        approveApp.getName(), accountId, accountName, companyId, appMenu, approveAppFlowInitiate.getId(),
                        approveAppFlowInitiate.getInitiatorId()+"", approveApp.getId(), System.currentTimeMillis(),approveAppFlowInitiate.getInitiatorName(),approveApp.getName());
                //抄送给流程中抄送数据
                copyPushMsg(approveApp, flowNodeId, companyId, true, approveAppFlowInitiate, approveAppFlowId,flowVersion,ea,accountId,accountName,appMenu,approveFlowApproveRequest);

            }else if (approveType.equals(1)){
                // Mode 1: flag stays true only if no other approver on this node is still waiting.
                // For example, with approvers 7 and 8 both waiting, 7 agreeing leaves flag false
                // and the instance goes back to in progress; when 8 then agrees, flag is true, the
                // instance stays agreed and the flow ends.
                Boolean flag = true;
                for (ApproveAppFlowRecord approveAppFlowRecord : approveAppFlowRecordList){
                    if (!accountId.equals(approveAppFlowRecord.getApproverId())&&approveAppFlowRecord.getStatus().equals(ApproveConstants.APPROVE_FLOW_RECORD_WAIT)){
                        flag = false;
                    }
                }
                for (ApproveAppFlowRecord approveAppFlowRecord : approveAppFlowRecordList){
                    if (accountId.equals(approveAppFlowRecord.getApproverId())){
                        approveAppFlowRecord.setApproveTime(System.currentTimeMillis());
                        approveAppFlowRecord.setApproveContent(approveFlowApproveRequest.getApproveContent());
                        approveAppFlowRecord.setStatus(approveFlowApproveRequest.getStatus());
                        approveAppFlowRecord.setApproveFlag(ApproveConstants.APPROVE_FLAG_YES);
                        if (flag){
                            approveAppFlowRecord.setEndFlag(ApproveConstants.END_FLAG_YES);
                        }
                    }
                }

                if (!flag && approveFlowApproveRequest.getStatus().equals(ApproveConstants.APPROVE_FLOW_RECORD_AGREE) &&
                        !approveAppFlowInitiate.getStatus().equals(FlowStatusEnum.STATUS_REFUSE.status)) {
                    approveAppFlowInitiate.setStatus(FlowStatusEnum.STATUS_ING.status);
                }
                // The flow ends here when every approver has decided and nothing has refused it,
                // or at once on a refusal; the initiator is then notified.
                if (flag && !approveAppFlowInitiate.getStatus().equals(FlowStatusEnum.STATUS_REFUSE.status)
                        || ApproveConstants.APPROVE_FLOW_RECORD_REFUSE.equals(approveFlowApproveRequest.getStatus())){
                    setEnd = true;
                    approvePushMsg(approveFlowApproveRequest.getStatus(), approveAppFlowInitiate.getCreateTime(),
                            approveApp.getName(), accountId, accountName, companyId, appMenu, approveAppFlowInitiate.getId(),
                            approveAppFlowInitiate.getInitiatorId()+"", approveApp.getId(), System.currentTimeMillis(),approveAppFlowInitiate.getInitiatorName(),approveApp.getName());
                    //抄送给流程中抄送数据
                    copyPushMsg(approveApp, flowNodeId, companyId, true, approveAppFlowInitiate, approveAppFlowId,flowVersion,ea,accountId,accountName,appMenu,approveFlowApproveRequest);
                }
            }

            /*申请流程完结时给抄送人推送抄送信息*/
            if (approveApp.getCopyType() != null && approveApp.getCopyType().equals(2)
                    && !approveAppFlowInitiate.getStatus().equals(FlowStatusEnum.STATUS_ING.status) ){
                // With copyType 2, once the instance is no longer in progress, every copy record
                // already stored for it is collected and its persons are told, naming the
                // initiator as the applicant. The trailing comma is cut only when at least one
                // copy record exists, so the buffer is never empty there.
                List<ApproveAppFlowRecord> copyApproveAppFlowRecordList = approveAppFlowRecordDao.getCopyListByInitiateId(approveFlowApproveRequest.getInitiateId());
                StringBuffer copyPersonIds = new StringBuffer();
                if (CollectionUtils.isNotEmpty(copyApproveAppFlowRecordList)){
                    for (ApproveAppFlowRecord approveAppFlowRecord : copyApproveAppFlowRecordList){
                        copyPersonIds.append(approveAppFlowRecord.getApproverId()).append(",");
                    }
                    String title = "收到新的抄送【"+approveApp.getName()+"】";
                    String content = approveAppFlowInitiate.getInitiatorName()+"的"+"【"+approveApp.getName()+"】申请抄送给您，请查阅！";
                    pushMsg(accountId, accountName, companyId, appMenu,
                            approveAppFlowInitiate.getId(), copyPersonIds.substring(0, copyPersonIds.length() - 1), approveApp.getId(), content, ApproveConstants.COPY_TAB, title);
                }
            }

        }else {
            // A next node exists, so the instance is in progress, with ingTime stamped, unless a
            // refusal below ends it.
            approveAppFlowInitiate.setStatus(FlowStatusEnum.STATUS_ING.status);
            approveAppFlowInitiate.setIngTime(System.currentTimeMillis());

            // Mode 2 on an inner node: every waiting record takes the caller's decision. A refusal
            // ends the instance and notifies the initiator. An agreement creates waiting records
            // for the next node, notifies its approvers, and gives the node's copy persons copy
            // records with endFlag 0.
            if (approveType.equals(2)){
                for (ApproveAppFlowRecord approveAppFlowRecord : approveAppFlowRecordList){
                    approveAppFlowRecord.setApproveTime(System.currentTimeMillis());
                    approveAppFlowRecord.setApproveContent(approveFlowApproveRequest.getApproveContent());
                    approveAppFlowRecord.setStatus(approveFlowApproveRequest.getStatus());
                    if (approveAppFlowRecord.getApproverId().equals(accountId)){
                        approveAppFlowRecord.setApproveFlag(ApproveConstants.APPROVE_FLAG_YES);
                    }else {
                        approveAppFlowRecord.setApproveFlag(ApproveConstants.APPROVE_FLAG_NO);
                    }
                }
                //如果是拒绝则结束
                if (ApproveConstants.APPROVE_FLOW_RECORD_REFUSE.equals(approveFlowApproveRequest.getStatus())){
                    approveAppFlowInitiate.setStatus(FlowStatusEnum.STATUS_REFUSE.status);
                    approveAppFlowInitiate.setEndTime(System.currentTimeMillis());
                    setEnd = true;

                    approvePushMsg(approveFlowApproveRequest.getStatus(), approveAppFlowInitiate.getCreateTime(),
                            approveApp.getName(), accountId, accountName, companyId, appMenu, approveAppFlowInitiate.getId(),
                            approveAppFlowInitiate.getInitiatorId()+"", approveApp.getId(), System.currentTimeMillis(),approveAppFlowInitiate.getInitiatorName(),approveApp.getName());
                    //抄送给流程中抄送数据
                    copyPushMsg(approveApp, flowNodeId, companyId, true, approveAppFlowInitiate, approveAppFlowId,flowVersion,ea,accountId,accountName,appMenu,approveFlowApproveRequest);

                }else if (ApproveConstants.APPROVE_FLOW_RECORD_AGREE.equals(approveFlowApproveRequest.getStatus())){
                    // setNextRecord only appends to saveApproveAppFlowRecordList; those records
                    // are saved in the transaction at the end.
                    setNextRecord(runNodeId, companyId, approveAppFlowId, flowVersion, approveFlowApproveRequest, saveApproveAppFlowRecordList,appMenu);
                    //抄送给流程中抄送数据
                    copyPushMsg(approveApp, flowNodeId, companyId, false, approveAppFlowInitiate, approveAppFlowId,flowVersion,ea,accountId,accountName,appMenu,approveFlowApproveRequest);
                }
            }else if (approveType.equals(1)){
                // Mode 1 on an inner node: only the caller's records are updated, and their
                // endFlag is left as it is. A refusal ends the instance. An agreement moves on to
                // the next node only once no other approver is still waiting; otherwise the node
                // keeps waiting.
                Boolean flag = true;
                for (ApproveAppFlowRecord approveAppFlowRecord : approveAppFlowRecordList){
                    if (!accountId.equals(approveAppFlowRecord.getApproverId())&&approveAppFlowRecord.getStatus().equals(ApproveConstants.APPROVE_FLOW_RECORD_WAIT)){
                        flag = false;
                    }
                }
                for (ApproveAppFlowRecord approveAppFlowRecord : approveAppFlowRecordList){
                    if (accountId.equals(approveAppFlowRecord.getApproverId())){
                        approveAppFlowRecord.setApproveTime(System.currentTimeMillis());
                        approveAppFlowRecord.setApproveContent(approveFlowApproveRequest.getApproveContent());
                        approveAppFlowRecord.setStatus(approveFlowApproveRequest.getStatus());
                        approveAppFlowRecord.setApproveFlag(ApproveConstants.APPROVE_FLAG_YES);
                    }
                }

                if (ApproveConstants.APPROVE_FLOW_RECORD_REFUSE.equals(approveFlowApproveRequest.getStatus())){
                    approveAppFlowInitiate.setStatus(FlowStatusEnum.STATUS_REFUSE.status);
                    approveAppFlowInitiate.setEndTime(System.currentTimeMillis());
                    setEnd = true;
                    approvePushMsg(approveFlowApproveRequest.getStatus(), approveAppFlowInitiate.getCreateTime(),
                            approveApp.getName(), accountId, accountName, companyId, appMenu, approveAppFlowInitiate.getId(),
                            approveAppFlowInitiate.getInitiatorId()+"", approveApp.getId(), System.currentTimeMillis(),approveAppFlowInitiate.getInitiatorName(),approveApp.getName());
                    //抄送给流程中抄送数据
                    copyPushMsg(approveApp, flowNodeId, companyId, true, approveAppFlowInitiate, approveAppFlowId,flowVersion,ea,accountId,accountName,appMenu,approveFlowApproveRequest);

                }else if (ApproveConstants.APPROVE_FLOW_RECORD_AGREE.equals(approveFlowApproveRequest.getStatus()) && flag){
                    setNextRecord(runNodeId, companyId, approveAppFlowId, flowVersion, approveFlowApproveRequest, saveApproveAppFlowRecordList,appMenu);
                    //抄送给流程中抄送数据
                    copyPushMsg(approveApp, flowNodeId, companyId, false, approveAppFlowInitiate, approveAppFlowId,flowVersion,ea,accountId,accountName,appMenu,approveFlowApproveRequest);
                }

            }



        }
        // setEnd is reassigned above, so Java does not let the anonymous class capture it; the
        // callback reads this effectively final copy instead.
        Boolean isSetEnd = setEnd;
        // The instance, the updated records and the next-node records are written in one
        // transaction. When the flow ended, updateByInitiateId is also run for the whole instance.
        TransactionTemplate.execute("eoa", new TransactionAction(){
            public void doInTransaction(TransactionStatus transactionStatus) {
                dao.update(approveAppFlowInitiate);

                for (ApproveAppFlowRecord approveAppFlowRecord : approveAppFlowRecordList){
                    approveAppFlowRecordDao.update(approveAppFlowRecord);
                }

                if (CollectionUtils.isNotEmpty(saveApproveAppFlowRecordList)){
                    approveAppFlowRecordDao.save(saveApproveAppFlowRecordList);
                }

                if (isSetEnd){
                    approveAppFlowRecordDao.updateByInitiateId(approveFlowApproveRequest.getInitiateId());
                }
            }
        });
        return "";
    }


    /**
     * 推送消息抄送信息给流程中配置的抄送项
     * @param approveApp
     * @param flowNodeId
     * @param companyId
     * @param setEnd
     * @param approveAppFlowInitiate
     * @param approveAppFlowId
     * @param flowVersion
     * @param ea
     * @param accountId
     * @param accountName
     * @param appMenu
     * @param approveFlowApproveRequest
     */
    private void copyPushMsg(ApproveApp approveApp,Long flowNodeId,Long companyId,Boolean setEnd,
                             ApproveAppFlowInitiate approveAppFlowInitiate,Long approveAppFlowId,Long flowVersion,
                             EmployeeAccount ea,Long accountId,String accountName,AppMenu appMenu,
                             ApproveFlowApproveRequest approveFlowApproveRequest){
        /*流程中配置抄送时给节点抄送人推送*/
        if (approveApp.getCopyType() != null && approveApp.getCopyType().equals(3)){
            // Acts only when copyType is 3. Copy persons come from the node that was just decided,
            // not the next one. Each gets a copy record saved immediately, outside the caller's
            // transaction, with endFlag 1 when setEnd is true. The record's status mirrors a
            // refused or agreed instance and is left unset otherwise.
            List<Long> copyPersons = getNodeCopyPersons(flowNodeId,companyId);
            if (CollectionUtils.isNotEmpty(copyPersons)){
                List<ApproveAppFlowRecord> copyApproveAppFlowRecordList = new ArrayList<>();
                StringBuffer copyPersonIds = new StringBuffer();
                for (Long personId : copyPersons){
                    copyPersonIds.append(personId).append(",");
                    ApproveAppFlowRecord copyApproveAppFlowRecord = new ApproveAppFlowRecord();
                    copyApproveAppFlowRecord.setInitiateId(approveAppFlowInitiate.getId());
                    copyApproveAppFlowRecord.setCompanyId(companyId);
                    copyApproveAppFlowRecord.setRecordType(ApproveConstants.RECORD_TYPE_COPY);
                    copyApproveAppFlowRecord.setApproverId(personId.longValue());
                    EmployeeAccount employeeAccount = employeeAccountService.getEmployeeAccount(personId.longValue());
                    copyApproveAppFlowRecord.setApproverName(employeeAccount.getName());
                    copyApproveAppFlowRecord.setEndFlag(0);
                    if (setEnd){
                        copyApproveAppFlowRecord.setEndFlag(1);
                    }
                    if (approveAppFlowInitiate.getStatus().equals(FlowStatusEnum.STATUS_REFUSE.status)){
                        copyApproveAppFlowRecord.setStatus(ApproveConstants.APPROVE_FLOW_RECORD_REFUSE);
                    }else if (approveAppFlowInitiate.getStatus().equals(FlowStatusEnum.STATUS_AGREE.status)){
                        copyApproveAppFlowRecord.setStatus(ApproveConstants.APPROVE_FLOW_RECORD_AGREE);
                    }
                    copyApproveAppFlowRecord.setReadFlag(0);
                    copyApproveAppFlowRecord.setCreateTime(System.currentTimeMillis());
                    copyApproveAppFlowRecord.setFlowId(approveAppFlowId);
                    copyApproveAppFlowRecord.setFlowVersion(flowVersion);
                    copyApproveAppFlowRecordList.add(copyApproveAppFlowRecord);
                }
                approveAppFlowRecordDao.save(copyApproveAppFlowRecordList);

                String title = "收到新的抄送【"+approveApp.getName()+"】";
                // The message names the initiator, whose account ea the caller passes; without it
                // the records are saved but nobody is notified.
                if (ea!= null){
                    String content = ea.getName()+"的"+"【"+approveApp.getName()+"】申请抄送给您，请查阅！";
                    pushMsg(accountId, accountName, companyId, appMenu,
                            approveFlowApproveRequest.getInitiateId(), copyPersonIds.substring(0, copyPersonIds.length() - 1), approveApp.getId(), content, ApproveConstants.COPY_TAB, title);
                }
            }
        }
    }

    /**
     * 给申请人推送审批结果消息
     */
    private void approvePushMsg(Integer status,Long createTime, String appName, Long accountId,
                                String accountName, Long companyId, AppMenu appMenu, Long objId,
                                String personIds,Long approveAppId ,Long time,String initiatorName,String approveAppName){
        // Tells the initiator the outcome, quoting the creation day formatted by the shared
        // formatter under its lock. Agree and refuse each have their own wording; any other status
        // sends an empty title and content.
        String content = "";
        String title = "";
        String createDate;
        synchronized (sdf) {
            createDate = sdf.format(createTime);
        }
        if (ApproveConstants.APPROVE_FLOW_RECORD_AGREE.equals(status)){
            content = createDate+"的"+"【"+appName+"】申请已经通过审核！";
            title="申请已通过【"+appName+"】";
        }else if (ApproveConstants.APPROVE_FLOW_RECORD_REFUSE.equals(status)){
            content = createDate+"的"+"【"+appName+"】申请被拒绝！";
            title="申请被拒绝【"+appName+"】";
        }
        // personIds already holds a single id string here; the message goes to the apply tab.
        pushMsg(accountId, accountName, companyId, appMenu, objId, personIds + "", approveAppId, content, ApproveConstants.APPLY_TAB, title);
    }

    private void setNextRecord(Long runNodeId, Long companyId, Long approveAppFlowId, Long flowVersion,
                               ApproveFlowApproveRequest approveFlowApproveRequest, List<ApproveAppFlowRecord> saveApproveAppFlowRecordList,AppMenu app) {
        // Creates a waiting approve record for each approver of the next node, already linked to
        // the instance, and appends it to the caller's list so it is saved in the caller's
        // transaction. The approvers are then notified, with the initiator as sender id and the
        // app's name as sender name. With no approvers, no record is made and no message is sent.
        ApproveAppFlowInitiate approveAppFlowInitiate = dao.get(approveFlowApproveRequest.getInitiateId());
        ApproveApp approveApp = approveAppDao.get(approveAppFlowInitiate.getAppId());
        StringBuffer approverIds = new StringBuffer();
        // The instance is reloaded from the DAO, so it reflects the stored row, not the caller's
        // unsaved changes.
        List<Map<String,Object>> approvers = getNodeApprovers(runNodeId,companyId,approveAppFlowInitiate.getInitiatorId());
        for (Map<String,Object> map : approvers){
            approverIds.append((Long)map.get("approverId")).append(",");
            ApproveAppFlowRecord approveAppFlowRecord = new ApproveAppFlowRecord();
            approveAppFlowRecord.setCompanyId(companyId);
            approveAppFlowRecord.setRecordType(ApproveConstants.RECORD_TYPE_APPROVE);
            approveAppFlowRecord.setApproverId((Long)map.get("approverId"));
            approveAppFlowRecord.setApproverName((String)map.get("approverName"));
            approveAppFlowRecord.setFlowNodeId(runNodeId);
            approveAppFlowRecord.setEndFlag(0);
            approveAppFlowRecord.setStatus(0);
            approveAppFlowRecord.setReadFlag(0);
            approveAppFlowRecord.setCreateTime(System.currentTimeMillis());
            approveAppFlowRecord.setFlowId(approveAppFlowId);
            approveAppFlowRecord.setFlowVersion(flowVersion);
            approveAppFlowRecord.setInitiateId(approveFlowApproveRequest.getInitiateId());
            saveApproveAppFlowRecordList.add(approveAppFlowRecord);
        }
        if (approverIds.length() > 0){
            String title = "收到新的申请【"+approveApp.getName()+"】";
            String approveContent = approveAppFlowInitiate.getInitiatorName()+"提交了"+"【"+approveApp.getName()+"】申请，请您处理！";
            pushMsg(approveAppFlowInitiate.getInitiatorId(), approveApp.getName(), companyId, app, approveAppFlowInitiate.getId(),
                    approverIds.substring(0, approverIds.length() - 1),
                    approveApp.getId(), approveContent, ApproveConstants.APPROVE_TAB, title);
        }
    }

    /**
     * 推送消息
     *
     * @param accountId
     * @param accountName
     * @param companyId
     * @param app
     * @param objId
     * @param copyPersonIds
     */
    private void pushMsg(Long accountId, String accountName, Long companyId, AppMenu app,
                         Long objId, String copyPersonIds, Long approveAppId,
                         String content, Integer tab, String title) {
        // Sends one push message to every id in the comma-separated list. Ids are parsed with
        // Long.parseLong, so a non-numeric piece throws NumberFormatException, and an empty list
        // sends nothing. The message type, app type 2 and push business type 4 are fixed, and the
        // click target is a JSON object of links keyed per client.
        List<Long> personList = new ArrayList<>();
        if (!StringUtils.isEmpty(copyPersonIds)){
            String[] arr = copyPersonIds.split(",");
            for (String id : arr){
                personList.add(Long.parseLong(id));
            }
        }
        // Menu ids per client type are found first: clientType 2 sets pcAppId and 1 sets anAppId,
        // with the last matching menu winning. A missing entry leaves 0 in the link.
        Long anAppId = 0L;
        Long pcAppId = 0L;
        List<AppMenu> appMenus = appMenuService.getCompanyAppMenus(companyId, app.getId());
        for (AppMenu appMenu : appMenus) {
            if (2 == appMenu.getClientType().intValue()) {
                pcAppId=appMenu.getId();
            }
            if (1 == appMenu.getClientType().intValue()) {
                anAppId=appMenu.getId();
            }
        }
        if (CollectionUtils.isNotEmpty(personList)) {
            MessageRequest.PushMessageRequest pmr = new MessageRequest.PushMessageRequest();
            pmr.setMessageType(MessageAccount.MiddlewareMessageType.approve_app.value);
            pmr.setAppId(app.getId() + "");
            pmr.setAppName(app.getName());
            pmr.setAppType(2);
            pmr.setSn(app.getSn());
            pmr.setCompanyId(companyId+"");
            pmr.setReceiverIds(StringUtils.collectionToCommaDelimitedString(personList));
            pmr.setSenderId(accountId+"");
            pmr.setSenderName(accountName+"");
            pmr.setSenderTime(System.currentTimeMillis());
            pmr.setObjectId(objId+"");
            pmr.setTitle(title);
            pmr.setContent(content);
            pmr.setPushBusinessType(4);
            pmr.setTime(System.currentTimeMillis());
            pmr.setSubAppId(approveAppId+"");

            // Each link is the configured base plus the initiateId, appId, companyId and tab query
            // parameters. For example, base B with objId 9, anAppId 4, companyId 3 and tab 1 gives
            // B?initiateId=9&appId=4&companyId=3&tab=1. An unset base stays an empty string
            // without parameters.
            String urlEncodeHomeUrl = ConfigLoadSystem.getStringValue("APPROVE_APP_DETAIL_CLICK", "");
            if (!StringUtils.isEmpty(urlEncodeHomeUrl)){
                urlEncodeHomeUrl = urlEncodeHomeUrl+"?initiateId="+objId+"&appId="+anAppId+"&companyId="+companyId+"&tab="+tab;
            }
            // The keys action and 1 carry the link built with anAppId, and key 2 the one built
            // with pcAppId.
            Map<String,Object> onclickp = new HashMap<>();
            onclickp.put("action",urlEncodeHomeUrl);
            onclickp.put("1", urlEncodeHomeUrl);
            // pc
            String urlEncodeHomeUrlPc = ConfigLoadSystem.getStringValue("APPROVE_APP_DETAIL_PC_CLICK", "");
            if (!StringUtils.isEmpty(urlEncodeHomeUrlPc)){
                urlEncodeHomeUrlPc = urlEncodeHomeUrlPc+"?initiateId="+objId+"&appId="+pcAppId+"&companyId="+companyId+"&tab="+tab;
            }
            onclickp.put("2", urlEncodeHomeUrlPc);
            pmr.setOnclick(JSON.toJSONString(onclickp));
            MessageRequest messageRequest = new MessageRequest(pmr);
            pushProxyService.sendAccountMsg(messageRequest);
            if (LOG.isDebugEnabled()) {
                LOG.debug("发起流程推送内容{} {}", JSON.toJSONString(messageRequest),JSON.toJSONString(pmr));
            }
        }
    }


    @Override
    public void getDepartmentIds(Long departmentId,List<Long> departmentIds)
    {
        // Appends the department and then each ancestor, following parentId until getDept returns
        // null. For example, 30 under 20 under 10 yields 30, 20, 10. The list is neither cleared
        // nor deduplicated.
        Dept dept = deptService.getDept(departmentId);
        if (dept != null){
            departmentIds.add(dept.getId());
            getDepartmentIds(dept.getParentId(),departmentIds);
        }

    }

    private void getEmpDepts(EmployeeAccount ea, List<Long> departmentIds){
        // Fills departmentIds with each department of the account, followed each time by that
        // department's chain of ancestors; a null account or an account with no departments leaves
        // the list untouched. Repeats are kept: departments 30 and 31, both under 20 under 10,
        // give 30, 20, 10, 31, 20, 10.
        if (ea!=null){
            List<Contacts> departments = ea.getDepartments();
            if (CollectionUtils.isNotEmpty(departments)){
                for (Contacts contacts : departments){
                    Long departmentId = contacts.getDepartmentId();
                    departmentIds.add(contacts.getDepartmentId());
                    // The direct department is added even if it no longer resolves to a Dept; only
                    // its ancestors are then skipped.
                    Dept dept = deptService.getDept(departmentId);
                    if (dept != null){
                        getDepartmentIds(dept.getParentId(),departmentIds);
                    }
                }
            }
        }

    }

    @Override
    public String checkHasOpenFlow(Long companyId, Long approveAppId, Long accountId){
        // Returns an empty string when the account may start at least one flow of the app that has
        // status 1 and errorStatus 0. It reads every flow through getAllApproveAppFlowIgnoreError,
        // including flows marked with errors, and applies the same initiator DAO permission query
        // with the account's departments. With no permitted flow it returns the configuration
        // message.
        List<ApproveAppFlow> approveAppFlowList = approveAppFlowDao.getAllApproveAppFlowIgnoreError(approveAppId,companyId);
        List<ApproveAppFlow> authorityApproveAppFlowList = new ArrayList<>();
        List<Long> departmentIds = new ArrayList<>();
        EmployeeAccount ea = employeeAccountService.getEmployeeAccount(accountId);
        getEmpDepts(ea, departmentIds);
        for (ApproveAppFlow approveAppFlow : approveAppFlowList){
            List<ApproveAppFlowInitiator> approveAppFlowInitiatorList = approveAppFlowInitiatorDao.getByFlowIdAndCompanyId(accountId,approveAppFlow.getId(),companyId,departmentIds);
            if (CollectionUtils.isNotEmpty(approveAppFlowInitiatorList)){
                authorityApproveAppFlowList.add(approveAppFlow);
            }
        }
        if (CollectionUtils.isNotEmpty(authorityApproveAppFlowList)){
            Boolean flag = false;
            for (ApproveAppFlow approveAppFlow : authorityApproveAppFlowList){
                if (approveAppFlow.getStatus() == 1 && approveAppFlow.getErrorStatus() == 0){
                    flag = true;
                }
            }
            if(flag){
                return "";
            }else {
                // With no usable flow, the message depends only on the first permitted flow:
                // status 0 gives the not-open message, status 1 with a non-zero errorStatus gives
                // the configuration message, and any other status gives an empty string.
                if (authorityApproveAppFlowList.get(0).getStatus() == 0){
                    return "流程未开启，请联系管理员！";
                }else if (authorityApproveAppFlowList.get(0).getStatus() == 1 && authorityApproveAppFlowList.get(0).getErrorStatus() != 0){
                    return "流程配置有误，请联系管理员！";
                }
            }
            return "";
        }else {
            return "流程配置有误，请联系管理员！";
        }
    }

}
