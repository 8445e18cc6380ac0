/*
 * Gathers, as public static final String constants, the literal names used to identify SDK
 * dispatch calls, such as opening pages, picking people, dates or files, and fetching tokens or
 * account data. The class holds no state and no logic, and each value is a camelCase name. Only
 * the string value is matched, not the field name, so changing a value changes the name any
 * dispatcher must recognise. Every value here is unique, and a new constant must not reuse an
 * existing string.
 */
package com.ralvalor.eoa.sdk;

/**
 * SDK调度方法名的字面量常量
 */
public class MethodConstant {

    /**
     * 通知客户端打开联系人资料界面
     */
    public static final String SDK_METHOD_OPEN_CONTACT_PROFILE = "openContactProfile";
    /**
     * 获取访问身份令牌
     */
    public static final String SDK_METHOD_GET_TOKEN = "getToken";
    /**
     * 跳转打开本地App
     */
    public static final String SDK_METHOD_START_APP = "startApp";
    /**
     * 跳转到系统界面中的activity
     */
    public static final String SDK_METHOD_START_ACTIVITY = "startActivity";
    /**
     * 跳转到activity并带返回结果
     */
    public static final String SDK_METHOD_START_ACTIVITY_FOR_RESULT = "startActivityForResult";
    /**
     * 打开定位
     */
    public static final String SDK_METHOD_START_LOCATION_DETAIL = "startLocationDetail";
    /**
     * 打开定位（带范围）
     */
    public static final String SDK_METHOD_START_LOCATION_DETAIL_WITH_RANGE = "startLocationDetailWithRange";
    /**
     * 应用API访问配置项
     */
    public static final String SDK_METHOD_CONFIG_API_ACCESS = "apiAccessConfig";
    /**
     * 获取授权码接口
     */
    public static final String SDK_METHOD_GET_AUTH_CODE = "getAuthCode";
    /**
     * 获取应用的相关信息，如应用名、版本信息等
     */
    public static final String SDK_METHOD_GET_APP_INFO = "getAppInfo";
    /**
     * 获取登录用户相关信息，如用户的账号、部门、岗位等
     */
    public static final String SDK_METHOD_GET_ACCOUNT_INFO = "getAccountInfo";
    /**
     * 获取授权插件身份码，用于唯一标识插件身份
     */
    public static final String SDK_METHOD_GET_PLUGIN_IDENTITY_CODE = "getPluginIdentityCode";
    /**
     * 时间选择器
     */
    public static final String SDK_METHOD_SELECT_TIME = "selectTime";
    /**
     * 单项选择器
     */
    public static final String SDK_METHOD_SELECT_OPTIONS = "selectOptions";
    /**
     * 机构选择器
     */
    public static final String SDK_METHOD_SELECT_COMPANY = "selectCompany";
    /**
     * 审批人选择器
     */
    public static final String SDK_METHOD_SELECT_APPROVAL_ROLE = "selectApprovalRole";
    /**
     * 人员选择器
     */
    public static final String SDK_METHOD_SELECT_PERSONS = "selectPersons";
    /**
     * 部门选择器
     */
    public static final String SDK_METHOD_SELECT_DEPARTMENT = "selectDepartment";
    /**
     * 获取机构Id及名称
     */
    public static final String SDK_METHOD_SELECT_GET_COMPANY_ID = "getCompanyId";
    /**
     * 选择文件
     */
    public static final String SDK_METHOD_SELECT_FILE = "selectFile";
    /**
     * 选择图片
     */
    public static final String SDK_METHOD_SELECT_IMAGE = "selectImage";
    /**
     * 选择附件
     */
    public static final String SDK_METHOD_SELECT_ATTACHMENT = "selectAttachment";
    /**
     * 日期区间选择
     */
    public static final String SDK_METHOD_SELECT_DATE_INTERVAL = "selectDateInterval";
    /**
     * 校验调度方法是否支持
     */
    public static final String SDK_METHOD_CHECK_SUPPORTED_METHOD = "checkSupportedMethod";
    /**
     * 扫码
     */
    public static final String SDK_METHOD_OPEN_SCAN = "openScan";
    /**
     * 打开文件并获取文件状态
     */
    public static final String SDK_METHOD_OPEN_FILE_AND_HINT = "openFileAndHint";
    /**
     * 去除未读消息数
     */
    public static final String SDK_METHOD_REMOVE_NOTICE_NUM = "removeNoticeNum";
    /**
     * 刷新消息列表
     */
    public static final String SDK_METHOD_REFRESH_MESSAGE_CENTER = "refreshMessageCenter";



    /**
     * Dispatch name for audio recording; as with the others, the string itself is the key that
     * gets matched.
     */
    public static final String SDK_METHOD_RECORD_AUDIO = "recordAudio";


    /**
     * Download call name, a separate string from uploadFile below.
     */
    public static final String SDK_METHOD_DOWNLOAD_FILE = "downloadFile";

    /**
     * Image-opening call name, kept distinct from selectImage and selectPicUpload so each
     * dispatches on its own.
     */
    public static final String SDK_METHOD_OPEN_IMAGE = "openImage";

    /**
     * Picture-taking call name, also a different string from selectImage.
     */
    public static final String SDK_METHOD_TAKE_PICTURE = "takePicture";


    /**
     * Upload call name, the counterpart string to downloadFile above.
     */
    public static final String SDK_METHOD_UPLOAD_FILE = "uploadFile";

    /**
     * Signature call name; no other constant shares this value.
     */
    public static final String SDK_METHOD_TYPE_SIGNATURE = "typeSignature";


    /**
     * Name for opening the user's own applications, distinct from openAssociationApproval.
     */
    public static final String SDK_METHOD_OPEN_MY_APPLY = "openMyApply";


    /**
     * Single name for a combined pick-and-upload of pictures, separate from both selectImage and
     * uploadFile.
     */
    public static final String SDK_METHOD_SELECT_PIC_UPLOAD = "selectPicUpload";


    /**
     * Name for opening an associated approval.
     */
    public static final String SDK_METHOD_OPEN_ASSOCIATION_APPROVAL = "openAssociationApproval";


    /**
     * Must stay a different string from selectDateInterval, or the two pickers could not be told
     * apart.
     */
    public static final String SDK_METHOD_SELECT_DATE = "selectDate";

    /**
     * 单选选项面板
     */
    public static final String SDK_METHOD_SINGLE_OPTION_PANEL = "singleOptionPanel";

    /**
     * Differs from singleOptionPanel only in its prefix; the two values must remain distinct.
     */
    public static final String SDK_METHOD_MULTI_OPTION_PANEL = "multiOptionPanel";

    /**
     * Name for marking a message read, separate from removeNoticeNum and refreshMessageCenter.
     */
    public static final String SDK_METHOD_SET_MESSAGE_READ = "setMessageRead";

    /**
     * Name for opening a web page.
     */
    public static final String SDK_METHOD_OPEN_WEB_PAGE = "openWebPage";

    /**
     * 获取手机系统字体信息
     */
    public static final String SDK_METHOD_GET_APP_FONT_SCALE = "getAppFontScale";
}
