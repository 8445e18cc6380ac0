/*
 * Bridges ARouter navigation events into an RxJava SingleEmitter. A lost route becomes an error
 * carrying a RouterException, and an arrival becomes a success with a null value. When a Handler
 * is supplied, both results are posted to it, so subscribers hear on that handler's thread; with a
 * null handler they fire on ARouter's calling thread.
 */
package com.ralvalor.eoa.router;

import android.os.Handler;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.ralvalor.eoa.router.exception.RouterException;

import rx.SingleEmitter;

public class BaseNavigationCallback implements NavigationCallback {

    private SingleEmitter emitter;
    private Handler mainH;

    public BaseNavigationCallback(SingleEmitter emitter, Handler mainH){
        this.emitter = emitter;
        this.mainH = mainH;
    }

    @Override
    public void onFound(final Postcard postcard) {
    }

    @Override
    public void onLost(final Postcard postcard) {
        if (mainH == null){
            emitter.onError(new RouterException("not find route "+postcard));
        }else{
            mainH.post(new Runnable() {
                @Override
                public void run() {
                    emitter.onError(new RouterException("not find route "+postcard));
                }
            });
        }
    }

    @Override
    public void onArrival(final Postcard postcard) {

        if (mainH == null){
            emitter.onSuccess(null);
        }else{
            mainH.post(new Runnable() {
                @Override
                public void run() {
                    emitter.onSuccess(null);
                }
            });
        }
    }

    /**
     * Interrupts and found events emit nothing, so an interrupted navigation leaves the Single
     * without a result.
     */
    @Override
    public void onInterrupt(final Postcard postcard) {
    }

}
