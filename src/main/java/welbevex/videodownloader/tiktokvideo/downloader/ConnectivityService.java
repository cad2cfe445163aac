/*
 * Reports whether the device has a connected active network, using the legacy getActiveNetworkInfo
 * call. A missing ConnectivityManager or no active network both count as offline.
 */
package welbevex.videodownloader.tiktokvideo.downloader;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ConnectivityService {

    public static boolean isConnected(Context context) {

        NetworkInfo info = getNetworkInfo(context);
        // A null result gives false.
        return (info != null && info.isConnected());
    }


    @Nullable
    public static NetworkInfo getNetworkInfo(@NonNull Context context) {

        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = null;

        if (cm != null) {
            info = cm.getActiveNetworkInfo();
        }

        return info;
    }

}
