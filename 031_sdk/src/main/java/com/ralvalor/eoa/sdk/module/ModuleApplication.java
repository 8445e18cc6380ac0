/*
 * Base class a feature module extends to hook into the host. onCreate and onStartModuleApp must be
 * implemented, while account init, account release and message receipt do nothing unless
 * overridden.
 */
package com.ralvalor.eoa.sdk.module;

import android.content.Context;

/**
 * 用于功能模块初始化使用的抽象类
 */

public abstract class ModuleApplication {

    protected abstract void onCreate(Context application);

    /**
     * 当前组件启动调动
     * @param moduleData
     */
    protected abstract void onStartModuleApp(ModuleData moduleData);


    /**
     * 用户初始化
     */
    protected void onAccountInit(){}

    /**
     * 账号资源释放
     */
    protected void onAccountRelease(){}

    /**
     * 接收模块事件
     * @param moduleData
     */
    protected void onReceiveModuleAppMsg(ModuleData moduleData){}

    /**
     * 获取首页底部tab页面插件
     * @return
     */
    protected Class<? extends AbsHomeTabPage> obtainHomePlugin(){
        // By default a module offers no home tab page class.
        return null;
    }

}
