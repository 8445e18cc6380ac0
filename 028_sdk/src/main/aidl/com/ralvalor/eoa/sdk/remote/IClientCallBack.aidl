package com.ralvalor.eoa.sdk.remote;

// The host calls this back with the result of an SDK call: an error code (0 on success), the data
// and an error message. RealCallBack implements it.
interface IClientCallBack {
    void callback(int errCode, String data, String errMsg);
}
