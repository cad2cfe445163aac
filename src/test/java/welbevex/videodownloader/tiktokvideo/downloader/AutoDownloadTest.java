/*
 * Starts ClipboardMonitorService with its start action before each test, then drives it by putting
 * text on the clipboard. Results are read from Robolectric's records of download requests, toasts
 * and started activities. A linked video ends as one download request, plain text as a toast, no
 * network as the offline screen, and the stop action as a stored "false" plus a self-stop.
 */
package welbevex.videodownloader.tiktokvideo.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.app.Notification;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Auto-download service against the stand-in video page server, and the no-connection screen. */
@RunWith(RobolectricTestRunner.class)
public class AutoDownloadTest {
    /**
     * A freshly started service for each test, shared by the clipboard helper and all tests.
     */
    private ClipboardMonitorService service;

    @Before
    public void startService() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent start = new Intent().setAction(ClipboardMonitorService.START_FOREGROUND_ACTION);
        // create runs onCreate, and startCommand runs onStartCommand with the start action, which
        // puts up the foreground notification the first test reads.
        service = Robolectric.buildService(ClipboardMonitorService.class, start).create().startCommand(0, 1).get();
    }

    private void copy(String text) {
        ((ClipboardManager) service.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("link", text));
        // Setting the clip notifies clipboard listeners through the main looper; idling runs them
        // before the test checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void copiedLinkEndsInADownloadRequestForItsVideo() throws InterruptedException {
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("Stop", notification.actions[0].title.toString());

        // The link sits among other words, and its number 4711 from the video path must reappear
        // as the video_id of the requested address.
        copy("look at this http://www.tiktok.com/@someone/video/4711");
        ShadowDownloadManager downloads = shadowOf((DownloadManager) service.getSystemService(Context.DOWNLOAD_SERVICE));
        // The page fetch finishes off the main thread, so the test polls until the request
        // appears.
        Wait.until(() -> downloads.getRequestCount() == 1);
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(0));
        assertEquals("http://api2.musical.ly/aweme/v1/playwm/?video_id=4711", request.getUri().toString());
        assertEquals(service.getString(R.string.app_name), request.getTitle().toString());
        assertEquals(service.getString(R.string.downloading), request.getDescription().toString());
        // The file name is a fixed prefix, then a run of digits, then .mp4, inside the folder
        // named in the pattern.
        assertTrue(request.getDestination().getPath().matches(".*/TikTok Downloader/tiktok__\\d+\\.mp4"));
        assertEquals(service.getString(R.string.download_started), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void copiedTextThatIsNoLinkToastsCorrectUrl() {
        copy("just some words");
        assertEquals(service.getString(R.string.correct_url), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clearedClipboardOrAPlayAddressWithoutVideoIdStartsNothing() {
        ((ClipboardManager) service.getSystemService(Context.CLIPBOARD_SERVICE)).clearPrimaryClip();
        // With the clip cleared, a play address without a video id is passed straight to
        // downloader; neither a request nor a toast may follow.
        service.downloader("http://www.tiktok.com/play/removed");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf((DownloadManager) service.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
        // Robolectric resets toasts between tests, so null means this test showed none.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineOpensTheNoConnectionScreen() {
        // A null active network makes the device count as offline.
        shadowOf((ConnectivityManager) service.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        copy("http://www.tiktok.com/@someone/video/4711");
        // Activities started from the service are read from the application's record.
        Intent next = shadowOf(service.getApplication()).getNextStartedActivity();
        assertEquals(NoConnectionActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(NoConnectionActivity.class, next).setup();
    }

    @Test
    public void stopSavesAutoclickFalseAndEndsTheService() {
        // Called directly with a second start id, the way a later stop command would arrive.
        service.onStartCommand(new Intent().setAction(ClipboardMonitorService.STOP_FOREGROUND_ACTION), 0, 2);
        assertEquals("false", service.getSharedPreferences("tikVideoDownloader", Context.MODE_PRIVATE).getString("autoclick", ""));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
