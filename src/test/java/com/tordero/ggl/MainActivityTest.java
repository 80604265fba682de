/*
 * Robolectric tests of the main screen. They cover the three-tab bar, with the fragment and title
 * colour that follow the selected tab, and the update dialog driven by the versions the test
 * server reports. They also cover opening the withdrawal records from a notice extra, and the
 * back-key exit prompt. Most tests start the screen through the base class's launchMain. The
 * version tests set the server's versions before launching, because the dialog is read right after
 * launch.
 */
package com.tordero.ggl;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.tordero.ggl.activity.RecordActivity;
import com.tordero.ggl.fragment.GGlFragment;
import com.tordero.ggl.fragment.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestBase {

    /**
     * Finds the title text view inside tab i's indicator; tests read both its text and its current
     * colour through it.
     */
    private static TextView tabTitle(MainActivity activity, int i) {
        TabWidget tabs = view(activity, android.R.id.tabs);
        return (TextView) tabs.getChildAt(i).findViewById(R.id.tv_icon);
    }

    @Test
    public void opensOnHomeWithThreeTabsAndSwitches() {
        MainActivity activity = launchMain();
        // Parallel arrays indexed by tab position: tab 0 must have the first icon and first title,
        // and so on for all three.
        int[] icons = {R.drawable.icon_home, R.drawable.icon_ggl, R.drawable.icon_user};
        String[] titles = {"主页", "购给利", "我的"};
        TabWidget tabs = view(activity, android.R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(titles[i], tabTitle(activity, i).getText().toString());
            ImageView icon = (ImageView) tabs.getChildAt(i).findViewById(R.id.iv_icon);
            // The drawable is compared by the resource it was created from, since two drawables
            // made from one resource are not equal objects.
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        // Both colours are read from resources, so the asserts follow the colour values instead of
        // hard-coding them.
        int red = activity.getResources().getColor(R.color.home_red_selected);
        int grey = activity.getResources().getColor(R.color.home_red_unselected);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.realtabcontent) instanceof HomeFragment);
        // Tab 0 is selected on launch, so its title is expected in the selected colour.
        assertEquals(red, tabTitle(activity, 0).getCurrentTextColor());

        ((FragmentTabHost) view(activity, R.id.tabhost)).setCurrentTab(1);
        // Settles after the switch so the tab host's fragment change has run before the content
        // fragment is looked up.
        settle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.realtabcontent) instanceof GGlFragment);
        // After moving to tab 1, only its title is in the selected colour; tabs 0 and 2 fall back
        // to the unselected colour.
        assertEquals(grey, tabTitle(activity, 0).getCurrentTextColor());
        assertEquals(red, tabTitle(activity, 1).getCurrentTextColor());
        assertEquals(grey, tabTitle(activity, 2).getCurrentTextColor());
    }

    @Test
    public void newerVersionOffersTheUpdate() {
        // The versions are set before launch because the dialog is expected to be showing as soon
        // as the activity is up.
        server.setAppVersion("1.1", "1.0");
        MainActivity activity = launchMain();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("提示", shadowOf(dialog).getTitle().toString());
        assertEquals("您有新版本需要更新", shadowOf(dialog).getMessage().toString());

        // The positive button is expected to open the download page in a viewer and to finish the
        // activity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The download address is built from the test server's base url, so it follows whatever
        // address the server reports.
        assertEquals(server.url() + "/app/download", view.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelClosesTheAppOnlyForAForcedUpdate() {
        // With this version pair cancel only dismisses the dialog. The second pair below makes
        // cancel finish the activity. That difference is what separates an optional update from a
        // forced one here.
        server.setAppVersion("1.1", "1.0");
        MainActivity optional = launchMain();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertFalse(optional.isFinishing());

        server.setAppVersion("1.2", "1.1");
        MainActivity forced = launchMain();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertTrue(forced.isFinishing());
    }

    @Test
    public void upToDateShowsNoDialog() {
        // With the server's default versions no dialog is expected, so the latest alert dialog
        // recorded in this test is null.
        launchMain();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void withdrawNoticeOpensTheRecords() {
        // The notice extra must be on the launching intent, so the activity is built directly with
        // it instead of through launchMain.
        Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("notice", "go_withdraw_record");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Only the class of the started screen is checked, not the intent's extras.
        assertEquals(RecordActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backOnceAsksForASecondPressWithinTwoSeconds() throws Exception {
        MainActivity activity = launchMain();
        // One ACTION_DOWN event is reused for both presses.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        activity.dispatchKeyEvent(back);
        // The first press shows the exit prompt toast and keeps the activity open.
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        Thread.sleep(2100); // the app measures the two seconds on the wall clock
        // The toast record is reset so the next assert sees only a toast raised by the second
        // press.
        ShadowToast.reset();
        activity.dispatchKeyEvent(back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // Because more than two seconds passed, the second press counts as a new first press: the
        // prompt shows again and the activity is not finished.
        assertFalse(activity.isFinishing());
    }
}
