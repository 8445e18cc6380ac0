/*
 * Checks that EoaIndicator draws three dots, one at alpha 255 and the others at 115, and that
 * start moves the highlight one dot forward every 500 ms, wrapping after the third. A canvas
 * subclass records the alpha of each drawCircle, so list order is draw order. A Drawable.Callback
 * counts invalidations. Time advances only when the test idles Robolectric's main looper for a set
 * span.
 */
package com.ralvalor.eoa.commonwidget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Looper;

import com.ralvalor.eoa.commonwidget.widget.avloading.EoaIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EoaIndicatorTest {

    /** Records the alpha of each dot drawn. */
    static class DotCanvas extends Canvas {
        /**
         * Only alpha is kept; dot positions and radii are ignored.
         */
        final List<Integer> alphas = new ArrayList<>();

        @Override
        public void drawCircle(float cx, float cy, float radius, Paint paint) {
            alphas.add(paint.getAlpha());
        }
    }

    static List<Integer> dots(EoaIndicator indicator) {
        DotCanvas canvas = new DotCanvas();
        indicator.draw(canvas);
        return canvas.alphas;
    }

    @Test
    public void highlightsTheNextDotEveryHalfSecondUntilStopped() {
        EoaIndicator indicator = new EoaIndicator();
        indicator.setBounds(0, 0, 105, 30);
        final int[] redraws = {0};
        indicator.setCallback(new Drawable.Callback() {
            @Override public void invalidateDrawable(Drawable who) { redraws[0]++; }
            @Override public void scheduleDrawable(Drawable who, Runnable what, long when) { }
            @Override public void unscheduleDrawable(Drawable who, Runnable what) { }
        });
        // Before start, the first dot is highlighted.
        assertEquals(Arrays.asList(255, 115, 115), dots(indicator));

        indicator.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(Arrays.asList(115, 255, 115), dots(indicator));
        // Another 1000 ms is two more steps, dot 1 to 2 and then back to 0, so the highlight wraps
        // around. That makes three invalidations in all, at 500, 1000 and 1500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(Arrays.asList(255, 115, 115), dots(indicator));
        assertEquals(3, redraws[0]);

        indicator.stop();
        // After stop, 2000 more ms bring no redraw, and the highlight stays where it was.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(3, redraws[0]);
        assertEquals(Arrays.asList(255, 115, 115), dots(indicator));
    }
}
