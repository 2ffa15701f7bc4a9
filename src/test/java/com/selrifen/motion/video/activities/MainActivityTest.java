/*
 * Robolectric tests of the main screen's entry points. The record and gallery icons both end by
 * starting SlowActivity with the path in the selectedVideoPath extra. Other tests cover the share,
 * rate and more icons, the rate dialog shown on back, and the promotion dialog shown on open. Each
 * test builds MainActivity through open() and reads started intents one at a time from a shadow,
 * so each started() call consumes one. Choices made in the dialogs outlive the activity within a
 * test, so later open() calls in the same test behave differently.
 */
package com.selrifen.motion.video.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RatingBar;

import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog;
import com.selrifen.motion.video.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // The record test reads a FileProvider URI, so the roots must come from this test's
        // storage folder.
        FileProviderRoots.forget();
    }

    /**
     * Every activity a test opens shares this application's preferences and package manager.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private MainActivity open() {
        // setup() runs create, start and resume, so the dialogs and click listeners are in place
        // before any click.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static Intent started(Activity activity) {
        // Returns null when nothing was started since the last call; each call consumes one
        // intent.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String slowScreenPath(Activity activity) {
        Intent intent = started(activity);
        // Fails unless the next started intent targets SlowActivity; the path it carries is then
        // returned.
        assertEquals(SlowActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("selectedVideoPath");
    }

    @Test
    public void recordSendsACaptureIntentAndItsResultOpensTheSlowScreen() {
        // The default zone is restored in finally, so later tests see the host's zone again.
        TimeZone zone = TimeZone.getDefault();
        // A zone where it is now 15 o'clock: a 12-hour clock would write 03.
        int offset = Math.floorMod(15 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY), 24);
        // Offsets above 14 are written as the equal negative offset. At 20 UTC, floorMod(15-20,
        // 24) is 19, which becomes -5, and GMT-5 gives 15 o'clock.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", offset > 14 ? offset - 24 : offset)));
        try {
            MainActivity main = open();
            main.findViewById(R.id.ivCamera).performClick();
            Intent capture = started(main);
            assertEquals("android.media.action.VIDEO_CAPTURE", capture.getAction());
            Uri output = capture.getParcelableExtra("output");
            assertEquals("com.selrifen.motion.video.fileprovider", output.getAuthority());
            String name = output.getLastPathSegment();
            // The name is yyyyMMdd, then the two hour digits, then mmss; requiring 15 there proves
            // a 24-hour format.
            assertTrue(name, name.matches("\\d{8}15\\d{4}\\.mp4"));

            // A cancelled capture must start nothing.
            shadowOf(main).receiveResult(capture, Activity.RESULT_CANCELED, null);
            assertNull(started(main));
            // An OK result with null data still opens the slow screen, using the file name the
            // capture was given, under external storage.
            shadowOf(main).receiveResult(capture, Activity.RESULT_OK, null);
            assertEquals(new File(Environment.getExternalStorageDirectory(), name).getPath(), slowScreenPath(main));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** The media store: answers the _data column of every URI with a path made from its last segment. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Projection and selection are ignored: every query gets exactly one row.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
            cursor.addRow(new Object[]{"/sdcard/DCIM/" + uri.getLastPathSegment()});
            return cursor;
        }

        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void pickOpensTheSlowScreenForAnMp4Only() {
        // Registers MediaProvider under the media.test authority, so the picked content URI below
        // resolves through its _data column.
        Robolectric.setupContentProvider(MediaProvider.class, "media.test");
        MainActivity main = open();
        main.findViewById(R.id.ivGallery).performClick();
        Intent chooser = started(main);
        // The gallery icon starts a chooser whose wrapped intent asks for any video type.
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("video/*", pick.getType());

        // A file URI opens the slow screen with its own path.
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/clip.mp4")));
        assertEquals("/sdcard/clip.mp4", slowScreenPath(main));
        // A content URI opens the slow screen with the path the provider answers.
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media.test/video/clip2.mp4")));
        assertEquals("/sdcard/DCIM/clip2.mp4", slowScreenPath(main));

        // A path not ending in .mp4 is refused with a toast, and nothing is started.
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/clip.avi")));
        assertNull(started(main));
        assertEquals("This application only supports mp4 files!", ShadowToast.getTextOfLatestToast());
        // No provider answers this authority, so no path is found and nothing opens.
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://nobody/clip3.mp4")));
        assertNull(started(main));
    }

    @Test
    public void shareRateAndMoreIconsOpenTheStore() {
        MainActivity main = open();
        main.findViewById(R.id.ivShareApp).performClick();
        // The share icon starts a chooser, and the wrapped send intent is read from it.
        Intent share = started(main).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text ends with the store details link for this app.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.selrifen.motion.video"));
        main.findViewById(R.id.ivRateApp).performClick();
        // Rate and more start market: URIs, because any intent resolves while activity checking is
        // off.
        assertEquals("market://details?id=com.selrifen.motion.video", started(main).getDataString());
        main.findViewById(R.id.ivMoreApps).performClick();
        assertEquals("market://search?q=pub:Selrifen", started(main).getDataString());

        // Without a store app the web page opens.
        shadowOf(app).checkActivities(true);
        // With checking on, an intent that nothing resolves throws ActivityNotFoundException. Only
        // this web URL is given a resolver, so the market URI fails and the same page opens on the
        // web.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.selrifen.motion.video"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        main.findViewById(R.id.ivRateApp).performClick();
        assertEquals(web.getDataString(), started(main).getDataString());
    }

    private static Dialog rateDialog(MainActivity main) {
        // Back on the main screen shows the rate dialog while no rating is stored; the dialog is
        // read as the latest one shown.
        main.onBackPressed();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void backShowsTheRateDialogUntilARating() {
        MainActivity main = open();
        Dialog later = rateDialog(main);
        // Later closes the dialog and lets back finish the activity.
        later.findViewById(R.id.btnLater).performClick();
        assertFalse(later.isShowing());
        assertTrue(main.isFinishing());

        main = open();
        Dialog high = rateDialog(main);
        ((RatingBar) high.findViewById(R.id.rating_bar)).setRating(5f);
        // Setting five stars alone started the store page, read here from the application's
        // shadow.
        assertEquals("market://details?id=com.selrifen.motion.video", shadowOf(app).getNextStartedActivity().getDataString());
        main.onBackPressed();
        // The rating is kept, so back now shows no new dialog: the same one is still the latest.
        assertSame(high, ShadowDialog.getLatestDialog());

        // Clearing IS_RATE forgets the rating, so the next activity shows the dialog again.
        app.getSharedPreferences("IS_RATE", 0).edit().clear().commit();
        main = open();
        Dialog low = rateDialog(main);
        ((RatingBar) low.findViewById(R.id.rating_bar)).setRating(2f);
        // A low rating closes the dialog and shows the feedback toast instead of opening the
        // store.
        assertFalse(low.isShowing());
        assertEquals(main.getString(R.string.rate_feedback), ShadowToast.getTextOfLatestToast());
        // With a rating stored, the first back only arms the exit and does not finish.
        main.onBackPressed();
        assertSame(low, ShadowDialog.getLatestDialog());
        assertFalse(main.isFinishing());
        // After 2.1 s the armed exit has lapsed, so one back no longer finishes and a second quick
        // back does.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    private static void click(View view, String text) {
        // Walks the view tree depth first and clicks every Button whose label equals the text; the
        // promotion dialog's buttons are found only by their labels.
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                click(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    @Test
    public void promotionShowsUntilItsDownloadIsPressed() {
        MainActivity main = open();
        // Opening the main screen shows the promotion dialog.
        SweetAlertDialog promotion = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        // Cancel closes it without opening the store.
        click(promotion.getWindow().getDecorView(), "Cancel");
        assertFalse(promotion.isShowing());
        assertNull(started(main));

        main = open();
        promotion = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        // After Cancel, the promotion shows again on the next open.
        assertTrue(promotion.isShowing());
        click(promotion.getWindow().getDecorView(), "Download");
        // Download opens the store page of the fast app and closes the dialog.
        assertEquals("market://details?id=com.selrifen.motion.fast", started(main).getDataString());
        assertFalse(promotion.isShowing());

        open();
        // After Download no new promotion appears: the latest dialog is still the old one.
        assertSame(promotion, ShadowDialog.getLatestDialog());
    }
}
