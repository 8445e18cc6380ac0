/*
 * Admin endpoints for punch-card rules: saving with validation, a paged list, fetching one rule,
 * deleting, and listing persons or departments already bound to other rules. Each handler reads
 * the company account from the _CURRENT_USER_ request attribute and passes its company id to
 * IPunchCardRuleService. saveRule runs checkParameters first and treats any non-empty string from
 * the service as an error message.
 */
package com.ralvalor.eoa.card.control.background;

import com.alibaba.fastjson.JSON;
import com.ralvalor.eoa.api.CompanyAuthorityAccount;
import com.ralvalor.eoa.approve.control.BaseController;
import com.ralvalor.eoa.card.bean.PunchCardRule;
import com.ralvalor.eoa.card.bean.PunchCardRuleTime;
import com.ralvalor.eoa.card.service.IPunchCardRuleService;
import com.ralvalor.eoa.httpbean.ResponseBean;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 打卡规则后台管理接口
 */
@RestController
@RequestMapping("/h5/background/card/")
public class PunchCardBgController extends BaseController{

    /**
     * SimpleDateFormat is not thread-safe. checkParameters, its only user, is synchronized, which
     * stops concurrent saves from parsing with this shared instance at once.
     */
    private SimpleDateFormat hm = new SimpleDateFormat("HH:mm");

    @Autowired
    private IPunchCardRuleService punchCardRuleService;
    /**
     * 保存（修改）打卡规则
     */
    @RequestMapping("saveRule")
    public ResponseBean saveRule(HttpServletRequest request,@RequestBody PunchCardRule punchCardRule){
        CompanyAuthorityAccount companyAuthorityAccount =(CompanyAuthorityAccount) request.getAttribute("_CURRENT_USER_");
        if(logger.isDebugEnabled()){
            logger.debug("保存打卡规则接收参数：punchCardRule:{},companyId{}",JSON.toJSONString(punchCardRule),companyAuthorityAccount.getCompanyId());
        }
        if(null == punchCardRule){
            return ResponseBean.createError("打卡规则不能为空");
        }
        //校验参数
        Boolean flag = checkParameters(punchCardRule);
        // Every failed check gets the same generic message, so the reply does not say which rule
        // time was rejected.
        if(!flag){
            return ResponseBean.createError("传递参数非法");
        }
        String result = punchCardRuleService.saveRule(punchCardRule,companyAuthorityAccount.getCompanyId());
        if(logger.isDebugEnabled()){
            logger.debug("保存打卡规则返回结果：result{}",result);
        }
        // The service reports failure as a message; null or empty means the rule was saved.
        if(StringUtils.isNotEmpty(result)){
            return ResponseBean.createError(result);
        }
        return ResponseBean.createSuccess("");
    }

    /**
     * 校验打卡规则参数
     */
    private synchronized Boolean checkParameters(PunchCardRule punchCardRule) {
        // Checks each rule time in turn and returns false at the first failure. The month range
        // must not run backwards, and the work start must not be after the end. The start shifted
        // by lateFreeTime minutes must also not pass the end shifted by leaveFreeTime minutes. Any
        // exception, such as a null ruleTimes list, a null free time or a bad format, yields
        // false. An empty list passes.
        Boolean flag=true;
        try {
            List<PunchCardRuleTime> ruleTimes = punchCardRule.getRuleTimes();
            Long lateFreeTime=punchCardRule.getLateFreeTime();
            Long leaveFreeTime=punchCardRule.getLeaveFreeTime();
            for (PunchCardRuleTime punchCardRuleTime : ruleTimes) {
                //打卡规则时间
                String beginRuleTimeStr = punchCardRuleTime.getBeginRuleTimeStr();
                String endRuleTimeStr   = punchCardRuleTime.getEndRuleTimeStr();
                //去掉"月"字只留数字，截止，开始规则时间不能颠倒
                int beginRuleTime = Integer.valueOf(beginRuleTimeStr.replace("月", ""));
                // Both bounds lose 月 before parsing, so 3月 -> 3 and 10月 -> 10. Equal bounds pass,
                // and leftover non-digits throw NumberFormatException.
                int endRuleTime = Integer.valueOf(endRuleTimeStr.replace("月", ""));
                //打卡时间
                String beginWorkTimeStr = punchCardRuleTime.getBeginWorkTimeStr();
                String endWorkTimeStr   = punchCardRuleTime.getEndWorkTimeStr();
                //开始截止时间转换
                Long beginWorkTime = hm.parse(beginWorkTimeStr).getTime();
                // HH:mm parses to milliseconds on one fixed day, so the values are only compared
                // with each other. A malformed string throws ParseException.
                Long endWorkTime = hm.parse(endWorkTimeStr).getTime();
                //校验截止小于开始
                if(beginRuleTime > endRuleTime){
                    flag=false;
                    return flag;
                }
                //校验截止小于开始
                if(beginWorkTime > endWorkTime){
                    flag=false;
                    return flag;
                }
                //将打卡开始时间延后
                beginWorkTime+=lateFreeTime*60*1000;
                //将打卡截止时间延后
                endWorkTime+=leaveFreeTime*60*1000;
                //若延后的开始时间大于延后的结束时间
                if(beginWorkTime > endWorkTime){
                    // Free times are converted from minutes to milliseconds. For example,
                    // 09:00-09:10 with lateFreeTime 20 and leaveFreeTime 0 compares 09:20 with
                    // 09:10 and fails. 09:00-18:00 with 30 and 0 compares 09:30 with 18:00 and
                    // passes.
                    flag=false;
                    return flag;
                }
            }
        } catch (Exception e) {
            // Parsing and unboxing exceptions land here and count as invalid input. The message is
            // logged only at debug level.
            flag=false;
            if(logger.isDebugEnabled()){
                logger.debug("校验打卡规则参数日期转换出错{}",e.getMessage());
            }
        }
        return flag;
    }

    /**
     * 规则列表查看
     */
    @RequestMapping("ruleList")
    public ResponseBean ruleList(HttpServletRequest request,Integer pageNo,Integer pageSize){
        //获取登陆的企业账号
        CompanyAuthorityAccount companyAuthorityAccount =(CompanyAuthorityAccount) request.getAttribute("_CURRENT_USER_");
        if(logger.isDebugEnabled()){
            logger.debug("打卡规则列表请求参数：companyId{},pageNo{},pageSize{}",companyAuthorityAccount.getCompanyId(),pageNo,pageSize);
        }
        // Defaults are applied after the debug log above, which still shows the raw, possibly
        // null, values.
        if (pageNo == null) {
        	pageNo = 1;
		}
        if (pageSize == null) {
        	pageSize = 10;
		}
        //按企业id分页查询打卡规则
        Map<String,Object> result= punchCardRuleService.queryRuleList(companyAuthorityAccount.getCompanyId(),pageNo,pageSize);
        if(logger.isDebugEnabled()){
            logger.debug("打卡规则列表返回结果：result{}",JSON.toJSONString(result));
        }
        return ResponseBean.createSuccess(result);
    }

    /**
     * 获取打卡规则
     */
    @RequestMapping("getRule/{id}")
    public ResponseBean getRule(HttpServletRequest request,@PathVariable Long id){
        CompanyAuthorityAccount companyAuthorityAccount =(CompanyAuthorityAccount) request.getAttribute("_CURRENT_USER_");
        if(logger.isDebugEnabled()){
            logger.debug("获取打卡规则请求参数：companyId{},id{}",companyAuthorityAccount.getCompanyId(),id);
        }
        // The lookup is scoped to the caller's company, and a null result is still returned as
        // success data.
        PunchCardRule punchCardRule = punchCardRuleService.getRule(id,companyAuthorityAccount.getCompanyId());
        if(logger.isDebugEnabled()){
            logger.debug("打卡规则返回结果：punchCardRule{}",JSON.toJSONString(punchCardRule));
        }
        return ResponseBean.createSuccess(punchCardRule);
    }

    /**
     * 删除打卡规则
     */
    @RequestMapping("delRules")
    public ResponseBean delRules(HttpServletRequest request,Long id){
        if(id == null || id == 0) {
            return ResponseBean.createError("传入参数不合法");
        }
        CompanyAuthorityAccount companyAuthorityAccount =(CompanyAuthorityAccount) request.getAttribute("_CURRENT_USER_");
        if(logger.isDebugEnabled()){
            logger.debug("删除规则请求参数：id{}", JSON.toJSONString(id));
        }
        // delRules itself takes only the id, so this company-scoped lookup is the only place the
        // rule is tied to the caller. An unknown id gets the same error as a malformed one.
        PunchCardRule punchCardRule = punchCardRuleService.getRule(id,companyAuthorityAccount.getCompanyId());
        if(punchCardRule == null) {
            return ResponseBean.createError("传入参数不合法");
        }
        punchCardRuleService.delRules(id);
        return ResponseBean.createSuccess("");
    }
    /**
     * 获取已应用其他规则的人员或部门
     */
    @RequestMapping("rulePersons")
    public ResponseBean rulePersons(HttpServletRequest request,Long id){
        CompanyAuthorityAccount companyAuthorityAccount =(CompanyAuthorityAccount) request.getAttribute("_CURRENT_USER_");
        if(logger.isDebugEnabled()){
            logger.debug("获取已应用其他规则的人员或部门请求参数：companyId{},id{}",companyAuthorityAccount.getCompanyId(),id);
        }
        // The id is passed on unchecked, so a null reaches the service as it is.
        Map<String,Object> result = punchCardRuleService.getRulePersons(companyAuthorityAccount.getCompanyId(),id);
        if(logger.isDebugEnabled()){
            logger.debug("获取已应用其他规则的人员或部门返回结果：result{}",JSON.toJSONString(result));
        }
        return ResponseBean.createSuccess(result);
    }
}
