package com.ralvalor.eoa.exception;

import javax.servlet.http.HttpServletResponse;

/**
 * Every constant answers with HTTP status 500, so clients tell errors apart only by the error
 * code.
 */
public enum HttpError {
	MISSING_REQUIRED_PARAMETERS("missing_required_parameters"), // Missing required parameters, check the parameter format
	ILLEGAL_REQUEST_PARAMETER("illegal_request_parameter"),
	PWD_TRY_LIMIT("pwd_try_limit"), // 密码错误次数超过上限
	WORK_REPORT_LIMIT("work_report_limit"), // 工作汇报超过上限
	ACCOUNT_LOGOUT("account_logout"), //账户已注销
	CHARD_NULL("chard_null"), //芯片串号为空
	FILTER_ACCOUNT_LOGOUT("filter_account_logout"), //账户已注销(filter权限所用)
	ACCOUNT_OR_PWD_ERROR("account_or_pwd_error"),
	OLD_AND_NEW_ERROR("old_and_new_error"),
	ACCOUNT_NOT_EXIST("account_not_exist"), // 账户不存在
	FILTER_ACCOUNT_NOT_EXIST("filter_account_not_exist"), //账户不存在(filter权限所用)
	QUERY_RESULT_IS_NULL("query_result_is_null"), //查询结果为null
	WORKREPORT_IS_NULL("workreport_is_null"), //工作汇报结果为null

	SERVER_INTERNAL_EXCEPTION("server_internal_exception"), // 服务器内部异常

	UNAUTHORIZED("unauthorized"), // Unauthorized request, access_token is missing or has expired.
	TOKEN_IS_NULL("token_is_null"),//access_token is null.
	TOKEN_FORGE("token_forge"),//access_token is forge

	NO_CONTROL("no_control_dept"),

	/**
	 * 业务服务开通服务异常：企业未开通该业务
	 */
	COMPANY_NO_APP("company_no_app"),
	/**
	 * 业务服务开通服务异常;企业已禁用该业务
	 */
	COMPANY_BAN_APP("company_ban_app"),
	/**
	 * 查询企业信息失败，未查到该企业
	 */
	COMPANY_NOT_EXIST("company_not_exist"),

	/**
	 * 用户所在企业未开通该业务
	 */
	ACCOUNT_NO_APP("account_no_app"),
	/**
	 * 用户所在企业开通了该业务，但用户不具备该业务使用权限。
	 */
	ACCOUNT_NO_SUPPORT_APP("account_no_support_app");

	/**
	 * There is one ErrorMessage per constant, created once. Each handle call returns a new
	 * ErrorMessage with its error code.
	 */
	private final ErrorMessage msg;
	private String name;

	/**
	 * errorCode serves both as the name and as the code sent to the client.
	 */
	private HttpError(String errorCode) {
		this.setName(errorCode);
		msg = new ErrorMessage(errorCode);
	}

	/**
	 * Status is 500 whatever the constant is.
	 */
	public ErrorMessage handle(HttpServletResponse resp, String message) {
		resp.setStatus(500);
		ErrorMessage result = new ErrorMessage(msg.getErrorCode());
		result.setMessage(message);
		return result;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
