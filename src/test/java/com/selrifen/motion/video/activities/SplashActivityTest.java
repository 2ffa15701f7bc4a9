/*
 * Checks how SplashActivity reacts to storage and camera permissions once its splash delay ends,
 * using Robolectric's paused main looper to move the clock by hand. splashDone builds the activity
 * and runs out the delay. Each test then either grants the permissions first, or answers the
 * permission request the activity makes. It asserts which activity starts next, whether a toast is
 * shown and whether the splash finishes.
 */
package com.selrifen.motion.video.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private static final String[] PERMISSIONS = {"android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA"};
    private static final int GRANTED = PackageManager.PERMISSION_GRANTED;
    private static final int DENIED = PackageManager.PERMISSION_DENIED;

    /**
     * Brackets the splash delay: nothing may start within 2900 ms, and callers expect the splash
     * to have acted by 3100 ms (2900 + 200), so the delay must fall in that window.
     */
    private SplashActivity splashDone() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return splash;
    }

    @Test
    public void grantedPermissionsOpenTheMainScreenAfterTheSplash() {
        // Granted on the application before the activity is built, so the check at the end of the
        // splash finds all three and no request is made.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        SplashActivity splash = splashDone();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void askedPermissionsOpenTheMainScreenOnlyWhenAllAreGranted() {
        SplashActivity splash = splashDone();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(60418, request.requestCode);
        // Robolectric records the permission request as a started activity with this action, and
        // reading it removes it from the queue, so the next read sees the MainActivity start.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(splash).getNextStartedActivity().getAction());

        splash.onRequestPermissionsResult(60418, request.requestedPermissions, new int[]{GRANTED, GRANTED, GRANTED});
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        SplashActivity refused = splashDone();
        // Drains the permission-request intent so that the null check below concerns only
        // MainActivity.
        shadowOf(refused).getNextStartedActivity();
        // A single denied entry among the three results is enough to refuse.
        refused.onRequestPermissionsResult(60418, PERMISSIONS, new int[]{GRANTED, GRANTED, DENIED});
        assertNull(shadowOf(refused).getNextStartedActivity());
        assertEquals("You do not grant permission to use this application!", ShadowToast.getTextOfLatestToast());
        assertTrue(refused.isFinishing());

        SplashActivity other = splashDone();
        // Request code 1 is not the splash's own request, so the result is ignored and the
        // activity stays open.
        other.onRequestPermissionsResult(1, PERMISSIONS, new int[]{GRANTED, GRANTED, GRANTED});
        assertFalse(other.isFinishing());
    }
}
