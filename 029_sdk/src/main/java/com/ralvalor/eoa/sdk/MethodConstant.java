package com.ralvalor.eoa.sdk;

/**
 * sdk 请求服务端方法列表
 *
 */
public class MethodConstant {
    /**
     * 启动指定针对泛Appid 的H5 应用，启动前 必须 已配置API指定的相关参数
     *
     *  type :  appId   （long）
     *  type :  appSn   （String）
     *  type :  somePage(String)  页面内部自己定义的页面 ，可以为null
     *  type :  extendData(String)  H5应用预留的参数，可以为null
     */
    public static final String SDK_METHOD_START_APP = "startApp";
    /**
     * 启动各种APP 的方法
     *  type : appStartParams
     */
    public static final String SDK_METHOD_START_ACTIVITY = "startActivity";
    /**
     * 启动各种APP 的方法 ，这里的方法跟上面的方法区别是 使用 onActivityResult  获取相关返回结果
     *  type : appStartParams
     */
    public static final String SDK_METHOD_START_ACTIVITY_FOR_RESULT = "startActivityForResult";
    /***
     *  启动默认地图详情的方法
     *
     */
    public static final String SDK_METHOD_START_LOCATION_DETAIL = "startLocationDetail";
    /***
     *  启动默认地图详情的方法
     *
     */
    public static final String SDK_METHOD_START_LOCATION_DETAIL_WITH_RANGE = "startLocationDetailWithRange";

    /**
     * 此方法用于打开配置api权限的页面，选择的body里面需要包含的字段为
     *  subCmd appId     type :  (long)
     *  index     index    : (int)
     */
    public static final String SDK_METHOD_CONFIG_API_ACCESS =  "apiAccessConfig";
    /**
     * 获取authcode 对象的方法，其中包含的 返回字段有 返回参数
     *  appId, 用户ID，时间戳
     */
    public static final String SDK_METHOD_GET_AUTH_CODE =  "getAuthCode";
    /**
     *  此方法 拿到 刚刚appId 对应的应用中的所有 信息 返回参数包括
     *  appId
     *  appSn
     *  appName
     */
    public static final String SDK_METHOD_GET_APP_INFO =  "getAppInfo";
    /**
     *  返回用户的 账户信息
     *  返回参数包括
     *   userName
     *   account
     */
    public static final String SDK_METHOD_GET_ACCOUNT_INFO =  "getAccountInfo";
    /**
     *  使用管理地方获得的ID码 JSON
     *  返回参数包括
     *      identityType
     *      identityCode
     *      identityName
     */
    public static final String SDK_METHOD_GET_PLUGIN_IDENTITY_CODE =  "getPluginIdentityCode";
    /**
     * 打开EOA 选择时间的控件
     * 参数：
     *startTime,    type Long
     *dateFormat    type string   格式使用：yyyy-MM-dd HH:mm
     * 返回  long 类型的数据
     */
    public static final String SDK_METHOD_SELECT_TIME = "selectTime";
    /**
     * 打开EOA 选择 列表项目的控件
     * 参数：
     * List<String> data;
     * int[] selectedIndex    多选
     * int  selectedIndex     单选
     * String title            标题
     *
     *  返回  选择的数组
     */
    public static final String SDK_METHOD_SELECT_OPTIONS = "selectOptions";
    /**
     * 打开EOA 用户选择 指定公司/团队的页面  目前该方法有界面提供，但是 不可以调用
     *
     * 返回 会有异步的 回调数据
     * 参数 ：无
     *
     */
    public static final String SDK_METHOD_SELECT_COMPANY = "selectCompany";

    /**
     * 打开EOA 用户选择 审批角色的界面
     *
     * 返回 会有异步的 回调数据
     * 参数 ：
     *
     * int maxSize;
     * ArrayList<Integer> selectedIds;  //已选id
     * ArrayList<Integer> filterIds;  // 过滤id
     * ArrayList<Integer> orgTypes;  //根据机构类型过滤
     * ArrayList<Integer> roleTypes;  //根据角色类型过滤
     * 返回 List<SelectApprovalRoleParams>
     *
     */
    public static final String SDK_METHOD_SELECT_APPROVAL_ROLE = "selectApprovalRole";

    /**
     * 根据 list<Long> 拿到对应ID的角色类型的人 , 其中人的ID都是userTinyID
     *
     * 返回 会有异步的 回调数据
     *
     * type : user Id list  List<Long>
     *
     */
    public static final String SDK_METHOD_SELECT_PERSONS = "selectPersons";
    /**
     * 目前该方法有界面提供，但是 不可以调用
     *
     * 返回 会有异步的 回调数据
     *
     * type : user Id list  List<Long>
     *
     */
    public static final String SDK_METHOD_SELECT_DEPARTMENT = "selectDepartment";
    /**
     * 根据用户ID 返回该用户在当前应用下的公司ID
     *
     *type :  appId   （long）
    *  * type :  appSn   （String）
    *  * type :  userId(String)
     */
    public static final String SDK_METHOD_SELECT_GET_COMPANY_ID = "getCompanyId";
    /**
     * 选择文件 选择 图片 使用相机 三种可选择使用type进行区分
     * type == 1   调用SelectFileParams  可以添加选择参数
     */
    public static final String SDK_METHOD_SELECT_FILE = "selectFile";
    /**
     * Each value here is the method name sent in a request. Renaming the constant is harmless, but
     * changing the string changes which method is asked for.
     */
    public static final String SDK_METHOD_SELECT_IMAGE = "selectImage";
    /**
     * Not every host version provides every method. Availability can be confirmed first through
     * checkSupportedMethod, as its note explains, before calling this one.
     */
    public static final String SDK_METHOD_SELECT_ATTACHMENT = "selectAttachment";
    /**
     * Values must stay unique across this class. Two constants sharing one string would request
     * the same method under different names.
     */
    public static final String SDK_METHOD_SELECT_PIC_UPLOAD = "selectPicUpload";
     /*
     * 打开日期区间选择控件
          type :  日期区间格式String
    */
    public static final String SDK_METHOD_SELECT_DATE_INTERVAL = "selectDateInterval";
    /**
      *  启动 扫描界面，扫描的内容能得到 返回参数为 String
     */
    public static final String SDK_METHOD_OPEN_SCAN = "openScan";
    /*
     * 拿到自己界面的ViewId 在activity 外部打开dialog
     *type :  viewId  (long)
    */
    public static final String SDK_METHOD_OPEN_FILE_AND_HINT = "openFileAndHint";
    /**
     * 拿到自己界面的 ViewID 在外部移除掉工作圈的小红点显示
     * type :  appId  (long)
    */
    public static final String SDK_METHOD_REMOVE_NOTICE_NUM = "removeNoticeNum";
    /**
     * 刷新消息中心，目前是使用这个接口请求刷新消息中心内容
     *
     */
    public static final String SDK_METHOD_REFRESH_MESSAGE_CENTER = "refreshMessageCenter";

    /**
     * 检查和调用想要使用的方法，因为sdk中的方法不是每个版本都有，需要这个方法进行检查，如果不使用这个方法，
     * 那么就无法保证App不会出现找不到对应页面的问题
     */
    public static final String SDK_METHOD_CHECK_SUPPORTED_METHOD = "checkSupportedMethod";

    /**
     * 打开当前指定用户的个人信息界面
     */
    public static final String SDK_METHOD_OPEN_CONTACT_PROFILE = "openContactProfile";

    /**
     * 获取到平台提供给APP 使用的Token，使用该参数可以连接到所有公有云平台
     */
    public static final String SDK_METHOD_GET_TOKEN = "getToken";
    /**
     * 打开录音功能，录取本地备忘录
     */
    public static final String SDK_METHOD_RECORD_AUDIO = "recordAudio";
    /**
     * 下载文件
     */
    public static final String SDK_METHOD_DOWNLOAD_FILE = "downloadFile";
    /**
     * 打开附件
     */
    public static final String SDK_METHOD_OPEN_IMAGE = "openImage";
    /**
     * 拍摄照片
     */
    public static final String SDK_METHOD_TAKE_PICTURE = "takePicture";
    /**
     * 上传附件
     */
    public static final String SDK_METHOD_UPLOAD_FILE = "uploadFile";
    /**
     * 获取电子印章的方法
     */
    public static final String SDK_METHOD_TYPE_SIGNATURE = "typeSignature";

    /**
     * 进入应用中的 我的申请
     */
    public static final String SDK_METHOD_OPEN_MY_APPLY = "openMyApply";

    /**
     * 打开应用中的审批后结果并传给审批单选择页面
     */
    public static final String SDK_METHOD_OPEN_ASSOCIATION_APPROVAL = "openAssociationApproval";

    /**
     * 单独使用日期选择控件
     */
    public static final String SDK_METHOD_SELECT_DATE = "selectDate";

    /**
     * Panel that allows a single choice. It pairs with multiOptionPanel below, which allows
     * several. The two strings differ only in their prefix, so copying one into the other is an
     * easy slip.
     */
    public static final String SDK_METHOD_SINGLE_OPTION_PANEL = "singleOptionPanel";

    public static final String SDK_METHOD_MULTI_OPTION_PANEL = "multiOptionPanel";

    /**
     * Marks a message as read. Per the error code notes, a method with no page behind it maps to
     * RET_ERROR_CANNOT_FOUND_SERVER (-2), and an unsupported phone version maps to
     * RET_ERROR_NOT_SUPPORT (-6).
     */
    public static final String SDK_METHOD_SET_MESSAGE_READ = "setMessageRead";
}
