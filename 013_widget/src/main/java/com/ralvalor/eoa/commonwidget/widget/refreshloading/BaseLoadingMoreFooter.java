/*
 * Abstract footer for load-more lists that shows a subclass-supplied layout and switches it
 * between loading, done, no-more and failure states. The constructor inflates the subclass layout
 * as a full-width child 48dp tall, centers it, then calls initView so the subclass can look up its
 * views. setState then calls the matching subclass hook and shows or hides the child and the
 * footer itself.
 */
package com.ralvalor.eoa.commonwidget.widget.refreshloading;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.LayoutRes;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.blankj.utilcode.utils.SizeUtils;

/**
 * 居于先前对仿ios加载更多的原基础Footer布局改：
 * 1、刷新时展示〃 2、刷新完毕隐藏 3、无更多数据时展示“没有更多了”
 */
@SuppressLint("ViewConstructor")
public abstract class BaseLoadingMoreFooter extends LinearLayout {

    public final static int STATE_LOADING = 0; // 刷新中
    public final static int STATE_COMPLETE = 1; // 刷新完毕
    public final static int STATE_NOMORE = 2; // 全部刷新完毕
    public final static int STATE_LOADING_FAILURE = 3; //加载失败

    /**
     * Root view of the subclass layout; setState toggles its visibility together with the
     * footer's.
     */
    View mContainer;

    @LayoutRes
    protected abstract int getHeaderResId();//footer头




    protected abstract void onShowLoading(); //加载中返回布局

    protected abstract void onShowNoMore(); //没有更多数据返回布局

    protected abstract void onShowLoadingDone(); //加载完毕返回布局

    protected abstract void onShowLoadFailure();//加载失败返回布局

    protected abstract void initView();


    public BaseLoadingMoreFooter(Context context) {
        this(context, null);
    }

    public BaseLoadingMoreFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both abstract methods run here during construction, so subclass fields with initializers
        // are not yet set when getHeaderResId or initView executes.
        mContainer = LayoutInflater.from(getContext()).inflate(getHeaderResId(), null);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(lp);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(48));
        addView(mContainer,layoutParams);
        setGravity(Gravity.CENTER);
        initView();
    }


    /**
     * Each known state calls its hook before changing visibility; for example STATE_NOMORE (2)
     * runs onShowNoMore, then shows both views.
     */
    public void setState(int state) {
        switch (state) {

            case STATE_LOADING:
                onShowLoading();
                mContainer.setVisibility(VISIBLE);
                this.setVisibility(View.VISIBLE);
                break;
            case STATE_COMPLETE:
                onShowLoadingDone();
                // Completion hides the container too, which is why the visible states set
                // mContainer back to VISIBLE.
                mContainer.setVisibility(GONE);
                this.setVisibility(View.GONE);
                break;
            case STATE_NOMORE:
                onShowNoMore();
                mContainer.setVisibility(VISIBLE);
                this.setVisibility(View.VISIBLE);
                break;
            case STATE_LOADING_FAILURE:
                onShowLoadFailure();
                mContainer.setVisibility(VISIBLE);
                this.setVisibility(View.VISIBLE);
                break;

            // Any other value, such as 4, hides only the footer and calls no hook.
            default:
                this.setVisibility(View.GONE);
                break;
        }

    }

}
