/*
 * Serves the approval workflow endpoints under /h5/foreground/approve/. They fetch a form's
 * widgets, submit, view, cancel, re-apply and approve a flow, and compute a time span between two
 * instants. Each flow handler reads the caller's AccountTokenValue from the request attribute
 * "token", and submit and approve also read an AppMenu from "_app_", so both must be set earlier
 * in the request chain. Handlers check their inputs, usually confirm through
 * IApproveAppService.hasPermission that the account may use the approval app, then hand off to a
 * service. String-returning services mean success with an empty string and failure with a message,
 * which goes back as the error. The workday endpoint walks each date between start and end, can
 * skip rest days from weekends and per-company DayConf rows, and sums hours or day fractions
 * through setFloatHour and setDay.
 */
package com.ralvalor.eoa.approve.control.foreground;

import com.alibaba.fastjson.JSON;
import com.ralvalor.eoa.appmenu.bean.AppMenu;
import com.ralvalor.eoa.approve.bean.ApproveAppBean;
import com.ralvalor.eoa.approve.bean.ApproveAppFlowInitiate;
import com.ralvalor.eoa.approve.bean.ApproveFormWidget;
import com.ralvalor.eoa.approve.bean.WidgetValueBean;
import com.ralvalor.eoa.approve.control.foreground.request.ApproveFlowApproveRequest;
import com.ralvalor.eoa.approve.control.foreground.request.ApproveFlowSubmitRequest;
import com.ralvalor.eoa.approve.control.foreground.request.TimeBean;
import com.ralvalor.eoa.approve.service.IApproveAppFlowInitiateService;
import com.ralvalor.eoa.approve.service.IApproveAppService;
import com.ralvalor.eoa.approve.service.IApproveDataService;
import com.ralvalor.eoa.approve.service.IApproveFormWidgetService;
import com.ralvalor.eoa.business.bean.AccountTokenValue;
import com.ralvalor.eoa.exception.OpenException;
import com.ralvalor.eoa.holiday.bean.DayConf;
import com.ralvalor.eoa.holiday.service.IDayConfService;
import com.ralvalor.eoa.httpbean.ResponseBean;
import com.ralvalor.eoa.util.DateUtil;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Controller;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
*@Desc 审批流程表单controller
*/

@Controller
@RequestMapping("/h5/foreground/approve/")
public class ApproveProcessControl {
    /**
     * Debug output is guarded by isDebugEnabled throughout, so JSON.toJSONString serialization
     * only runs when debug logging is on.
     */
    private Logger LOG = LoggerFactory.getLogger(ApproveProcessControl.class);

    /**
     * Supplies a form's widgets with their values, and is also used by checkValidate to look up
     * each submitted widget's required flag.
     */
    @Autowired
    private IApproveFormWidgetService approveFormWidgetService;

    /**
     * Loads flow instances by id and performs submit, cancel, re-apply and approve on them.
     */
    @Autowired
    private IApproveAppFlowInitiateService approveAppFlowInitiateService;

    @Autowired
    private IApproveDataService approveDataService;

    /**
     * hasPermission is the access gate for getWidgetValues, flowSubmit, flowCancel, flowReApply
     * and flowApprove.
     */
    @Autowired
    private IApproveAppService approveAppService;

    /**
     * Per-company calendar overrides, queried once per listed date by workday when flag is 1.
     */
    @Autowired
    private IDayConfService dayConfService;

    /**
     * @Desc 获取流程表单控件
     */
    @RequestMapping(value = "getWidgetValues/{approveAppId}", method = RequestMethod.GET)
    @ResponseBody
    public ResponseBean getWidgetValues(HttpServletRequest req, @PathVariable Long approveAppId){
        // The token attribute must already be on the request; atv is dereferenced without a null
        // check, starting in the debug log.
        AccountTokenValue atv = (AccountTokenValue) req.getAttribute("token");
        if(LOG.isDebugEnabled()){
            LOG.debug("获取流程表单控件请求参数:appId{},companyId{}",approveAppId,atv.getCompanyId());
        }
        // For a Long, StringUtils.isEmpty is true only for null, so this rejects a missing id.
        if(StringUtils.isEmpty(approveAppId)){
            return ResponseBean.createError("传递参数非法");
        }
        // Permission is checked before anything is loaded, so an account without access never
        // receives form data.
        if(!approveAppService.hasPermission(atv.getCompanyId(),atv.getId(),approveAppId)){//判断人员是否有权限使用该审批业务
            return ResponseBean.createError("登录账户未开通该审批业务");
        }
        Map<String,Object> result = approveFormWidgetService.getWidgetValues(approveAppId,atv.getCompanyId(),atv.getId());
        if(LOG.isDebugEnabled()){
            LOG.debug("获取流程表单控件返回结果:{}" ,JSON.toJSONString(result));
        }
        // An empty map means nothing usable is configured for the app and is reported as a form
        // configuration error, not an empty success.
        if(result.isEmpty()){
            return ResponseBean.createError("表单配置有误");
        }
        return ResponseBean.createSuccess(result);
    }

    /**
     * @Desc 流程发起
     */
    @RequestMapping(value = "flowSubmit", method = RequestMethod.POST )
    @ResponseBody
    public ResponseBean flowSubmit(HttpServletRequest req,@RequestBody ApproveFlowSubmitRequest approveFlowSubmitRequest){
        AccountTokenValue atv = (AccountTokenValue) req.getAttribute("token");
        // The AppMenu is not checked here; it is passed unchanged to the service.
        AppMenu app  = (AppMenu) req.getAttribute("_app_");//获取审批业务
        if(LOG.isDebugEnabled()){
            LOG.debug("流程发起请求参数:accountId{},companyId{}.approveFlowSubmitRequest{}"
                    ,atv.getId(),atv.getCompanyId(), JSON.toJSONString(approveFlowSubmitRequest));
        }
        // Both ids are required; isEmpty rejects null (or an empty string).
        if(StringUtils.isEmpty(approveFlowSubmitRequest.getApproveAppId()) || StringUtils.isEmpty(approveFlowSubmitRequest.getFormId())){
            return ResponseBean.createError("传递参数非法");
        }
        if(!approveAppService.hasPermission(atv.getCompanyId(),atv.getId(),approveFlowSubmitRequest.getApproveAppId())){//判断人员是否有权限使用该审批业务
            return ResponseBean.createError("登录账户未开通该审批业务");
        }
        // Emptiness is checked first; the required-field check then costs one widget lookup per
        // submitted value.
        if(CollectionUtils.isEmpty(approveFlowSubmitRequest.getWidgetValueList())){//校验表单不能为空
            return ResponseBean.createError("表单不能为空");
        }else{
            Boolean flag = checkValidate(approveFlowSubmitRequest.getWidgetValueList());//校验必填项
            if(!flag){
                return ResponseBean.createError("请输入必填项");
            }
        }
        // An empty string from the service means success; any other text is an error message
        // forwarded to the client as is.
        String result = approveAppFlowInitiateService.flowSubmit(atv.getId(),atv.getName(),atv.getCompanyId()
                ,approveFlowSubmitRequest,app);
        if(LOG.isDebugEnabled()){
            LOG.debug("流程发起返回结果:{}" ,result);
        }
        if(StringUtils.isEmpty(result)){
            return ResponseBean.createSuccess("");
        }else{
            return ResponseBean.createError(result);
        }
    }

    /**
     * @Desc 流程详情
     * */
    @RequestMapping(value = "flowDetail/{initiateId}" , method = RequestMethod.GET )
    @ResponseBody
    public ResponseBean flowDetail(HttpServletRequest req,@PathVariable Long initiateId,Integer tab){
        // tab is bound from a request parameter of the same name, may be null, and is passed
        // through unchanged.
        AccountTokenValue atv = (AccountTokenValue) req.getAttribute("token");
        if(LOG.isDebugEnabled()){
            LOG.debug("查询数据详情，请求参数：initiateId{},tab{},atv{}",initiateId,tab, JSON.toJSONString(atv));
        }
        if(StringUtils.isEmpty(initiateId)){
            return ResponseBean.createError("传递参数非法");
        }
        // The caller's account id, tab and the literal "ad" go to the service; the returned bean
        // is sent back even if null.
        ApproveAppBean appBean = approveDataService.flowDetail(initiateId,atv.getId(),tab,"ad");
        if(LOG.isDebugEnabled()){
            LOG.debug("查询数据详情，返回结果：{}",JSON.toJSONString(appBean));
        }
        return ResponseBean.createSuccess(appBean);
    }

    /**
     * Identical to flowDetail except that it passes "pc" as the last argument to flowDetail.
     */
    @RequestMapping(value = "flowDetailPc/{initiateId}" , method = RequestMethod.GET )
    @ResponseBody
    public ResponseBean flowDetailPc(HttpServletRequest req,@PathVariable Long initiateId,Integer tab){
        AccountTokenValue atv = (AccountTokenValue) req.getAttribute("token");
        if(LOG.isDebugEnabled()){
            LOG.debug("PC端查询数据详情，请求参数：initiateId{},tab{},atv{}",initiateId,tab, JSON.toJSONString(atv));
        }
        if(StringUtils.isEmpty(initiateId)){
            return ResponseBean.createError("传递参数非法");
        }
        ApproveAppBean appBean = approveDataService.flowDetail(initiateId,atv.getId(),tab,"pc");
        if(LOG.isDebugEnabled()){
            LOG.debug("PC端查询数据详情，返回结果：{}",JSON.toJSONString(appBean));
        }
        return ResponseBean.createSuccess(appBean);
    }

    /**
     * @Desc 流程撤销
     * */
    @RequestMapping(value = "flowCancel/{initiateId}" , method = RequestMethod.GET )
    @ResponseBody
    public ResponseBean flowCancel(HttpServletRequest req,@PathVariable Long initiateId){
        AccountTokenValue atv = (AccountTokenValue) req.getAttribute("token");
        if(LOG.isDebugEnabled()){
            LOG.debug("流程撤销，请求参数：{}",initiateId);
        }
        if(StringUtils.isEmpty(initiateId)){
            return ResponseBean.createError("传递参数非法");
        }
        // The stored record is loaded first so the permission check uses its app id rather than a
        // value sent by the client.
        ApproveAppFlowInitiate approveAppFlowInitiate = approveAppFlowInitiateService.get(initiateId);
        if(approveAppFlowInitiate == null){
            return ResponseBean.createError("传递参数非法");
        }
        if(!approveAppService.hasPermission(atv.getCompanyId(),atv.getId(),approveAppFlowInitiate.getAppId())){//判断人员是否有权限使用该审批业务
            return ResponseBean.createError("登录账户未开通该审批业务");
        }
        // Long.equals compares values; a caller who is not the initiator gets the same generic
        // message as a missing record.
        if(!atv.getId().equals(approveAppFlowInitiate.getInitiatorId())){//只有发起人能撤销
            return ResponseBean.createError("传递参数非法");
        }
        // Same convention as flowSubmit: empty string means success, anything else is the error
        // text.
        String result = approveAppFlowInitiateService.flowCancel(initiateId);
        if(LOG.isDebugEnabled()){
            LOG.debug("流程撤销，返回结果：{}" ,result);
        }
        if(StringUtils.isEmpty(result)){
            return ResponseBean.createSuccess("");
        }else{
            return ResponseBean.createError(result);
        }
    }

    /**
     * @Desc 流程再次申请
     * */
    @RequestMapping(value = "flowReApply/{initiateId}" , method = RequestMethod.GET )
    @ResponseBody
    public ResponseBean flowReApply(HttpServletRequest req,@PathVariable Long initiateId){
        AccountTokenValue atv = (AccountTokenValue) req.getAttribute("token");
        if(LOG.isDebugEnabled()){
            LOG.debug("流程再次申请请求参数:initiateId{}",initiateId);
        }
        if(StringUtils.isEmpty(initiateId)){
            return ResponseBean.createError("传递参数非法");
        }
        // Same guard order as flowCancel: the record exists, the caller may use its app, and the
        // caller is its initiator.
        ApproveAppFlowInitiate approveAppFlowInitiate = approveAppFlowInitiateService.get(initiateId);
        if(approveAppFlowInitiate == null){
            return ResponseBean.createError("传递参数非法");
        }
        if(!approveAppService.hasPermission(atv.getCompanyId(),atv.getId(),approveAppFlowInitiate.getAppId())){//判断人员是否有权限使用该审批业务
            return ResponseBean.createError("登录账户未开通该审批业务");
        }
        if(!atv.getId().equals(approveAppFlowInitiate.getInitiatorId())){//只有发起人能再次申请
            return ResponseBean.createError("传递参数非法");
        }
        // The service's map is returned as success data; this endpoint has no error branch after
        // the guards.
        Map<String,Object> result = approveAppFlowInitiateService.flowReApply(initiateId);
        if(LOG.isDebugEnabled()){
            LOG.debug("流程再次申请返回结果:{}" ,JSON.toJSONString(result));
        }
        return ResponseBean.createSuccess(result);
    }


    /**
     * @Desc 流程审批
     * */
    @RequestMapping(value = "flowApprove",method = RequestMethod.POST)
    @ResponseBody
    public ResponseBean flowApprove(HttpServletRequest req,@RequestBody ApproveFlowApproveRequest approveFlowApproveRequest){
        AccountTokenValue atv = (AccountTokenValue) req.getAttribute("token");
        AppMenu app  = (AppMenu) req.getAttribute("_app_");//获取审批业务
        if(LOG.isDebugEnabled()){
            LOG.debug("流程审批请求参数:approveFlowApproveRequest{}" ,approveFlowApproveRequest);
        }
        // Both the initiate id and the status are required.
        if(StringUtils.isEmpty(approveFlowApproveRequest.getInitiateId()) || StringUtils.isEmpty(approveFlowApproveRequest.getStatus())){
            return ResponseBean.createError("传递参数非法");
        }
        ApproveAppFlowInitiate approveAppFlowInitiate = approveAppFlowInitiateService.get(approveFlowApproveRequest.getInitiateId());
        if(approveAppFlowInitiate == null){
            return ResponseBean.createError("传递参数非法");
        }
        // Only the record's existence and the app permission are checked here; there is no
        // initiator check, unlike cancel and re-apply.
        if(!approveAppService.hasPermission(atv.getCompanyId(),atv.getId(),approveAppFlowInitiate.getAppId())){//判断人员是否有权限使用该审批业务
            return ResponseBean.createError("登录账户未开通该审批业务");
        }
        // Empty string means success; otherwise the returned text becomes the error.
        String result = approveAppFlowInitiateService.flowApprove(atv.getId(),atv.getName(),atv.getCompanyId(),approveFlowApproveRequest,app);
        if(LOG.isDebugEnabled()){
            LOG.debug("流程审批返回结果:{}" ,JSON.toJSONString(result));
        }
        if(StringUtils.isEmpty(result)){
            return ResponseBean.createSuccess("");
        }else{
            return ResponseBean.createError(result);
        }

    }

    /**
     * 查询节假日时间
     */
    @ResponseBody
    @RequestMapping(value = "/workday", method = RequestMethod.POST)
    public ResponseBean workday(@RequestBody TimeBean bean , HttpServletRequest request) {
        // A null body becomes a 400 response through OpenException before anything else runs.
        if (bean == null) {
            throw new OpenException(HttpStatus.BAD_REQUEST.value(), "bad_request", "请求参数非法");
        }
        if (LOG.isDebugEnabled()){
            LOG.debug("查询节假日, startTime:{}, endTime:{},flag:{},type{}"
                    , bean.getStartDay(), bean.getEndDay(),bean.getFlag(),bean.getType());
        }
        // check runs before the defaults below, so it sees flag and type exactly as sent.
        bean.check();
        // flag defaults to 1, which counts only working days; type defaults to 1, which measures
        // in hours.
        if (bean.getFlag() == null){
            bean.setFlag(1);
        }
        if (bean.getType() == null){
            bean.setType(1);
        }
        AccountTokenValue atv = (AccountTokenValue) request.getAttribute("token");


        // Accumulator: hours when type is 1, milliseconds when type is 2, until converted after
        // the loop.
        Double resultTime = 0.0;
        // sdf keeps the time of day for setDay's half-day test, while sd reduces start and end to
        // dates for comparison with each listed date.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
        // The start and end values are epoch milliseconds (they are also passed to new Date and
        // subtracted), so format renders them as local dates.
        String startDay = sd.format(bean.getStartDay());
        String endDay = sd.format(bean.getEndDay());
        // Every later step compares these entries to startDay and endDay as strings, so they must
        // share the same yyyy-MM-dd form.
        List<String> list = DateUtil.getEveryday(startDay, endDay);
        if (LOG.isDebugEnabled()){
            LOG.debug("中间日期list{}", JSON.toJSONString(list));
        }
        // More than 365 listed dates are rejected; exactly 365 is still allowed.
        if (list.size() > 365){
            return ResponseBean.createError("时间跨度大于365天，请重新选择");
        }

        for (String date : list) {
            // base and dayType are reset for every date, so one date's half day or rest day never
            // carries into the next.
            Integer base = 1;
            Integer dayType = 1;
            // With flag 1 only working days count; any other flag value counts every date in the
            // list.
            if (bean.getFlag() == 1) {
                // 根据日期查询节假日
                int dayOfWeek = DateUtil.getDayOfWeek(date);
                // Day-of-week values 1 and 7 make a date a rest day by default.
                if (dayOfWeek == 1 || dayOfWeek == 7){
                    dayType = 0;
                }
                // A company DayConf row, keyed by the date with its dashes removed as a long,
                // overrides the default both ways: a configured working weekend day counts and a
                // configured holiday on a weekday is skipped.
                DayConf day = dayConfService.getByDay(Long.parseLong(date.replace("-","")), atv.getCompanyId());
                if (day != null){
                    dayType = day.getDayType();
                }
                // Only dayType 1 contributes, and type values other than 1 or 2 add nothing on any
                // date.
                if (dayType == 1) {
                    if (bean.getType() == 2) {
                        resultTime = setDay(date, startDay, endDay, bean, resultTime, base, sdf);
                    }
                    if (bean.getType() == 1) {
                        resultTime = setFloatHour(date, startDay, endDay, bean, resultTime);
                    }
                }
            }else {
                if (bean.getType() == 2) {
                    resultTime = setDay(date, startDay, endDay, bean, resultTime, base, sdf);
                }
                if (bean.getType() == 1) {
                    resultTime = setFloatHour(date, startDay, endDay, bean, resultTime);
                }
            }
        }

        // Milliseconds become days, e.g. one half day plus two full days is 43,200,000 + 2 ×
        // 86,400,000 = 216,000,000 ms, which divided by 86,400,000 is 2.5; type 1 is already in
        // hours.
        if (bean.getType() == 2) {
            resultTime = resultTime / (1000 * 60 * 60 * 24);
        }else if(bean.getType() == 1) {
        }

        if (LOG.isDebugEnabled()){
            LOG.debug("结果时间{}", resultTime);
        }
        return ResponseBean.createSuccess(resultTime);
    }

    /**
     * Adds one day in milliseconds, or half of it when base becomes 2; base is a local copy, so
     * the change never reaches the caller.
     */
    private Double setDay(String date, String startDay, String endDay, TimeBean bean, Double resultTime, Integer base, SimpleDateFormat sdf) {
        // The start date counts as half a day when the start time of day formats as exactly
        // "12:00".
        if (date.equals(startDay) && sdf.format(bean.getStartDay()).split(" ")[1].equals("12:00")){
            base = 2;
        }
        if (date.equals(endDay) && sdf.format(bean.getEndDay()).split(" ")[1].equals("00:00:00")){
            base = 2;
        }
        // Integer division is exact here: 86,400,000 / 2 = 43,200,000, then widened to Double for
        // the sum.
        resultTime = resultTime + (1000 * 60 * 60 * 24) / base;
        return resultTime;
    }
    /**
     * Adds one date's hours: from the start time to midnight on the start date, from midnight to
     * the end time on the end date, end minus start when both fall on one date, and 24 for dates
     * in between. Each amount is rounded half-up to one decimal and added through BigDecimal built
     * from Double.toString, keeping the sum free of binary noise; e.g. start 09:30 and end 18:00
     * two dates later give 14.5 + 24 + 18.0 = 56.5.
     */
    private Double setFloatHour(String date, String startDay, String endDay, TimeBean bean, Double resultTime) {
        SimpleDateFormat sdfHm = new SimpleDateFormat("HH:mm");
        String hour24 = "24:00";
        try {
            if (date.equals(startDay) && !date.equals(endDay)) {
                // SimpleDateFormat is lenient by default, so "24:00" parses to midnight starting
                // the next epoch day; subtracting the start's time of day leaves the time until
                // midnight, e.g. 09:30 gives 14.5 hours.
                Long hourL = sdfHm.parse(hour24).getTime();
                // Formatting to HH:mm and parsing back drops the date and seconds, leaving only
                // the time of day on the epoch date.
                Long time = hourL - sdfHm.parse(sdfHm.format(new Date(bean.getStartDay()))).getTime();
                // 换算为小时，四舍五入保留1位小数
                Double hm = new BigDecimal(time / (float) (1000 * 60 * 60)).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
                BigDecimal b1 = new BigDecimal(Double.toString(resultTime));
                BigDecimal b2 = new BigDecimal(Double.toString(hm));
                resultTime = b1.add(b2).doubleValue();
            } else if (date.equals(endDay) && !date.equals(startDay)) {
                SimpleDateFormat sdfY = new SimpleDateFormat("yyyy");
                // "1970" parses to local midnight of the epoch day, the same base the HH:mm parse
                // uses, so the difference is the end's time since midnight, e.g. 18:00 gives 18.0.
                Long y = sdfY.parse("1970").getTime();
                Long time = sdfHm.parse(sdfHm.format(new Date(bean.getEndDay()))).getTime() - y;
                // 换算为小时，四舍五入保留1位小数
                Double hm = new BigDecimal(time / (float) (1000 * 60 * 60)).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
                BigDecimal b1 = new BigDecimal(Double.toString(resultTime));
                BigDecimal b2 = new BigDecimal(Double.toString(hm));
                resultTime = b1.add(b2).doubleValue();
            } else if (date.equals(endDay) && date.equals(startDay)) {
                // Both instants fall on one date, so the raw difference is used, e.g. 09:00 to
                // 17:30 is 30,600,000 ms, or 8.5 hours.
                Long time = bean.getEndDay() - bean.getStartDay();
                // 换算为小时，四舍五入保留1位小数
                Double hm = new BigDecimal(time / (float) (1000 * 60 * 60)).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
                BigDecimal b1 = new BigDecimal(Double.toString(resultTime));
                BigDecimal b2 = new BigDecimal(Double.toString(hm));
                resultTime = b1.add(b2).doubleValue();
            } else {
                // A date strictly between start and end counts a full 24 hours, whatever the
                // times.
                BigDecimal b1 = new BigDecimal(Double.toString(resultTime));
                BigDecimal b2 = new BigDecimal(Double.toString(24));
                resultTime = b1.add(b2).doubleValue();
            }
        }catch (Exception e){
            if (LOG.isDebugEnabled()) {
                LOG.error("计算时长转换失败");
            }
        }
        return resultTime;
    }

    /**
     * Returns false at the first required widget whose value is null, empty or the empty JSON
     * array "[]". A null or empty list passes, and so does any widget whose definition is not
     * found.
     */
    private Boolean checkValidate(List<WidgetValueBean> widgetValueList) {
        Boolean flag = true;
        if (widgetValueList != null && widgetValueList.size() > 0) {
            for (WidgetValueBean widgetValueBean : widgetValueList) {
                ApproveFormWidget approveFormWidget = approveFormWidgetService.get(widgetValueBean.getFormWidgetId());
                if (null != approveFormWidget) {
                    // A validateFlag of 1 marks the widget as required; other values skip the
                    // value check.
                    if (approveFormWidget.getValidateFlag() == 1) {// 控件必填情况下，控件值为空
                        if (StringUtils.isEmpty(widgetValueBean.getWidgetValue()) || "[]".equals(widgetValueBean.getWidgetValue())) {
                            flag = false;
                            break;
                        }
                    }
                }
            }
        }
        return flag;
    }
}
