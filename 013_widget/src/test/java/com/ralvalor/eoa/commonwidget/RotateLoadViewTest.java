/*
 * Checks that RotateLoadView starts its DesignRotateView spinner when made visible and stops it
 * when gone. It reads the spinner's rotation after advancing the main looper. It also checks that
 * an empty hint string leaves the current hint in place.
 */
package com.ralvalor.eoa.commonwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ralvalor.eoa.commonwidget.widget.RotateLoadView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RotateLoadViewTest {

    @Test
    public void spinsOnlyWhileVisibleAndKeepsHintOnEmptyText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RotateLoadView view = new RotateLoadView(activity);
        activity.setContentView(view);
        View spinner = view.findViewById(R.id.design_rotate_view);
        TextView hint = view.findViewById(R.id.tv_hint);
        // Before any call, the hint shows the common_widget_loading string.
        assertEquals(activity.getString(R.string.common_widget_loading), hint.getText().toString());

        view.setVisibility(View.VISIBLE);
        // 300 ms into a one-second turn, the rotation must be past zero.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        float turned = spinner.getRotation();
        assertNotEquals(0f, turned, 0f);

        view.setVisibility(View.GONE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // After GONE, another 300 ms leaves the angle exactly as it was, so the animator was
        // stopped rather than merely hidden.
        assertEquals(turned, spinner.getRotation(), 0f);

        view.setHintStr("Refreshing");
        // The empty string is ignored, so "Refreshing" stays shown.
        view.setHintStr("");
        assertEquals("Refreshing", hint.getText().toString());
    }
}
