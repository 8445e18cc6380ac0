/*
 * Checks that InfiniteAdapter offers a ViewPager Integer.MAX_VALUE pages. It turns each real
 * position into an offset from START_POSITION before asking the subclass for a page or reporting a
 * selection. DayAdapter builds a DiffFragment that carries the offset in its arguments, and it
 * logs every selected offset. The test moves one page back from the start page and expects offset
 * -1 both in the selection log and in the shown page's text.
 */
package com.ralvalor.eoa.commonwidget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.ralvalor.eoa.commonwidget.widget.infinitepager.InfiniteAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InfiniteAdapterTest {

    /** A page that shows its offset from the start page. */
    public static class DiffFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView text = new TextView(inflater.getContext());
            // The text comes from the "diff" argument that getItemByDiff sets, so the page's view
            // shows which offset produced it.
            text.setText("page " + getArguments().getInt("diff"));
            return text;
        }
    }

    static class DayAdapter extends InfiniteAdapter {
        /**
         * Offsets in the order onPageSelectedByDiff received them; only the last one is asserted.
         */
        final List<Integer> selected = new ArrayList<>();

        DayAdapter(FragmentActivity activity) {
            super(activity.getSupportFragmentManager());
        }

        @Override
        protected Fragment getItemByDiff(int diffPosition) {
            Bundle args = new Bundle();
            args.putInt("diff", diffPosition);
            DiffFragment fragment = new DiffFragment();
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        protected void onPageSelectedByDiff(int diffPosition) {
            selected.add(diffPosition);
        }
    }

    @Test
    public void showsPagesByTheirOffsetFromTheStartPage() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        pager.setId(View.generateViewId());
        activity.setContentView(pager);
        DayAdapter adapter = new DayAdapter(activity);
        pager.setAdapter(adapter);
        // The adapter is registered as the page-change listener, which is the path by which
        // selections reach onPageSelectedByDiff in this test.
        pager.addOnPageChangeListener(adapter);

        // Jumps are made without smooth scrolling, and the main looper is idled after each one, so
        // fragment work and listener callbacks finish before the next step.
        pager.setCurrentItem(InfiniteAdapter.START_POSITION, false);
        shadowOf(Looper.getMainLooper()).idle();
        pager.setCurrentItem(InfiniteAdapter.START_POSITION - 1, false);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Integer.MAX_VALUE, adapter.getCount());
        assertEquals(-1, (int) adapter.selected.get(adapter.selected.size() - 1));
        // instantiateItem at the current position gives back the page's fragment, and finishUpdate
        // lets the adapter complete its pending fragment work, so the fragment has a view to read.
        Fragment shown = (Fragment) adapter.instantiateItem(pager, pager.getCurrentItem());
        adapter.finishUpdate(pager);
        assertEquals("page -1", ((TextView) shown.getView()).getText().toString());
    }
}
