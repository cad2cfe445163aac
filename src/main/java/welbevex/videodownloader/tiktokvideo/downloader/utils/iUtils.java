/*
 * Shows a short toast with the given text in the given context.
 */
package welbevex.videodownloader.tiktokvideo.downloader.utils;

import android.content.Context;
import android.widget.Toast;

public class iUtils {
    public static void ShowToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
