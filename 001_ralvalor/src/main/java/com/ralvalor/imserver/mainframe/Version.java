package com.ralvalor.imserver.mainframe;

/**
* 记录当前系统的版本
* 
*
*/
public class Version {
    /**
     * 版本
     */
    public static String VERSION = "1.10.6";
}
