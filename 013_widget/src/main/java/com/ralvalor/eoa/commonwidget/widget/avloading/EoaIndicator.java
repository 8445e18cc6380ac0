/*
 * Draws three dots in a row, with the current one fully opaque and the others dimmed, and moves
 * the highlight every 500 ms using a handler on the main looper. start schedules the refresh
 * runnable, which advances the index, requests a redraw and reschedules itself. stop cancels that
 * loop and resets the highlight to the first dot.
 */
package com.ralvalor.eoa.commonwidget.widget.avloading;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class EoaIndicator extends Indicator {

    private float circleSpacing = 15;

    private int currentPoint = 0;

    private static final int MAX_POINT = 3;

    private final int color = Color.parseColor("#333333");

    private Handler mainH = new Handler(Looper.getMainLooper());

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // Three diameters plus two gaps fill the width, so 6r + 2·spacing = width; for width 105,
        // r = (105 − 30) / 6 = 12.5.
        float radius = (getWidth() - circleSpacing * 2) / 6;

        // Center of the first dot, one diameter and one gap left of the middle; for width 105 this
        // is 52.5 − 40 = 12.5, giving centers 12.5, 52.5 and 92.5.
        float x = getWidth() / 2f - (radius * 2 + circleSpacing);

        float y = getHeight() / 2f;

        paint.setColor(color);

        for (int i = 0; i < MAX_POINT; i++) {
            if (currentPoint == i) {
                paint.setAlpha(255);
            }else {
                paint.setAlpha(115);
            }
            // Saving and restoring keeps each translation from adding onto the previous dot's.
            canvas.save();
            float translateX = x + radius * 2 * i + circleSpacing * i;
            canvas.translate(translateX, y);
            canvas.drawCircle(0, 0, radius, paint);
            canvas.restore();
        }
    }

    private Runnable refresh = new Runnable() {
        @Override
        public void run() {
            currentPoint++;
            // Wraps the index so it cycles 0, 1, 2, 0.
            if (currentPoint >= MAX_POINT) {
                currentPoint = 0;
            }

            postInvalidate();

            // The runnable reposts itself, so the loop runs until stop removes it.
            mainH.postDelayed(refresh, 500);
        }
    };

    @Override
    public void start(){
        // Clearing pending callbacks first keeps repeated start calls from running two loops at
        // once.
        mainH.removeCallbacks(refresh);

        mainH.postDelayed(refresh, 500);
    }

    @Override
    public void stop(){
        // Resetting here makes the next start begin from the first dot.
        currentPoint = 0;
        mainH.removeCallbacks(refresh);
    }

    @Override
    public ArrayList<ValueAnimator> onCreateAnimators() {
        // No animators are used because the handler loop drives the animation.
        return null;
    }
}
