/*
 * Defines the base class for home-screen tab plugins. Subclasses supply int values for the tab
 * icon and title, and the Fragment to show. They can override the empty hooks to react to
 * creation, selection, messages, removal and destruction. The host activity and the badge callback
 * are fixed when the plugin is built.
 */
package com.ralvalor.eoa.sdk.module;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * title: <p> 首页插件标准
 */

public abstract class AbsHomePlugin {

    /**
     * 首页Activity
     */
    protected final FragmentActivity homeActivity;

    /**
     * 首页插件Callback
     */
    protected final IHomePluginInterface homePluginInterface;

    /**
     * Neither argument is null-checked, and both fields are final, so a plugin keeps this activity
     * and callback for its whole life.
     */
    protected AbsHomePlugin(FragmentActivity homeActivity, IHomePluginInterface homePluginCallback) {
        this.homeActivity = homeActivity;
        this.homePluginInterface = homePluginCallback;
    }

    /**
     * 获取首页显示tab Drawable
     */
    public abstract int obtainTabDrawable();

    /**
     * 获取首页显示tab标题
     */
    public abstract int obtainTabTitle();

    /**
     * 获取展示页面
     */
    public abstract Fragment obtainFragment(FragmentActivity activity);

    /**
     * 插件启动时调用
     */
    public void onHomeCreated() {}

    /**
     * 插件选中时调用
     */
    public void switchPlugin() {}

    /**
     * 点击home插件之后触发的事件
     * @param mHomeActivity 首页Activity
     * @param bundle        消息数据
     */
    public void sendMessage(FragmentActivity mHomeActivity, Bundle bundle) {}

    /**
     * 是否允许回退
     *
     * @return true表示允许回退
     */
    public boolean canBack() {
        // By default back navigation is allowed; override to return false to block it.
        return true;
    }

    /**
     * 插件移除时调用
     */
    public void onHomePluginRemoved() {}

    /**
     * 插件摧毁时调用
     */
    public void onHomeDestroy() {}

    /**
     * 点击首页底部是否跳转Activity
     *
     * @return true 启动Activity false 展示Fragment
     */
    public boolean startActivity() {
        // By default the tab shows the Fragment from obtainFragment instead of starting an
        // Activity.
        return false;
    }

}
