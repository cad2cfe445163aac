/*
 * Opens the rate prompt twice over a plain activity. The remind button closes it with the
 * don't-show preference still false and nothing started. The rate button stores true and opens the
 * app's market page.
 */
package welbevex.videodownloader.tiktokvideo.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Rate prompt through its public call. */
@RunWith(RobolectricTestRunner.class)
public class RateDialogTest {

    @Test
    public void rateSavesDontShowAndOpensTheStoreWhileLaterSavesNothing() {
        // NoConnectionActivity serves only as a simple host for the dialog.
        Activity activity = Robolectric.setupActivity(NoConnectionActivity.class);
        Rate_Dialog.rateNow(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Video Downloader", ((TextView) dialog.findViewById(R.id.txt_title)).getText().toString());
        dialog.findViewById(R.id.dial_remind).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(Rate_Dialog.getDontShowPref(activity));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The preference saved by the rate button is read back through the same class, so the test
        // does not depend on its storage key.
        Rate_Dialog.rateNow(activity);
        ShadowDialog.getLatestDialog().findViewById(R.id.dial_rate).performClick();
        assertTrue(Rate_Dialog.getDontShowPref(activity));
        assertEquals("market://details?id=" + activity.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
