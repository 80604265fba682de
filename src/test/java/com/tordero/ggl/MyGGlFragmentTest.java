/*
 * Robolectric tests of the profile tab, reached by launching the main screen and selecting tab 2.
 * They check which of the login button, logout button and user info views show with no user and
 * with a stored user. They also check the customer-service popup's dial button. Login state comes
 * from storeUser plus a phone number written to the ggl_text preferences before launch.
 */
package com.tordero.ggl;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyGGlFragmentTest extends AppTestBase {

    /**
     * Selects tab 2 and settles so the profile fragment is in place before a test looks up its
     * views.
     */
    private MainActivity openProfile() {
        MainActivity activity = launchMain();
        ((FragmentTabHost) view(activity, R.id.tabhost)).setCurrentTab(2);
        settle();
        return activity;
    }

    @Test
    public void loggedOutOffersTheLogin() {
        MainActivity activity = openProfile();
        assertEquals(View.VISIBLE, view(activity, R.id.btn_login).getVisibility());
        assertEquals(View.GONE, view(activity, R.id.user_info_container).getVisibility());
        assertEquals(View.GONE, view(activity, R.id.btn_unLogin).getVisibility());
        // With no user and no stored phone, the bind status shows the unbound text.
        assertEquals("未绑定", ((TextView) view(activity, R.id.txt_bind_status)).getText().toString());
    }

    @Test
    public void loggedInShowsTheUser() {
        storeUser("u1", "测试买家");
        // The phone entry is committed before launch, so the fragment can read it when it first
        // shows; with a user and a phone stored, the bound text is expected.
        RuntimeEnvironment.getApplication().getSharedPreferences("ggl_text", Context.MODE_PRIVATE).edit()
                .putString("phone", "13800138000").commit();
        MainActivity activity = openProfile();
        assertEquals(View.GONE, view(activity, R.id.btn_login).getVisibility());
        assertEquals(View.VISIBLE, view(activity, R.id.btn_unLogin).getVisibility());
        assertEquals("测试买家", ((TextView) view(activity, R.id.txt_user_name)).getText().toString());
        assertEquals("已绑定", ((TextView) view(activity, R.id.txt_bind_status)).getText().toString());
    }

    @Test
    public void customerServiceDialsItsNumber() {
        MainActivity activity = openProfile();
        view(activity, R.id.customer_service).performClick();
        // The popup is found through the application's shadow, which records the latest popup
        // window shown.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.btn_tel).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The number arrives as a tel: uri; ACTION_DIAL only fills in the dialer and does not
        // place the call.
        assertEquals("tel:400-0000-000", dial.getDataString());
    }
}
