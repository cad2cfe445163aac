/*
 * Hosts a two-page pager for the download and gallery fragments, with matching tabs, an optional
 * adaptive banner, and a back bar that closes the activity. onCreate schedules the banner when ads
 * are on, then calls checkStoragePermission. That method either requests write-storage permission
 * or builds the pager at once. After a request, onRequestPermissionsResult builds the pager on
 * grant and finishes the activity on denial. The banner view follows the activity through pause,
 * resume and destroy.
 */
package welbevex.videodownloader.tiktokvideo.downloader;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import welbevex.videodownloader.tiktokvideo.downloader.utils.IOUtils;
import welbevex.videodownloader.tiktokvideo.downloader.utils.iUtils;

public final class MainActivity extends AppCompatActivity {

    public TabLayout tabLayout;
    public ViewPager viewPager;
    public LinearLayout backLayout;

    public FrameLayout adContainer;

    public AdManagerAdView adView;


    /**
     * Converts the container width to density-independent pixels for the adaptive banner. For
     * example, 1080 px at density 2.75 gives (int)392.7 = 392.
     */
    public final AdSize getAdSize() {

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = adContainer.getWidth();

        // A container that has not been laid out yet reports 0, so the full screen width is used
        // instead.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Returns true only when a permission request has been issued, and the pager is then built
     * later in onRequestPermissionsResult. Otherwise it builds the pager itself and returns false,
     * which it also does after a caught exception.
     */
    public final boolean checkStoragePermission() {
        try {
            if (IOUtils.hasMarsallow() && ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                // The explanation dialog is shown when the system says a rationale is due,
                // typically after an earlier denial. Its OK button sends the same request, with
                // code 1001.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                    String message = String.format(getString(R.string.format_request_permision), getString(R.string.app_name));
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Permission Required!");
                    builder.setMessage(message);
                    builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(MainActivity.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1001);
                        }
                    });
                    builder.show();
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1001);
                }
                return true;
            }
            // Reached when IOUtils.hasMarsallow() is false or the permission is already granted.
            setlayout();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Replaces anything already in the container with a new ad view, sizes it from the container
     * and loads a fresh request. It is posted from onCreate so the container has usually been
     * measured first.
     */
    public final void loadBannerAd() {
        adView = new AdManagerAdView(this);
        adView.setAdUnitId(WelbeVex_Const.BANNER_AD_PUB_ID);
        adContainer.removeAllViews();
        adContainer.addView(adView);

        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);

        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();

        adView.loadAd(adRequest);
    }

    /**
     * Insertion order fixes the page order: position 0 is the download page and position 1 the
     * gallery, matching the indices used in setupTabIcons.
     */
    public final void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(this, getSupportFragmentManager());
        adapter.addFragment(new download(), "Download");
        adapter.addFragment(new Activity_CreationWithVideo(), "Gallery");
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Any failure while finding the container or posting the load is ignored, and the screen
        // opens without a banner.
        if (WelbeVex_Const.isActive_adMob) {
            try {
                adContainer = findViewById(R.id.ad_view_container);
                adContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        loadBannerAd();
                    }
                });
            } catch (Exception e) {
            }
        }

        backLayout = findViewById(R.id.rel_back);
        // The back bar goes through the same path as the system back key.
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        checkStoragePermission();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Every selection in this menu is consumed by onOptionsItemSelected without further
        // action.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // adView stays null when ads are off or the posted load has not run, hence the checks here
        // and in onPause and onResume.
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adView != null) {
            adView.pause();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the 1001 request is handled. An empty grantResults, as when the request is
        // cancelled, counts as a denial and closes the activity.
        if (requestCode == 1001) {
            try {
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    iUtils.ShowToast(this, getString(R.string.info_permission_denied));
                    finish();
                    return;
                }
                setlayout();
            } catch (Exception e) {
                e.printStackTrace();
                iUtils.ShowToast(this, getString(R.string.info_permission_denied));
                finish();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    /**
     * The null checks let a layout without the pager or the tabs load without crashing. Tabs are
     * set up only when the pager exists, because they take their pages from it.
     */
    public final void setlayout() {
        viewPager = findViewById(R.id.viewpager);
        if (viewPager != null) {
            setupViewPager(viewPager);
            if (findViewById(R.id.tabs) != null) {
                tabLayout = findViewById(R.id.tabs);
                tabLayout.setupWithViewPager(viewPager);
                setupTabIcons();
            }
        }
    }

    public final void setupTabIcons() {
        TabLayout.Tab tabAt;
        // Icons are assigned by tab position and skipped when a tab is missing.
        if (tabLayout != null && (tabAt = tabLayout.getTabAt(0)) != null) {
            tabAt.setIcon(R.drawable.ic_download_color_24dp);
        }
        if (tabLayout != null && (tabAt = tabLayout.getTabAt(1)) != null) {
            tabAt.setIcon(R.drawable.ic_gallery_color_24dp);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return true;
    }

    /**
     * fragments and titles are parallel lists filled together by addFragment, so a position
     * indexes both.
     */
    public final class ViewPagerAdapter extends FragmentPagerAdapter {
        public final ArrayList<Fragment> fragments = new ArrayList<>();
        public final ArrayList<String> titles = new ArrayList<>();

        public ViewPagerAdapter(MainActivity activity, FragmentManager fm) {
            super(fm);
        }

        public final void addFragment(Fragment fragment, String title) {
            this.fragments.add(fragment);
            this.titles.add(title);
        }

        @Override
        public int getCount() {
            // The page count comes from the fragment list; getPageTitle relies on titles having
            // the same length.
            return this.fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return this.fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return this.titles.get(position);
        }
    }
}
