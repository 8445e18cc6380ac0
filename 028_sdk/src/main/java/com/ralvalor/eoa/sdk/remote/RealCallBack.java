/*
 * Binder callback stub that takes a remote call result (error code, data, message), packs it into
 * a ReplyBean message and posts it to a main-looper Handler, which hands it to the
 * ICallbackListener together with the mark stored at construction.
 */
package com.ralvalor.eoa.sdk.remote;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import com.ralvalor.eoa.sdk.cb.ICallbackListener;

public class RealCallBack extends IClientCallBack.Stub {

    private ICallbackListener mListener;
    private String mark;

    /**
     * Rejects a null listener up front, so the null check in handleMessage never skips delivery
     * for objects built here.
     */
    public RealCallBack(ICallbackListener listener, String mark) {
        if (listener == null) {
            throw new NullPointerException("listener is null");
        }
        mListener = listener;
        this.mark = mark;
    }

    public static RealCallBack create(ICallbackListener listener, String mark) {
        return new RealCallBack(listener, mark);
    }

    @Override
    public void callback(int errCode, String data, String errMsg) throws RemoteException {
        // Binder calls arrive on a binder thread, so the result is copied into a message rather
        // than passed to the listener directly.
        Message ms = Message.obtain();
        ReplyBean bean = new ReplyBean();
        bean.errorCode = errCode;
        bean.data = data;
        bean.errorMsg = errMsg;
        ms.obj = bean;
        handler.sendMessage(ms);
    }

    // 切换到主线程回调监听者
    private Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mListener != null) {
                ReplyBean bean = (ReplyBean) msg.obj;
                mListener.callback(bean.errorCode, bean.data, bean.errorMsg, mark);
            }
        }

    };

    class ReplyBean {
        int errorCode;
        String data;
        String errorMsg;
    }
}
