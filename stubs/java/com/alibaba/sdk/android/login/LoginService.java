// Stand-in for the Alibaba SDK LoginService: sign-in answered for the account in stubs/taobao-account.properties (no real sign-in); written from this app's calls.
package com.alibaba.sdk.android.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.webkit.CookieSyncManager;

import com.alibaba.sdk.android.login.callback.LoginCallback;
import com.alibaba.sdk.android.login.callback.LogoutCallback;
import com.alibaba.sdk.android.session.model.Session;
import com.alibaba.sdk.android.session.model.User;
import com.alibaba.sdk.android.ui.support.WebViewActivitySupport;
import com.taobao.tae.sdk.SessionListener;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Sign-in without a sign-in page: {@link #showLogin} answers success for the account in the
 * settings file (keys {@code userId}, {@code nick}, {@code avatarUrl}; UTF-8), found at
 * {@value #DEFAULT_ACCOUNT_FILE} relative to the working directory or at the path in the system
 * property {@value #ACCOUNT_FILE_PROPERTY}. It sets the {@code _nk_} cookie for
 * {@code http://taobao.com}: the nick with each non-ASCII character written as a backslash, "u"
 * and four hex digits, then URL-encoded. Answers and session changes come on the main thread.
 */
public class LoginService {

    public static final String ACCOUNT_FILE_PROPERTY = "stubs.taobao.account";
    public static final String DEFAULT_ACCOUNT_FILE = "stubs/taobao-account.properties";

    private static final String COOKIE_URL = "http://taobao.com";

    private SessionListener sessionListener;

    /** The one listener told of sign-in and sign-out. */
    public void setSessionListener(SessionListener listener) {
        sessionListener = listener;
    }

    public void showLogin(Activity activity, LoginCallback callback) {
        Properties account = readAccount();
        User user = new User(account.getProperty("nick"), account.getProperty("avatarUrl"));
        Session signedIn = new Session(account.getProperty("userId"), user, System.currentTimeMillis());
        // The real sign-in is a web page, after which the app may use CookieSyncManager.getInstance().
        CookieSyncManager.createInstance(activity);
        WebViewActivitySupport.getInstance().getCookies()
                .put(COOKIE_URL, new String[] {"_nk_=" + nickCookieValue(user.nick)});
        post(() -> {
            notifyListener(true);
            callback.onSuccess(signedIn);
        });
    }

    /** Ends the sign-in: its cookies are dropped and the listener is told. */
    public void logout(Activity activity, LogoutCallback callback) {
        WebViewActivitySupport.getInstance().getCookies().clear();
        post(() -> {
            notifyListener(false);
            callback.onSuccess();
        });
    }

    private void notifyListener(boolean login) {
        if (sessionListener != null) {
            sessionListener.onStateChanged(new com.taobao.tae.sdk.model.Session(login));
        }
    }

    private static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    private static Properties readAccount() {
        String path = System.getProperty(ACCOUNT_FILE_PROPERTY, DEFAULT_ACCOUNT_FILE);
        Properties account = new Properties();
        try (Reader in = new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8)) {
            account.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException("cannot read the sign-in account file " + path, e);
        }
        return account;
    }

    private static String nickCookieValue(String nick) {
        StringBuilder escaped = new StringBuilder();
        for (char c : nick.toCharArray()) {
            if (c < 0x80) {
                escaped.append(c);
            } else {
                escaped.append(String.format("\\u%04x", (int) c));
            }
        }
        try {
            return URLEncoder.encode(escaped.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
