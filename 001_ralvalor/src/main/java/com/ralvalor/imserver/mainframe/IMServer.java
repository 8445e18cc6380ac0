/*
 * Serves the instant-messaging Thrift interface by checking each call and handing the real work to
 * the DataCenter singleton. Every Thrift method follows the same path: it logs the request and
 * rejects it with SERVER_UNWORKING while the working flag is down. It then checks the required
 * strings, starts a metrics timer and calls DataCenter. Finally it maps the outcome to a result
 * code in a Res* struct, turning any exception into INNER_ERROR and stopping the timer in a
 * finally block. The volatile flag is the only state the handler keeps. init raises it only after
 * DataCenter initializes, and shutdown lowers it before DataCenter is shut down, so init must run
 * before calls can succeed. A few extra public methods pass node administration straight through
 * to DataCenter.
 */
package com.ralvalor.imserver.mainframe;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.ralvalor.imserver.common.DefaultValues;
import com.ralvalor.imserver.common.ErrorDetailBean;
import com.ralvalor.imserver.common.JsonUtils;
import com.ralvalor.imserver.common.MetricsTool;
import com.ralvalor.imserver.common.ReturnValues;
import com.ralvalor.imserver.common.SendResult;
import com.ralvalor.imserver.common.Utils;
import com.ralvalor.imserver.config.Config;
import com.ralvalor.imserver.node.common.WorkState;
import com.ralvalor.imserver.node.data.DataCenter;
import com.ralvalor.imserver.thrift.stub.IMService;
import com.ralvalor.thrift.datatype.ResInt;
import com.ralvalor.thrift.datatype.ResListStr;
import com.ralvalor.thrift.datatype.ResLongListStr;
import com.ralvalor.thrift.datatype.ResStr;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.thrift.TException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IMServer implements IMService.Iface{

    /**
     * Fixed prefix for every logFlag, so log lines keep the "IMServer" tag even if the class is
     * renamed or subclassed.
     */
    private String getClassName(){
        return "IMServer";
    }

    private static Logger logger = LoggerFactory.getLogger(IMServer.class);

    /**
     * Read by every request thread and written only by init and shutdown. It is volatile so a
     * change is seen by other threads without locking. It starts false, so any call made before a
     * successful init gets SERVER_UNWORKING.
     */
    private volatile boolean isWorking=false;
    
    public boolean getIsWorking(){
    	return isWorking;
    }

    /**
     * Clears the flag before initializing so that a re-init that fails leaves the service
     * rejecting calls. It returns true only when DataCenter accepted the config, and only then are
     * requests served.
     */
    public boolean init(long logIndex, Config cfg){
        String logFlag = getClassName()+".init";

        isWorking = false;

        //init data center.
        if(!DataCenter.getInstance().init(logIndex, cfg)){
            logger.error("[lid:{}][{}] initialize dataCenter fail!", logIndex, logFlag);
            return false;
        }
        isWorking = true;
        return true;
    }


    /**
     * Returns the user's messages as a list of strings. Only caller, user and condition must be
     * non-blank and quantity must be positive. startId is passed on unchecked, and ext is ignored.
     * A null list from DataCenter means INNER_ERROR, an empty list means NO_CONTENT, and anything
     * else is SUCCESS with the list.
     */
    @Override
    public ResListStr getMsg(long logIndex,String caller,String user,String startId,int quantity,String condition,String ext) throws TException{
        String logFlag = getClassName()+".getMsg";
        logger.info("[lid:{}][{}] >> caller:{}, user:{}, startId:{}, quantity:{}, condition:{}",logIndex, logFlag,caller
                ,user,startId,quantity,condition);
        if(!isWorking){
            logger.info("[lid:{}][{}] << [code:{}] IMServer is unworking!",logIndex,logFlag,ReturnValues.SERVER_UNWORKING);
            return new ResListStr(ReturnValues.SERVER_UNWORKING,null,null);
        }
        if(!Utils.checkString(caller) || !Utils.checkString(user) ||
                quantity <=0 || !Utils.checkString(condition)){
            logger.info("[lid:{}][{}] << [code:{}] parameter error!",logIndex,logFlag,ReturnValues.PARAMETER_ERROR);
            return new ResListStr(ReturnValues.PARAMETER_ERROR,null,null);
        }
        // The timer starts only after validation, so rejected calls are not measured. The finally
        // below stops it on every path past this point, including early returns and exceptions.
        MetricsTool.MetricsTimer mTimer = MetricsTool.getAndStartTimer(IMServer.class,logFlag);
        try{
            List<String> msgList = DataCenter.getInstance().getMsg(logIndex, user, startId, quantity, condition);
            // Null and empty are kept apart on purpose here. Null is treated as a DataCenter
            // failure and empty as "nothing to return", and each gets its own code.
            if(msgList == null)
            {
                logger.warn("[lid:{}][{}] [code:{}] can't get message!",logIndex,logFlag,ReturnValues.INNER_ERROR);
                return new ResListStr(ReturnValues.INNER_ERROR,null,null);
            }
            if(msgList.isEmpty()){
                logger.info("[lid:{}][{}] << [code:{}] cannot get message!",logIndex,logFlag,ReturnValues.NO_CONTENT);
                return new ResListStr(ReturnValues.NO_CONTENT,null,null);
            }
            logger.info("[lid:{}][{}] << [code:{}] message size:{}",logIndex,logFlag,ReturnValues.SUCCESS,msgList.size());
            return new ResListStr(ReturnValues.SUCCESS,msgList,null);
        }catch (Exception e){
            logger.warn("[lid:{}][{}] << [code:{}] exception happened! detail:{}",logIndex,logFlag,ReturnValues.INNER_ERROR,e);
            return new ResListStr(ReturnValues.INNER_ERROR,null,null);
        }finally {
            mTimer.stop();
        }
    }

    /**
     * Same checks, DataCenter call and result codes as getMsg. The difference is that the messages
     * come back as one JSON array string instead of a Thrift string list.
     */
    @Override
    public ResStr getMsgNew(long logIndex, String caller, String user, String startId, int quantity, String condition, String ext) throws TException{
        String logFlag = getClassName()+".getMsgNew";
        logger.info("[lid:{}][{}] >> caller:{}, user:{}, startId:{}, quantity:{}, condition:{}",logIndex, logFlag,caller
                ,user,startId,quantity,condition);
        if(!isWorking){
            logger.info("[lid:{}][{}] << [code:{}] IMServer is unworking!",logIndex,logFlag,ReturnValues.SERVER_UNWORKING);
            return new ResStr(ReturnValues.SERVER_UNWORKING,null,null);
        }
        if(!Utils.checkString(caller) || !Utils.checkString(user) ||
                quantity <=0 || !Utils.checkString(condition)){
            logger.info("[lid:{}][{}] << [code:{}] parameter error!",logIndex,logFlag,ReturnValues.PARAMETER_ERROR);
            return new ResStr(ReturnValues.PARAMETER_ERROR,null,null);
        }
        MetricsTool.MetricsTimer mTimer = MetricsTool.getAndStartTimer(IMServer.class,logFlag);
        try{
            List<String> msgList = DataCenter.getInstance().getMsg(logIndex, user, startId, quantity, condition);
            if(msgList == null)
            {
                logger.warn("[lid:{}][{}] [code:{}] can't get message!",logIndex,logFlag,ReturnValues.INNER_ERROR);
                return new ResStr(ReturnValues.INNER_ERROR,null,null);
            }
            if(msgList.isEmpty()){
                logger.info("[lid:{}][{}] << [code:{}] cannot get message!",logIndex,logFlag,ReturnValues.NO_CONTENT);
                return new ResStr(ReturnValues.NO_CONTENT,null,null);
            }
            logger.info("[lid:{}][{}] << [code:{}] message size:{}",logIndex,logFlag,ReturnValues.SUCCESS,msgList.size());
            // The list's toString joins the elements inside brackets with ", ". When each element
            // is JSON text, for example {"a":1} and {"b":2}, it becomes [{"a":1}, {"b":2}], which
            // parses into a two-element array and is written back as [{"a":1},{"b":2}]. A parse
            // exception falls to the catch below and is returned as INNER_ERROR.
            return new ResStr(ReturnValues.SUCCESS, JSONArray.parseArray(msgList.toString()).toJSONString(),null);
        }catch (Exception e){
            logger.warn("[lid:{}][{}] << [code:{}] exception happened! detail:{}",logIndex,logFlag,ReturnValues.INNER_ERROR,Utils.getStackTrace(e));
            return new ResStr(ReturnValues.INNER_ERROR,null,null);
        }finally {
            mTimer.stop();
        }
    }

    /**
     * Expects info to be a JSON object whose "user" and "device" fields are both non-blank. On
     * SUCCESS the data string is whatever DataCenter put under "errdesc".
     */
    @Override
    public ResStr login(long logIndex, String caller, String info, String ext) throws TException {
        String logFlag = getClassName()+".login";
        logger.info("[lid:{}][{}] >> caller:{}, info:{}",logIndex,logFlag,caller,info);
        if(!isWorking){
            logger.info("[lid:{}][{}] << [code:{}] IMServer is unworking!",logIndex,logFlag,ReturnValues.SERVER_UNWORKING);
            return new ResStr(ReturnValues.SERVER_UNWORKING,null,null);
        }
        if(!Utils.checkString(caller) || !Utils.checkString(info)){
            logger.info("[lid:{}][{}] << [code:{}] parameter error! caller:{} detail:{}",logIndex,logFlag,ReturnValues.PARAMETER_ERROR,
                    caller,info);
            return new ResStr(ReturnValues.PARAMETER_ERROR,null,null);
        }
        // str2Json's result is checked for null, so malformed info is reported as PARAMETER_ERROR
        // rather than reaching the catch block.
        JSONObject json = Utils.str2Json(logIndex,info);
        if((json == null) || (!json.containsKey("user")) ||
                (!json.containsKey("device"))){
            logger.info("[lid:{}][{}] << [code:{}] parameter error! caller:{} detail:{}",logIndex,logFlag,ReturnValues.PARAMETER_ERROR,
                    caller,info);
            return new ResStr(ReturnValues.PARAMETER_ERROR,null,null);
        }

        String user = json.getString("user");
        String device = json.getString("device");

        // Presence was checked above, but a key that holds an empty or blank value still has to be
        // rejected here.
        if(!Utils.checkString(user) || !Utils.checkString(device)){
            logger.warn("[lid:{}][{}][code:{}] parameter error! caller:{} detail:{}",logIndex, logFlag,ReturnValues.PARAMETER_ERROR,caller,info);
            return new ResStr(ReturnValues.PARAMETER_ERROR,null,null);
        }
        MetricsTool.MetricsTimer mTimer = MetricsTool.getAndStartTimer(IMServer.class,logFlag);
        try{
            Map<String,String> resMap = DataCenter.getInstance().login(logIndex,user,device);
            // DataCenter signals its outcome through the "errcode" entry, so a null map, an empty
            // map or a map without that key is treated as an internal failure.
            if(resMap==null || resMap.size() <=0 || !resMap.containsKey("errcode")){
                logger.info("[lid:{}][{}] << [code:{}] login failed!",logIndex,logFlag, ReturnValues.INNER_ERROR);
                return new ResStr(ReturnValues.INNER_ERROR,null,null);
            }
            // Only the exact string "success" counts as a login. Every other errcode value goes to
            // INNER_ERROR and its errdesc is dropped.
            switch (resMap.get("errcode")){
                case "success":
                    logger.info("[lid:{}][{}] << [code:{}] login succ!",logIndex,logFlag,ReturnValues.SUCCESS);
                    return new ResStr(ReturnValues.SUCCESS,resMap.get("errdesc"),null);
                default:
                    logger.info("[lid:{}][{}] << [code:{}] login failed!",logIndex,logFlag,ReturnValues.INNER_ERROR);
                    return new ResStr(ReturnValues.INNER_ERROR,null,null);
            }
        }catch (Exception e){
            logger.warn("[lid:{}][{}] << [code:{}] exception happened! detail:{}",logIndex,logFlag,ReturnValues.INNER_ERROR,
                    Utils.getStackTrace(e));
            return new ResStr(ReturnValues.INNER_ERROR,null,null);
        }finally {
            mTimer.stop();
        }
    }

    /**
     * Unlike login, only "user" is required in info. "device" may be absent, and fastjson's
     * getString then gives null, which is passed to DataCenter as it is.
     */
    @Override
    public ResStr logout(long logIndex, String caller, String info, String ext) throws TException {
        String logFlag = getClassName()+".logout";
        logger.info("[lid:{}][{}] >> caller:{}, info:{}",logIndex,logFlag,caller,info);
        
        if(!isWorking){
            logger.info("[lid:{}][{}] << [code:{}] IMServer is unworking!",logIndex,logFlag,ReturnValues.SERVER_UNWORKING);
            return new ResStr(ReturnValues.SERVER_UNWORKING, null,null);
        }
        if(!Utils.checkString(caller) || !Utils.checkString(info) ){
            logger.info("[lid:{}][{}] << [code:{}] parameter error! caller:{} detail:{}",logIndex,logFlag,ReturnValues.PARAMETER_ERROR,caller,info);
            return new ResStr(ReturnValues.PARAMETER_ERROR, null,null);
        }
        JSONObject json = Utils.str2Json(logIndex,info);
        if((json == null) || (!json.containsKey("user"))){
            logger.info("[lid:{}][{}] << [code:{}] parameter error! caller:{} detail:{}",logIndex,logFlag,ReturnValues.PARAMETER_ERROR,caller,info);
            return new ResStr(ReturnValues.PARAMETER_ERROR,null,null);
        }

        String user = json.getString("user");
        String device = json.getString("device");

        if(!Utils.checkString(user)){
            logger.info("[lid:{}][{}] << [code:{}] parameter error! caller:{} detail:{}",logIndex,logFlag,ReturnValues.PARAMETER_ERROR,caller,info);
            return new ResStr(ReturnValues.PARAMETER_ERROR,null,null);
        }
        MetricsTool.MetricsTimer mTimer = MetricsTool.getAndStartTimer(IMServer.class,logFlag);
        try{
            Map<String,String> mapResp = DataCenter.getInstance().logout(logIndex,user,device);
            // Success is read from the "res" entry here, not "errcode" as in login. errdesc is
            // returned as the data string on both the success and failure paths.
            if("success".equals(mapResp.get("res"))){
                logger.info("[lid:{}][{}] << [code:{}] logout succ!",logIndex,logFlag,ReturnValues.SUCCESS);
                return new ResStr(ReturnValues.SUCCESS, mapResp.get("errdesc"),null);
            }else{
                logger.info("[lid:{}][{}] << [code:{}] logout failed!",logIndex,logFlag,ReturnValues.INNER_ERROR);
                return new ResStr(ReturnValues.INNER_ERROR, mapResp.get("errdesc"),null);
            }
        }catch (Exception e){
            logger.warn("[lid:{}][{}] << [code:{}] exception happened! detail:{}",logIndex,logFlag,ReturnValues.INNER_ERROR,Utils.getStackTrace(e));
            // Unlike the other methods, the exception path returns the literal "exception" as data
            // instead of null.
            return new ResStr(ReturnValues.INNER_ERROR, "exception",null);
        }finally {
            mTimer.stop();
        }
    }

    /**
     * The flag is lowered first so that new calls are refused at once. The one-second pause gives
     * requests already past their isWorking check time to finish their DataCenter call before
     * DataCenter is shut down.
     */
    public void shutdown(long logIndex){
        isWorking = false;
        safeSleep(logIndex,1000);
        DataCenter.getInstance().shutdown(logIndex);
    }
    /**
     * Sends msg to dstUser and reports the new message id. If DataCenter lists recipients that
     * failed, the call returns SUC_PARTIAL with those names. sendMode is logged but not used in
     * routing.
     */
    @Override
    public ResLongListStr sendMsg(long logIndex, String caller, String msg, String dstUser, int sendMode, String ext) throws TException {
        String logFlag = getClassName()+".sendMsg";
        logger.info("[lid:{}][{}] >> caller:{}, msg:{}, dstUser:{}, sendMode:{}",logIndex,logFlag,caller,msg,dstUser,sendMode);
        if(!isWorking){
            logger.info("[lid:{}][{}] [code:{}] IMServer is unworking!",logIndex,logFlag,ReturnValues.SERVER_UNWORKING);
            return new ResLongListStr(ReturnValues.SERVER_UNWORKING,DefaultValues.ID_ERROR,null,null);
        }
        if(!Utils.checkString(caller) || !Utils.checkString(msg) || !Utils.checkString(dstUser)){
            logger.info("[lid:{}][{}] [code:{}] parameter error!",logIndex,logFlag,ReturnValues.PARAMETER_ERROR);
            return new ResLongListStr(ReturnValues.PARAMETER_ERROR,DefaultValues.ID_ERROR,null,null);
        }
        // getBytes uses the platform default charset, so the limit is on encoded bytes, not
        // characters. Under UTF-8, 30000 three-byte characters come to 90000 bytes and are
        // rejected, while 60000 ASCII characters pass.
        if(msg.getBytes().length > 65535){
            logger.info("[lid:{}][{}] [code:{}] parameter error, msg is too long:{}",
                    logIndex,logFlag,ReturnValues.PARAMETER_ERROR,msg.getBytes().length);
            return new ResLongListStr(ReturnValues.PARAMETER_ERROR,DefaultValues.ID_ERROR,null,null);
        }
        MetricsTool.MetricsTimer mTimer = MetricsTool.getAndStartTimer(IMServer.class,logFlag);
        try{
        	// With a blank ext the message type defaults to ATP_MESSAGE. Otherwise ext must carry
        	// a "checkFri" value equal to OA_MESSAGE, ATP_MESSAGE or POLICE_MESSAGE. fastjson's
        	// getIntValue reads a missing key as 0.
        	int checkFri = DefaultValues.ATP_MESSAGE;
        	if(StringUtils.isBlank(ext)==false){
        	    JSONObject jsonObjext = Utils.str2Json(logIndex,ext);
        	    checkFri = jsonObjext.getIntValue("checkFri");
        	    if(checkFri!=DefaultValues.OA_MESSAGE && checkFri!=DefaultValues.ATP_MESSAGE && checkFri!=DefaultValues.POLICE_MESSAGE){
        	    	logger.warn("[lid:{}][{}] ext checkFri parameter error! checkFri:{}",logIndex,logFlag,checkFri);
                    return new ResLongListStr(ReturnValues.PARAMETER_ERROR,DefaultValues.ID_ERROR,null,null);
        	    }
        	}
            JSONObject extJsonObject = new JSONObject();
            SendResult sendResult = DataCenter.getInstance().sendAMsg(logIndex,msg,dstUser,checkFri);
            // DataCenter reports total failure through the ID_ERROR id, full success through a
            // null failList, and anything else as partial delivery. In all three cases its detail
            // string is returned to the caller under "imdt" in the ext JSON.
            if(sendResult.getMsgId() == DefaultValues.ID_ERROR){
                logger.info("[lid:{}][{}] << [code:{}] send message fail!",logIndex,logFlag,ReturnValues.INNER_ERROR);
                // Return detail.
                extJsonObject.put("imdt",sendResult.getDetail());
                return new ResLongListStr(ReturnValues.INNER_ERROR,DefaultValues.ID_ERROR,null,extJsonObject.toJSONString());
            }else if(sendResult.getFailList() == null){
                logger.info("[lid:{}][{}] << [code:{}] send message success! msgId:{}",logIndex,logFlag,ReturnValues.SUCCESS,sendResult.getMsgId());
                // Return detail.
                extJsonObject.put("imdt",sendResult.getDetail());
                return new ResLongListStr(ReturnValues.SUCCESS,sendResult.getMsgId(),null,extJsonObject.toJSONString());
            }else{
                logger.info("[lid:{}][{}] << [code:{}] send partial success! failList:{}",logIndex,logFlag,
                        ReturnValues.SUC_PARTIAL,sendResult.getFailList());
                // Return detail.
                extJsonObject.put("imdt",sendResult.getDetail());
                return new ResLongListStr(ReturnValues.SUC_PARTIAL,sendResult.getMsgId(),sendResult.getFailList(),extJsonObject.toJSONString());
            }
        }catch (Exception e){
            logger.warn("[lid:{}][{}] << [code:{}] exception happened! detail:{}",logIndex,logFlag,ReturnValues.INNER_ERROR,Utils.getStackTrace(e));
            return new ResLongListStr(ReturnValues.INNER_ERROR,DefaultValues.ID_ERROR,null,null);
        }finally {
            mTimer.stop();
        }
    }

    /**
     * Same validation, message-type check and DataCenter call as sendMsg. The differences are that
     * the failure code comes from the error detail DataCenter returns, and the ext JSON carries
     * flagid and sst instead of the detail.
     */
    @Override
    public ResLongListStr sendMsgNew(long logIndex, String caller, String msg, String dstUser, int sendMode,long flagId, String ext) throws TException{
        String logFlag = getClassName()+".sendMsgNew";
        logger.info("[lid:{}][{}] caller:{}, msg:{}, dstUser:{}, sendMode:{}, flagId:{}",logIndex,logFlag,caller,msg,dstUser,sendMode,flagId);
        // Built before the working check so that most replies, including rejections, echo the
        // caller's flagId. "sst" is the server time in milliseconds when the request arrived.
        JSONObject extJO = new JSONObject();
        extJO.put("flagid", flagId);
        extJO.put("sst", System.currentTimeMillis());
        if(!isWorking){
            logger.info("[lid:{}][{}] [code:{}] IMServer is unworking!",logIndex,logFlag,ReturnValues.SERVER_UNWORKING);
            return new ResLongListStr(ReturnValues.SERVER_UNWORKING,DefaultValues.ID_ERROR,null,extJO.toJSONString());
        }
        if(!Utils.checkString(caller) || !Utils.checkString(msg) || !Utils.checkString(dstUser)){
            logger.info("[lid:{}][{}] [code:{}] parameter error!",logIndex,logFlag,ReturnValues.PARAMETER_ERROR);
            return new ResLongListStr(ReturnValues.PARAMETER_ERROR,DefaultValues.ID_ERROR,null,extJO.toJSONString());
        }
        if(msg.getBytes().length > 65535){
            logger.info("[lid:{}][{}] [code:{}] parameter error, msg is too long:{}",
                    logIndex,logFlag,ReturnValues.PARAMETER_ERROR,msg.getBytes().length);
            return new ResLongListStr(ReturnValues.PARAMETER_ERROR,DefaultValues.ID_ERROR,null,null);
        }
        MetricsTool.MetricsTimer mTimer = MetricsTool.getAndStartTimer(IMServer.class,logFlag);
        try{
            int checkFri = DefaultValues.ATP_MESSAGE;
            if(StringUtils.isBlank(ext)==false){
                JSONObject jsonObjext = Utils.str2Json(logIndex,ext);
                checkFri = jsonObjext.getIntValue("checkFri");
                if(checkFri!=DefaultValues.OA_MESSAGE && checkFri!=DefaultValues.ATP_MESSAGE && checkFri!=DefaultValues.POLICE_MESSAGE){
                    logger.warn("[lid:{}][{}] ext checkFri parameter error! checkFri:{}",logIndex,logFlag,checkFri);
                    return new ResLongListStr(ReturnValues.PARAMETER_ERROR,DefaultValues.ID_ERROR,null,null);
                }
            }

            SendResult sendResult = DataCenter.getInstance().sendAMsg(logIndex,msg,dstUser,checkFri);
            if(sendResult.getMsgId() == DefaultValues.ID_ERROR){
                logger.warn("[lid:{}][{}] [code:{}] send message fail!",logIndex,logFlag,ReturnValues.INNER_ERROR);
                // On failure the detail string is parsed as an ErrorDetailBean and its errCode
                // becomes the returned code. If the detail is not parseable JSON, the resulting
                // exception is reported as INNER_ERROR by the catch below.
                ErrorDetailBean error = JSONObject.parseObject(sendResult.getDetail(), ErrorDetailBean.class);
                return new  ResLongListStr(error.getErrCode(),DefaultValues.ID_ERROR,null,extJO.toJSONString());
            }else if(sendResult.getFailList() == null){
                logger.info("[lid:{}][{}] << [code:{}] send message success! msgId:{}",logIndex,logFlag,ReturnValues.SUCCESS,sendResult.getMsgId());
                return new ResLongListStr(ReturnValues.SUCCESS,sendResult.getMsgId(),null,extJO.toJSONString());
            }else{
                logger.info("[lid:{}][{}] << [code:{}] send partial success! failList:{}",logIndex,logFlag,
                        ReturnValues.SUC_PARTIAL,sendResult.getFailList());
                return new ResLongListStr(ReturnValues.SUC_PARTIAL,sendResult.getMsgId(),sendResult.getFailList(),extJO.toJSONString());
            }
        }catch (Exception e){
            logger.warn("[lid:{}][{}] << [code:{}] exception happened! detail:{}",logIndex,logFlag,ReturnValues.INNER_ERROR,Utils.getStackTrace(e));
            return new ResLongListStr(ReturnValues.INNER_ERROR,DefaultValues.ID_ERROR,null,extJO.toJSONString());
        }finally {
            mTimer.stop();
        }
    }
    /**
     * Asks DataCenter to expel messages for user. statKeepLen and lowerLimit are passed through
     * without range checks. Here a null list and an empty list both give NO_CONTENT, unlike
     * getMsg.
     */
    @Override
    public ResListStr expelMsg(long logIndex, String caller, String user, int statKeepLen, int lowerLimit) throws TException {
        String logFlag = getClassName()+".expelMsg";
        logger.info("[lid:{}][{}] >> caller:{}, user:{}, startId:{}, quantity:{}",logIndex, logFlag,caller
                ,user,statKeepLen,lowerLimit);
        if(!isWorking){
            logger.info("[lid:{}][{}] << [code:{}] IMServer is unworking!",logIndex,logFlag,ReturnValues.SERVER_UNWORKING);
            return new ResListStr(ReturnValues.SERVER_UNWORKING,null,null);
        }
        if(!Utils.checkString(caller) || !Utils.checkString(user) ){
            logger.info("[lid:{}][{}] << [code:{}] parameter error!",logIndex,logFlag,ReturnValues.PARAMETER_ERROR);
            return new ResListStr(ReturnValues.PARAMETER_ERROR,null,null);
        }

        MetricsTool.MetricsTimer mTimer = MetricsTool.getAndStartTimer(IMServer.class,logFlag);
        try{
            List<String> msgList = DataCenter.getInstance().expelMsg(logIndex,user,statKeepLen,lowerLimit);
            if(msgList == null || msgList.size() <=0)
            {
                logger.info("[lid:{}][{}] << [code:{}] cannot get message!",logIndex,logFlag,ReturnValues.NO_CONTENT);
                return new ResListStr(ReturnValues.NO_CONTENT,null,null);
            }else {
                logger.info("[lid:{}][{}] << [code:{}] message size:{}",logIndex,logFlag,ReturnValues.SUCCESS,msgList.size());
                return new ResListStr(ReturnValues.SUCCESS,msgList,null);
            }
        }catch (Exception e){
            logger.warn("[lid:{}][{}] << [code:{}] exception happened! detail:{}",logIndex,logFlag,ReturnValues.INNER_ERROR,Utils.getStackTrace(e));
            return new ResListStr(ReturnValues.INNER_ERROR,null,null);
        }finally {
            mTimer.stop();
        }
    }

    /**
     * Deletes up to quantity messages for user starting at startId, and here startId must be
     * non-blank. Whatever count DataCenter returns, including zero, is reported with SUCCESS.
     */
    @Override
    public ResInt delMsg(long logIndex, String caller, String user, String startId, int quantity) throws TException {
        String logFlag = getClassName()+".delMsg";
        logger.info("[lid:{}][{}] >> caller:{}, user:{}, startId:{}, quantity:{}",logIndex, logFlag,caller
                ,user,startId,quantity);
        if(!isWorking){
            logger.info("[lid:{}][{}] [code:{}] IMServer is unworking!",logIndex,logFlag,ReturnValues.SERVER_UNWORKING);
            return new ResInt(ReturnValues.SERVER_UNWORKING,0,null);
        }
        if(!Utils.checkString(caller) || !Utils.checkString(user) || !Utils.checkString(startId)){
            logger.info("[lid:{}][{}] [code:{}] parameter error!",logIndex,logFlag,ReturnValues.PARAMETER_ERROR);
            return new ResInt(ReturnValues.PARAMETER_ERROR,0,null);
        }

        MetricsTool.MetricsTimer mTimer = MetricsTool.getAndStartTimer(IMServer.class,logFlag);
        try{
            int delNum = DataCenter.getInstance().delMsg(logIndex,user,startId,quantity);
            logger.info("[lid:{}][{}] << [code:{}] number of deleted message:{}",logIndex,logFlag,ReturnValues.SUCCESS,delNum);
            return new ResInt(ReturnValues.SUCCESS,delNum,null);
        }catch (Exception e){
            logger.warn("[lid:{}][{}] << [code:{}] exception happened! detail:{}",logIndex,logFlag,ReturnValues.INNER_ERROR,Utils.getStackTrace(e));
            return new ResInt(ReturnValues.INNER_ERROR,0,null);
        }finally {
            mTimer.stop();
        }
    }

    /**
     * Sends a batch of message-status updates. params is a JSON object with shared string fields
     * fi, fst, i, lc, rst and sst, plus a "content" array of at most 50 entries, each with "to",
     * "c", "t" and "stat". Each valid entry goes out through DataCenter.sendAMsg as its own
     * message. The reply lists only the entries that failed, and flagId is echoed in ext on every
     * path.
     */
    @Override
    public ResStr updateMsgsStat(long logIndex, String caller, String params, long flagId, String ext) throws TException {
        String logFlag = getClassName()+".updateMsgsStat";
        logger.info("[lid:{}][{}] >> caller:{}, params:{}, flagId:{}",logIndex, logFlag,caller,params,flagId);
        // Built ahead of the checks so that every return, rejections included, carries the
        // caller's flagId.
        JSONObject flagIdJson = new JSONObject();
        flagIdJson.put("flagid", flagId);
        if(!isWorking){
            logger.info("[lid:{}][{}] IMServer is unworking!",logIndex,logFlag,ReturnValues.SERVER_UNWORKING);
            return new ResStr(ReturnValues.SERVER_UNWORKING,null,flagIdJson.toJSONString());
        }
        if(!Utils.checkString(caller) || !Utils.checkString(params)){
            logger.info("[lid:{}][{}] parameter error!",logIndex,logFlag,ReturnValues.PARAMETER_ERROR);
            return new ResStr(ReturnValues.PARAMETER_ERROR,null,flagIdJson.toJSONString());
        }

        MetricsTool.MetricsTimer mTimer = MetricsTool.getAndStartTimer(IMServer.class,logFlag);
        try{
            // The shared fields are cast straight to String, so a non-string value raises
            // ClassCastException and the whole batch returns INNER_ERROR.
            Map<String, Object> map = JsonUtils.fromJson(params, new TypeReference<Map<String, Object>>(){});
            // Shared fields, copied into every status message of "content".
            String fi =  (String) map.get("fi");
            String fst = (String) map.get("fst");
            String i = (String) map.get("i");
            String lc = (String) map.get("lc");
            String rst = (String) map.get("rst");
            String sst = (String) map.get("sst");
            JSONArray arrayContent = Utils.str2JsonArray(logIndex,map.get("content"));
            // The size limit is checked before any entry is sent, so a batch of 51 entries is
            // rejected as a whole and nothing goes out.
            if(arrayContent.size() > 50){
                logger.warn("[lid:{}][{}] parameter error, size exceed 50",logIndex,logFlag);
                return new ResStr(ReturnValues.PARAMETER_ERROR,null,flagIdJson.toJSONString());
            }
            // The default type here is NEEDCHECKFRI, not the ATP_MESSAGE used by the send methods.
            // When ext is present, it must still name one of the three types that sendMsg accepts.
            int checkFri = DefaultValues.NEEDCHECKFRI;
        	if(StringUtils.isBlank(ext)==false){
        	    JSONObject jsonObjext = Utils.str2Json(logIndex,ext);
        	    checkFri = jsonObjext.getIntValue("checkFri");
        	    if(checkFri!=DefaultValues.OA_MESSAGE && checkFri!=DefaultValues.ATP_MESSAGE && checkFri!=DefaultValues.POLICE_MESSAGE){
        	    	logger.warn("[lid:{}][{}] ext checkFri parameter error! checkFri:{}",logIndex,logFlag,checkFri);
                    return new ResStr(ReturnValues.PARAMETER_ERROR,null,flagIdJson.toJSONString());
        	    }
        	}

            List<String> lRes = new ArrayList<String>();
            boolean isAllSuccess = true;
            for(int k = 0; k < arrayContent.size(); k++){
                JSONObject jsonObjectReturn = new JSONObject();
                JSONObject jsonObject = arrayContent.getJSONObject(k);
                // Both values are taken from the entry before any check, so an entry without "to"
                // or "c" throws and ends the whole call as INNER_ERROR.
                String dstUsers = jsonObject.get("to").toString();
                String msgIdStat =  jsonObject.get("c").toString();
                // The shared fields overwrite any same-named keys in the entry, so every outgoing
                // status message carries the batch-level values.
                jsonObject.put("fi",fi);
                jsonObject.put("fst",fst);
                jsonObject.put("i",i);
                jsonObject.put("lc",lc);
                jsonObject.put("rst",rst);
                jsonObject.put("sst",sst);
                int stat = jsonObject.getIntValue("stat");
                int t = jsonObject.getIntValue("t");
                // Serialized after the shared fields are merged in, so the text sent out is the
                // entry plus those six fields.
                String newContent = jsonObject.toJSONString();

                // Only types 16 and 20 are accepted as status messages. For example, t=16 with
                // stat=3 goes on to be sent, while t=15 is recorded as PARAMETER_ERROR "not stat
                // msgs." and the loop moves to the next entry.
                if(!(t==16 || t==20)){
                    logger.warn("[lid:{}][{}] not stat msg, msgId:{}",logIndex, logFlag,msgIdStat);
                    jsonObjectReturn =  retStatMsgBean(ReturnValues.PARAMETER_ERROR,"not stat msgs.",msgIdStat
                            ,stat,dstUsers,t+"");
                    lRes.add(jsonObjectReturn.toJSONString());
                    continue;
                }

                // Accepted states run from 0 to 5 inclusive. A stat of 6 or -1 is recorded as
                // PARAMETER_ERROR and not sent.
                if(!(stat >= 0 && stat <= 5)){
                    logger.warn("[lid:{}][{}] stat error, state:{}, msgId:{}",logIndex,logFlag,stat,msgIdStat);
                    jsonObjectReturn =  retStatMsgBean(ReturnValues.PARAMETER_ERROR,"stat error",msgIdStat,stat,dstUsers,t+"");
                    lRes.add(jsonObjectReturn.toJSONString());

                    continue;
                }
                // The entry's "to" value becomes the destination list. A send that returns a real
                // id adds nothing to the result, even when it carries a failList.
                SendResult sendResult = DataCenter.getInstance().sendAMsg(logIndex,newContent,dstUsers,checkFri);
                logger.info("[lid:{}][{}] msgid:{}, detail:{}, failList:{}",logIndex,logFlag,sendResult.getMsgId()
                        ,sendResult.getDetail(),sendResult.getFailList());

                if(sendResult.getMsgId() == DefaultValues.ID_ERROR){
                    ErrorDetailBean edb =  JSONObject.parseObject(sendResult.getDetail(), ErrorDetailBean.class);
                    // MSG_STAT_UPDATED is skipped like a success, so an entry whose status was
                    // already updated does not show up as a failure.
                    if(edb.getErrCode() == ReturnValues.MSG_STAT_UPDATED)
                        continue;
                    // The code and text from the parsed error detail are kept per entry, so the
                    // caller can tell which message id failed and why.
                    jsonObjectReturn =  retStatMsgBean(edb.getErrCode(),edb.getMessage(),msgIdStat,stat,dstUsers,t+"");
                    lRes.add(jsonObjectReturn.toJSONString());
                }
            }

            // An empty failure list returns SUCCESS with the data "[]". Each item in lRes is a
            // JSON object string, so the toString-then-parse step rebuilds them into one JSON
            // array.
            if(lRes.isEmpty()){
                logger.info("[lid:{}][{}] update msgs stat success, res:{}!",logIndex,logFlag,ReturnValues.SUCCESS);
                return new ResStr(ReturnValues.SUCCESS,
                        JSONArray.parseArray(lRes.toString()).toJSONString(),flagIdJson.toJSONString());
            }else if(lRes.size() == arrayContent.size()){
                logger.warn("[lid:{}][{}] update msgs stat fail, res:{}!",logIndex,logFlag,ReturnValues.SUC_PARTIAL);
                return new ResStr(ReturnValues.SUC_PARTIAL,
                        JSONArray.parseArray(lRes.toString()).toJSONString(),flagIdJson.toJSONString());
            }else{
                logger.warn("[lid:{}][{}] update msgs stat partial success, res:{}!",logIndex,logFlag,ReturnValues.SUC_PARTIAL);
                return new ResStr(ReturnValues.SUC_PARTIAL,
                        JSONArray.parseArray(lRes.toString()).toJSONString(),flagIdJson.toJSONString());
            }

        }catch (Exception e){
            logger.warn("[lid:{}][{}] << [code:{}] exception happened, detail:{}",logIndex,logFlag,ReturnValues.INNER_ERROR,Utils.getStackTrace(e));
            return new ResStr(ReturnValues.INNER_ERROR, null,flagIdJson.toJSONString());
        }finally {
            mTimer.stop();
        }
    }

    /**
     * Builds one per-entry failure record with keys res, message, msgid, stat, to and t. The type
     * arrives already converted to a string, while stat stays an int.
     */
    private JSONObject retStatMsgBean(int errCode,String jsonRpcMsg,String msgId,int stat,String to,String type){
        JSONObject jsonObjectReturn = new JSONObject();
        jsonObjectReturn.put("res",errCode);
        jsonObjectReturn.put("message",jsonRpcMsg);
        jsonObjectReturn.put("msgid",msgId);
        jsonObjectReturn.put("stat",stat);
        jsonObjectReturn.put("to",to);
        jsonObjectReturn.put("t",type);
        return jsonObjectReturn;
    }


    /**
     * This and the node methods below are not part of the Thrift interface. They pass straight
     * through to DataCenter without the working check, validation or timing.
     */
    public String getNodesInfo(long logIndex){
        return DataCenter.getInstance().getNodesInfo(logIndex);
    }

    /**
     * Returns DataCenter's boolean unchanged, so false means DataCenter refused or failed the
     * state change for nodeName.
     */
    public boolean setNodeStatus(long logIndex, String nodeName, WorkState newState){
        return DataCenter.getInstance().setNodeStatus(logIndex,nodeName,newState);
    }

    public String getMqNodeInfo(long logIndex){
        return DataCenter.getInstance().getMqNodeInfo(logIndex);
    }

    /**
     * Adds a node with vNodeNum virtual nodes at host:port. The returned boolean comes straight
     * from DataCenter.
     */
    public boolean addNode(long logIndex, String nodeName, int vNodeNum,String host, int port){
        return DataCenter.getInstance().addNode(logIndex,nodeName,vNodeNum,host,port);
    }

    /**
     * Returns srcStr unchanged as the data. Only caller is validated, so a null or blank srcStr is
     * echoed back as it is. The reply is logged at debug level rather than info.
     */
    @Override
    public ResStr echo(long logIndex, String caller, String srcStr) throws TException {
        String logFlag = "IMServer.echo";
        logger.info("[lid:{}][{}] >> caller:{}, srcStr:{}",logIndex,logFlag,caller,srcStr);
        if(!isWorking){
            logger.info("[lid:{}][{}] [code:{}] service is unworking!",logIndex,logFlag,ReturnValues.SERVER_UNWORKING);
            return new ResStr(ReturnValues.SERVER_UNWORKING,null,null);
        }
        if(!Utils.checkString(caller)){
            logger.info("[lid:{}][{}] [code:{}] parameter error!",logIndex,logFlag,ReturnValues.PARAMETER_ERROR);
            return new ResStr(ReturnValues.PARAMETER_ERROR,null,null);
        }
        MetricsTool.MetricsTimer mTimer = MetricsTool.getAndStartTimer(IMServer.class,logFlag);
        try {
            logger.debug("[lid:{}][{}] << [code:{}] res:{}",logIndex,logFlag,ReturnValues.SUCCESS,srcStr);
            return new ResStr(ReturnValues.SUCCESS,srcStr,null);
        }catch (Exception e){
            logger.warn("[lid:{}][{}] <<  [code:{}] exception happened! detail",logIndex,logFlag,ReturnValues.INNER_ERROR,Utils.getStackTrace(e));
            return new ResStr(ReturnValues.INNER_ERROR,null,null);
        }finally {
            mTimer.stop();
        }
    }

    /**
     * Returns whatever node name DataCenter maps the user to, with no working check.
     */
    public String getNodeForUser(long logIndex,String user){
        return DataCenter.getInstance().getNodeForUser(logIndex,user);
    }

    /**
     * Used by shutdown for its grace period. An interrupt ends the wait early and is only logged
     * at debug level, so shutdown still goes on to stop DataCenter.
     */
    private void safeSleep(long logIndex,long sleepTime){
        String logFlag = getClassName() + ".safeSleep";
        try {
            Thread.sleep(sleepTime);
        }catch (InterruptedException e){
            logger.debug("[lid:{}][{}] exception happened! detail:{}",logIndex,logFlag,e);
        }
    }
}
