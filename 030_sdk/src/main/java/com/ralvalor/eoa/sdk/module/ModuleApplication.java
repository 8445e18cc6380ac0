/*
 * Lifecycle hooks a module implements: creation, account init and release, incoming messages and
 * start requests.
 */
package com.ralvalor.eoa.sdk.module;

import android.content.Context;

/**
 * 集成此接口的类需要在生命周期内处理应该做的事情
 */
public interface ModuleApplication {

    void onCreate(Context context);

    void onAccountInit();

    void onAccountRelease();

    void onReceiveModuleAppMsg(ModuleData data);

    void onStartModuleApp(ModuleData data);
}
