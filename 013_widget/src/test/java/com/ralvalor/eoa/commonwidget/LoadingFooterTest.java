/*
 * Checks how BaseLoadingMoreFooter.setState dispatches. Each known state calls its matching onShow
 * hook. The footer and its first child become GONE only for STATE_COMPLETE and come back on the
 * next loading state. HintFooter inflates the rotate-load layout and writes a different word in
 * each hook, so the test can tell which hook ran. A second test shows that an unknown state hides
 * the footer and touches nothing else.
 */
package com.ralvalor.eoa.commonwidget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ralvalor.eoa.commonwidget.widget.refreshloading.BaseLoadingMoreFooter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadingFooterTest {

    /** A host's footer: the rotate-load layout, its hint telling the state. */
    static class HintFooter extends BaseLoadingMoreFooter {
        TextView hint;

        HintFooter(Context context) {
            super(context);
        }

        /**
         * The base inflates the layout id returned here; initView must find tv_hint in it, or
         * every hook would fail on a null hint.
         */
        @Override protected int getHeaderResId() { return R.layout.common_widget_rotate_load_view; }
        @Override protected void initView() { hint = findViewById(R.id.tv_hint); }
        @Override protected void onShowLoading() { hint.setText("loading"); }
        @Override protected void onShowNoMore() { hint.setText("no more"); }
        @Override protected void onShowLoadingDone() { hint.setText("done"); }
        @Override protected void onShowLoadFailure() { hint.setText("failed"); }
    }

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void footerShowsEachStateAndHidesWhenComplete() {
        HintFooter footer = new HintFooter(activity);
        // The first child is the inflated container; its visibility is checked alongside the
        // footer's own.
        View container = footer.getChildAt(0);

        // Parallel arrays: entry i holds the state set, the hint expected and the visibility
        // expected. STATE_COMPLETE is the only GONE entry and shows "done". The final
        // STATE_LOADING proves the footer shows again after completion.
        int[] states = {BaseLoadingMoreFooter.STATE_LOADING, BaseLoadingMoreFooter.STATE_NOMORE,
                BaseLoadingMoreFooter.STATE_LOADING_FAILURE, BaseLoadingMoreFooter.STATE_COMPLETE,
                BaseLoadingMoreFooter.STATE_LOADING};
        String[] hints = {"loading", "no more", "failed", "done", "loading"};
        int[] visibility = {View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE};
        for (int i = 0; i < states.length; i++) {
            footer.setState(states[i]);
            assertEquals(hints[i], footer.hint.getText().toString());
            assertEquals(visibility[i], footer.getVisibility());
            assertEquals(visibility[i], container.getVisibility());
        }
    }

    @Test
    public void unknownStateOnlyHidesTheFooter() {
        HintFooter footer = new HintFooter(activity);
        footer.setState(BaseLoadingMoreFooter.STATE_NOMORE);

        // 42 matches no state constant.
        footer.setState(42);

        // The footer is hidden, but the container stays visible and the hint keeps "no more", so
        // no hook ran.
        assertEquals(View.GONE, footer.getVisibility());
        assertEquals(View.VISIBLE, footer.getChildAt(0).getVisibility());
        assertEquals("no more", footer.hint.getText().toString());
    }
}
