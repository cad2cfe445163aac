/*
 * Opens MainActivity under Robolectric and checks its two tabs, the storage permission flow for
 * denial and rationale, and the download switch that starts and stops the clipboard service. Only
 * tests that call openWithStoragePermission grant the permission first; the others leave it
 * ungranted.
 */
package welbevex.videodownloader.tiktokvideo.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.Switch;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Main screen and download tab. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @After
    public void tearDown() {
        // Clears Glide's shared instance so that later tests start with a fresh one.
        Glide.tearDown();
    }

    private MainActivity openWithStoragePermission() {
        // Granting before setup lets the activity skip its permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.setupActivity(MainActivity.class);
    }

    @Test
    public void showsDownloadAndGalleryTabsWithIcons() {
        TabLayout tabs = openWithStoragePermission().findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Download", tabs.getTabAt(0).getText().toString());
        assertEquals("Gallery", tabs.getTabAt(1).getText().toString());
        assertNotNull(tabs.getTabAt(0).getIcon());
        assertNotNull(tabs.getTabAt(1).getIcon());
    }

    @Test
    public void deniedStoragePermissionToastsAndCloses() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // The result is delivered directly with code 1001, the request code the rationale test
        // sees the activity use.
        main.onRequestPermissionsResult(1001, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(main.getString(R.string.info_permission_denied), ShadowToast.getTextOfLatestToast());
        assertTrue(main.isFinishing());
    }

    @Test
    public void storageRationaleExplainsThenAsksForThePermission() {
        // With a rationale due, the activity first explains why it needs storage and asks for the
        // permission after the positive button.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Video Downloader needs the storage permission to save videos.", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the button's handling so that the permission request is recorded.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1001, shadowOf(main).getLastRequestedPermission().requestCode);
    }

    @Test
    public void downloadSwitchStartsAndStopsTheService() {
        MainActivity main = openWithStoragePermission();
        Switch autoSwitch = main.findViewById(R.id.switch_auto_download);
        // A fresh preference store has no autoclick key, which reads as unchecked.
        assertFalse(autoSwitch.isChecked());
        autoSwitch.performClick();
        assertEquals("true", main.getSharedPreferences("tikVideoDownloader", Context.MODE_PRIVATE).getString("autoclick", ""));
        // Robolectric records started services without running them, so only the start intent's
        // action is checked.
        assertEquals(ClipboardMonitorService.START_FOREGROUND_ACTION, shadowOf(main).getNextStartedService().getAction());
        autoSwitch.performClick();
        assertEquals(ClipboardMonitorService.STOP_FOREGROUND_ACTION, shadowOf(main).getNextStartedService().getAction());
        // A new activity reads "true" again, because the switch's off path writes nothing and the
        // recorded stop intent never ran the service.
        assertTrue(Robolectric.setupActivity(MainActivity.class).<Switch>findViewById(R.id.switch_auto_download).isChecked());
    }
}
