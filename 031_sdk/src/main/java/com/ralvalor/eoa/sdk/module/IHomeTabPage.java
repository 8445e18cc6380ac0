package com.ralvalor.eoa.sdk.module;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Contract a module implements to appear as a tab on the home page: it supplies the tab's title,
 * drawable and fragment, and gets callbacks when tabs switch, before the tab's activity starts,
 * and when the home page is created or destroyed.
 */
public interface IHomeTabPage
{

    /**
     * 方法说明 : 获得title在标签上进行显示
     */
    int obtainTabTitle();

    /**
     * 方法说明 : 获得drawable用于在标签上面显示
     */
    int obtainTabDrawable();

    /**
     * 方法说明 : 获得主页对应的Fragment
     * <code>
     *     1.activity表示Fragment所在的activity
     *     2.返回主页所需的Fragment
     * </code>
     *
     *
     * @param activity 主页界面
     */
    Fragment obtainTabFragment(FragmentActivity activity);

    /**
     * 方法说明 : 切换标签页的时候调用
     */
    void switchTabPage();

    /**
     * 方法说明 : 跳转tab之前的消息发送
     * <code>
     *     主界面启动tab对应的模块的activity之前
     * </code>
     */
    void sendMessage(FragmentActivity moduleTabActivity, Bundle extra);

    /**
     * 方法说明 : 当前标签页能否直接返回主页面
     * <code>
     *     true:表示该页面允许返回
     *     false:表示当前页面不接受返回
     * </code>
     */
    boolean canBack();


    /**
     * 方法说明 : 主页创建完成的处理
     */
    void onHomePageCreated();

    /**
     * 方法说明 : 是否启动标签页对应的Activity
     */
    boolean startTabPageActivity();

    /**
     * 方法说明 : 标签页被移除时的处理
     */
    void onTabPageRemoved();


    /**
     * 方法说明 : 主页销毁时的处理
     */
    void onHomePageDestroy();

}
