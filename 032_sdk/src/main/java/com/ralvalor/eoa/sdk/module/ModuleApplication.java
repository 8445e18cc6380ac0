/*
 * Base class giving do-nothing defaults for every module callback in the interface, so a subclass
 * overrides only the hooks it needs.
 */
package com.ralvalor.eoa.sdk.module;

public abstract class ModuleApplication implements IModuleApplication {

    /**
     * 初始化登录账户时回调，用于模块的初始化工作
     */
    @Override
    public void onAccountInit(){

    }

    /**
     * 注销账户时回调，用于清理模块在登录状态下所占用的资源
     */
    @Override
    public void onAccountRelease(){

    }

    /**
     * 接收模块消息
     * @param data moduleData
     */
    @Override
    public void onReceiveModuleAppMsg(ModuleData data){}

    /**
     * 返回想要在home页展示的界面
     * @return 界面类，null表示没有
     */
    @Override
    public Class<? extends AbsHomeTabPage> obtainHomeTabPage(){
        return null;
    }

    /**
     * 获取首页底部tab页面插件
     * @return
     */
    protected Class<? extends AbsHomeTabPage> obtainHomePlugin(){
        // Protected and not part of the interface; the default null means no bottom-tab plugin.
        return null;
    }
}
