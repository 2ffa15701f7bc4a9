package com.selrifen.motion.video.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Store links: sharing, rating and the publisher's other apps. A market: URI goes to the store
 * app; when no store app answers, the same page opens on the web.
 */
public class InternetUtil {
    public static final String APP_ID = "com.selrifen.motion.video";
    public static final String FAST_APP_ID = "com.selrifen.motion.fast";
    public static final String PUBLISHER = "Selrifen";
    private static final String STORE_WEB = "https://play.google.com/store/apps/";

    /**
     * The shared text carries the web link, so people who receive it can open it without a store
     * app.
     */
    public static void actionShareApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "Make slow motion videos: " + STORE_WEB + "details?id=" + APP_ID);
        context.startActivity(Intent.createChooser(intent, "Share app"));
    }

    public static void actionRateApp(Context context) {
        openAppPage(context, APP_ID, 0);
    }

    /**
     * The same page as actionRateApp, for a caller that passes the application context.
     */
    public static void actionRateAppStar(Context context) {
        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a context that is not an
        // activity. The other actions pass no flags.
        openAppPage(context, APP_ID, Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    public static void actionMoreApp(Context context) {
        // Searches the store by publisher name. The web fallback is the developer page for the
        // same name.
        openStore(context, "market://search?q=pub:" + PUBLISHER, STORE_WEB + "developer?id=" + PUBLISHER, 0);
    }

    public static void actionAdsFast(Context context) {
        openAppPage(context, FAST_APP_ID, 0);
    }

    private static void openAppPage(Context context, String appId, int flags) {
        openStore(context, "market://details?id=" + appId, STORE_WEB + "details?id=" + appId, flags);
    }

    /**
     * The market: URI is tried first. Only ActivityNotFoundException leads to the web URI, which
     * gets the same flags. If nothing handles the web URI either, that exception reaches the
     * caller.
     */
    private static void openStore(Context context, String marketUri, String webUri, int flags) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUri)).addFlags(flags));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webUri)).addFlags(flags));
        }
    }
}
