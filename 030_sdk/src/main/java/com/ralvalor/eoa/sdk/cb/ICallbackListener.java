/*
 * Receives a call's outcome: a MethodCallErrorCode value plus string payloads.
 */
package com.ralvalor.eoa.sdk.cb;

public interface ICallbackListener {

    void onCallBackResult(int ret, String data, String resultType, String action);
}
