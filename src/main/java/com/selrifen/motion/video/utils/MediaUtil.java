package com.selrifen.motion.video.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public class MediaUtil {

    /**
     * Opens the video in the user's viewer through this package's FileProvider, with a read grant.
     */
    public static void openVideoByDefaultApp(Context context, String path) {
        // The authority must match a FileProvider declared as <package>.fileprovider, and the file
        // must lie under one of its roots. Otherwise getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "video/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
