/*
 * Wraps ARouter in a process-wide singleton that exposes each navigation as a lazy Single<Void>.
 * On subscription, the path is built into a Postcard and the optional RouterCallback may adjust
 * it. ARouter then navigates with a BaseNavigationCallback tied to a main-looper Handler, so
 * success or error always arrives on the UI thread. init has to run before any navigation, since
 * it initialises ARouter itself. Fragment callers go through an Activity subclass that forwards
 * start-for-result calls, so results land in the fragment.
 */
package com.ralvalor.eoa.router;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;

import rx.Single;
import rx.SingleEmitter;
import rx.functions.Action1;

/**
 * @Description App的路由管理器
 */
public class EoaRouter {

    /**
     * Lazy holder: the JVM creates INSTANCE the first time getInstance touches this class, and
     * class initialisation guarantees one instance without explicit locking.
     */
    private static class SingletonHolder{
        private static EoaRouter INSTANCE = new EoaRouter();
    }

    public static EoaRouter getInstance(){
        return SingletonHolder.INSTANCE;
    }

    /**
     * The Handler is bound to the main Looper, so every result posted by BaseNavigationCallback
     * runs on the UI thread.
     */
    private EoaRouter(){
        main = new Handler(Looper.getMainLooper());;
    }


    // 导航结果统一切回主线程回调
    private Handler main ;

    /**
     * Call once before any navigation call; it forwards to ARouter.init with the application
     * context.
     */
    public void init(Application application){
        ARouter.init(application);
    }

    public void openDebug(){
        ARouter.openDebug();
    }


    /**
     * Receives the freshly built Postcard before the jump, for example to add extras from
     * RouterConstants; passing null skips this step.
     */
    public interface RouterCallback{
        void preJump(Postcard postcard);
    }




    /**
     * Nothing happens until subscription, and each subscription builds a new Postcard and
     * navigates again, so subscribing twice opens the page twice.
     */
    public Single<Void> navigation(final Context context, @PagePath final String path, final int requestCode, final RouterCallback callback) {
        return Single.fromEmitter(new Action1<SingleEmitter<Void>>() {
            @Override
            public void call(SingleEmitter singleEmitter) {
                Postcard postcard = ARouter.getInstance().build(path);
                if (callback != null) callback.preJump(postcard);
                ARouter.getInstance().navigation(context, postcard,requestCode ,new BaseNavigationCallback(singleEmitter, main));
            }
        });
    }

    /**
     * Same flow as the Context overload, but the Activity itself is handed to ARouter as the
     * context.
     */
    public Single<Void> navigation(final Activity activity, @PagePath final String path, final int requestCode, final RouterCallback callback) {
        return Single.fromEmitter(new Action1<SingleEmitter<Void>>() {
            @Override
            public void call(SingleEmitter singleEmitter) {
                Postcard postcard = ARouter.getInstance().build(path);
                if (callback != null) callback.preJump(postcard);
                ARouter.getInstance().navigation(activity, postcard,requestCode ,new BaseNavigationCallback(singleEmitter, main));
            }
        });
    }

    public Single<Void> navigation(final Fragment fragment, @PagePath final String path, final int requestCode, final RouterCallback callback) {
        return Single.fromEmitter(new Action1<SingleEmitter<Void>>() {
            @Override
            public void call(SingleEmitter singleEmitter) {
                Postcard postcard = ARouter.getInstance().build(path);
                if (callback != null) callback.preJump(postcard);
                // ARouter takes a Context, not a Fragment, so the fragment is wrapped in a
                // FragmentDelege whose startActivityForResult routes the result back to the
                // fragment.
                ARouter.getInstance().navigation(new FragmentDelege(fragment), postcard,requestCode ,new BaseNavigationCallback(singleEmitter, main));
            }
        });
    }


    /**
     * An Activity that is never attached to a window; only the three overridden methods delegate
     * to the wrapped fragment.
     */
    private class FragmentDelege extends Activity {

        private FragmentWrapper fragmentWrapper;

        public FragmentDelege(Fragment fragment){
            fragmentWrapper = new FragmentWrapper();
            fragmentWrapper.bindFragment(fragment);
        }

        @Override
        public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
            fragmentWrapper.startActivityForResult(intent, requestCode, options);
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            fragmentWrapper.onActivityResult(requestCode, resultCode, data);
        }

        /**
         * The package name comes from the fragment's host activity, so the fragment must be
         * attached when navigation runs.
         */
        @Override
        public String getPackageName() {
            return fragmentWrapper.getPackageName();
        }
    }

    /**
     * Never added to a FragmentManager; it only forwards calls to the bound fragment, and
     * bindFragment must come first or startActivityForResult throws.
     */
    @SuppressLint("ValidFragment")
    private class FragmentWrapper extends Fragment{

        private Fragment fragment;

        public void bindFragment(Fragment fragment){
            this.fragment = fragment;
        }

        @Override
        public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
            if (fragment == null)
                throw new NullPointerException("you must call bindFragment");
            fragment.startActivityForResult(intent, requestCode, options);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }

        public String getPackageName() {
            return fragment.getActivity().getPackageName();
        }
    }

}
