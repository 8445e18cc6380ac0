/*
 * Returns the business functions for the caller's company. The handler reads the company id from
 * the AccountTokenValue in the request attribute "token", asks IBusinessFunctionsService for the
 * matching rows, and returns that list as the response body.
 */
package com.ralvalor.eoa.mobile.control.businessfunc;

import com.alibaba.fastjson.JSON;
import com.ralvalor.eoa.businessFunc.service.IBusinessFunctionsService;
import com.ralvalor.eoa.mobile.bean.AccountTokenValue;
import com.ralvalor.eoa.mvc.ApiVersion;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/api/{version}/")
public class BusinessFuncController {

    private Logger LOG = LoggerFactory.getLogger(getClass());
    
    @Autowired
    private IBusinessFunctionsService businessFunctionsService;
    
    /**
    * 查询当前用户所在公司的对应的业务功能列表
    */
    @RequestMapping(value = "/getCompanyFunc", method = RequestMethod.GET)
    @ApiVersion(1)
    public Object getCompanyFunc(HttpServletRequest request){
    	// The "token" attribute must be set before this handler runs. If it is absent, atv is null
    	// and the first getCompanyId call throws a NullPointerException.
    	AccountTokenValue atv = (AccountTokenValue) request.getAttribute("token");
    	
    	if(LOG.isDebugEnabled()){
    		LOG.debug("传入的参数:companyId{}",atv.getCompanyId());
    	}
    	
    	List<Map<String, Object>> resultMap=businessFunctionsService.getBusinessFuncList(atv.getCompanyId());
    	// The result is converted to JSON only when debug logging is enabled.
    	if(LOG.isDebugEnabled()){
    		LOG.debug("返回结果：{}",JSON.toJSONString(resultMap));
    	}
    	return resultMap;
    }
}
