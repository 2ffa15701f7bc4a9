package com.selrifen.motion.video.activities;

import androidx.core.content.FileProvider;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * FileProvider keeps the roots it read first, and under Robolectric each test has its own external
 * storage folder: the tests that share files forget them before they start.
 */
final class FileProviderRoots {
    static void forget() throws Exception {
        // sCache is a private static field of FileProvider, so it is reached by reflection. If the
        // library renames it, getDeclaredField throws NoSuchFieldException.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }
}
