/*
 * Puts two empty video files, with last-modified times 1000000 and 2000000, in the app's external
 * files folder. It then opens MainActivity with storage permission and takes the gallery fragment
 * from its second tab once that fragment has built its adapter. The tests check newest-first
 * order, the tap through to the share screen, the row share button and the row delete dialog, each
 * acting on the newer file.
 */
package welbevex.videodownloader.tiktokvideo.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.VideoView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.util.Map;

/** Gallery tab and share screen, on two videos in the folder that downloads go to. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    private MainActivity main;
    private Activity_CreationWithVideo gallery;
    private File newer;

    @Before
    public void openGallery() throws IOException, InterruptedException {
        // FileProvider keeps its roots in a static cache, which would hold an earlier test's folder
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        Context app = RuntimeEnvironment.getApplication();
        // getExternalFilesDir returns the folder and creates it if it does not exist.
        File folder = app.getExternalFilesDir("TikTok Downloader");
        saved(app, new File(folder, "tiktok__1.mp4"), 1000000L);
        // The later time is expected at row 0, so this is the file every test acts on.
        newer = saved(app, new File(folder, "tiktok__2.mp4"), 2000000L);
        // Granted before the activity opens, so it shows its tabs instead of asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main = Robolectric.setupActivity(MainActivity.class);
        // Page index 1 of the view pager is the gallery; index 0 is the download tab.
        gallery = (Activity_CreationWithVideo) ((MainActivity.ViewPagerAdapter) main.viewPager.getAdapter()).getItem(1);
        // The adapter is assigned only after the folder has been read, so the test polls for it.
        Wait.until(() -> gallery.adapter != null);
    }

    @After
    public void tearDown() {
        // Clears Glide's shared instance so the next test starts without this one's image loads.
        Glide.tearDown();
    }

    private static File saved(Context app, File file, long time) throws IOException {
        file.createNewFile();
        file.setLastModified(time);
        // the duration that a device's decoder would read from the file
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app, Uri.fromFile(file)),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        return file;
    }

    private void assertSharesNewer(Intent chooser) {
        // The chooser carries the actual send intent in its EXTRA_INTENT extra.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        // The content URI joins the provider authority, the root named videos and the file name.
        assertEquals("content://welbevex.videodownloader.tiktokvideo.downloader.provider/videos/tiktok__2.mp4",
                send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
    }

    @Test
    public void listsNewestFirstAndTappingOpensTheShareScreenWhichPlaysAndShares() {
        assertEquals(2, gallery.adapter.getCount());
        assertEquals(newer.getAbsolutePath(), gallery.adapter.getItem(0).getFilePath());

        // Fires the grid's item click for position 0 without a view.
        gallery.gv_my_video.performItemClick(null, 0, 0);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(newer.getAbsolutePath(), open.getStringExtra(Intent.EXTRA_TEXT));
        // Building the share screen from the recorded intent checks that the path really reaches
        // its player and its share button.
        Activity_Share_VideoStatus share = Robolectric.buildActivity(Activity_Share_VideoStatus.class, open).setup().get();
        assertEquals(newer.getAbsolutePath(), shadowOf((VideoView) share.findViewById(R.id.video_view)).getVideoPath());
        share.findViewById(R.id.btn_share).performClick();
        assertSharesNewer(shadowOf(share).getNextStartedActivity());
    }

    @Test
    public void rowShareSendsTheFilesContentUri() {
        // getView with no view to reuse builds a fresh row for position 0, and that row's share
        // icon is clicked directly.
        gallery.adapter.getView(0, null, gallery.gv_my_video).findViewById(R.id.img_share).performClick();
        assertSharesNewer(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void rowDeleteAsksThenNoKeepsAndYesDeletesFileAndRow() {
        // The same row is clicked twice, so both dialogs concern position 0.
        View row = gallery.adapter.getView(0, null, gallery.gv_my_video);
        row.findViewById(R.id.img_delete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The dialog text is compared exactly, spaces included.
        assertEquals("Do you  want to delete selected record(s)?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling runs the dialog's click handling before the file and rows are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(newer.exists());
        assertEquals(2, gallery.adapter.getCount());

        row.findViewById(R.id.img_delete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(newer.exists());
        assertEquals(1, gallery.adapter.getCount());
        assertEquals("Deleted.", ShadowToast.getTextOfLatestToast());
    }
}
