/*
 * Robolectric tests of the search start screen. They cover the hot-word chips loaded from the
 * server, the local search history, and the search box. Each search hands its words to the results
 * screen as the keywords extra. A later visit is simulated by building the activity again, so the
 * history must be stored outside the activity.
 */
package com.tordero.ggl;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.tordero.ggl.activity.SearchRecordsActivity;
import com.tordero.ggl.activity.SearchSkusActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchRecordsActivityTest extends AppTestBase {

    private SearchRecordsActivity open() throws Exception {
        final SearchRecordsActivity activity = Robolectric.buildActivity(SearchRecordsActivity.class).setup().get();
        // The hot words arrive after setup, so the helper idles until the hot group has children
        // instead of checking once.
        idleUntil(() -> ((ViewGroup) view(activity, R.id.hot_recommend_group)).getChildCount() > 0);
        return activity;
    }

    private static String chip(Activity activity, int group, int i) {
        View chip = ((ViewGroup) view(activity, group)).getChildAt(i);
        // Each chip's text is in a txt_search view inside it; the same id names the search button,
        // which is looked up on the activity instead.
        return ((TextView) chip.findViewById(R.id.txt_search)).getText().toString();
    }

    /**
     * Types the words, taps search, checks that the results screen was started, and returns the
     * keywords it was given.
     */
    private static String search(Activity activity, String words) {
        ((EditText) view(activity, R.id.et_search)).setText(words);
        view(activity, R.id.txt_search).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchSkusActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("keywords");
    }

    @Test
    public void hotWordsHistoryAndSearch() throws Exception {
        SearchRecordsActivity activity = open();
        assertEquals(6, ((ViewGroup) view(activity, R.id.hot_recommend_group)).getChildCount());
        assertEquals("蓝牙耳机", chip(activity, R.id.hot_recommend_group, 1));
        assertEquals(View.GONE, view(activity, R.id.local_search_container).getVisibility()); // no history yet

        ((ViewGroup) view(activity, R.id.hot_recommend_group)).getChildAt(1).performClick();
        // A hot chip's label and the keyword it sends can differ: chip 1 sends a shorter keyword
        // than its label.
        assertEquals("耳机", shadowOf(activity).getNextStartedActivity().getStringExtra("keywords"));

        assertEquals("连衣裙", search(activity, "连衣裙"));
        // The box is cleared after a search.
        assertEquals("", ((EditText) view(activity, R.id.et_search)).getText().toString());

        activity = open();
        // Rebuilding the activity shows the history saved by the earlier search.
        assertEquals(View.VISIBLE, view(activity, R.id.local_search_container).getVisibility());
        ((ViewGroup) view(activity, R.id.search_local_group)).getChildAt(0).performClick();
        assertEquals("连衣裙", shadowOf(activity).getNextStartedActivity().getStringExtra("keywords"));
    }

    @Test
    public void everySearchOfAVisitIsKeptNewestFirstOnceEach() throws Exception {
        SearchRecordsActivity activity = open();
        search(activity, "a");
        search(activity, "b");
        search(activity, "a");
        search(activity, "c");
        activity = open();
        ViewGroup local = view(activity, R.id.search_local_group);
        // Four searches with one repeat give three chips. The repeated a stays where its first
        // search put it, so the order is c, b, a, not c, a, b.
        assertEquals(3, local.getChildCount());
        assertEquals("c", chip(activity, R.id.search_local_group, 0));
        assertEquals("b", chip(activity, R.id.search_local_group, 1));
        assertEquals("a", chip(activity, R.id.search_local_group, 2));
    }

    @Test
    public void deletingTheHistoryClearsIt() throws Exception {
        SearchRecordsActivity activity = open();
        search(activity, "a");
        activity = open();
        // Delete hides the history at once, and the rebuilt screen below shows the stored history
        // is gone too.
        view(activity, R.id.btn_delete).performClick();
        assertEquals(View.GONE, view(activity, R.id.local_search_container).getVisibility());
        activity = open();
        assertEquals(View.GONE, view(activity, R.id.local_search_container).getVisibility());
    }
}
