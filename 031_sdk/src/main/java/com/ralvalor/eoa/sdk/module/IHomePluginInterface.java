package com.ralvalor.eoa.sdk.module;

/**
 * title: <p> 首页插件Callback
 */

public interface IHomePluginInterface {

    /**
     * 显示Tab消息点
     *
     * @param homePlugin {@link AbsHomePlugin}
     */
    void showHomeTabMsgPoint(AbsHomePlugin homePlugin);

    /**
     * 显示Tab消息量
     *
     * @param homePlugin {@link AbsHomePlugin}
     * @param msgCount   显示消息量
     */
    void showHomeTabMsgCount(AbsHomePlugin homePlugin, int msgCount);

    /**
     * 隐藏Tab消息点
     *
     * @param homePlugin {@link AbsHomePlugin}
     */
    void hideHomeTabMsgPoint(AbsHomePlugin homePlugin);

    /**
     * 判断是否展示插件
     *
     * @param bizType 业务ID
     * @return true 展示
     */
    boolean supportHomePlugin(int bizType);

}
