/*
 * Tests the search screen's history. Each search is saved to a file in the app's files directory
 * and shown again as word chips the next time the screen opens. Each search finishes its screen,
 * so the helpers build a new activity through Robolectric every time, with an optional category
 * name extra. Chips are read from the word-wrap group, whose last chip clears the history.
 */
package com.tordero.ggl;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tordero.ggl.activity.HomeSearchActivity;
import com.tordero.ggl.activity.SearchSkusActivity;
import com.tordero.ggl.view.REViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeSearchActivityTest extends AppTestBase {

    private static HomeSearchActivity open(String cateName) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeSearchActivity.class);
        if (cateName != null) {
            intent.putExtra("cateName", cateName);
        }
        // setup() takes the activity through create, start, resume and visible before it is
        // returned.
        return Robolectric.buildActivity(HomeSearchActivity.class, intent).setup().get();
    }

    /** Searches for the word from a fresh screen and returns the intent it starts. */
    private static Intent searchFor(String word) {
        HomeSearchActivity activity = open(null);
        ((EditText) view(activity, R.id.et_search)).setText(word);
        // The search button starts the results screen and finishes this one, which is why every
        // search needs a new screen.
        view(activity, R.id.tv_search).performClick();
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }

    private static List<String> chips(HomeSearchActivity activity) {
        REViewGroup group = view(activity, R.id.view_wordwrap);
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < group.getChildCount(); i++) {
            // Labels are trimmed before they are compared.
            out.add(((TextView) group.getChildAt(i)).getText().toString().trim());
        }
        return out;
    }

    @Test
    public void searchesAreKeptAsHistoryAndReRun() {
        Intent results = searchFor("连衣裙");
        assertEquals(SearchSkusActivity.class.getName(), results.getComponent().getClassName());
        assertEquals("连衣裙", results.getStringExtra("keywords"));
        // Searching the same word again adds no second chip. The three searches leave two words,
        // 耳机 then 连衣裙, followed by the clear-history chip.
        searchFor("耳机");
        searchFor("连衣裙");

        HomeSearchActivity activity = open(null);
        assertEquals("[耳机, 连衣裙, 清空历史记录]", chips(activity).toString());
        REViewGroup group = view(activity, R.id.view_wordwrap);
        // Clicking a history chip runs that search again with the chip's word as keywords.
        group.getChildAt(0).performClick();
        Intent again = shadowOf(activity).getNextStartedActivity();
        assertEquals("耳机", again.getStringExtra("keywords").trim());
    }

    @Test
    public void clearingTheHistoryDeletesItsFile() {
        searchFor("连衣裙");
        HomeSearchActivity activity = open(null);
        REViewGroup group = view(activity, R.id.view_wordwrap);
        // The last chip clears everything: the group hides, the history file is deleted, and a new
        // screen shows no chips.
        group.getChildAt(group.getChildCount() - 1).performClick();
        assertEquals(View.GONE, group.getVisibility());
        assertFalse(new File(RuntimeEnvironment.getApplication().getFilesDir(), "Histroy.txt").exists());
        assertEquals("[]", chips(open(null)).toString());
    }

    @Test
    public void categoryFillsTheBoxAndTheClearButtonEmptiesIt() {
        // A category passed in fills the box and shows the clear button. Clicking the button
        // empties the box and hides the button again.
        HomeSearchActivity activity = open("女装");
        EditText box = view(activity, R.id.et_search);
        assertEquals("女装", box.getText().toString());
        assertEquals(View.VISIBLE, view(activity, R.id.ib_clear).getVisibility());
        view(activity, R.id.ib_clear).performClick();
        assertEquals("", box.getText().toString());
        assertEquals(View.GONE, view(activity, R.id.ib_clear).getVisibility());
    }
}
