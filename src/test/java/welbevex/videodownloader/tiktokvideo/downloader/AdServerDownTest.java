/*
 * Opens the start and exit screens when the ad fetch fails. It checks that both leave their grids
 * without an adapter and that the start screen's privacy text stays empty.
 */
package welbevex.videodownloader.tiktokvideo.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Run with no host reachable (pom: execution ad-server-down): the ad screens open without a grid. */
@RunWith(RobolectricTestRunner.class)
public class AdServerDownTest {
    @Test
    public void adScreensOpenWithoutAGrid() {
        // Runs AsyncTask work inline on the calling thread, so the failing fetch has finished
        // before setupActivity returns and no waiting is needed.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Activity_StartPage start = Robolectric.setupActivity(Activity_StartPage.class);
        assertNull(((RecyclerView) start.findViewById(R.id.ad_recycle_view)).getAdapter());
        assertEquals("", ((TextView) start.findViewById(R.id.txt_start_privacy)).getText().toString());
        Activity_ExitLocalAd exit = Robolectric.setupActivity(Activity_ExitLocalAd.class);
        assertNull(((RecyclerView) exit.findViewById(R.id.ad_exit_recycle_view)).getAdapter());
    }
}
