/*
 * Turns exceptions thrown out of Spring MVC controllers into error responses, with one
 * @ExceptionHandler per exception type. Spring picks the handler whose declared type is closest to
 * the thrown one, so the Exception handler only receives what no other handler covers. Most
 * handlers log and delegate to an HttpError constant, whose handle sets status 500 and returns a
 * new ErrorMessage with that constant's code and the given message, serialized as the body through
 * @ResponseBody. Handlers for exceptions that carry their own errCode and statusCode copy those
 * values instead, and validation failures take one of two paths depending on the request URI.
 */
package com.ralvalor.eoa.exception;

import com.alibaba.fastjson.JSON;
import com.ralvalor.eoa.httpbean.ResponseBean;
import com.ralvalor.framework.validation.interceptor.SpringValidationException;
import com.ralvalor.framework.validation.validator.ValidationError;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.ServletRequestBindingException;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;

@ControllerAdvice
public class CommonExceptionHandler {
    private Logger logger = LoggerFactory.getLogger(this.getClass());
    @ExceptionHandler(value = SpringValidationException.class)
    @ResponseBody
    public Object handleException(SpringValidationException exception, HttpServletResponse resp, HttpServletRequest request) {
        // Only the first validation error becomes the reply message; any further errors are
        // dropped.
        ValidationError error = (ValidationError) exception.getResult().getErrors().get(0);
        String result = error.getErrorMsg();
        // Strips the context path and the slash after it: with context path /eoa and request URI
        // /eoa/api/v1/user, uri becomes api/v1/user.
        String uri = request.getRequestURI().substring(request.getContextPath().length() + 1);
        if (logger.isDebugEnabled()) {
            logger.debug("请求Url:{}", uri);
        }
        // Any path containing api/v, such as api/v1/user, gets the ErrorMessage shape with status
        // 500 and code illegal_request_parameter; every other path gets a ResponseBean written
        // straight to the response.
        if (uri.indexOf("api/v") > -1) {
            return HttpError.ILLEGAL_REQUEST_PARAMETER.handle(resp, result);
        } else {
            ResponseBean responseBean = new ResponseBean();
            // Flag 2 is the value this failure path sends to ResponseBean clients; result stays
            // null because there is no data to return.
            responseBean.setFlag(2);
            responseBean.setMessage(result);
            responseBean.setResult(null);
            printWrite(JSON.toJSONString(responseBean), resp);
            // The body has already been written and the writer closed by printWrite, so null is
            // returned and nothing more is serialized.
            return null;
        }
    }
    /**
     * Writes s as the whole body, then flushes and closes the writer, after which nothing more can
     * be added to this response. The status is left as it is. Any failure while writing is printed
     * and swallowed, so the caller never sees it.
     */
    public static void printWrite(String s, HttpServletResponse response) {

        try {
            // The content type is set before getWriter is called so that its utf-8 charset applies
            // to the writer; set afterwards, it would not change the writer's encoding.
            response.setContentType("text/html;charset=utf-8");
            PrintWriter pw = response.getWriter();
            pw.write(s);
            pw.flush();
            pw.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Fallback for any exception without a closer handler. It is logged at error level with its
     * stack trace, but the client only receives a fixed message and never the exception's own
     * text.
     */
    @ExceptionHandler(value = Exception.class)
    @ResponseBody
    public Object handleException(Exception exception, HttpServletResponse resp) {
        logger.error("服务器内部错误", exception);
        return HttpError.SERVER_INTERNAL_EXCEPTION.handle(resp, "服务器内部错误");
    }

    /**
     * Unlike the fallback, this handler sends the exception's own message back to the client
     * unchanged.
     */
    @ExceptionHandler(value = IllegalArgumentException.class)
    @ResponseBody
    public Object handleException(IllegalArgumentException exception, HttpServletResponse resp) {
        logger.warn("请求参数非法", exception);
        return HttpError.ILLEGAL_REQUEST_PARAMETER.handle(resp, exception.getMessage());
    }

    /**
     * This handler and the ones down to CompanyBanAppException follow one pattern: log at warn
     * level with the stack trace, then answer status 500 with the HttpError code for that
     * exception and the exception's own message.
     */
    @ExceptionHandler(value = PwdTryLimitException.class)
    @ResponseBody
    public Object handleException(PwdTryLimitException exception, HttpServletResponse resp) {
        logger.warn("密码错误次数超过上限", exception);
        return HttpError.PWD_TRY_LIMIT.handle(resp, exception.getMessage());
    }

    @ExceptionHandler(value = WorkReportLimitException.class)
    @ResponseBody
    public Object handleException(WorkReportLimitException exception, HttpServletResponse resp) {
        logger.warn("工作汇报超过上限", exception);
        return HttpError.WORK_REPORT_LIMIT.handle(resp,exception.getMessage());
    }

    @ExceptionHandler(value = AccountLogoutException.class)
    @ResponseBody
    public Object handleException(AccountLogoutException exception, HttpServletResponse resp) {
        logger.warn("账户已注销", exception);
        return HttpError.ACCOUNT_LOGOUT.handle(resp,exception.getMessage());
    }

    @ExceptionHandler(value = ChardNullException.class)
    @ResponseBody
    public Object handleException(ChardNullException exception, HttpServletResponse resp) {
        logger.warn("芯片为空", exception);
        return HttpError.CHARD_NULL.handle(resp,exception.getMessage());
    }

    @ExceptionHandler(value = FilterAccountLogoutException.class)
    @ResponseBody
    public Object handleException(FilterAccountLogoutException exception, HttpServletResponse resp) {
        logger.warn("账户已注销", exception);
        return HttpError.FILTER_ACCOUNT_LOGOUT.handle(resp,exception.getMessage());
    }

    @ExceptionHandler(value = FilterAccountNotExistException.class)
    @ResponseBody
    public Object handleException(FilterAccountNotExistException exception, HttpServletResponse resp) {
        logger.warn("账户不存在", exception);
        return HttpError.FILTER_ACCOUNT_NOT_EXIST.handle(resp,exception.getMessage());
    }

    @ExceptionHandler(value = AccountOrPwdErrorException.class)
    @ResponseBody
    public Object handleException(AccountOrPwdErrorException exception, HttpServletResponse resp) {
        logger.warn("用户名或者密码错误", exception);
        return HttpError.ACCOUNT_OR_PWD_ERROR.handle(resp,exception.getMessage());
    }

    @ExceptionHandler(value = AccountNotExistException.class)
    @ResponseBody
    public Object handleException(AccountNotExistException exception, HttpServletResponse resp) {
        logger.warn("账户不存在", exception);
        return HttpError.ACCOUNT_NOT_EXIST.handle(resp,exception.getMessage());
    }

    @ExceptionHandler(value = ResultIsNullException.class)
    @ResponseBody
    public Object handleException(ResultIsNullException exception, HttpServletResponse resp) {
        logger.warn("查询结果为空", exception);
        return HttpError.QUERY_RESULT_IS_NULL.handle(resp,exception.getMessage());
    }

    @ExceptionHandler(value = WorkReportIsNullException.class)
    @ResponseBody
    public Object handleException(WorkReportIsNullException exception, HttpServletResponse resp) {
        logger.warn("工作汇报结果为空", exception);
        return HttpError.WORKREPORT_IS_NULL.handle(resp,exception.getMessage());
    }

    @ExceptionHandler(value = OldAndNewErrorException.class)
    @ResponseBody
    public Object handleException(OldAndNewErrorException exception, HttpServletResponse resp) {
        logger.warn("查询结果为空", exception);
        return HttpError.OLD_AND_NEW_ERROR.handle(resp,exception.getMessage());
    }

    /**
     * Spring raises ServletRequestBindingException when a required request value such as a
     * parameter or header is missing or cannot be bound; the client gets the
     * missing_required_parameters code with Spring's message.
     */
    @ExceptionHandler(value = ServletRequestBindingException.class)
    @ResponseBody
    public Object handleException(ServletRequestBindingException exception, HttpServletResponse resp) {
        logger.warn("查询结果为空", exception);
        return HttpError.MISSING_REQUIRED_PARAMETERS.handle(resp,exception.getMessage());
    }

    @ExceptionHandler(value = NoControlDeptException.class)
    @ResponseBody
    public Object handleException(NoControlDeptException exception, HttpServletResponse resp) {
        logger.warn("查询结果为空", exception);
        return HttpError.NO_CONTROL.handle(resp,exception.getMessage());
    }

    @ExceptionHandler(value = CompanyNoAppException.class)
    @ResponseBody
    public Object handleException(CompanyNoAppException exception, HttpServletResponse resp) {
        logger.warn("企业未开通该业务", exception);
        return HttpError.COMPANY_NO_APP.handle(resp,exception.getMessage());
    }

    @ExceptionHandler(value = CompanyBanAppException.class)
    @ResponseBody
    public Object handleException(CompanyBanAppException exception, HttpServletResponse resp) {
        logger.warn("企业已禁用该业务", exception);
        return HttpError.COMPANY_BAN_APP.handle(resp,exception.getMessage());
    }



    /**
     * In this handler and those below it, the status comes from the exception itself rather than
     * from HttpError. For example, a DeviceBindException built from (errCode, message) answers
     * 400. setStatus runs before the return, so the status is in place when Spring writes the
     * ErrorMessage body.
     */
    @ExceptionHandler(MomentsException.class)
    @ResponseBody
    public Object handleException(MomentsException exception, HttpServletResponse response) {
        logger.warn("工作圈异常：{}", exception);
        ErrorMessage em = new ErrorMessage();
        em.setErrorCode(exception.getErrCode());
        em.setMessage(exception.getMessage());
        em.setStatusCode(exception.getStatusCode());
        response.setStatus(exception.getStatusCode());
        return em;
    }

    @ExceptionHandler(GroupException.class)
    @ResponseBody
    public Object handleException(GroupException exception, HttpServletResponse response) {
        logger.warn("群聊服务异常：", exception);
        ErrorMessage em = new ErrorMessage();
        em.setErrorCode(exception.getErrCode());
        em.setMessage(exception.getMessage());
        em.setStatusCode(exception.getStatusCode());
        response.setStatus(exception.getStatusCode());
        return em;
    }
    @ExceptionHandler(OpenException.class)
    @ResponseBody
    public Object handleException(OpenException exception, HttpServletResponse response) {
        logger.warn("OA开放平台服务异常：", exception);
        ErrorMessage em = new ErrorMessage();
        em.setErrorCode(exception.getErrCode());
        em.setMessage(exception.getMessage());
        em.setStatusCode(exception.getStatusCode());
        response.setStatus(exception.getStatusCode());
        return em;
    }

    @ExceptionHandler(DeviceBindException.class)
    @ResponseBody
    public Object handleException(DeviceBindException exception, HttpServletResponse response) {
        logger.warn("服务异常：", exception);
        ErrorMessage em = new ErrorMessage();
        em.setErrorCode(exception.getErrCode());
        em.setMessage(exception.getMessage());
        em.setStatusCode(exception.getStatusCode());
        response.setStatus(exception.getStatusCode());
        return em;
    }

    /**
     * 设备解绑，密码验证出错
     * @param exception
     * @param response
     * @return
     */
    @ExceptionHandler(PwdErrorException.class)
    @ResponseBody
    public Object handleException(PwdErrorException exception, HttpServletResponse response) {
        logger.warn("设备解绑，密码验证出错：{}", exception);
        ErrorMessage em = new ErrorMessage();
        em.setErrorCode(exception.getErrCode());
        em.setMessage(exception.getMessage());
        em.setStatusCode(exception.getStatusCode());
        response.setStatus(exception.getStatusCode());
        return em;
    }

    @ExceptionHandler(QRException.class)
    @ResponseBody
    public Object handleException(QRException exception, HttpServletResponse response) {
        logger.warn("二维码扫描登录出错：{}", exception);
        ErrorMessage em = new ErrorMessage();
        em.setErrorCode(exception.getErrCode());
        em.setMessage(exception.getMessage());
        em.setStatusCode(exception.getStatusCode());
        response.setStatus(exception.getStatusCode());
        return em;
    }

    @ExceptionHandler(LoginUaException.class)
    @ResponseBody
    public Object LoginUaException(LoginUaException exception, HttpServletResponse response) {
        logger.warn("登录异常：", exception);
        ErrorMessage em = new ErrorMessage();
        em.setErrorCode(exception.getErrCode());
        em.setMessage(exception.getMessage());
        em.setStatusCode(exception.getStatusCode());
        response.setStatus(exception.getStatusCode());
        return em;
    }

    @ExceptionHandler(CollectException.class)
    @ResponseBody
    public Object handleException(CollectException exception, HttpServletResponse response) {
        logger.warn("收藏异常：{}", exception);
        ErrorMessage em = new ErrorMessage();
        em.setErrorCode(exception.getErrCode());
        em.setMessage(exception.getMessage());
        em.setStatusCode(exception.getStatusCode());
        response.setStatus(exception.getStatusCode());
        return em;
    }

    @ExceptionHandler(PunchCardException.class)
    @ResponseBody
    public Object PunchCardException(PunchCardException exception, HttpServletResponse response) {
        logger.warn("登录异常：", exception);
        ErrorMessage em = new ErrorMessage();
        em.setErrorCode(exception.getErrCode());
        em.setMessage(exception.getMessage());
        em.setStatusCode(exception.getStatusCode());
        response.setStatus(exception.getStatusCode());
        return em;
    }

}
