/*
 * Converts between JSON text and Java objects with fastjson, wrapping any failure in a
 * JSONException that names the step and keeps the cause. The TypeReference overloads handle
 * generic targets and add Feature.IgnoreNotMatch, while the Class overload starts from
 * JSON.DEFAULT_PARSER_FEATURE with that feature cleared. A null object gives "{}" from Obj2Json
 * but null from Obj2JsonObj.
 */
package com.ralvalor.imserver.common;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;

/**
 * JSON转换类
 */
public class JsonUtils {
    
    public static <T > T fromJson(String jsonString, TypeReference<T> dataType)
            throws JSONException {
        try {
            return JSONObject.parseObject(jsonString, dataType, Feature.IgnoreNotMatch);
        }
        catch ( Exception ex ) {
            throw new JSONException("convert json string to bean failed("
                    + ex.getMessage() + ")", ex);
        }
    }

    public static <T> T fromJson(Object object, TypeReference<T> dataType)
            throws JSONException {
        try {
            // Parses the object's toString text, so a null object throws inside the try and comes
            // out as JSONException.
            String jsonString = object.toString();
            return JSONObject.parseObject(jsonString, dataType, Feature.IgnoreNotMatch);
        }
        catch ( Exception ex ) {
            throw new JSONException("convert json object to bean failed("
                    + ex.getMessage() + ")", ex);
        }
    }
    
    /**
     * 通过JSONString转换获取类
     */
    public static <T > T fromJson(String jsonString,Class<T> clazz)throws JSONException{
        T t = null;
        try {
        	int featureValues =JSON.DEFAULT_PARSER_FEATURE;
        	// Passing false clears the bit, so this overload parses with IgnoreNotMatch off,
        	// unlike the two above.
        	featureValues = Feature.config(featureValues, Feature.IgnoreNotMatch, false);
            t = JSONObject.parseObject(jsonString, clazz,featureValues);
        } catch(Exception ex){
            throw new JSONException("convert json to bean failed ("+ex.getMessage()+")", ex);
        }
        return t;
    }
    
    /**
     * Obj 转 JSONString
     * */
    public static String Obj2Json(Object obj)throws JSONException{
        String JSONStr="{}";
        if(obj==null) {
            return JSONStr;
        }
        try{
            JSONStr = JSONObject.toJSONString(obj);
        }catch(Exception ex){
            throw new JSONException("obj to json str exception ("+ex.getMessage()+")", ex);
        }
        return JSONStr;
    }

    /**
     * Obj 转 JSONObject
     * */
    public static JSONObject Obj2JsonObj(Object obj)throws JSONException{
        JSONObject result=null;
        if(obj==null) {
            return result;
        }
        try{
            // Serialises then parses back, so the result is a map of JSON values holding only what
            // fastjson writes for obj.
            result = JSONObject.parseObject(JSONObject.toJSONString(obj));
        }catch(Exception ex){
            throw new JSONException("obj to json object exception ("+ex.getMessage()+")", ex);
        }
        return result;
    }
}
