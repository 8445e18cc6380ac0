/*
 * Stores an approval app's form and its widgets, and decides how a new submission of that form
 * reaches the database. save looks up the app's latest form. With none it inserts the form and
 * widgets; with no approval flows yet it replaces them. Otherwise it diffs the submitted widgets
 * against the stored ones, refuses changes that touch widgets named in flow conditions, and then
 * inserts, updates and soft-deletes inside one transaction. checkForm runs the same diff without
 * writing and reports whether anything changed. Widgets nest one level deep, with detail widgets
 * linked to their parent through detailWidgetId.
 */
package com.ralvalor.eoa.approve.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.ralvalor.eoa.approve.bean.ApproveAppFlow;
import com.ralvalor.eoa.approve.bean.ApproveAppForm;
import com.ralvalor.eoa.approve.bean.ApproveAppFormAddBean;
import com.ralvalor.eoa.approve.bean.ApproveFormWidget;
import com.ralvalor.eoa.approve.dao.IApproveAppFlowDao;
import com.ralvalor.eoa.approve.dao.IApproveAppFormDao;
import com.ralvalor.eoa.approve.dao.IApproveFormWidgetDao;
import com.ralvalor.eoa.approve.service.IApproveAppFormService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.jfaster.mango.plugin.page.Page;
import org.jfaster.mango.transaction.TransactionAction;
import org.jfaster.mango.transaction.TransactionStatus;
import org.jfaster.mango.transaction.TransactionTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 * @desc ApproveAppForm 服务实现
 */
@Service
public class ApproveAppFormServiceImpl implements IApproveAppFormService {

    /**
     * Form DAO, also used for the single-row latest-form lookup and the per-app max version.
     */
    @Autowired private IApproveAppFormDao                    dao;
    /**
     * Widget rows, both top-level and detail, are keyed by form id; deletion goes through update
     * with a delete flag rather than a row removal.
     */
    @Autowired private IApproveFormWidgetDao approveFormWidgetDao;
    /**
     * Read only here: whether an app has flows decides between replacing and editing the form, and
     * the flows' condition JSON names widgets that may not change.
     */
    @Autowired private IApproveAppFlowDao                 approveAppFlowDao;

    /* (non-Javadoc)
     * @see IApproveAppFormService#maxVer(long)
     */
    @Override
    public long maxVer(long appId) {
        // A null result means the app has no stored form, so 0 is returned instead of unboxing
        // null into the primitive return.
        Long ver = dao.maxVer(appId);
        if (null == ver) {
            return 0;
        } else {
            return ver;
        }
    }

    /**
     * Inserts the form first because its generated id is the formId every widget row needs. Each
     * widget is then saved, and its detail entries, which arrive as untyped objects, are saved as
     * separate rows whose detailWidgetId is the parent's generated id.
     */
    private void saveApproveForm(ApproveAppForm approveAppForm, List<ApproveFormWidget> formWidgets) {
        long aafId = dao.save(approveAppForm);
        for (ApproveFormWidget formWidget : formWidgets) {
            formWidget.setFormId(aafId);
            formWidget.setFormVersion(approveAppForm.getCurVersion());
        }
        //仅处理一层从控件
        for (ApproveFormWidget approveFormWidget : formWidgets) {
            // The incoming id is cleared before saving; the id returned by save, not this one,
            // becomes the detail rows' parent link.
            approveFormWidget.setId(null);
            long id = approveFormWidgetDao.save(approveFormWidget);
            if (CollectionUtils.isNotEmpty(approveFormWidget.getDetailWidgets())) {
                for (Object detail : approveFormWidget.getDetailWidgets()) {
                    // Serializing and re-parsing turns the untyped entry into an ApproveFormWidget
                    // copy, so the setters below change the copy and not the entry in the parent's
                    // list.
                    ApproveFormWidget detailWidget = JSON.parseObject(JSON.toJSONString(detail), ApproveFormWidget.class);
                    detailWidget.setId(null);
                    detailWidget.setDetailWidgetId(id);
                    detailWidget.setFormId(aafId);
                    detailWidget.setFormVersion(approveAppForm.getCurVersion());
                    approveFormWidgetDao.save(detailWidget);
                }
            }
        }
    }

    /**
     * Returns an empty map when the submission was written, or a map whose "msg" entry says why a
     * change was refused. The latest form is read before the transaction starts. Three cases
     * follow: no form yet, a form whose app has no flows (the app's form rows are deleted and the
     * submission stored anew), or a form in use, where the submitted tree is diffed against stored
     * widgets. Submitted widgets are changed in place: id, detailWidgetId, formId, formVersion and
     * detailWidgets may be overwritten.
     */
    @Override
    public Map<String, String> save(final ApproveAppForm approveAppForm, final List<ApproveFormWidget> formWidgets) {
        //查询最新的表单
        Page page = Page.create(1, 1);
        // Page 1 with size 1 limits the lookup to one form row; null selects the plain insert path
        // below.
        final ApproveAppForm aaf = dao.getLastByAppId(approveAppForm.getAppId(), page);
        final Map<String, String> retMap = new HashMap<>();
        // Every write for this submission runs inside this one transaction action, so the
        // delete-and-reinsert path happens as a unit.
        TransactionTemplate.execute("eoa", new TransactionAction() {
            @Override
            public void doInTransaction(TransactionStatus status) {
                if (aaf == null) {//如果还没有表单存在，直接保存表单以及控件
                    saveApproveForm(approveAppForm, formWidgets);
                } else {//（判断表单是不是已经使用了，如果没有，那么再判断是不是可以新增）
                    List<ApproveAppFlow> approveAppFlows = approveAppFlowDao.queryByAppId(approveAppForm.getAppId());
                    //（该应用还没有审批数据时，删除旧表单后重新保存一份新的）
                    if (CollectionUtils.isEmpty(approveAppFlows)) {
                        //该应用的所有的表单删除，对应的控件删除
                        dao.delByAppId(approveAppForm.getAppId());
                        //删除该表单的所有控件数据
                        approveFormWidgetDao.delByFormId(aaf.getId());
                        // The form is inserted again and receives a new id, and widget ids from
                        // the submission are discarded by saveApproveForm.
                        saveApproveForm(approveAppForm, formWidgets);
                    } else {//（表单已经使用，更新操作，校验更新的控件是否可删除）
                        //从传递进来的数据获取所有的控件信息
                        List<ApproveFormWidget> allFormWidgets = new ArrayList<>();
                        // Flattens the submission into allFormWidgets: each top-level widget
                        // followed by parsed copies of its detail entries. A detail copy is linked
                        // to its parent's id only when the parent already has one; under a new
                        // parent it keeps whatever link it arrived with.
                        for (ApproveFormWidget approveFormWidget : formWidgets) {
                            // A top-level widget has no parent, so clearing any client-sent link
                            // stops it from registering as a parent change in the edit test below.
                            approveFormWidget.setDetailWidgetId(null);
                            allFormWidgets.add(approveFormWidget);
                            if (CollectionUtils.isNotEmpty(approveFormWidget.getDetailWidgets())) {
                                for (Object detail : approveFormWidget.getDetailWidgets()) {
                                    ApproveFormWidget detailWidget = JSON.parseObject(JSON.toJSONString(detail), ApproveFormWidget.class);
                                    if (!StringUtils.isEmpty(approveFormWidget.getId())) {
                                        detailWidget.setDetailWidgetId(approveFormWidget.getId());
                                    }
                                    allFormWidgets.add(detailWidget);
                                }
                            }
                        }

                        //从数据库查询到的存量全部控件
                        List<ApproveFormWidget> existFormWidgetList = approveFormWidgetDao.listByFormId(aaf.getId());
                        //从传递的数据查询到的新增加的控件
                        List<ApproveFormWidget> addFormWidgetList = new ArrayList<>();
                        // Collects rows to insert. A top-level widget without an id is added
                        // whole, with its detail list cut down to the id-less entries. Under a
                        // top-level widget that has an id, only id-less detail entries are added,
                        // as standalone copies already linked to that parent, this form and the
                        // submitted version.
                        for (ApproveFormWidget approveFormWidget : formWidgets) {
                            if (StringUtils.isEmpty(approveFormWidget.getId())) {
                                addFormWidgetList.add(approveFormWidget);
                                //新表单添加情况(一层从控件的修改)
                                if (CollectionUtils.isNotEmpty(approveFormWidget.getDetailWidgets())) {
                                    List<ApproveFormWidget> detailList = new ArrayList<ApproveFormWidget>();
                                    for (Object detail : approveFormWidget.getDetailWidgets()) {
                                        ApproveFormWidget detailWidget = JSON.parseObject(JSON.toJSONString(detail), ApproveFormWidget.class);
                                        if (StringUtils.isEmpty(detailWidget.getId())) {
                                            detailList.add(detailWidget);
                                        }
                                    }
                                    // Replacing the list means the insert loop later creates only
                                    // the id-less details, under the new parent's generated id.
                                    approveFormWidget.setDetailWidgets(detailList);
                                }
                            } else {//table中从控件
                                if (CollectionUtils.isNotEmpty(approveFormWidget.getDetailWidgets())) {
                                    for (Object detail : approveFormWidget.getDetailWidgets()) {
                                        ApproveFormWidget detailWidget = JSON.parseObject(JSON.toJSONString(detail), ApproveFormWidget.class);
                                        if (StringUtils.isEmpty(detailWidget.getId())) {
                                            detailWidget.setDetailWidgetId(approveFormWidget.getId());
                                            detailWidget.setFormId(aaf.getId());
                                            detailWidget.setFormVersion(approveAppForm.getCurVersion());
                                            addFormWidgetList.add(detailWidget);
                                        }
                                    }
                                }
                            }
                        }
                        //传递的数据查询到的要删除的控件
                        List<ApproveFormWidget> delFormWidgetList = new ArrayList<>();
                        // A stored widget is marked for deletion when no submitted widget,
                        // top-level or detail, carries its id. For example, stored ids 5, 6 and 7
                        // against submitted ids 5 and 7 plus one new widget give a delete list
                        // holding only 6.
                        for (ApproveFormWidget existFormWidget : existFormWidgetList) {
                            boolean flag = false;
                            for (ApproveFormWidget approveFormWidget : allFormWidgets) {
                                if (!StringUtils.isEmpty(approveFormWidget.getId()) && existFormWidget.getId().equals(approveFormWidget.getId())) {
                                    flag = true;
                                }
                            }
                            if (!flag) {
                                delFormWidgetList.add(existFormWidget);
                            }
                        }
                        //传递的数据查询到的要编辑的控件
                        List<ApproveFormWidget> editFormWidgetList = new ArrayList<>();
                        // eFormWidgetList holds every submitted widget with an id, changed or not;
                        // the final update loop writes all of them that match stored rows.
                        List<ApproveFormWidget> eFormWidgetList = new ArrayList<>();
                        for (ApproveFormWidget approveFormWidget : allFormWidgets) {
                            if (!StringUtils.isEmpty(approveFormWidget.getId())) {
                                eFormWidgetList.add(approveFormWidget);
                            }
                        }
                        for (ApproveFormWidget approveFormWidget : eFormWidgetList) {
                            for (ApproveFormWidget existFormWidget : existFormWidgetList) {
                                if (approveFormWidget.getId().equals(existFormWidget.getId())) {
                                    // A widget counts as edited when tip, title, validateFlag,
                                    // extendValue or optionValue is non-empty in the submission
                                    // and differs from the stored value, or when its parent link
                                    // differs: one side empty and the other set, or both set and
                                    // unequal. An empty submitted text field never counts, so
                                    // clearing a field alone does not mark the widget edited.
                                    if ((!StringUtils.isEmpty(approveFormWidget.getTip()) && !approveFormWidget.getTip().equals(existFormWidget.getTip())) ||
                                            (!StringUtils.isEmpty(approveFormWidget.getTitle()) && !approveFormWidget.getTitle().equals(existFormWidget.getTitle())) ||
                                            (!StringUtils.isEmpty(approveFormWidget.getValidateFlag()) && !approveFormWidget.getValidateFlag().equals(existFormWidget.getValidateFlag())) ||
                                            (!StringUtils.isEmpty(approveFormWidget.getExtendValue()) && !approveFormWidget.getExtendValue().equals(existFormWidget.getExtendValue())) ||
                                            (!StringUtils.isEmpty(approveFormWidget.getOptionValue()) && !approveFormWidget.getOptionValue().equals(existFormWidget.getOptionValue())) ||
                                            (StringUtils.isEmpty(approveFormWidget.getDetailWidgetId()) && !StringUtils.isEmpty(existFormWidget.getDetailWidgetId())) ||
                                            (!StringUtils.isEmpty(approveFormWidget.getDetailWidgetId()) && StringUtils.isEmpty(existFormWidget.getDetailWidgetId())) ||
                                            (!StringUtils.isEmpty(approveFormWidget.getDetailWidgetId()) && !StringUtils.isEmpty(existFormWidget.getDetailWidgetId()) && !approveFormWidget.getDetailWidgetId().equals(existFormWidget.getDetailWidgetId()))) {
                                        editFormWidgetList.add(approveFormWidget);
                                    }
                                }
                            }
                        }
                        // Gathers every widget id that the app's flow conditions refer to. Each
                        // condition string is parsed as a JSON array of objects, and each object's
                        // "widget_id" is read as an Integer and widened to Long, so the contains
                        // checks below compare Long values.
                        List<Long> conditionWidgetIds = new ArrayList<Long>();
                        List<String> conditions = approveAppFlowDao.getConditionByAppId(approveAppForm.getAppId());
                        if (CollectionUtils.isNotEmpty(conditions)) {
                            for (String condition : conditions) {
                                JSONArray jsonArray = JSONArray.parseArray(condition);
                                List<Map<String, Object>> conditionList = (List) jsonArray;
                                for (Map<String, Object> conditionMap : conditionList) {
                                    Long widgetId = new Long((Integer)conditionMap.get("widget_id"));
                                    conditionWidgetIds.add(widgetId);
                                }
                            }
                        }
                        //删除的控件是否被审批条件使用
                        Boolean del = true;
                        // Only the first conflicting deletion is reported. If both a deleted and
                        // an edited widget appear in conditions, the edit message below overwrites
                        // this one, since both use the "msg" key.
                        if (CollectionUtils.isNotEmpty(delFormWidgetList)) {
                            for (ApproveFormWidget approveFormWidget : delFormWidgetList) {
                                if (conditionWidgetIds.contains(approveFormWidget.getId())) {
                                    del = false;
                                    retMap.put("msg", "不能删除作为筛选条件的控件");
                                    break;
                                }
                            }
                        }
                        //被编辑的控件是否被审批条件使用
                        Boolean edit = true;
                        if (CollectionUtils.isNotEmpty(editFormWidgetList)) {
                            for (ApproveFormWidget approveFormWidget : editFormWidgetList) {
                                if (conditionWidgetIds.contains(approveFormWidget.getId())) {
                                    edit = false;
                                    retMap.put("msg", "不能编辑作为筛选条件的控件");
                                    break;
                                }
                            }
                        }

                        // A refusal skips every write. This branch has only read from the database
                        // up to here, so the stored form stays as it was and the caller gets just
                        // "msg".
                        if (del && edit) {
                            //新增加的控件新增处理
                            for (ApproveFormWidget approveFormWidget : addFormWidgetList) {
                                //仅支持table的二级控件，不支持多级组件
                                approveFormWidget.setId(null);
                                // New widgets join the existing form row instead of a new one and
                                // are stamped with the submitted version.
                                approveFormWidget.setFormId(aaf.getId());
                                approveFormWidget.setFormVersion(approveAppForm.getCurVersion());
                                // The generated id becomes the parent link of this widget's detail
                                // rows, which for a new top-level widget are the id-less entries
                                // kept earlier.
                                long id = approveFormWidgetDao.save(approveFormWidget);
                                if (CollectionUtils.isNotEmpty(approveFormWidget.getDetailWidgets())) {
                                    for (Object detail : approveFormWidget.getDetailWidgets()) {
                                        ApproveFormWidget detailWidget = JSON.parseObject(JSON.toJSONString(detail), ApproveFormWidget.class);
                                        detailWidget.setId(null);
                                        detailWidget.setDetailWidgetId(id);
                                        detailWidget.setFormId(aaf.getId());
                                        detailWidget.setFormVersion(approveAppForm.getCurVersion());
                                        approveFormWidgetDao.save(detailWidget);
                                    }
                                }
                            }
                            //主表单的更新
                            approveAppForm.setId(aaf.getId());
                            // The submitted form takes over the stored row's id, so the latest
                            // form is overwritten in place rather than added as another row.
                            dao.update(approveAppForm);
                            //被删除的控件处理（所谓的删除，其实只是修改删除的标识，表示逻辑删除，数据还是存在库中的）
                            for (ApproveFormWidget approveFormWidget : delFormWidgetList) {
                                // Flag 1 and the current time in epoch milliseconds are written
                                // back along with the stored row's other fields.
                                approveFormWidget.setDeleteFlag(1);
                                approveFormWidget.setDeleteTime(System.currentTimeMillis());
                                approveFormWidgetDao.update(approveFormWidget);
                            }
                            //被修改的控件处理
                            for (ApproveFormWidget approveFormWidget : eFormWidgetList) {
                                // Every submitted widget whose id matches a stored widget of this
                                // form is written back, not only the ones in editFormWidgetList.
                                // That list serves only the condition check above. Top-level
                                // widgets are saved with the null parent link set earlier.
                                boolean owned = false;
                                // The scan keeps going after a match; owned only records whether
                                // any stored row shares the id.
                                for (ApproveFormWidget existFormWidget : existFormWidgetList) {
                                    if (existFormWidget.getId().equals(approveFormWidget.getId())) {
                                        owned = true;
                                    }
                                }
                                if (owned) {
                                    approveFormWidgetDao.update(approveFormWidget);
                                }
                            }
                        }
                    }//end of 表单已经有数据
                }//end of 判断是不是新增的表单保存
            }
        });
        // Empty when the submission was written; holds "msg" when the change was refused.
        return retMap;
    }

    /**
     * Reports whether the submitted widgets differ from the app's latest stored form without
     * writing anything, and returns false when the app has no form yet. It uses the same add,
     * delete and edit rules as save, except that detail entries in the comparison keep the parent
     * link they arrived with. Top-level widgets in the bean have their parent link cleared in
     * place.
     */
    @Override
    public Boolean checkForm(ApproveAppFormAddBean approveAppFormAddBean) {
        //查询最新的表单
        Page page = Page.create(1, 1);
        ApproveAppForm approveAppForm = dao.getLastByAppId(approveAppFormAddBean.getAppId(), page);
        Boolean edit = false;
        if (approveAppForm != null) {
            //从数据库查询到的存量全部控件
            List<ApproveFormWidget> existFormWidgetList = approveFormWidgetDao.listByFormId(approveAppForm.getId());
            //从传递的数据查询到的新增加的控件
            List<ApproveFormWidget> addFormWidgetList = new ArrayList<>();
            // Any top-level widget without an id counts as added, and so does any id-less detail
            // entry under any parent.
            for (ApproveFormWidget approveFormWidget : approveAppFormAddBean.getFormWidgets()) {
                approveFormWidget.setDetailWidgetId(null);
                if (StringUtils.isEmpty(approveFormWidget.getId())) {
                    addFormWidgetList.add(approveFormWidget);
                }
                if (CollectionUtils.isNotEmpty(approveFormWidget.getDetailWidgets())) {
                    for (Object detail : approveFormWidget.getDetailWidgets()) {
                        ApproveFormWidget detailWidget = JSON.parseObject(JSON.toJSONString(detail), ApproveFormWidget.class);
                        if (StringUtils.isEmpty(detailWidget.getId())) {
                            if (!StringUtils.isEmpty(approveFormWidget.getId())) {
                                detailWidget.setDetailWidgetId(approveFormWidget.getId());
                            }
                            addFormWidgetList.add(detailWidget);
                        }
                    }
                }
            }
            //从传递的数据获取所有的控件信息
            List<ApproveFormWidget> allFormWidgets = new ArrayList<>();
            // The details here are new parsed copies, separate from those above, with
            // detailWidgetId left as received, so the edit test compares the client's parent link
            // with the stored one.
            for (ApproveFormWidget approveFormWidget : approveAppFormAddBean.getFormWidgets()) {
                allFormWidgets.add(approveFormWidget);
                if (CollectionUtils.isNotEmpty(approveFormWidget.getDetailWidgets())) {
                    for (Object detail : approveFormWidget.getDetailWidgets()) {
                        ApproveFormWidget detailWidget = JSON.parseObject(JSON.toJSONString(detail), ApproveFormWidget.class);
                        allFormWidgets.add(detailWidget);
                    }
                }
            }
            //传递的数据查询到的要删除的控件
            List<ApproveFormWidget> delFormWidgetList = new ArrayList<>();
            for (ApproveFormWidget existFormWidget : existFormWidgetList) {
                boolean flag = false;
                for (ApproveFormWidget approveFormWidget : allFormWidgets) {
                    if (!StringUtils.isEmpty(approveFormWidget.getId()) && existFormWidget.getId().equals(approveFormWidget.getId())) {
                        flag = true;
                    }
                }
                if (!flag) {
                    delFormWidgetList.add(existFormWidget);
                }
            }
            //传递的数据查询到的要编辑的控件(暂不考虑只是替换位置的场景)
            List<ApproveFormWidget> editFormWidgetList = new ArrayList<>();
            List<ApproveFormWidget> eFormWidgetList = new ArrayList<>();
            for (ApproveFormWidget approveFormWidget : allFormWidgets) {
                if (!StringUtils.isEmpty(approveFormWidget.getId())) {
                    eFormWidgetList.add(approveFormWidget);
                }
            }
            for (ApproveFormWidget approveFormWidget : eFormWidgetList) {
                for (ApproveFormWidget existFormWidget : existFormWidgetList) {
                    if (approveFormWidget.getId().equals(existFormWidget.getId())) {
                        if ((!StringUtils.isEmpty(approveFormWidget.getTip()) && !approveFormWidget.getTip().equals(existFormWidget.getTip())) ||
                                (!StringUtils.isEmpty(approveFormWidget.getTitle()) && !approveFormWidget.getTitle().equals(existFormWidget.getTitle())) ||
                                (!StringUtils.isEmpty(approveFormWidget.getValidateFlag()) && !approveFormWidget.getValidateFlag().equals(existFormWidget.getValidateFlag())) ||
                                (!StringUtils.isEmpty(approveFormWidget.getExtendValue()) && !approveFormWidget.getExtendValue().equals(existFormWidget.getExtendValue())) ||
                                (!StringUtils.isEmpty(approveFormWidget.getOptionValue()) && !approveFormWidget.getOptionValue().equals(existFormWidget.getOptionValue())) ||
                                (StringUtils.isEmpty(approveFormWidget.getDetailWidgetId()) && !StringUtils.isEmpty(existFormWidget.getDetailWidgetId())) ||
                                (!StringUtils.isEmpty(approveFormWidget.getDetailWidgetId()) && StringUtils.isEmpty(existFormWidget.getDetailWidgetId())) ||
                                (!StringUtils.isEmpty(approveFormWidget.getDetailWidgetId()) && !StringUtils.isEmpty(existFormWidget.getDetailWidgetId()) && !approveFormWidget.getDetailWidgetId().equals(existFormWidget.getDetailWidgetId()))) {
                            editFormWidgetList.add(approveFormWidget);
                        }
                    }
                }
            }

            // One addition, deletion or edit is enough: for example, a single new widget with
            // nothing else changed returns true.
            if (CollectionUtils.isNotEmpty(addFormWidgetList) || CollectionUtils.isNotEmpty(delFormWidgetList) || CollectionUtils.isNotEmpty(editFormWidgetList)) {
                edit = true;
            }
        }
        return edit;
    }

    /* (non-Javadoc)
     * @see IApproveAppFormService#save(ApproveAppForm)
     */
    @Override
    public long save(ApproveAppForm approveAppForm) {
        // Returns the id generated for the form row; no widgets are stored by this overload.
        return dao.save(approveAppForm);
    }

    /* (non-Javadoc)
     * @see IApproveAppFormService#save(List)
     */
    @Override
    public void save(List<ApproveAppForm> approveAppForms) {
        dao.save(approveAppForms);
    }

    /* (non-Javadoc)
     * @see IApproveAppFormService#update(ApproveAppForm)
     */
    @Override
    public void update(ApproveAppForm approveAppForm) {
        dao.update(approveAppForm);
    }

    /* (non-Javadoc)
     * @see IApproveAppFormService#get(Long)
     */
    @Override
    public ApproveAppForm get(Long id) {
        return dao.get(id);
    }

    /* (non-Javadoc)
     * @see IApproveAppFormService#list
     */
    @Override
    public List<ApproveAppForm> list() {
        return dao.list();
    }

    /* (non-Javadoc)
     * @see IApproveAppFormService#del(Long)
     */
    @Override
    public void del(Long id) {
        dao.del(id);
    }

    @Override
    public ApproveAppForm getLastByAppId(Long appId) {
        // This is the same one-row lookup that save and checkForm use; save treats a null result
        // as an app with no form.
        Page page = Page.create(1, 1);
        return dao.getLastByAppId(appId, page);
    }

}
