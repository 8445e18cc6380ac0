/*
 * Exposes a GET endpoint under /api/{version}/ that returns the server's current time in
 * milliseconds since the epoch, for API version 1.
 */
package com.ralvalor.eoa.mobile.control.base;

import com.ralvalor.eoa.mvc.ApiVersion;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/{version}/")
public class UtilController {
    private Logger LOG = LoggerFactory.getLogger(getClass());


    @RequestMapping(value = "/getCurrentTimeMillis", method = RequestMethod.GET)
    @ApiVersion(1)
    public Object getCurrentTimeMillis(HttpServletRequest request) {
        // The value is returned boxed as a Long, and the request is not read.
        return System.currentTimeMillis() ;

    }
}
