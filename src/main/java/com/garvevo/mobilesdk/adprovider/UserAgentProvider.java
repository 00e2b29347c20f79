/*
 * Supplies the WebView default user-agent string, worked out once and cached in a static field for
 * every later call. init must be given an Activity before getUserAgent runs, because the stored
 * context is cast to Activity to post work to its UI thread. getInstance lazily creates the single
 * shared instance.
 */
package com.garvevo.mobilesdk.adprovider;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

import com.garvevo.mobilesdk.log.LogUtil;

import java.util.concurrent.CountDownLatch;

public class UserAgentProvider {

    private static UserAgentProvider INSTANCE;
    /**
     * Shared by all callers; set by init and returned by getStaticContext.
     */
    private static Context staticContext;
    private static String userAgent;
    private static WebView settingsWebView;
    private static LogUtil LOGGER = LogUtil.getInstance(UserAgentProvider.class);

    public static void init(Context context) {
        staticContext = context;
    }

    public static synchronized UserAgentProvider getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new UserAgentProvider();
        }

        return INSTANCE;
    }

    public synchronized String getUserAgent() {
        if (userAgent == null) {
            // The WebView is created, and from API 11 read, on the UI thread. The latches hold the
            // caller until each step is done, so the user agent is returned on the first call, and
            // concurrent first callers wait here for that one WebView.
            final CountDownLatch createLatch = new CountDownLatch(1);
            // A context that is not an Activity throws ClassCastException here; a null one, from
            // init never being called, fails at runOnUiThread.
            final Activity activity = (Activity) staticContext;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    settingsWebView = new WebView(staticContext);
                    createLatch.countDown();
                }
            });
            try {
                createLatch.await();
            } catch (InterruptedException e) {
                LOGGER.e("Wait interrupted.", e);
            }
            // From API 11 the settings are read and the WebView destroyed on the UI thread as
            // well; below that, both happen on the calling thread.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                final CountDownLatch readLatch = new CountDownLatch(1);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        userAgent = settingsWebView.getSettings().getUserAgentString();
                        settingsWebView.destroy();
                        readLatch.countDown();
                    }
                });
                try {
                    readLatch.await();
                } catch (InterruptedException e) {
                    LOGGER.e("Wait interrupted.", e);
                }
            } else {
                userAgent = settingsWebView.getSettings().getUserAgentString();
                settingsWebView.destroy();
            }
        }

        // After the first successful read the cached value is returned without creating another
        // WebView.
        return userAgent;
    }

    public static Context getStaticContext() {
        return staticContext;
    }
}
