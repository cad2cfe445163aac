/*
 * Waits until the start screen's ad grid shows items and the exit ad list is filled. It then
 * prints the text of every visible, non-empty TextView, buttons included, depth first.
 */
package welbevex.videodownloader.tiktokvideo.downloader;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start command (see README): opens the launcher screen, lets its ad list load, prints its texts. */
@RunWith(RobolectricTestRunner.class)
public class ShowStartScreen {
    @Test
    public void show() throws InterruptedException {
        Activity activity = Robolectric.setupActivity(Activity_StartPage.class);
        RecyclerView grid = activity.findViewById(R.id.ad_recycle_view);
        Wait.until(() -> grid.getChildCount() > 0 && Activity_StartPage.AdData.getArrAdDataExit().size() > 0);
        print(activity.getWindow().getDecorView());
    }

    /**
     * Each view is printed before its children, and the loop condition ends at once for views that
     * are not groups.
     */
    private static void print(View view) {
        // isShown is false when the view or any ancestor is hidden, so hidden texts are skipped.
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
