/*
 * Declares the callbacks a module provides to its host: setup with a Context, account init and
 * release, the AbsHomeTabPage subclass for its tab, and ModuleData hooks.
 */
package com.ralvalor.eoa.sdk.module;

import android.content.Context;

/**
 * ========================================
 * 描述：模块的应用接口
 * ========================================
 */
public interface IModuleApplication {

    /**
     * 功能描述：初始化应用
     */
    void onCreate(Context context);

    /**
     * 功能描述：账号的初始化
     */
    void onAccountInit();

    /**
     * 功能描述：账号的释放
     */
    void onAccountRelease();

    /**
     * 功能描述：获取主页标签页的实现类
     */
    Class<? extends AbsHomeTabPage> obtainHomeTabPage();

    /**
     * The module is given a ModuleData when its app is started.
     */
    void onStartModuleApp(ModuleData moduleData);
    
    /**
     * The module is given a ModuleData carrying a message for its app.
     */
    void onReceiveModuleAppMsg(ModuleData moduleData);
}
