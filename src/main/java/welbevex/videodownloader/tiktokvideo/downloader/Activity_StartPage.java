/*
 * Runs the launch screen: it asks for storage permissions, saves the screen size to default shared
 * preferences, can preload an interstitial ad, and wires the start, rate and more buttons.
 * initButtons also registers a receiver that finishes the activity on ACTION_CLOSE, and it starts
 * two background tasks. Each task POSTs the package name to the ad service, parses up to six
 * entries into startAds or exitAds, and publishes them through AdData's static lists. Both tasks
 * end in setupAdViews, which builds a three-column grid from startAds only when the shared status
 * is 1.
 */
package welbevex.videodownloader.tiktokvideo.downloader;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import welbevex.videodownloader.tiktokvideo.downloader.commonadapter.LocalAdViewHolderView;
import welbevex.videodownloader.tiktokvideo.downloader.utils.FButton;

public class Activity_StartPage extends Activity {

    private RecyclerView adRecyclerView;
    private LinearLayout seeAllLayout;
    private FButton startButton, rateButton, moreButton;
    private Context context;
    private TextView privacyText;
    public Activity activity;
    private SharedPreferences prefs;
    /**
     * Base address for the ad service; loadStartAds appends getad.php and loadExitAds appends
     * getadexit.php.
     */
    public static final String HOST_URL = "http://adservice.example/lifestyle_adservice/";
    /**
     * Filled on the StartAdsTask background thread and read on the UI thread by setupAdViews, the
     * adapter and the item click listener.
     */
    private ArrayList<AdData> startAds = new ArrayList<>();
    /**
     * Filled by loadExitAds and handed to AdData.setArrAdDataExit; nothing in this activity draws
     * it.
     */
    private ArrayList<AdData> exitAds = new ArrayList<>();
    /**
     * Holds the last "success" value parsed by either load, since both write it; it stays 0 until
     * a response parses, and setupAdViews needs it to be 1.
     */
    private int status = 0;
    /**
     * Created and registered in initButtons and unregistered in onDestroy, so onDestroy relies on
     * initButtons having run.
     */
    private CloseReceiver closeReceiver;
    public static final String ACTION_CLOSE = "ACTION_CLOSE";
    /**
     * Non-null only from onAdLoaded until the ad is dismissed or fails to show; the start button
     * chooses its path by this value.
     */
    public AdManagerInterstitialAd interstitialAd;

    @Override
    public void onBackPressed() {
        // Opens the exit screen instead of calling super, so a back press never finishes this
        // activity on its own.
        Intent in = new Intent(context, Activity_ExitLocalAd.class);
        in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(in);
    }

    /**
     * Returns true only when all three permissions are granted; a single denial makes onCreate
     * request all three again.
     */
    private boolean hasStoragePermissions() {
        int per1 = ContextCompat.checkSelfPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int per2 = ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        int per3 = ContextCompat.checkSelfPermission(context, android.Manifest.permission.INTERNET);

        if (per1 == PackageManager.PERMISSION_GRANTED
                && per2 == PackageManager.PERMISSION_GRANTED
                && per3 == PackageManager.PERMISSION_GRANTED)
            return true;
        else
            return false;
    }

    /**
     * Plain holder of three strings that default to empty. The static lists are shared across the
     * process, and each setter replaces the list reference rather than copying the entries.
     */
    public static class AdData {
        private String appName = "", packageName = "", appIcon = "";
        private static ArrayList<AdData> arrAdDataStart = new ArrayList<>();
        private static ArrayList<AdData> arrAdDataExit = new ArrayList<>();
        private static ArrayList<AdData> arrAdDataTraffic = new ArrayList<>();

        public AdData() {
        }

        public String getApp_icon() {
            return appIcon;
        }

        public String getApp_name() {
            return appName;
        }

        public String getPackage_name() {
            return packageName;
        }

        public void setApp_icon(String appIcon) {
            this.appIcon = appIcon;
        }

        public void setApp_name(String appName) {
            this.appName = appName;
        }

        public void setPackage_name(String packageName) {
            this.packageName = packageName;
        }

        public static ArrayList<AdData> getArrAdDataStart() {
            return arrAdDataStart;
        }

        /**
         * Stores the caller's list itself, so later adds to that list also appear here.
         */
        public static void setArrAdDataStart(ArrayList<AdData> arrAdData) {
            AdData.arrAdDataStart = arrAdData;
        }

        public static ArrayList<AdData> getArrAdDataExit() {
            return arrAdDataExit;
        }

        public static void setArrAdDataExit(ArrayList<AdData> arrAdDataExit) {
            AdData.arrAdDataExit = arrAdDataExit;
        }

        public static ArrayList<AdData> getArrAdDataTraffic() {
            return arrAdDataTraffic;
        }

        public static void setArrAdDataTraffic(ArrayList<AdData> arrAdDataTraffic) {
            AdData.arrAdDataTraffic = arrAdDataTraffic;
        }

    }

    /**
     * A null active network means no connection; a network that is still connecting counts as
     * online.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    public class CloseReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The registered filter already limits delivery to ACTION_CLOSE, so this check passes
            // for every broadcast this receiver gets.
            if (intent.getAction().equals(ACTION_CLOSE))
                finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because the platform refuses window features once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (isTablet(getApplicationContext())) {
            setContentView(R.layout.activity_startpage);
        } else {
            setContentView(R.layout.activity_startpage);
        }
        // Both fields must be set before the permission helpers run, since hasStoragePermissions
        // reads context and requestStoragePermissions passes activity.
        context = this;
        activity = this;


        final int API = Build.VERSION.SDK_INT;
        // The check runs only when SDK_INT is greater than LOLLIPOP (21), so API 21 and below skip
        // it.
        if (API > Build.VERSION_CODES.LOLLIPOP) {
            if (!hasStoragePermissions()) {
                requestStoragePermissions();
            }
        }

        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        DisplayMetrics metrics = new DisplayMetrics();
        // Reads the default display in pixels; for example, a 1080 by 2160 portrait screen is
        // saved as screenWidth=1080 and screenHeight=2160.
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("screenWidth", width);
        editor.putInt("screenHeight", height);
        // commit writes synchronously, so the values are on disk before onCreate goes on.
        editor.commit();
        // The interstitial is preloaded only when the flag is set, and any exception is swallowed
        // so the screen still opens without an ad.
        if (WelbeVex_Const.isActive_adMob) {
            try {
                loadAd();
            } catch (Exception e) {
            }
        }
        // Runs last because it looks up views from the content view set above and starts the ad
        // loads.
        initButtons();
    }

    /**
     * Does the blocking HTTP work off the UI thread, then calls setupAdViews on the UI thread once
     * the work is done.
     */
    public class StartAdsTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            loadStartAds();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            setupAdViews();
        }
    }

    /**
     * Its onPostExecute also calls setupAdViews, which draws from startAds, so the grid is set up
     * again after each finished task.
     */
    public class ExitAdsTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            loadExitAds();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            setupAdViews();
        }
    }

    /**
     * POSTs the form field packagename and expects JSON of the form {"success": n, "data":
     * [{"app_name", "package_name", "app_icon"}, ...]}.
     */
    private void loadExitAds() {
        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(HOST_URL + "getadexit.php");
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
                    3);
            nameValuePairs.add(new BasicNameValuePair("packagename", context
                    .getPackageName()));
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            // Execute HTTP Post Request
            HttpResponse response = httpClient.execute(httpPost);
            String responseJsonStr = EntityUtils.toString(response.getEntity());
            JSONObject json = new JSONObject(responseJsonStr);
            // Overwrites the status that is shared with the start load.
            status = json.getInt("success");
            if (status == 1) {
                JSONArray jRespArray = json.getJSONArray("data");
                // Always reads indices 0 to 5. With only four entries, index 4 throws
                // JSONException, which the catch below absorbs while keeping the four already
                // added. Entries beyond six are ignored.
                for (int i = 0; i < 6; i++) {
                    JSONObject json_data = jRespArray.getJSONObject(i);
                    String appName = json_data.getString("app_name");
                    String packageName = json_data.getString("package_name");
                    String appIcon = json_data.getString("app_icon");
                    AdData adData = new AdData();
                    adData.setApp_name(appName);
                    adData.setPackage_name(packageName);
                    adData.setApp_icon(appIcon);
                    exitAds.add(adData);
                    // Assigns the same list reference on every pass, so the static list always
                    // mirrors exitAds.
                    AdData.setArrAdDataExit(exitAds);

                }
            }
        } catch (ClientProtocolException e) {
        } catch (IOException e) {
        } catch (JSONException e) {
        }
    }

    /**
     * Same request and parsing as loadExitAds, but against getad.php, filling startAds and
     * AdData's start list.
     */
    private void loadStartAds() {
        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(HOST_URL + "getad.php");
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
                    3);
            nameValuePairs.add(new BasicNameValuePair("packagename", context
                    .getPackageName()));
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            // Execute HTTP Post Request
            HttpResponse response = httpClient.execute(httpPost);
            String responseJsonStr = EntityUtils.toString(response.getEntity());
            JSONObject json = new JSONObject(responseJsonStr);
            // This write can be overwritten by the exit load, which uses the same field.
            status = json.getInt("success");
            if (status == 1) {
                JSONArray jRespArray = json.getJSONArray("data");
                // Fewer than six entries end the loop with a caught JSONException, leaving a
                // partial startAds.
                for (int i = 0; i < 6; i++) {
                    JSONObject json_data = jRespArray.getJSONObject(i);
                    String appName = json_data.getString("app_name");
                    String packageName = json_data.getString("package_name");
                    String appIcon = json_data.getString("app_icon");
                    AdData adData = new AdData();
                    adData.setApp_name(appName);
                    adData.setPackage_name(packageName);
                    adData.setApp_icon(appIcon);
                    startAds.add(adData);
                    AdData.setArrAdDataStart(startAds);

                }
            }
        } catch (ClientProtocolException e) {
        } catch (IOException e) {
        } catch (JSONException e) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in initButtons.
        unregisterReceiver(closeReceiver);

    }

    /**
     * Tries the market: scheme first; if no app handles it, the ActivityNotFoundException falls
     * back to the Play Store web page for the same package id.
     */
    private void openMarket(String pKgName) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pKgName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pKgName)));
        }
    }

    private void setupAdViews() {
        // Both conditions are needed, because status may come from the exit load while startAds
        // comes from the start load. With an empty startAds, onAdsUnavailable runs instead.
        if (status == 1 && startAds.size() > 0) {
            {
                privacyText = findViewById(R.id.txt_start_privacy);
                // Turns the markup in WelbeVex_Const.ADS_BY into styled text for the privacy
                // label.
                Spanned htmlSpanned = Html.fromHtml(WelbeVex_Const.ADS_BY);
                privacyText.setText(htmlSpanned);
                privacyText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent in = new Intent(context, Activity_PrivacyPolicy.class);
                        in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(in);
                    }
                });
                seeAllLayout = findViewById(R.id.lin_see_all);
                seeAllLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(WelbeVex_Const.SHARE_APP)));
                    }
                });
                adRecyclerView = findViewById(R.id.ad_recycle_view);
                adRecyclerView.setHasFixedSize(true);
                // Freezing the layout stops further layout passes and scrolling of the grid.
                adRecyclerView.setLayoutFrozen(true);
                // Three columns, so six ads fill two rows.
                final GridLayoutManager adViewManager = new GridLayoutManager(this, 3);
                adViewManager.setOrientation(GridLayoutManager.VERTICAL);
                adRecyclerView.setLayoutManager(adViewManager);

                AdViewAdapter adViewAdapter = new AdViewAdapter(context, startAds);
                adRecyclerView.setAdapter(adViewAdapter);

                // The click position indexes startAds, the same list the adapter shows, so the
                // positions line up.
                ItemClickSupport.addTo(adRecyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                    @Override
                    public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                        {
                            // Opens the store page for the tapped app's package.
                            openMarket(startAds.get(position).getPackage_name());
                        }
                    }
                });
            }
        } else {
            onAdsUnavailable();
        }
    }

    private void onAdsUnavailable() {
    }

    /**
     * Keeps a reference to the list it is given and renders one grid cell per entry, with an icon
     * and a name.
     */
    public class AdViewAdapter extends RecyclerView.Adapter<LocalAdViewHolderView> {
        private ArrayList<AdData> items = new ArrayList<>();
        private Context context;

        /**
         * Leaves items empty and context null; getItemCount then returns 0, so onBindViewHolder is
         * never reached.
         */
        public AdViewAdapter() {
            super();
        }

        public AdViewAdapter(Context context, ArrayList<AdData> items) {
            this.items = items;
            this.context = context;
        }

        @NonNull
        @Override
        public LocalAdViewHolderView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the cell itself.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_start_adview, parent, false);
            LocalAdViewHolderView vh = new LocalAdViewHolderView(v);
            return vh;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(@NonNull LocalAdViewHolderView viewHolder, int position) {
            // Sizes the Glide request to the icon view's current width and height, and shows the
            // loading drawable both while loading and on error.
            AdData item = items.get(position);

            // bind AppIcon
            Glide.with(context)
                    .load(item.getApp_icon())
                    .apply(RequestOptions.placeholderOf(R.drawable.ic_loading_gif).error(R.drawable.ic_loading_gif)
                            .override(viewHolder.appicon.getWidth(), viewHolder.appicon.getHeight()))
                    .into(viewHolder.appicon);

            // bind appname
            viewHolder.appname.setText(item.getApp_name());
            // setTextSize takes scaled pixels here, so 12 follows the user's font scale.
            viewHolder.appname.setTextSize(12);
            viewHolder.appname.setSelected(true);
        }

    }

    private void requestStoragePermissions() {
        // Request code 1 is the one onRequestPermissionsResult handles; all three permissions are
        // asked for together.
        ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.INTERNET}, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Only request code 1 is handled. The result does not change what the screen does; it
        // carries on whether or not access was granted.
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    int internetResult = grantResults[2];
                }
                return;
            }
        }
    }

    /**
     * Must run once, after setContentView, because it finds the views, registers closeReceiver and
     * starts both ad loads.
     */
    private void initButtons() {
        startButton = findViewById(R.id.f_start_button);
        rateButton = findViewById(R.id.f_rate_button);
        moreButton = findViewById(R.id.f_more_button);
        startButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With an ad loaded, MainActivity is opened from the ad's dismiss or show-failure
                // callback rather than here.
                if (interstitialAd != null) {
                    interstitialAd.show(Activity_StartPage.this);
                } else {
                    Intent in = new Intent(Activity_StartPage.this, MainActivity.class);
                    in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(in);
                }

            }
        });

        moreButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(WelbeVex_Const.SHARE_APP)));
            }
        });
        rateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checks connectivity first; offline taps only show a toast. The NEW_TASK flag
                // lets the store page open as its own task.
                if (isOnline()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    Toast.makeText(getApplicationContext(), "No Internet Connection..", Toast.LENGTH_SHORT).show();
                }
            }
        });

        IntentFilter filter = new IntentFilter(ACTION_CLOSE);
        closeReceiver = new CloseReceiver();
        // From here until onDestroy, any ACTION_CLOSE broadcast finishes this activity.
        registerReceiver(closeReceiver, filter);

        // The default AsyncTask executor runs tasks one after another, so the start load normally
        // finishes before the exit load begins, and status ends up holding the exit result.
        new StartAdsTask().execute();
        new ExitAdsTask().execute();
    }

    public boolean isTablet(Context context) {
        // Masks screenLayout down to its size bits; LARGE or XLARGE gives true, while NORMAL and
        // SMALL give false.
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
        boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }

    /**
     * Loads the interstitial asynchronously and stores it on success. Dismissing it clears the
     * field, starts loading the next one for a later tap and opens MainActivity.
     */
    public void loadAd() {
            AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
            AdManagerInterstitialAd.load(this, WelbeVex_Const.INTRESTITIAL_AD_PUB_ID,
                    adRequest, new AdManagerInterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull AdManagerInterstitialAd ad) {
                            interstitialAd = ad;
                            ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    interstitialAd = null;
                                    loadAd();
                                    Intent in = new Intent(Activity_StartPage.this, MainActivity.class);
                                    in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(in);

                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    // A show failure does not reload, so later start taps go
                                    // straight to MainActivity until loadAd is called again.
                                    interstitialAd = null;
                                    Intent in = new Intent(Activity_StartPage.this, MainActivity.class);
                                    in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(in);
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {

                                }
                            });
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            // Leaving the field null makes the start button open MainActivity
                            // directly.
                            interstitialAd = null;
                        }
                    });
    }

}
