// Stand-in for the Umeng analytics MobclickAgent: plain stand-in, records and sends nothing; written from this app's calls.
package com.umeng.analytics;

import android.content.Context;

/** Usage statistics calls the app makes; each one does nothing. */
public class MobclickAgent {

    private MobclickAgent() {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static void updateOnlineConfig(Context context) {
    }

    public static void openActivityDurationTrack(boolean track) {
    }
}
