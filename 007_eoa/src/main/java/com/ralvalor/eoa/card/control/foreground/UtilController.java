/*
 * Lets clients read the server clock: GET /api/{version}/getCurrentTimeMillis returns the server's
 * current epoch milliseconds.
 */
package com.ralvalor.eoa.card.control.foreground;

import com.ralvalor.eoa.mvc.ApiVersion;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/api/{version}")
public class UtilController {

    private Logger LOG = LoggerFactory.getLogger(getClass());

    /**
     * 返回当前时间的毫秒数
     *
     * @param request
     * @return
     */
    @RequestMapping(value = "/getCurrentTimeMillis", method = RequestMethod.GET)
    @ApiVersion(1)
    public Object getRangeAddress(HttpServletRequest request) {
        // The request is not read; the result is just the current value of
        // System.currentTimeMillis.
        return System.currentTimeMillis();
    }

}
