/*
 * Checks that ToolBarMenuAdapter writes each MenuItem's name into tv_toolbar_item, and that a row
 * click reports that row's item and position to the listener. Items go straight into the list from
 * getListData before the adapter is attached. The RecyclerView is then measured and laid out by
 * hand at 480 by 800, so both rows exist without waiting for a frame.
 */
package com.ralvalor.eoa.commonwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvalor.eoa.commonwidget.bean.MenuItem;
import com.ralvalor.eoa.commonwidget.listener.OnRecycleViewItemClickListener;
import com.ralvalor.eoa.commonwidget.widget.dialog.ToolBarMenuAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ToolBarMenuAdapterTest {

    @Test
    public void listsTheMenuAndReportsTheClickedItem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ToolBarMenuAdapter adapter = new ToolBarMenuAdapter(activity);
        MenuItem share = new MenuItem("Share");
        MenuItem delete = new MenuItem("Delete");
        // The items are added before setAdapter, so no notify call is needed; the first layout
        // reads the list as it stands.
        adapter.getListData().addAll(Arrays.asList(share, delete));
        // Slot 0 receives the clicked item and slot 1 its boxed position.
        final Object[] clicked = new Object[2];
        adapter.setOnRecycleViewItemClickListener(new OnRecycleViewItemClickListener<MenuItem>() {
            @Override
            public void onItemClick(View view, MenuItem item, int position) {
                clicked[0] = item;
                clicked[1] = position;
            }
        });

        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Measuring and laying out by hand makes the RecyclerView create and bind its rows at
        // once.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        assertEquals(2, list.getChildCount());
        TextView second = list.getChildAt(1).findViewById(R.id.tv_toolbar_item);
        assertEquals("Delete", second.getText().toString());

        // Clicking the second row must pass the very Delete instance and position 1.
        list.getChildAt(1).performClick();
        assertSame(delete, clicked[0]);
        assertEquals(1, clicked[1]);
    }
}
