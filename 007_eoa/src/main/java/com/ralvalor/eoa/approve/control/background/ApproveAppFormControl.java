/*
 * REST endpoints under /h5/background/approve/app/form/ do four things: create a new form for an
 * application, return the widgets of its latest form, run an edit check, and report a visible
 * flag. The add endpoint builds an ApproveAppForm from the request, sets its versions from the
 * service's current maximum, and counts top-level plus detail widgets. It then passes the form and
 * its widgets to service.save, and treats a non-empty result map as an error message. A successful
 * add clears the company's cached application list in Redis.
 */
package com.ralvalor.eoa.approve.control.background;

import com.alibaba.fastjson.JSON;
import com.ralvalor.eoa.approve.bean.ApproveAppForm;
import com.ralvalor.eoa.approve.bean.ApproveAppFormAddBean;
import com.ralvalor.eoa.approve.bean.ApproveFormWidget;
import com.ralvalor.eoa.approve.control.BaseController;
import com.ralvalor.eoa.approve.service.IApproveAppFormService;
import com.ralvalor.eoa.approve.service.IApproveAppService;
import com.ralvalor.eoa.approve.service.IApproveFormWidgetService;
import com.ralvalor.eoa.httpbean.ResponseBean;
import com.ralvalor.eoa.util.RedisUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * 应用表单控制层
 *
 *
 */
@RestController
@RequestMapping(value = "/h5/background/approve/app/form/")
public class ApproveAppFormControl extends BaseController {

    @Autowired
    private IApproveAppFormService service;
    @Autowired
    private IApproveFormWidgetService approveFormWidgetService;
    @Autowired
    private IApproveAppService      approveAppService;

    @Autowired
    private RedisUtil redisUtil;

    /**
     * The cache key is this prefix plus the company id, so company 7 gives "MYP_APP_LIST_CACHE_7".
     */
    private static final String APP_LIST_CACHE = "MYP_APP_LIST_CACHE_";

    /**
     * 保存一个新的应用表单
     *
     * @param approveAppFormAddBean
     * @return
     */
    @RequestMapping(value = "add")
    public ResponseBean add(@RequestBody ApproveAppFormAddBean approveAppFormAddBean) {

        if (logger.isDebugEnabled()) {
            logger.debug("添加应用表单请求参数为:{}", JSON.toJSONString(approveAppFormAddBean));
        }

        Long currentCompanyId = getCurrentCompanyId();

        ApproveAppForm aaf = new ApproveAppForm();
        aaf.setAppId(approveAppFormAddBean.getAppId());
        aaf.setType(approveAppFormAddBean.getType());
        aaf.setCompanyId(currentCompanyId);

        // Both the previous and the current version are set to the existing maximum version of the
        // application.
        long maxVer = service.maxVer(aaf.getAppId());
        aaf.setPreVersion(maxVer);//上一版本
        aaf.setCurVersion(maxVer);//当前版本一直不变

        //拿出所有控件及明细控件的个数
        List<ApproveFormWidget> formWidgets = approveAppFormAddBean.getFormWidgets();
        // getFormWidgets must not be null, since size() is called on it directly. The count
        // includes detail widgets: three top-level widgets, one of which holds two detail widgets,
        // give 3 + 2 = 5.
        int formWidgetCount = formWidgets.size();
        for(ApproveFormWidget approveFormWidget:formWidgets){
        	// A null or empty detail list adds nothing to the count.
        	if(CollectionUtils.isNotEmpty(approveFormWidget.getDetailWidgets())){
        		int detailSize = approveFormWidget.getDetailWidgets().size();
        		formWidgetCount += detailSize;
        	}
        };
        
        aaf.setFormWidgetCount(formWidgetCount);

        // An empty map means the save succeeded. Otherwise its "msg" entry holds the error text.
        Map<String, String> retMap = service.save(aaf, formWidgets);

        if (logger.isDebugEnabled()) {
            logger.debug("添加应用表单成功");
        }
        // On failure the method returns before the cache is cleared.
        if (!retMap.isEmpty()) {
            return ResponseBean.createError(retMap.get("msg"));
        }

        //清除缓存
        try {
            // If the first delete throws, it is tried once more, this time without logging.
            redisUtil.KEYS.del(APP_LIST_CACHE + currentCompanyId);
        }catch (Exception e){
            redisUtil.KEYS.del(APP_LIST_CACHE + currentCompanyId);
        }

        return ResponseBean.createSuccess("");
    }

    /**
     * 根据应用id获取最新的中间表
     *
     * @param appId
     * @return
     */
    @RequestMapping(value = "list", method = RequestMethod.GET)
    public ResponseBean list(Long appId) {

        if (logger.isDebugEnabled()) {
            logger.debug("请求参数为appId:{}", appId);
        }
        // With no form for the application, the result stays null and is still returned as success
        // data.
        ApproveAppForm aaf = service.getLastByAppId(appId);
        List<ApproveFormWidget> result = null;
        if (aaf != null) {
            result = approveFormWidgetService.listByFormId(aaf.getId());
        }
        if (logger.isDebugEnabled()) {
            logger.debug("返回结果为:{}", JSON.toJSONString(result));
        }
        return ResponseBean.createSuccess(result);
    }

    /**
     * 重要信息修改检验
     *
     * @param approveAppFormAddBean
     * @return
     */
    @RequestMapping(value = "checkForm",method = RequestMethod.POST)
    @ResponseBody
    public ResponseBean checkForm(@RequestBody ApproveAppFormAddBean approveAppFormAddBean ){

        if (logger.isDebugEnabled()) {
            logger.debug("请求参数为appId:{}",JSON.toJSONString(approveAppFormAddBean));
        }

        // The service's Boolean verdict is returned under the key "edit".
        Boolean edit = service.checkForm(approveAppFormAddBean);
        Map<String, Object> result = new HashMap<>();
        result.put("edit",edit);
        if (logger.isDebugEnabled()) {
            logger.debug("返回结果为:{}",JSON.toJSONString(result));
        }
        return ResponseBean.createSuccess(result);
    }

    /**
     * 根据应用id获取visible标识
     *
     * @param appId
     * @return
     */
    @RequestMapping(value = "nodeCopy/{appId}",method = RequestMethod.GET)
    @ResponseBody
    public ResponseBean nodeCopy(HttpServletRequest req,@PathVariable Long appId ){

        if (logger.isDebugEnabled()) {
            logger.debug("请求参数为appId:{}",appId);
        }
        // The value from approveAppService.nodeCopy is returned under the key "visible".
        Integer visible = approveAppService.nodeCopy(appId);
        Map<String, Object> result = new HashMap<>();
        result.put("visible",visible);
        if (logger.isDebugEnabled()) {
            logger.debug("返回结果为:{}",JSON.toJSONString(result));
        }
        return ResponseBean.createSuccess(result);
    }

}
