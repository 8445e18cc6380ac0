/*
 * Defines the string keys that name SDK operations, such as app and page launching, API access
 * configuration, user and app information, pickers, scanning and message-center actions. Every
 * member is a public static final String with a literal value, so each is a compile-time constant
 * that Java inlines into any class that reads it; changing a value therefore takes effect only in
 * classes recompiled against it. Values must stay distinct, because two names sharing one string
 * could not be told apart as keys.
 */
package com.ralvalor.eoa.sdk;

/**
 * 方法常量名称
 */
public class MethodConstant {

    //启动安全网关应用模块
    public static final String SDK_METHOD_START_APP = "startApp";

    /**
     * This value is a prefix of the key on the next constant, so a lookup that matched by
     * startsWith would also accept startActivityForResult; compare whole strings.
     */
    public static final String SDK_METHOD_START_ACTIVITY = "startActivity";

    /**
     * Kept as its own key rather than a flag on startActivity, so any handler keyed on these
     * strings treats the two as separate entries.
     */
    public static final String SDK_METHOD_START_ACTIVITY_FOR_RESULT = "startActivityForResult";

    /**
     * Shares the prefix startLocationDetail with the next constant, so only an exact match keeps
     * the ranged and plain variants apart.
     */
    public static final String SDK_METHOD_START_LOCATION_DETAIL_WITH_RANGE = "startLocationDetailWithRange";

    /**
     * Plain location-detail key, distinct from the WithRange form above only by its full string.
     */
    public static final String SDK_METHOD_START_LOCATION_DETAIL = "startLocationDetail";

    //配置安全网关自身的接口调用权限
    public static final String SDK_METHOD_CONFIG_API_ACCESS = "apiAccessConfig";

    //获取安全网关的授权码
    public static final String SDK_METHOD_GET_AUTH_CODE = "getAuthCode";

    //获取安全网关的信息
    public static final String SDK_METHOD_GET_APP_INFO = "getAppInfo";

    //获取安全网关的用户信息
    public static final String SDK_METHOD_GET_ACCOUNT_INFO = "getAccountInfo";

    //Selector 模块

    public static final String SDK_METHOD_GET_PLUGIN_IDENTITY_CODE = "getPluginIdentityCode";

    /**
     * 时间选择
     */
    public static final String SDK_METHOD_SELECT_TIME = "selectTime";
    /**
     * 通用选择器
     */
    public static final String SDK_METHOD_SELECT_OPTIONS = "selectOptions";
    /**
     * 公司列表
     */
    public static final String SDK_METHOD_SELECT_COMPANY = "selectCompany";
    /**
     * 审批流程中的角色人员
     */
    public static final String SDK_METHOD_SELECT_APPROVAL_ROLE = "selectApprovalRole";
    /**
     * 指定部门下的人员信息
     */
    public static final String SDK_METHOD_SELECT_PERSONS = "selectPersons";
    /**
     * 部门列表
     */
    public static final String SDK_METHOD_SELECT_DEPARTMENT = "selectDepartment";
    /**
     *  获取当前用户的公司ID
     */
    public static final String SDK_METHOD_SELECT_GET_COMPANY_ID = "getCompanyId";
    /**
     * 选择文件
     */
    public static final String SDK_METHOD_SELECT_FILE = "selectFile";
    /**
     * 通过系统功能选择图片
     */
    public static final String SDK_METHOD_SELECT_IMAGE = "selectImage";
    /**
     * 选择附件，支持选择图片、文件等
     */
    public static final String SDK_METHOD_SELECT_ATTACHMENT = "selectAttachment";
    /**
     * 选择日期范围，有开始日期和截止日期
     */
    public static final String SDK_METHOD_SELECT_DATE_INTERVAL = "selectDateInterval";


    //高级利刃 模块

    /**
     * 扫一扫功能，分二维码和条形码
     */
    public static final String SDK_METHOD_OPEN_SCAN = "openScan";

    /**
     * 附件查看
     */
    public static final String SDK_METHOD_OPEN_FILE_AND_HINT = "openFileAndHint";

    /**
     * 去除角标
     */
    public static final String SDK_METHOD_REMOVE_NOTICE_NUM = "removeNoticeNum";

    /**
     * 刷新下消息中心数据
     */
    public static final String SDK_METHOD_REFRESH_MESSAGE_CENTER = "refreshMessageCenter";

    /**
     * 安全网关是否支持此sdk功能(类名称)
     */
    public static final String SDK_METHOD_CHECK_SUPPORTED_METHOD = "checkSupportedMethod";

    /**
     * 打开通讯录的联系人详情
     */
    public static final String SDK_METHOD_OPEN_CONTACT_PROFILE = "openContactProfile";

}
