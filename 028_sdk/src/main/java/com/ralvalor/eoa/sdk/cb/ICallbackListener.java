/*
 * Receives SDK call results; RealCallBack invokes callback on the main thread, passing the mark it
 * was created with.
 */
package com.ralvalor.eoa.sdk.cb;

/**
 * @desc 点睛SDK返回数据回调，调用成功会返回{@param data}，失败返回{@param errCode}和{@param errMsg}
 */
public interface ICallbackListener {
    void callback(int errCode, String data, String errMsg, String mark);

    void onCallBackResult(int ret, String data, String resultType, String action);
}
