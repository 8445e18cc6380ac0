/*
 * Service layer for form widgets: plain create, update, fetch, list and delete calls pass straight
 * to the widget DAO, while two read methods build a one-level tree in which each top-level widget
 * carries the widgets that point at it through detailWidgetId. getWidgetValues also loads the
 * newest form of an app, adds the app's copyType and the form id, and turns the app's flow setup
 * into a status code with an error message. Nothing is cached between calls, so every method reads
 * fresh from the DAOs.
 */
package com.ralvalor.eoa.approve.service.impl;

import com.ralvalor.eoa.approve.bean.ApproveApp;
import com.ralvalor.eoa.approve.bean.ApproveAppFlow;
import com.ralvalor.eoa.approve.bean.ApproveAppForm;
import com.ralvalor.eoa.approve.bean.ApproveFormWidget;
import com.ralvalor.eoa.approve.bean.NodeConditionSelectBean;
import com.ralvalor.eoa.approve.control.foreground.response.ApproveFormWidgetResponse;
import com.ralvalor.eoa.approve.dao.IApproveAppDao;
import com.ralvalor.eoa.approve.dao.IApproveAppFlowDao;
import com.ralvalor.eoa.approve.dao.IApproveAppFormDao;
import com.ralvalor.eoa.approve.dao.IApproveFormWidgetDao;
import com.ralvalor.eoa.approve.service.IApproveAppFlowInitiateService;
import com.ralvalor.eoa.approve.service.IApproveFormWidgetService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.jfaster.mango.plugin.page.Page;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class ApproveFormWidgetServiceImpl implements IApproveFormWidgetService {
    @Autowired
    private IApproveFormWidgetDao dao;
    @Autowired
    private IApproveAppFormDao approveAppFormDao;
    /**
     * getWidgetValues reads through this field, while the CRUD and listing methods use dao; both
     * are typed IApproveFormWidgetDao.
     */
    @Autowired
    private IApproveFormWidgetDao approveFormWidgetDao;
    /*
     * 流程配置查询，判断是否存在版本流程
     */
    @Autowired
    private IApproveAppFlowDao approveAppFlowDao;

    /*
     * 验证流程是否已开通
     */
    @Autowired
    private IApproveAppFlowInitiateService approveAppFlowInitiateService;

    @Autowired
    private IApproveAppDao approveAppDao;
    /*
     * 添加控件
     */
    @Override
    public long save(ApproveFormWidget approveFormWidget) {
        // Returns the long the DAO produces for the insert, unchanged.
        return dao.save(approveFormWidget);
    }
    @Override
    public void save(List<ApproveFormWidget> approveFormWidgets) {
        dao.save(approveFormWidgets);
    }

    /*
     * 修改控件
     */
    @Override
    public void update(ApproveFormWidget approveFormWidget) {
        dao.update(approveFormWidget);
    }
    /*
     * 获取控件
     */
    @Override
    public ApproveFormWidget get(Long id) {
        return dao.get(id);
    }
    /*
     * 获取所有控件
     */
    @Override
    public List<ApproveFormWidget> list() {
        return dao.list();
    }
    /*
     * 删除控件
     */
    @Override
    public void del(Long id) {
        dao.del(id);
    }

    /*
     * 查询出需要填写的表单控件
     */
    @Override
    public Map<String, Object> getWidgetValues(Long appId, Long companyId, Long accountId) {
        Map<String, Object> result = new HashMap<String, Object>();
        // Page 1 with size 1, so getLastByAppId yields at most one form row for the app.
        Page page = Page.create(1,1);
        ApproveAppForm approveAppForm = this.approveAppFormDao.getLastByAppId(appId, page);
        ApproveApp approveApp = approveAppDao.get(appId);
        // With no form the method returns an empty map, so callers get none of the status,
        // widgetList or formId keys, which is a different outcome from status 1.
        if(approveAppForm != null) {
            result.put("copyType", approveApp.getCopyType());
            Long formId=approveAppForm.getId();
            Long formVersion=approveAppForm.getCurVersion();
            // Widgets are looked up by form id together with the form's current version.
            List<ApproveFormWidgetResponse> widgetList= approveFormWidgetDao.getWidgetValues(formId,formVersion);
            List<ApproveFormWidgetResponse> responseWidgetList = new ArrayList<ApproveFormWidgetResponse>();
            // A widget is top level when detailWidgetId is null, empty or 0; the null test runs
            // first, so the == 0 unboxing never sees null. Example: A (formWidgetId 10, detail 0),
            // B (detail 10) and C (detail null) give top-level A and C.
            if(!CollectionUtils.isEmpty(widgetList)){
                for (ApproveFormWidgetResponse approveFormWidgetResponse : widgetList) {
                    if(approveFormWidgetResponse.getDetailWidgetId()==null || StringUtils.isEmpty(approveFormWidgetResponse.getDetailWidgetId()) || approveFormWidgetResponse.getDetailWidgetId() == 0) {
                        responseWidgetList.add(approveFormWidgetResponse);
                    }
                }
            }
            // Each top-level widget collects every widget whose detailWidgetId equals its
            // formWidgetId, so in the example B lands under A and C gets an empty list. Only one
            // level is built. A null widgetList causes no error here, because responseWidgetList
            // is then empty and the inner loop never runs.
            for (ApproveFormWidgetResponse approveFormWidgetResponse : responseWidgetList) {
                List<Object> detailWidgetList = new ArrayList<Object>();
                for (ApproveFormWidgetResponse approveFormWidget : widgetList) {
                    if(!StringUtils.isEmpty(approveFormWidget.getDetailWidgetId()) && approveFormWidgetResponse.getFormWidgetId().equals(approveFormWidget.getDetailWidgetId())) {
                        detailWidgetList.add(approveFormWidget);
                    }
                }
                approveFormWidgetResponse.setDetailWidgets(detailWidgetList);
            }
            result.put("widgetList", responseWidgetList);
            result.put("formId",formId);
            // 提交表单时对表单相关流程进行校验
            List<ApproveAppFlow> approveAppFlowList = approveAppFlowDao.getByAppIdAndCompanyId(appId,companyId);
            // 验证流程是否已开通
            String checkOpenResult =   approveAppFlowInitiateService.checkHasOpenFlow(companyId,appId,accountId);
            // A non-empty message from the open check wins: status 1 carries that text, and the
            // flow list is not consulted.
            if(!StringUtils.isEmpty(checkOpenResult)){
                result.put("status", 1);
                result.put("errorMsg", checkOpenResult);
            }else{
                // Otherwise status is 0 only when at least one flow exists for this app and
                // company; an empty list gives status 1 with the fixed configuration error.
                if(approveAppFlowList.size() <= 0) {
                    result.put("status", 1);    //说明表单还没有配置流程
                    result.put("errorMsg", "流程配置有误，请联系管理员！");
                } else {
                    result.put("status", 0);
                }
            }
        }
        return result;
    }


    @Override
    public List<ApproveFormWidget> listByFormId(Long formId) {
        // Uses the same one-level nesting as getWidgetValues, but only the form id is passed to
        // the DAO, and children are matched on the parent's id rather than its formWidgetId.
        List<ApproveFormWidget> retApproveFormWidgetList = new ArrayList<ApproveFormWidget>();
        List<ApproveFormWidget> approveFormWidgetList = this.dao.listByFormId(formId);
        for (ApproveFormWidget approveFormWidget : approveFormWidgetList) {
            // StringUtils.isEmpty returns true for null, so the later == 0 unboxing is reached
            // only for non-null values.
            if(StringUtils.isEmpty(approveFormWidget.getDetailWidgetId()) || approveFormWidget.getDetailWidgetId() == null || approveFormWidget.getDetailWidgetId() == 0) {
                retApproveFormWidgetList.add(approveFormWidget);
            }
        }

        for (ApproveFormWidget approveFormWidget : retApproveFormWidgetList) {
            List<Object> detailApproveFormWidgetList = new ArrayList<Object>();
            // Each parent scans the full list, so the cost grows with the number of top-level
            // widgets times the total number of widgets.
            for (ApproveFormWidget aw : approveFormWidgetList) {
                if(approveFormWidget.getId().equals(aw.getDetailWidgetId())) {
                    detailApproveFormWidgetList.add(aw);
                }
            }
            approveFormWidget.setDetailWidgets(detailApproveFormWidgetList);
        }

        return retApproveFormWidgetList;
    }

    /**
     * Returns the DAO's node condition options for the form as they come.
     */
    @Override public List<NodeConditionSelectBean> conditionSelect(Long formId) {
        return dao.conditionSelect(formId);
    }
}
