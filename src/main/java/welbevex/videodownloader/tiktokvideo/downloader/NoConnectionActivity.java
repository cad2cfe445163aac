/*
 * Inflates the offline notice; the auto-download service starts it when no network is active, and
 * it reads nothing from its intent.
 */
package welbevex.videodownloader.tiktokvideo.downloader;

import android.app.Activity;
import android.os.Bundle;

/**
 * Tells the user that the device is offline.
 */
public class NoConnectionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_connection);
    }
}
