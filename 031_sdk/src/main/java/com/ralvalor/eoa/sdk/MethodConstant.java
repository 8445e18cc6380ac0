/*
 * String method names that identify SDK calls, in two groups. The first group starts something: an
 * activity, an activity for a result, an app, or a map location view. The second group asks for a
 * service: access config, auth and identity data, pickers for time, people, departments, files and
 * images, scanning, opening a file with a prompt, and clearing a notice count. The string values,
 * not the constant names, are what name a method, so changing a value changes which method is
 * meant.
 */
package com.ralvalor.eoa.sdk;

public class MethodConstant {

    /********************************************** 调用发起方法接口  start ****************************************************/
    public static final String SDK_METHOD_START_ACTIVITY = "startActivity";
    /**
     * Kept separate from startActivity so the two calls are never confused: only this one asks for
     * a result back.
     */
    public static final String SDK_METHOD_START_ACTIVITY_FOR_RESULT = "startActivityForResult";
    public static final String SDK_METHOD_START_APP = "startApp";
    //调用地图-且根据范围显示地址详情
    public static final String SDK_METHOD_START_LOCATION_DETAIL_WITH_RANGE = "startLocationDetailWithRange";
    //调用地图-且未根据范围显示
    public static final String SDK_METHOD_START_LOCATION_DETAIL = "startLocationDetail";

    /********************************************** 调用发起方法接口  end ****************************************************/


    /********************************************** 服务提供方法接口  start ****************************************************/
    public static final String SDK_METHOD_CONFIG_API_ACCESS = "apiAccessConfig";

    /**
     * These names fetch data rather than open a picker: an auth code, app info, account info and a
     * plugin identity code.
     */
    public static final String SDK_METHOD_GET_AUTH_CODE = "getAuthCode";
    public static final String SDK_METHOD_GET_APP_INFO = "getAppInfo";
    public static final String SDK_METHOD_GET_ACCOUNT_INFO = "getAccountInfo";
    public static final String SDK_METHOD_GET_PLUGIN_IDENTITY_CODE = "getPluginIdentityCode";

    /**
     * These picker calls let the user choose a time, an option or a company. The approval-role,
     * person and department pickers follow below.
     */
    public static final String SDK_METHOD_SELECT_TIME = "selectTime";
    public static final String SDK_METHOD_SELECT_OPTIONS = "selectOptions";
    public static final String SDK_METHOD_SELECT_COMPANY = "selectCompany";
    //选择审批角色相关人员
    public static final String SDK_METHOD_SELECT_APPROVAL_ROLE = "selectApprovalRole";
    //选择人员，如果选择群则返回群成员
    public static final String SDK_METHOD_SELECT_PERSONS = "selectPersons";
    //选择人员部门
    public static final String SDK_METHOD_SELECT_DEPARTMENT = "selectDepartment";

    /**
     * The constant name carries SELECT, but its value is getCompanyId and does not use the select
     * prefix.
     */
    public static final String SDK_METHOD_SELECT_GET_COMPANY_ID = "getCompanyId";

    /**
     * Pickers for a file, an image, an attachment or a date interval, each named by its own
     * string.
     */
    public static final String SDK_METHOD_SELECT_FILE = "selectFile";
    public static final String SDK_METHOD_SELECT_IMAGE = "selectImage";
    public static final String SDK_METHOD_SELECT_ATTACHMENT = "selectAttachment";
    public static final String SDK_METHOD_SELECT_DATE_INTERVAL = "selectDateInterval";

    //打开二维码
    public static final String SDK_METHOD_OPEN_SCAN = "openScan";
    //提示并打开文件
    public static final String SDK_METHOD_OPEN_FILE_AND_HINT = "openFileAndHint";
    //清除通知数量
    public static final String SDK_METHOD_REMOVE_NOTICE_NUM = "removeNoticeNum";

    /********************************************** 服务提供方法接口  end ****************************************************/
}
