/*
 * Reports whether the device runs API level 23 or later, the level where runtime permissions
 * apply.
 */
package welbevex.videodownloader.tiktokvideo.downloader.utils;

import android.os.Build;

public class IOUtils {
    public static boolean hasMarsallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
