/*
 * Opens the start screen before each test and waits until the ad grid holds six apps and the
 * static exit list has six entries. The tests then check the buttons, store links, interstitial,
 * privacy link, the rate button with and without a network, and the exit screen. The exit screen
 * reads the static AdData list that the start screen filled, and fetches its own apps when that
 * list is empty.
 */
package welbevex.videodownloader.tiktokvideo.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Start screen, exit screen and privacy policy against the stand-in ad server. */
@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {
    private Activity_StartPage start;

    @Before
    public void openStartScreen() throws InterruptedException {
        start = Robolectric.setupActivity(Activity_StartPage.class);
        RecyclerView grid = start.findViewById(R.id.ad_recycle_view);
        // Both counts are awaited because the exit screen tests rely on the static list as well as
        // on the grid.
        Wait.until(() -> grid.getChildCount() == 6 && Activity_StartPage.AdData.getArrAdDataExit().size() == 6);
    }

    @After
    public void tearDown() {
        Glide.tearDown();
    }

    private Intent next() {
        return shadowOf(start).getNextStartedActivity();
    }

    private String text(int id) {
        return ((TextView) start.findViewById(id)).getText().toString();
    }

    @Test
    public void showsButtonsAndServerAppsWhichOpenTheirStorePage() {
        assertEquals("Start", text(R.id.f_start_button));
        assertEquals("Rate", text(R.id.f_rate_button));
        assertEquals("More", text(R.id.f_more_button));
        RecyclerView grid = start.findViewById(R.id.ad_recycle_view);
        assertEquals("Photo Editor", ((TextView) grid.getChildAt(0).findViewById(R.id.txt_app_name)).getText().toString());
        grid.getChildAt(1).performClick();
        // Tapping an app opens the market details page for that app's package.
        assertEquals("market://details?id=com.example.statussaver", next().getDataString());
        start.findViewById(R.id.f_more_button).performClick();
        // More opens the link held in WelbeVex_Const.
        assertEquals(WelbeVex_Const.SHARE_APP, next().getDataString());
    }

    @Test
    public void startShowsTheInterstitialThenTheMainScreen() {
        // The interstitial must already be loaded before Start is tapped, and the tap still leads
        // to MainActivity.
        assertTrue(start.interstitialAd != null);
        start.findViewById(R.id.f_start_button).performClick();
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void adsByTextOpensThePrivacyPolicy() {
        start.findViewById(R.id.txt_start_privacy).performClick();
        Intent policy = next();
        assertEquals(Activity_PrivacyPolicy.class.getName(), policy.getComponent().getClassName());
        // Building the policy screen from the recorded intent checks that it opens.
        Robolectric.buildActivity(Activity_PrivacyPolicy.class, policy).setup();
    }

    @Test
    public void rateOpensTheStoreOnlineAndToastsOffline() {
        start.findViewById(R.id.f_rate_button).performClick();
        // While online, Rate opens the web store address rather than a market link.
        assertEquals("https://play.google.com/store/apps/details?id=" + start.getPackageName(), next().getDataString());
        // A null active network makes the next tap count as offline.
        shadowOf((ConnectivityManager) start.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        start.findViewById(R.id.f_rate_button).performClick();
        assertEquals("No Internet Connection..", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backOpensTheExitScreenWhoseYesClosesBothAndNoOnlyItself() {
        // Back opens the exit screen instead of closing the start screen.
        start.onBackPressed();
        Intent exitIntent = next();
        Activity_ExitLocalAd exit = Robolectric.buildActivity(Activity_ExitLocalAd.class, exitIntent).setup().get();
        RecyclerView grid = exit.findViewById(R.id.ad_exit_recycle_view);
        // The grid's adapter already has six items, taken from the list the start screen filled,
        // without any wait.
        assertEquals(6, grid.getAdapter().getItemCount());
        exit.findViewById(R.id.btnno).performClick();
        assertTrue(exit.isFinishing());
        assertFalse(start.isFinishing());

        // A second exit screen is built from the same intent, since the first one has finished.
        exit = Robolectric.buildActivity(Activity_ExitLocalAd.class, exitIntent).setup().get();
        exit.findViewById(R.id.btnyes).performClick();
        // Idling runs what the Yes click posted before the start screen's state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(exit.isFinishing());
        assertTrue(start.isFinishing());
    }

    @Test
    public void exitScreenFetchesItsOwnAppsWhenNoneAreCached() throws InterruptedException {
        // Emptying the shared list forces the exit screen to fetch its own apps.
        Activity_StartPage.AdData.setArrAdDataExit(new ArrayList<>());
        Activity_ExitLocalAd exit = Robolectric.setupActivity(Activity_ExitLocalAd.class);
        RecyclerView grid = exit.findViewById(R.id.ad_exit_recycle_view);
        Wait.until(() -> grid.getChildCount() == 6);
        grid.getChildAt(2).performClick();
        assertEquals("market://details?id=com.example.musicplayer", shadowOf(exit).getNextStartedActivity().getDataString());
    }
}
