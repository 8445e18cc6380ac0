/*
 * Collects the numeric codes and string keys shared by the approval module: tab selections,
 * node-record states, record kinds, approver and node types, condition joins, required and
 * finished flags, form widget types and app authority scopes. Codes repeat across groups, so a
 * bare number means nothing without its group. For example, 2 is REFUSE as a record state,
 * COMPLETE in the first tab set, APPLY_TAB in the second tab set, OR as a condition type and
 * NODE_TYPE_APPROVE as a node type. Each String constant holds its own name as text, not a host or
 * a URL.
 */
package com.ralvalor.eoa.approve;

/**
 * Every code is a boxed Integer, so test a value with CONSTANT.equals(value) rather than ==, which
 * compares references and gives true only while both sides share the same cached box. Widget types
 * split into negative system defaults (-1 for the initiator, -2 for the initiator's departments)
 * and positive form widget types 4 through 10. Two separate tab code sets exist:
 * APPROVE_TAB_TYPE_* (1, 2) and the four page tabs (1 to 4), and their values differ for the same
 * meaning, as with COMPLETE being 2 in one set and 4 in the other.
 */
public class ApproveConstants {

    /**
     * 待审批的tab切换
     */
    public final static Integer APPROVE_TAB_TYPE_WAIT = 1;

    /**
     * 已完成的tab切换
     */
    public final static Integer APPROVE_TAB_TYPE_COMPLETE = 2;

    /**
     * 审批流中的节点记录等待审批状态
     */
    public final static Integer APPROVE_FLOW_RECORD_WAIT = 0;

    /**
     * 审批流中的节点记录同意审批状态
     */
    public final static Integer APPROVE_FLOW_RECORD_AGREE = 1;

    /**
     * 审批流中的节点记录拒绝审批状态
     */
    public final static Integer APPROVE_FLOW_RECORD_REFUSE = 2;

    /**
     * 移动端调用后台接口的地址
     */
    public final static String H5_HOST = "H5_HOST";

    /**
     * 调用公文系统页面
     */
    public final static String H5_WEB_URL = "H5_WEB_URL";

    /**
     * 删除标识未删除
     */
    public final static Integer DELETE_FLAG_NO = 0;

    /**
     * 删除标识已删除
     */
    public final static Integer DELETE_FLAG_YES = 1;

    /**
     * h5端调用的文件预览服务
     */
    public final static String H5_HOST_URL = "H5_HOST_URL";

    /**
     * 审批记录类型，审批
     */
    public final static Integer RECORD_TYPE_APPROVE = 1;
    /**
     * 审批记录类型，抄送
     */
    public final static Integer RECORD_TYPE_COPY = 2;
    /**
     * 审批节点类型，指定负责人
     */
    public final static Integer APPROVE_TYPE_PRINCIPAL = 1;

    /**
     * 审批节点类型，指定审批人
     */
    public final static Integer APPROVE_TYPE_PERSON = 2;

    /**
     * 审批节点类型，发起人自己
     */
    public final static Integer APPROVE_TYPE_YOURSELF = 3;

    /**
     * 节点类型，条件分支
     */
    public final static Integer NODE_TYPE_BRANCHES = 1;

    /**
     * 节点类型，审批
     */
    public final static Integer NODE_TYPE_APPROVE = 2;

    /**
     *条件类型，且
     */
    public final static Integer CONDITION_TYPE_AND = 1;
    /**
     *条件类型，或
     */
    public final static Integer CONDITION_TYPE_OR = 2;
    /**
     *必须审批
     */
    public final static Integer APPROVE_FLAG_YES = 1;

    /**
     *非必须审批
     */
    public final static Integer APPROVE_FLAG_NO = 0;
    /**
     * 审批结束
     */
    public final static Integer END_FLAG_YES = 1;

    /**
     * 审批未结束
     */
    public final static Integer END_FLAG_NO = 0;

    /**
     * 审批器件类型
     */
    public final static Integer APPROVE_WIDGET_TYPE_DATE = 6;

    /**
     * 审批器件类型
     */
    public final static Integer APPROVE_WIDGET_TYPE_RANGE = 7;

    /**
     * 审批器件类型
     */
    public final static Integer APPROVE_WIDGET_TYPE_DESC = 9;

    /**
     * 审批器件类型
     */
    public final static Integer APPROVE_WIDGET_TYPE_PICTURE = 8;

    /**
     * 审批器件类型
     */
    public final static Integer APPROVE_WIDGET_TYPE_APPROVER_ATTACHMENT = 10;

    /**
     * 单选器件类型
     */
    public final static Integer APPROVE_WIDGET_TYPE_RADIO = 4;

    /**
     * 下拉器件类型
     */
    public final static Integer APPROVE_WIDGET_TYPE_SELECT = 5;

    /**
     * 系统默认的器件类型,发起人器件
     */
    public final static Integer APPROVE_WIDGET_TYPE_INITIATOR = -1;

    /**
     * 系统默认的器件类型,发起人部门器件
     */
    public final static Integer APPROVE_WIDGET_TYPE_INITIATOR_DEPTS = -2;

    /**
     * 审批app的授权范围，全部人员
     */
    public final static Integer APPROVE_APP_AUTHORITY_TYPE_ALL = 1;

    /**
     * 审批app的授权范围，指定人员
     */
    public final static Integer APPROVE_APP_AUTHORITY_TYPE_PEOPLE = 2;

    /**
     * 审批app的授权范围，指定部门
     */
    public final static Integer APPROVE_APP_AUTHORITY_TYPE_DEPT = 3;

    /**
     * 审批页面切换，审批Tab页切换
     */
    public final static Integer APPROVE_TAB = 1;

    /**
     * 审批页面切换，申请Tab页切换
     */
    public final static Integer APPLY_TAB = 2;

    /**
     * 审批页面切换，抄送Tab页切换
     */
    public final static Integer COPY_TAB = 3;

    /**
     * 审批页面切换，已完成Tab页切换
     */
    public final static Integer COMPLETE_TAB = 4;

    /**
     * 公文审批手机端地址
     */
    public final static String H5_MOBILE_URL = "H5_MOBILE_URL";

}
