package com.ralvalor.eoa.sdk.module;

import android.content.Context;
import android.os.Bundle;

import com.ralvalor.eoa.sdk.cb.ICallbackListener;
import com.ralvalor.eoa.sdk.data.ModuleNotifyData;

/**
 * IModuleFacade declares nothing, so these three methods are the whole contract.
 */
public interface IModuleSdkFacade extends IModuleFacade {

    /**
     * 方法调用
     *
     * @param context
     * @param methodParam
     * @param callback
     * @return
     */
    int call(Context context, MethodParam methodParam, ICallbackListener callback);

    /**
     * 发送消息通知
     *
     * @param context
     * @param data
     */
    void sendNotification(Context context, ModuleNotifyData data);

    /**
     * 获取eoa基本配置
     * @return
     */
    Bundle getCommonConfig();
}
