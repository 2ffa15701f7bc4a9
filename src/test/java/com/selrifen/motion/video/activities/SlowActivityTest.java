/*
 * Robolectric tests of the slow-motion screen that run the real ffmpeg, ffprobe and mkfifo tools,
 * which must be on the host's path. slowDown() makes a short test clip, opens SlowActivity on it,
 * presses Start in the speed dialog and polls until the result panel shows. Conversion finishes
 * outside the test thread, so waitUntil alternates sleeping with draining the main looper. Other
 * tests cover a failing ffmpeg run, leaving the screen mid-run, a missing ffmpeg binary, sharing
 * the result and the menu.
 */
package com.selrifen.motion.video.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.github.norritor.libffmpeg.FFmpeg;
import com.selrifen.motion.video.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class SlowActivityTest {
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // Play and share URIs must point into this test's storage folder.
        FileProviderRoots.forget();
    }


    private static String run(String... command) throws Exception {
        // Stderr is merged into stdout, only the first line is returned, and a non-zero exit code
        // fails the test.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
        assertEquals(0, process.waitFor());
        return output;
    }

    private static double duration(File video) throws Exception {
        // With csv=p=0, ffprobe prints the container duration in seconds as a bare number, such as
        // 1.000000.
        return Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", video.getPath()));
    }

    private static ActivityController<SlowActivity> controller(String path) {
        // The path travels in the selectedVideoPath extra; the controller is returned so a test
        // can later pause, stop and destroy the activity.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SlowActivity.class).putExtra("selectedVideoPath", path);
        return Robolectric.buildActivity(SlowActivity.class, intent).setup();
    }

    private static SlowActivity open(String path) {
        return controller(path).get();
    }

    private static void waitUntil(BooleanSupplier done) throws Exception {
        // Polls up to 600 times at 50 ms, about 30 s, running posted main-thread work each time.
        // On timeout it returns quietly and the caller's asserts report the failure.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static ProgressDialog start() {
        // Presses Start in the speed dialog shown on open and returns the progress dialog that
        // replaces it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnStart).performClick();
        return (ProgressDialog) ShadowDialog.getLatestDialog();
    }

    /** Waits until ffmpeg has failed, which writes its output into the progress dialog. */
    private static void waitForFailure(ProgressDialog progress) throws Exception {
        // Failure output begins with a "Slow Video" line in the progress message.
        waitUntil(() -> shadowOf(progress).getMessage().toString().startsWith("Slow Video\n"));
    }

    /**
     * Holds the clip slowDown made, so a test can compare durations with it.
     */
    private File input;

    /** Makes a 1 s clip, opens the slow screen on it and presses Start at the slider's speed of 2. */
    private SlowActivity slowDown() throws Exception {
        input = new File(Environment.getExternalStorageDirectory(), "clip.mp4");
        // The lavfi testsrc source makes a 1 s, 64x64 clip at 10 frames per second.
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=duration=1:size=64x64:rate=10", "-pix_fmt", "yuv420p", input.getPath());
        SlowActivity slow = open(input.getPath());
        Dialog speed = ShadowDialog.getLatestDialog();
        speed.findViewById(R.id.btnStart).performClick();
        assertFalse(speed.isShowing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        View publish = slow.findViewById(R.id.rltPublishMain);
        // The publish panel turning visible marks a finished conversion, and the progress dialog
        // is closed by then.
        waitUntil(() -> publish.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, publish.getVisibility());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        return slow;
    }

    @Test
    public void startWritesALongerVideoIntoTheAppFolder() throws Exception {
        slowDown();
        File[] results = new File(Environment.getExternalStorageDirectory(), "SuperSlowMotionS9").listFiles();
        // Exactly one result is written, named by a 14-digit timestamp.
        assertEquals(1, results.length);
        assertTrue(results[0].getName().matches("\\d{14}\\.mp4"));
        // At speed 2 the result lasts twice as long within 0.3 s, so 1 s in gives about 2 s out.
        assertEquals(2 * duration(input), duration(results[0]), 0.3);
    }

    @Test
    public void aFailedOrAbandonedConversionShowsNoResult() throws Exception {
        File notAVideo = new File(Environment.getExternalStorageDirectory(), "notes.mp4");
        // Text saved under an .mp4 name makes ffmpeg fail. The progress dialog then stays open
        // with the output, and no result panel appears.
        Files.write(notAVideo.toPath(), "not a video".getBytes());
        SlowActivity slow = open(notAVideo.getPath());
        ProgressDialog failure = start();
        waitForFailure(failure);
        assertTrue(failure.isShowing());
        assertEquals(View.GONE, slow.findViewById(R.id.rltPublishMain).getVisibility());

        // ffmpeg waits on this pipe until the screen is left.
        File stalled = new File(Environment.getExternalStorageDirectory(), "stalled.mp4");
        // A named pipe with no writer makes ffmpeg block while opening it for reading.
        run("mkfifo", stalled.getPath());
        ActivityController<SlowActivity> left = controller(stalled.getPath());
        ProgressDialog progress = start();
        // Destroying the activity closes the progress dialog; the run still ends in failure
        // afterwards and shows no result.
        left.pause().stop().destroy();
        assertFalse(progress.isShowing());
        waitForFailure(progress);
        assertEquals(View.GONE, left.get().findViewById(R.id.rltPublishMain).getVisibility());
        // A new conversion still succeeds after the abandoned one.
        slowDown();
    }

    @Test
    public void cancelLeavesAndNoFfmpegShowsTheNotSupportedDialog() {
        SlowActivity slow = open("/sdcard/clip.mp4");
        // A normal open shows the speed dialog and no alert, and Cancel in it finishes the screen.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel).performClick();
        assertTrue(slow.isFinishing());

        // Pointing the binary property at a missing file during open brings up the not-supported
        // alert. Clearing the property lets later tests use the real binary.
        System.setProperty(FFmpeg.BINARY_PROPERTY, "/nonexistent/ffmpeg");
        try {
            open("/sdcard/clip.mp4");
        } finally {
            System.clearProperty(FFmpeg.BINARY_PROPERTY);
        }
        AlertDialog unsupported = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(unsupported.isShowing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.device_not_supported),
                shadowOf(unsupported).getTitle().toString());
    }

    @Test
    public void theResultPlaysAndShares() throws Exception {
        SlowActivity slow = slowDown();
        slow.findViewById(R.id.ivPlayVideoPublish).performClick();
        Intent play = shadowOf(slow).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/*", play.getType());
        assertTrue(play.getData().getPath().contains("/SuperSlowMotionS9/"));

        slow.findViewById(R.id.btnShareMore).performClick();
        Intent share = shadowOf(slow).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(play.getData(), share.getParcelableExtra(Intent.EXTRA_STREAM));
        // Share more uses a chooser with no target package.
        assertNull(share.getPackage());

        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        // Once this package is installed, its share button targets it with the same stream.
        shadowOf(slow.getPackageManager()).installPackage(whatsApp);
        slow.findViewById(R.id.btnShareWhatsApp).performClick();
        share = shadowOf(slow).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals(play.getData(), share.getParcelableExtra(Intent.EXTRA_STREAM));

        slow.findViewById(R.id.btnShareInstagram).performClick();
        // The other target's package is not installed, so a toast shows and nothing starts.
        assertNull(shadowOf(slow).getNextStartedActivity());
        assertEquals("Can't find this App, please download and try it again!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void menuSharesTheAppOpensMoreAppsAndGoesUp() {
        SlowActivity slow = open("/sdcard/clip.mp4");
        // The menu's share item starts the app-share chooser, more opens the publisher search in
        // the store, and home finishes the screen.
        shadowOf(slow).clickMenuItem(R.id.action_share);
        Intent share = shadowOf(slow).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        shadowOf(slow).clickMenuItem(R.id.action_more);
        assertEquals(Uri.parse("market://search?q=pub:Selrifen"), shadowOf(slow).getNextStartedActivity().getData());
        shadowOf(slow).clickMenuItem(android.R.id.home);
        assertTrue(slow.isFinishing());
    }
}
