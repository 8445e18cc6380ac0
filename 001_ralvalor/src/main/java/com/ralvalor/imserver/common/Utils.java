/*
 * Argument checks and lenient conversions between strings, objects and fastjson types. The
 * conversion methods catch any exception, log a warning with ldx as lid and a method tag, and
 * return a fallback (null, or 0 for the int parsers) instead of throwing, so callers must check
 * the result.
 */
package com.ralvalor.imserver.common;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralvalor.imserver.node.data.IMMsgBean;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Utils {

    private static Logger logger = LoggerFactory.getLogger(Utils.class);
    
    private static final int MIN_PORT = 1024;
    private static final int MAX_PORT = 65535;
   
    /**
     * True only for non-null, non-empty text; " " passes, since nothing is trimmed.
     */
    public static boolean checkString(String param) {
        if(param != null && param.length() > 0) {
            return true;
        }
        
        return false;
    }
    
    /**
     * Inclusive range: 1024 and 65535 pass, 80 and 65536 fail.
     */
    public static boolean checkPort(int port) {
        if(port >= MIN_PORT && port <= MAX_PORT) {
            return true;
        }
        
        return false;
    }
  
    public static JSONObject str2Json(long ldx, String s) {
    	String  ln = "Utils.str2Json";
    	JSONObject  result = null;
    	
        try {
        	result = JSONObject.parseObject(s);
            
        } catch(Exception e) {
        	logger.warn("[lid:{}][{}] exception! String:{} detail:{} ", ldx, ln, s, Utils.getStackTrace(e));
        }
       
        return result;
    }
        
    /**
     * Parses obj's toString text and writes it back in compact form, e.g. "{ \"a\" : 1 }" becomes
     * {"a":1}; text that is not a JSON object gives null.
     */
    public static String obj2JsonStr(long ldx, Object obj) {
    	String  ln = "Utils.str2Json";
    	
        try {
        	JSONObject jo = JSONObject.parseObject(obj.toString());
        	return jo.toJSONString();
            
        } catch(Exception e) {
        	logger.warn("[lid:{}][{}] exception! String:{} detail:{} ", ldx, ln, obj.toString(), Utils.getStackTrace(e));
        	
        	return null;
        }
    }
    
    public static JSONArray list2jsonarray(long ldx, List<String> idList) {
    	String  ln = "Utils.list2json";
    	JSONArray idArray= null;
        try{
        	// Serialises the list and parses it back into a fastjson JSONArray of the same
        	// strings.
        	idArray =JSONArray.parseArray(JSONArray.toJSONString(idList));
        } catch(Exception e) {
        	logger.warn("[lid:{}][{}] exception! String:{} detail:{} ", ldx, ln, idList.toString(),Utils.getStackTrace(e));
        	
        	return idArray;
        }
       
        return idArray;
    }
    
    public static JSONArray str2JsonArray(long ldx, Object s) {
		String lin = "Utils.str2JsonArray";
		JSONArray idArray = null;

		try {
			idArray = JSONArray.parseArray(s.toString());
		} catch (Exception e) {
			logger.warn("[lid:{}][{}] exception happend! detail:{}", ldx, lin, e);
		}

		return idArray;
	}

    public static int getMin(int a, int b) {
        // When a equals b, a is returned.
        return (a > b) ? b : a;
    }
   
    /**
     * Null, empty or non-numeric text gives 0, as "0" does, so 0 does not prove the text was
     * valid; "1.5" also gives 0.
     */
    public static int stringToInt(long ldx, String s) {
    	String ln = "Utils.stringToInt";
    	int iRes = 0;

        try {
            iRes = Integer.valueOf(s);
        } catch (Exception e) {
        	logger.warn("[lid:{}][{}] exception! String:{} detail:{} ", ldx, ln, s, Utils.getStackTrace(e));
        }

        return iRes;
    }
    
    public static IMMsgBean str2IMMsgBean(long ldx, String s) {
        String  ln = "Utils.str2IMMsgBean";
        IMMsgBean  bean = null;
        
        try {
            bean = JSONObject.parseObject(s, IMMsgBean.class);
        } catch(Exception e) {
            logger.warn("[lid:{}][{}] exception! String:{} detail:{} ", ldx, ln, s, Utils.getStackTrace(e));
        }
        
        return bean;
    }

    public static int obj2int(long ldx, Object obj) {
        String  ln = "Utils.obj2int";
        int i = 0;
        
        try {
            // String.valueOf turns null into "null", which gives 0; an Integer 7 gives 7, a Long
            // beyond int range gives 0.
            i = Integer.valueOf(String.valueOf(obj));

        } catch(Exception e) {
            logger.warn("[lid:{}][{}] obj:{} exception: {} ", ldx, ln, obj, Utils.getStackTrace(e));
        }
        
        return i;
    }
    
    /**
     * 将Throwable 转换成堆栈日志
     * 
     * @param anexcepObj
     * @return 堆栈日志
     */
    public static String getStackTrace( Throwable anexcepObj ) {

        // Null input returns this empty string.
        String exeptionStr = "";
        
        try (StringWriter writer = new StringWriter();
                PrintWriter printWriter = new PrintWriter(writer);) {

            if( null != anexcepObj ) {
            	anexcepObj.printStackTrace(printWriter);
            	printWriter.flush();
            	writer.flush();
            	exeptionStr = writer.toString();
            }
        } catch ( IOException ex ) {
            return exeptionStr;
        }

        return exeptionStr;
    } 
}
