/*
 * Checks how CommonExceptionHandler turns controller exceptions into JSON answers, using
 * standalone MockMvc with the handler as controller advice. Failing throws a different exception
 * for each path segment and can be reached under both /api/v1/ and /admin/. answer checks the
 * status and parses the body. Business exceptions must give 500 with their own code and message,
 * and coded exceptions their own status. Unexpected exceptions get a generic code and message.
 * Validation failures give an error body on API paths but flag 2 with status 200 on admin paths.
 */
package com.ralvalor.eoa.exception;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralvalor.framework.validation.interceptor.SpringValidationException;
import com.ralvalor.framework.validation.validator.ValidationError;
import com.ralvalor.framework.validation.validator.ValidationResult;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

public class CommonExceptionHandlerTest {

    @RestController
    public static class Failing {
        /**
         * One method under two prefixes, so the same exception can be compared on an API path and
         * an admin path.
         */
        @RequestMapping({"/api/v1/fail/{what}", "/admin/fail/{what}"})
        public Object fail(@PathVariable String what) {
            switch (what) {
                case "account":
                    throw new AccountNotExistException("账户不存在");
                case "device":
                    throw new DeviceBindException(DeviceBindException.ACCOUNT_NEED__BIND_BY_ADMIN);
                case "open":
                    throw new OpenException("bad_request", "请求参数非法");
                case "invalid":
                    ValidationResult result = new ValidationResult();
                    result.getErrors().add(new ValidationError("name", "名称不能为空"));
                    throw new SpringValidationException(result);
                default:
                    // This text must not reach the body; the test for "other" expects the generic
                    // message instead.
                    throw new IllegalStateException("secret detail");
            }
        }
    }

    private final MockMvc mvc = MockMvcBuilders.standaloneSetup(new Failing())
            .setControllerAdvice(new CommonExceptionHandler()).build();

    /** The JSON body of the answer, after checking its status. */
    private JSONObject answer(String url, int status) throws Exception {
        MockHttpServletResponse response = mvc.perform(get(url)).andReturn().getResponse();
        assertEquals(status, response.getStatus());
        // The body is decoded as UTF-8 explicitly, so the Chinese messages compare equal whatever
        // charset the mock response reports.
        return JSON.parseObject(response.getContentAsString(StandardCharsets.UTF_8));
    }

    @Test
    public void businessExceptionGivesItsCode() throws Exception {
        JSONObject error = answer("/api/v1/fail/account", 500);
        assertEquals("account_not_exist", error.getString("errorCode"));
        assertEquals("账户不存在", error.getString("message"));
    }

    @Test
    public void codedExceptionsGiveTheirStatus() throws Exception {
        // DeviceBindException answers with 400 and its own lower-case code.
        assertEquals("account_need__bind_by_admin", answer("/api/v1/fail/device", 400).getString("errorCode"));
        JSONObject error = answer("/api/v1/fail/open", 400);
        assertEquals("bad_request", error.getString("errorCode"));
        // OpenException's two-argument constructor uses 400, which also appears as statusCode in
        // the body.
        assertEquals(400, error.getIntValue("statusCode"));
    }

    @Test
    public void unexpectedExceptionHidesItsText() throws Exception {
        JSONObject error = answer("/api/v1/fail/other", 500);
        assertEquals("server_internal_exception", error.getString("errorCode"));
        assertEquals("服务器内部错误", error.getString("message"));
    }

    @Test
    public void invalidInputDependsOnThePath() throws Exception {
        // The same validation failure differs by path. Under /api/ it gives 500 with
        // illegal_request_parameter and the field's message. Under /admin/ it gives 200 with flag
        // 2 and the same message.
        JSONObject error = answer("/api/v1/fail/invalid", 500);
        assertEquals("illegal_request_parameter", error.getString("errorCode"));
        assertEquals("名称不能为空", error.getString("message"));
        JSONObject page = answer("/admin/fail/invalid", 200);
        assertEquals(2, page.getIntValue("flag"));
        assertEquals("名称不能为空", page.getString("message"));
    }
}
