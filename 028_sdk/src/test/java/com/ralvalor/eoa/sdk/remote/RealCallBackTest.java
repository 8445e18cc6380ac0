/*
 * Checks that a RealCallBack made with a listener and a mark delivers a result that arrives on
 * another thread. The listener is called on the main thread, and only once the main looper runs,
 * with the mark from create added as the fourth argument.
 */
package com.ralvalor.eoa.sdk.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ralvalor.eoa.sdk.cb.ICallbackListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RealCallBackTest {

    @Test
    public void handsTheResultToItsListenerOnTheMainThread() throws Exception {
        // The first four slots hold the listener's arguments and the last holds the thread it ran
        // on.
        final Object[] got = new Object[5];
        ICallbackListener listener = new ICallbackListener() {
            @Override
            public void callback(int errCode, String data, String errMsg, String mark) {
                got[0] = errCode;
                got[1] = data;
                got[2] = errMsg;
                got[3] = mark;
                got[4] = Thread.currentThread();
            }

            @Override
            public void onCallBackResult(int ret, String data, String resultType, String action) {
            }
        };
        final IClientCallBack remote = IClientCallBack.Stub.asInterface(RealCallBack.create(listener, "getAuthCode#1"));

        // The host answers on a binder thread.
        Thread binderThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The remote call carries only the code, data and error message; the mark is
                    // not sent and must come from create.
                    remote.callback(0, "{\"authCode\":\"a1\"}", null);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        binderThread.start();
        binderThread.join();
        // Nothing has reached the listener yet, so the result was posted to the main looper rather
        // than handled on the calling thread.
        assertNull(got[4]);

        // Runs the tasks waiting on the main looper, which is where the listener call happens.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(0, "{\"authCode\":\"a1\"}", null, "getAuthCode#1", Looper.getMainLooper().getThread()),
                Arrays.asList(got));
    }
}
