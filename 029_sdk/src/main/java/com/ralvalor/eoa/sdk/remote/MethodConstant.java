package com.ralvalor.eoa.sdk.remote;

/**
 * 常量定义 接口服务方法
 * 
 */
public class MethodConstant {
	/**
	 * 打开Activity的方法名称
	 */
	public static final String SDK_METHOD_START_ACTIVITY = "startActivity";
	
	/**
	 * 打开Activity获取结果
	 */
	public static final String SDK_METHOD_START_ACTIVITY_FOR_RESULT = "startActivityForResult";

	/**
	 * 打开应用
	 */
	public static final String SDK_METHOD_START_APP = "startApp";
	
	/**
	 * 设置可调用的应用接口配置，用于权限初始化设置
	 */
	public static final String SDK_METHOD_CONFIG_API_ACCESS = "apiAccessConfig";
	
	/**
	 * 获得用户授权码
	 */
	public static final String SDK_METHOD_GET_AUTH_CODE = "getAuthCode";
	
	/**
	 * 获得用户信息
	 */
	public static final String SDK_METHOD_GET_ACCOUNT_INFO = "getAccountInfo";
	
	/**
	 * 获得应用信息
	 */
	public static final String SDK_METHOD_GET_APP_INFO= "getAppInfo";

	/**
	 * 获取应用的身份识别码
	 */
	public static final String SDK_METHOD_GET_PLUGIN_IDENTITY_CODE = "getPluginIdentityCode";

	/**
	 * 选择时间
	 */
	public static final String SDK_METHOD_SELECT_TIME = "selectTime";
	
	/**
	 * 选择自定义选项
	 */
	public static final String SDK_METHOD_SELECT_OPTIONS = "selectOptions";
	
	/**
	 * 选择公司
	 */
	public static final String SDK_METHOD_SELECT_COMPANY = "selectCompany";
	
	/**
	 * 选择审批角色
	 */
	public static final String SDK_METHOD_SELECT_APPROVAL_ROLE = "selectApprovalRole";
	
	/**
	 * 选择用户
	 */
	public static final String SDK_METHOD_SELECT_PERSONS = "selectPersons";

	/**
	 * 选择部门
	 */
	public static final String SDK_METHOD_SELECT_DEPARTMENT = "selectDepartment";
	
	/**
	 * 获取指定应用公司id
	 */
	public static final String SDK_METHOD_SELECT_GET_COMPANY_ID = "getCompanyId";
	
	/**
	 * 打开文件选择器
	 */
	public static final String SDK_METHOD_SELECT_FILE = "selectFile";
	
	/**
	 * 打开图片选择器
	 */
	public static final String SDK_METHOD_SELECT_IMAGE = "selectImage";
	
	/**
	 * 打开附件选择器
	 */
	public static final String SDK_METHOD_SELECT_ATTACHMENT = "selectAttachment";
	
	/**
	 * 打开时间段选择器
	 */
	public static final String SDK_METHOD_SELECT_DATE_INTERVAL = "selectDateInterval";

	/**
	 * 打开位置详情
	 */
	public static final String SDK_METHOD_START_LOCATION_DETAIL = "startLocationDetail";

	/**
	 * 打开带范围的位置详情
	 */
	public static final String SDK_METHOD_START_LOCATION_DETAIL_WITH_RANGE = "startLocationDetailWithRange";
	
	/**
	 * 打开二维码扫描界面
	 */
	public static final String SDK_METHOD_OPEN_SCAN = "openScan";
	
	/**
	 * 打开文件并提示
	 */
	public static final String SDK_METHOD_OPEN_FILE_AND_HINT = "openFileAndHint";
	
	/**
	 * 移除角标
	 */
	public static final String SDK_METHOD_REMOVE_NOTICE_NUM = "removeNoticeNum";
}
