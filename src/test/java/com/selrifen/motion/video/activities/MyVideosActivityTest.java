/*
 * Robolectric test of the My videos screen. It creates files in the SuperSlowMotionS9 folder under
 * this test's external storage, opens the activity, and drives each row's play, share and delete
 * buttons. Each open() builds a new activity, so the list reflects the folder as it is at that
 * moment.
 */
package com.selrifen.motion.video.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.selrifen.motion.video.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class MyVideosActivityTest {
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // Play and share build FileProvider URIs, which must point into this test's storage
        // folder.
        FileProviderRoots.forget();
    }


    private static ListView open() {
        ListView list = Robolectric.buildActivity(MyVideosActivity.class).setup().get().findViewById(R.id.lvMyVideos);
        // Idling lets the ListView lay out its rows, so getChildAt returns them.
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    private static String date(ListView list, int row) {
        // Reads the created-date text of a row that is laid out on screen.
        return ((TextView) list.getChildAt(row).findViewById(R.id.tvVideoCreatedDate)).getText().toString();
    }

    @Test
    public void listsPlaysSharesAndDeletesTheSavedVideos() throws Exception {
        // With no folder at all, the list is empty.
        assertEquals(0, open().getAdapter().getCount());

        // Like a folder that may not be read, a file in its place exists and lists as null.
        File folder = new File(Environment.getExternalStorageDirectory(), "SuperSlowMotionS9");
        assertTrue(folder.createNewFile());
        assertEquals(0, open().getAdapter().getCount());
        assertTrue(folder.delete());
        // Replaces the file with a real folder holding two videos.
        assertTrue(folder.mkdir());
        File newer = new File(folder, "a.mp4");
        File older = new File(folder, "b.mp4");
        assertTrue(newer.createNewFile() && older.createNewFile());
        // The two times are 10^12 ms apart, which fixes the order: the older file's row comes
        // first.
        newer.setLastModified(2_000_000_000_000L);
        older.setLastModified(1_000_000_000_000L);

        ListView list = open();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(new Date(older.lastModified()).toString(), date(list, 0));
        assertEquals(new Date(newer.lastModified()).toString(), date(list, 1));

        // Play on row 1, the newer file, opens a view intent whose URI ends in a.mp4.
        list.getChildAt(1).findViewById(R.id.imgTabVideoPlay).performClick();
        Intent play = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("a.mp4", play.getData().getLastPathSegment());
        list.getChildAt(1).findViewById(R.id.btnVideoShare).performClick();
        Intent share = shadowOf((Activity) list.getContext()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Share sends the same content URI as its stream.
        assertEquals(play.getData(), share.getParcelableExtra(Intent.EXTRA_STREAM));

        list.getChildAt(0).findViewById(R.id.btnVideoDelete).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button only closes the dialog; the file stays.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(confirm.isShowing());
        assertTrue(older.exists());
        list.getChildAt(0).findViewById(R.id.btnVideoDelete).performClick();
        // The negative button deletes the older file and drops its row, leaving the newer video at
        // row 0.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(older.exists());
        assertTrue(newer.exists());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(new Date(newer.lastModified()).toString(), date(list, 0));
    }
}
