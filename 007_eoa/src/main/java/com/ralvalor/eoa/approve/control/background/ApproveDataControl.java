/*
 * Serves the back-office HTTP endpoints for approval records: a filtered list, one record's
 * detail, deletion, and an Excel download of the filtered list. query and export prepare the
 * filter bean the same way before handing it to IApproveDataService. They expand the status group
 * code into a list of flow statuses, turn a blank key into null, and take the company id from the
 * logged-in account in the _CURRENT_USER_ request attribute. detail and delete first pass
 * ownInitiate, which loads the record through IApproveAppFlowInitiateService and compares its
 * company id with the caller's.
 */
package com.ralvalor.eoa.approve.control.background;

import cn.afterturn.easypoi.excel.entity.ExportParams;
import cn.afterturn.easypoi.view.PoiBaseView;

import com.alibaba.fastjson.JSON;
import com.ralvalor.eoa.api.CompanyAuthorityAccount;
import com.ralvalor.eoa.approve.bean.ApproveAppBean;
import com.ralvalor.eoa.approve.bean.ApproveAppFlowInitiate;
import com.ralvalor.eoa.approve.bean.DataQueryBean;
import com.ralvalor.eoa.approve.bean.ExportDataBean;
import com.ralvalor.eoa.approve.enums.FlowStatusEnum;
import com.ralvalor.eoa.approve.service.IApproveAppFlowInitiateService;
import com.ralvalor.eoa.approve.service.IApproveDataService;
import com.ralvalor.eoa.httpbean.ResponseBean;
import com.ralvalor.platform.util.DateTimeUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/h5/background/approve/app/")
public class ApproveDataControl {
    private Logger LOG = LoggerFactory.getLogger(ApproveDataControl.class);
    @Autowired
    private IApproveDataService service;
    @Autowired
    private IApproveAppFlowInitiateService initiateService;

    /**
     *@param bean 数据列表查询条件
     */
    @RequestMapping(value = "data/query")
    public ResponseBean query(HttpServletRequest request, DataQueryBean bean){
        // The isDebugEnabled guard keeps the bean from being serialized to JSON when debug logging
        // is off; this first log shows the bean as the client sent it, before any normalization.
        if(LOG.isDebugEnabled()){
            LOG.debug("查询数据列表，原始请求参数：{}", JSON.toJSONString(bean));
        }
        // The _CURRENT_USER_ request attribute must already hold a CompanyAuthorityAccount when
        // this handler runs, because its company id is read below.
        CompanyAuthorityAccount companyAuthorityAccount = (CompanyAuthorityAccount)request.getAttribute("_CURRENT_USER_");
        // A null bean is replaced by an empty one so the steps below can set fields on it.
        if(bean == null){
            bean = new DataQueryBean();
        }
        // status is a group code from the client, not a flow status: 1 is finished (refused,
        // agreed or completed), 2 is in progress (waiting or ongoing), 3 is cancelled and 4 is
        // abnormal. For example, status 2 gives statusList [STATUS_WAIT, STATUS_ING].
        if(bean.getStatus() != null){
            List<Integer> statusList = new ArrayList<>();
            switch (bean.getStatus()){
                case 1:
                    statusList.add(FlowStatusEnum.STATUS_REFUSE.status);
                    statusList.add(FlowStatusEnum.STATUS_AGREE.status);
                    statusList.add(FlowStatusEnum.STATUS_COMPLETE.status);
                    break;
                case 2:
                    statusList.add(FlowStatusEnum.STATUS_WAIT.status);
                    statusList.add(FlowStatusEnum.STATUS_ING.status);
                    break;
                case 3:
                    statusList.add(FlowStatusEnum.STATUS_CANCEL.status);
                    break;
                case 4:
                    statusList.add(FlowStatusEnum.STATUS_ABNORMAL.status);
                    break;
                // Any other code clears status, yet statusList is still set below, to an empty
                // list.
                default:
                    bean.setStatus(null);
                    break;
            }
            bean.setStatusList(statusList);
        }
        // A blank or whitespace-only key becomes null, so only null, never an empty string,
        // reaches the service as an absent key.
        if(StringUtils.isBlank(bean.getKey())){
            bean.setKey(null);
        }

        // This is set after binding, so a companyId sent by the client is always replaced by the
        // account's company.
        bean.setCompanyId(companyAuthorityAccount.getCompanyId());
        if(LOG.isDebugEnabled()){
            LOG.debug("查询数据列表，请求参数：{}", JSON.toJSONString(bean));
        }
        Map<String, Object> data = service.query(bean);
        if(LOG.isDebugEnabled()){
            LOG.debug("查询数据列表，返回结果：{}", JSON.toJSONString(data));
        }

        return ResponseBean.createSuccess(data);
    }

    /**
     *@param initiateId 审批申请id
     */
    @RequestMapping(value = "data/detail/{initiateId}")
    public ResponseBean detail(HttpServletRequest request, @PathVariable long initiateId){
        if(LOG.isDebugEnabled()){
            LOG.debug("查询数据详情，请求参数initiateId：{}", initiateId);
        }
        // The check runs before any read, so a missing record and another company's record get the
        // same error, and neither one's detail is loaded.
        if (!ownInitiate(request, initiateId)) {
            return ResponseBean.createError("审批数据不存在");
        }

        ApproveAppBean appBean = service.queryDetail(initiateId, null);

        if(LOG.isDebugEnabled()){
            LOG.debug("查询数据详情，返回结果：{}", JSON.toJSONString(appBean));
        }

        return ResponseBean.createSuccess(appBean);
    }

    /**
     * @param initiateId 审批申请id
     */
    @RequestMapping(value = "data/delete/{initiateId}")
    public ResponseBean delete(HttpServletRequest request, @PathVariable long initiateId){
        if(LOG.isDebugEnabled()){
            LOG.debug("删除数据，请求参数initiateId：{}", initiateId);
        }
        // Same ownership check as detail, so the service delete is only reached for a record of
        // the caller's company.
        if (!ownInitiate(request, initiateId)) {
            return ResponseBean.createError("审批数据不存在");
        }
        service.delete(initiateId);
        return ResponseBean.createSuccess("");
    }

    /**
     *@param response servlet response对象
     * @param bean 数据列表查询条件
     */
    @RequestMapping(value = "data/export")
    public void export(HttpServletResponse response,HttpServletRequest request, DataQueryBean bean){
        CompanyAuthorityAccount companyAuthorityAccount = (CompanyAuthorityAccount)request.getAttribute("_CURRENT_USER_");
        if(bean == null){
            bean = new DataQueryBean();
        }

        // This repeats query's status-group expansion, key blanking and company override, so the
        // export and the list use the same filter bean.
        if(bean.getStatus() != null){
            List<Integer> statusList = new ArrayList<>();
            switch (bean.getStatus()){
                case 1:
                    statusList.add(FlowStatusEnum.STATUS_REFUSE.status);
                    statusList.add(FlowStatusEnum.STATUS_AGREE.status);
                    statusList.add(FlowStatusEnum.STATUS_COMPLETE.status);
                    break;
                case 2:
                    statusList.add(FlowStatusEnum.STATUS_WAIT.status);
                    statusList.add(FlowStatusEnum.STATUS_ING.status);
                    break;
                case 3:
                    statusList.add(FlowStatusEnum.STATUS_CANCEL.status);
                    break;
                case 4:
                    statusList.add(FlowStatusEnum.STATUS_ABNORMAL.status);
                    break;
                default:
                    bean.setStatus(null);
                    break;
            }

            bean.setStatusList(statusList);
        }
        if(StringUtils.isBlank(bean.getKey())){
            bean.setKey(null);
        }

        bean.setCompanyId(companyAuthorityAccount.getCompanyId());
        if(LOG.isDebugEnabled()){
            LOG.debug("查询数据，请求参数：{}", JSON.toJSONString(bean));
        }
        // queryList returns the rows as a list, unlike query, which returns a map.
        List<ApproveAppBean> list = service.queryList(bean);

        if(LOG.isDebugEnabled()){
            LOG.debug("导出查询数据，返回结果：{}", JSON.toJSONString(list));
        }
        List<ExportDataBean> exportDataBeans = new ArrayList<>();

        // When the list is null or empty, nothing is rendered and the response carries no file.
        if(list!=null && list.size()>0){
            try {
                for (ApproveAppBean appBean : list) {
                    ExportDataBean exportDataBean = new ExportDataBean();
                    exportDataBean.setCode(appBean.getCode());
                    exportDataBean.setAppType(appBean.getAppType());
                    exportDataBean.setName(appBean.getName());
                    // Start time is always formatted; end time is formatted only when present,
                    // otherwise endDate stays unset.
                    exportDataBean.setStartDate(DateTimeUtil.longToDateStr(appBean.getStartTime()));
                    if (appBean.getEndTime() != null) {
                        exportDataBean.setEndDate(DateTimeUtil.longToDateStr(appBean.getEndTime()));
                    }
                    // A record with a null status is left out of the export. The checks below are
                    // separate ifs, so a status that matches none of them still adds the row, with
                    // no status text.
                    if (appBean.getStatus() != null) {
                        if (appBean.getStatus() == FlowStatusEnum.STATUS_REFUSE.status || appBean.getStatus() == FlowStatusEnum.STATUS_COMPLETE.status ||
                                appBean.getStatus() == FlowStatusEnum.STATUS_AGREE.status) {
                            exportDataBean.setStatus("完结");
                        }
                        if (appBean.getStatus() == FlowStatusEnum.STATUS_WAIT.status ||
                                appBean.getStatus() == FlowStatusEnum.STATUS_ING.status) {
                            exportDataBean.setStatus("进行中");
                        }
                        if (appBean.getStatus() == FlowStatusEnum.STATUS_CANCEL.status) {
                            exportDataBean.setStatus("已撤销");
                        }
                        if (appBean.getStatus() == FlowStatusEnum.STATUS_ABNORMAL.status) {
                            exportDataBean.setStatus("异常");
                        }
                        exportDataBeans.add(exportDataBean);
                    }
                }

                // The map keys data, entity, params and fileName carry the rows, the annotated row
                // class, the sheet options and the download name that easypoi's Excel view reads.
                ExportParams params = new ExportParams();
                params.setSheetName("审批数据");
                Map<String, Object> map = new HashMap<>();
                map.put("data", exportDataBeans);
                map.put("entity", ExportDataBean.class);
                map.put("params", params);
                // The name ends in a 14-digit local timestamp down to the second, so exports made
                // in different seconds get different names.
                map.put("fileName", "审批数据" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));

                PoiBaseView.render(map, request, response, "easypoiExcelView");
            }catch (Exception e){
                LOG.error("导出数据失败",e);
                throw new IllegalStateException("导出数据失败", e);
            }
        }
    }

    /**
     * An approval of another company, like a missing one, is not the caller's to read or delete.
     */
    private boolean ownInitiate(HttpServletRequest request, long initiateId) {
        ApproveAppFlowInitiate initiate = initiateService.get(initiateId);
        return initiate != null && Objects.equals(initiate.getCompanyId(),
                ((CompanyAuthorityAccount) request.getAttribute("_CURRENT_USER_")).getCompanyId());
    }
}
