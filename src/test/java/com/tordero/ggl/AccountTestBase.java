package com.tordero.ggl;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentTabHost;
import android.widget.TextView;

import com.tordero.ggl.util.DataUtils;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Helpers for the tests of the account screens: a signed-in user and the server state behind it. */
abstract class AccountTestBase extends AppTestBase {
    static final String USER = "u1";
    static final String PHONE = "13800138000";

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("ggl_text", Context.MODE_PRIVATE);
    }

    static String text(Activity activity, int id) {
        return ((TextView) view(activity, id)).getText().toString();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) view(activity, id)).setText(text);
    }

    /** A user the server knows, stored with these preferences (key, value, ...) and loaded as the app does. */
    void signedIn(String... keysAndValues) throws Exception {
        serverGet("/api/ggl/login?userId=" + USER + "&userName=buyer");
        storeUser(USER, "buyer");
        SharedPreferences.Editor editor = prefs().edit();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            editor.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        editor.commit();
        GglApplication.getInstance().setUserVo(DataUtils.getUserVo(RuntimeEnvironment.getApplication()));
    }

    /** Binds the phone to the user on the server, through a code it issues. */
    void bindOnServer(String userId, String phone) throws Exception {
        String ecode = ecode(serverGet("/api/user/get_phone_code?userId=" + userId + "&phone=" + phone + "&type=0"));
        serverGet("/api/user/bund_phone?userId=" + userId + "&phone=" + phone + "&verifycode="
                + server.phoneCode(phone) + "&ecode=" + ecode);
    }

    static String ecode(String reply) throws Exception {
        return new JSONObject(reply).getJSONObject("data").getString("ecode");
    }

    /** MainActivity started and showing the tab. */
    ActivityController<MainActivity> mainOnTab(int tab) {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        ((FragmentTabHost) view(main.get(), R.id.tabhost)).setCurrentTab(tab);
        settle();
        return main;
    }
}
