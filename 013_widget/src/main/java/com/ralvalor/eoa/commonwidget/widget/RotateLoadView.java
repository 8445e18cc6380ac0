/*
 * Wraps an inflated layout that holds a rotating view and a hint text, and ties the rotating
 * view's animation to this container's visibility. Making the container visible starts the
 * animation, and any other visibility stops it. The hint can be set from a string resource or from
 * a plain string.
 */
package com.ralvalor.eoa.commonwidget.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.ralvalor.eoa.commonwidget.R;

public class RotateLoadView extends FrameLayout {

    private Context mContext;

    private DesignRotateView designRotateView;

    private TextView tvHint; //提示文字

    public RotateLoadView(Context context) {
        this(context, null);
    }

    public RotateLoadView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RotateLoadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context;
        // init reads mContext, so the context has to be stored first.
        init();
    }

    private void init() {
        // The layout is inflated without attaching so its children can be looked up on v, then it
        // is attached by the addView call below.
        View v = LayoutInflater.from(mContext).inflate(R.layout.common_widget_rotate_load_view, this, false);

        designRotateView = v.findViewById(R.id.design_rotate_view);
        tvHint = v.findViewById(R.id.tv_hint);

        addView(v);

    }

    /**
     * 设置view 展示或是隐藏
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Returns early while the rotating view is still unassigned, which is the case until init
        // has run.
        if (designRotateView == null) return;

        if (visibility == View.VISIBLE){
            designRotateView.onStartAnim();
        }else {
            designRotateView.onStopAnim();
        }
    }

    /**
     * 设置提示界面内容
     * @param resId 资源id
     */
    public void setHintStr(@StringRes int resId){
        if (tvHint == null) return;

        tvHint.setText(resId);
    }

    /**
     * 设置提示界面内容
     * @param resStr 文字内容
     */
    public void setHintStr(String resStr){
        // A null or empty string is ignored and the current hint stays, unlike the resource
        // overload, which has no such check.
        if (tvHint == null || TextUtils.isEmpty(resStr)) return;

        tvHint.setText(resStr);
    }
}
