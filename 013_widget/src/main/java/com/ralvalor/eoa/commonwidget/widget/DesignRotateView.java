/*
 * Draws a fixed three-quarter ring and spins it by rotating the whole view, not by redrawing the
 * arc at new angles. onStartAnim builds a looping ValueAnimator whose every update sets the view's
 * rotation somewhere from 0 to 360 degrees, one full turn per second. onStopAnim cancels and drops
 * that animator, so the ring stays at whatever angle it had reached. The animator field is the
 * only state the two calls share.
 */
package com.ralvalor.eoa.commonwidget.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.ralvalor.eoa.commonwidget.R;

/**
 * The spinner of RotateLoadView: a three-quarter ring that turns once a second between
 * onStartAnim and onStopAnim.
 */
public class DesignRotateView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final RectF oval = new RectF();

    private ValueAnimator animator;

    public DesignRotateView(Context context) {
        this(context, null);
    }

    public DesignRotateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // The stroke is 4 dp, scaled by screen density; on a density of 2.0 it is 8 px wide.
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        paint.setColor(getResources().getColor(R.color.common_widget_rotate, null));
    }

    public void onStartAnim() {
        // A start while the ring is already turning is ignored, so repeated calls never stack
        // animators that fight over the rotation.
        if (animator != null && animator.isRunning()) return;
        animator = ValueAnimator.ofFloat(0f, 360f);
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setRotation((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    public void onStopAnim() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The oval is inset by half the stroke so the stroke's outer edge stays inside the view;
        // with an 8 px stroke in a 100 px view the oval spans 4 to 96.
        float half = paint.getStrokeWidth() / 2;
        oval.set(half, half, getWidth() - half, getHeight() - half);
        // The sweep is 270 degrees from angle 0, three o'clock, which leaves a quarter-circle gap
        // that makes the turning visible.
        canvas.drawArc(oval, 0, 270, false, paint);
    }
}
