/*
 * Service contract for application forms and their widgets. The composite save stores a form
 * together with its widget list and returns a string-to-string map. maxVer and getLastByAppId look
 * up a form version and the current form for an application. checkForm validates submitted form
 * data and returns a Boolean.
 */
package com.ralvalor.eoa.approve.service;

import com.ralvalor.eoa.approve.bean.ApproveAppForm;
import com.ralvalor.eoa.approve.bean.ApproveAppFormAddBean;
import com.ralvalor.eoa.approve.bean.ApproveFormWidget;

import java.util.List;
import java.util.Map;

/**
 *
 *
 * 应用表单 服务
 *
 *
 */
public interface IApproveAppFormService {

    /**
     * Returns the highest form version for the given application id as a primitive long.
     */
    public long maxVer(long appId);

    /**
     * 保存应用表单，及对应的控件列表
     * @param appForm
     * @param widgets
     * @return
     */
    public Map<String, String> save(ApproveAppForm appForm, List<ApproveFormWidget> widgets);

    public long save(ApproveAppForm form);

    public void save(List<ApproveAppForm> forms);

    public void update(ApproveAppForm form);

    public ApproveAppForm get(Long id);

    public List<ApproveAppForm> list();

    public void del(Long id);

    /**
     * 根据应用id找出当前表单
     * @param id
     * @return
     */
    public ApproveAppForm getLastByAppId(Long id);

    /**
     * 检查表单
     * @param formBean 表单数据
     * @return
     */
    public Boolean checkForm(ApproveAppFormAddBean formBean);
}
