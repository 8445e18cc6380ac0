package com.ralvalor.eoa.sdk.module;

/**
 * 首页展示控制接口
 */

public interface IHomePageInterface {

    /**
     * 判断是否支持HomeTabPage展示
     * @param pageValue
     * @return
     */
    boolean supportHomePageShow(int pageValue);

    /**
     * 显示首页tab消息点
     *
     * @param page
     */
    void showHomeTabMsgPoint(AbsHomeTabPage page);

    /**
     * 显示tab消息数量
     *
     * @param page
     * @param msgCount
     */
    void showHomeTabMsgCount(AbsHomeTabPage page, int msgCount);

    /**
     * 隐藏首页tab消息点
     * @param page
     */
    void hideHomeTabMsgPoint(AbsHomeTabPage page);

}
