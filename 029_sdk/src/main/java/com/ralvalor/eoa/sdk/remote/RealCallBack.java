/*
 * Receives results from another process through the IClientCallBack.Stub binder interface and
 * delivers them to an ICallbackListener on the main thread. callback packs errorCode, data and
 * errorMsg into a ReplyBean and sends it through a main-looper Handler. handleMessage then unpacks
 * it and calls the listener with the mark given at construction.
 */
package com.ralvalor.eoa.sdk.remote;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import com.ralvalor.eoa.sdk.cb.ICallbackListener;

public class RealCallBack  extends IClientCallBack.Stub{


    private ICallbackListener mListener;

    //回调时原样传回给监听者的标识
    private String mark;

    /**
     * Rejects a null listener immediately, so a missing listener surfaces at creation rather than
     * when a reply arrives.
     */
    public RealCallBack(ICallbackListener listener,String mark){
        if(listener ==null)
            throw  new NullPointerException( "listener is null");
        this.mListener =listener;
        this.mark =mark;
    }



    public static RealCallBack create(ICallbackListener listener, String mark){
        return new RealCallBack(listener,mark );
    }

    @Override
    public void callback(int errorCode, String data, String errorMsg) throws RemoteException {
        // Message.obtain takes a message from the shared pool instead of allocating one for each
        // reply.
        Message msg =Message.obtain();
        ReplyBean bean =new ReplyBean();
        bean.errorCode =errorCode;
        bean.data =data;
        bean.errorMsg =errorMsg;
        msg.obj =bean;
        // Sending rather than calling the listener directly means callback returns to the remote
        // side at once, and the listener runs later on the main thread.
        handler.sendMessage( msg );
    }

    // 将远程回调切换到主线程分发
    private Handler handler =new Handler( Looper.getMainLooper() ){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage( msg );
            if(mListener != null){
                ReplyBean bean =(ReplyBean)msg.obj;
                // mark is returned unchanged, so one listener shared by several calls can tell
                // which request a reply belongs to.
                mListener.callback( bean.errorCode,bean.data,bean.errorMsg,mark);

            }
        }
    };

    class ReplyBean{
        int errorCode;
        String data;
        String errorMsg;
    }
}
