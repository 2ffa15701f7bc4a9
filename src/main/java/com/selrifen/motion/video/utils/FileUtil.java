/*
 * Manages the app's folder under the external storage root, named by APP_PATH, with a CUT_PATH
 * subfolder inside it. It creates both folders, deletes single files, and lists the plain files in
 * the app folder as ItemTabVideo items sorted by last-modified time. refreshGallery keeps the
 * media store in step after a file has been added or removed.
 */
package com.selrifen.motion.video.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.selrifen.motion.video.objects.ItemTabVideo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class FileUtil {
    public static String APP_PATH = "SuperSlowMotionS9";
    public static String CUT_PATH = "CutFiles";

    /**
     * mkdir creates only the last folder level and its result is ignored, so this silently does
     * nothing if the storage root is missing or not writable.
     */
    public static void checkAppDirExists() {
        String dirPath = Environment.getExternalStorageDirectory() + "/" + APP_PATH;
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdir();
        }
    }

    public static void checkCutDirExists() {
        // Runs first because mkdir does not create a missing parent folder.
        checkAppDirExists();
        String dirPath = Environment.getExternalStorageDirectory() + "/" + APP_PATH + "/" + CUT_PATH;
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdir();
        }
    }

    /**
     * Returns false both when File.delete fails, for example because the file is missing, and when
     * an exception is caught, such as the NullPointerException thrown for a null path.
     */
    public static boolean deleteFileSdCard(String path){
        boolean success = false;
        try {
            File file = new File(path);
            success = file.delete();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * Returns null, not an empty list, when the app folder does not exist or cannot be read, so
     * callers have to check for null.
     */
    public static List<ItemTabVideo> loadVideoInSdCard() {
        File sdcard = Environment.getExternalStorageDirectory();
        File file = new File(sdcard, APP_PATH);
        if (!file.exists()) {
            return null;
        }
        List<ItemTabVideo> listItemTab = new ArrayList<ItemTabVideo>();

        // listFiles returns null when the folder cannot be read.
        File[] files = file.listFiles();
        if (files == null) {
            return null;
        }
        for (File i : files) {
            // Only plain files are listed, so subfolders such as CUT_PATH are skipped; there is no
            // filter on file type.
            if (i.isFile()) {
                String name = i.getName();
                String absolutePath = i.getPath();
                ItemTabVideo itemTab = new ItemTabVideo();
                itemTab.setPath(absolutePath);
                itemTab.setTitle(name);
                // lastModified is in milliseconds since the epoch and is 0 when unknown, which
                // gives the epoch date.
                Date createdDate = new Date(i.lastModified());
                itemTab.setCreatedDate(createdDate);

                listItemTab.add(itemTab);
            }
        }
        // Sorts in ascending order, oldest first: a file modified at 1000 ms comes before one
        // modified at 2000 ms.
        Collections.sort(listItemTab, new Comparator<ItemTabVideo>() {
            @Override
            public int compare(ItemTabVideo item1, ItemTabVideo item2) {
                if (item1.getCreatedDate() == null || item2.getCreatedDate() == null) {
                    return 0;
                }

                return item1.getCreatedDate().compareTo(item2.getCreatedDate());
            }
        });

        return listItemTab;
    }

    /**
     * On KitKat and later, an existing file is passed to the media scanner, while a missing one
     * has its media store row deleted by matching the _data column to the path. Older versions
     * rescan the whole storage root with a mounted broadcast.
     */
    public static void refreshGallery(Context context, String filePath) {
        File file = new File(filePath);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (file.exists()) {
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(new File(filePath)));
                context.sendBroadcast(intent);
            } else {
                try {
                    context.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[]{new File(filePath).getPath()});
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        }
    }
}
