package com.ralvalor.eoa.sdk;

import android.content.Context;
import android.os.Bundle;

import com.ralvalor.eoa.sdk.cb.ICallbackListener;
import com.ralvalor.eoa.sdk.data.ModuleNotifyData;

public interface IModuleSdkFacade extends IModuleFacade{

    /**
     * Config is read by string key; Bundle getters return null or zero for an absent key.
     */
    Bundle getCommonConfig();

    /**
     * 模块发往宿主进程的接口
     * @param context
     * @param params
     * @return
     */
    int call(Context context, MethodParam params, ICallbackListener onCallbackListener);

    /**
     * 模块发对话消息到宿主进程
     *
     * @param context   上下文
     * @param notify    此对象的只有{@link ModuleNotifyData#getDetails()}为必填
     */
    void sendNotification(Context context, ModuleNotifyData notify);

}
