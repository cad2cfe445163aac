/*
 * Shows an exit prompt: Yes broadcasts "ACTION_CLOSE" and finishes, No just finishes, and Rate
 * opens this app's store page when online. Back presses are ignored, so the user must pick a
 * button. Below the buttons, a three-column grid shows promoted apps taken from the shared exit
 * list held by Activity_StartPage.AdData. When that list is empty, FetchExitAdsTask loads it from
 * the ad service on a background thread and then calls setupAdGrid on the main thread. Tapping a
 * promoted app opens its store page.
 */
package welbevex.videodownloader.tiktokvideo.downloader;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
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

public class Activity_ExitLocalAd extends Activity implements View.OnClickListener {

    public Context context;
    public FButton yesButton, noButton, rateButton;
    public TextView privacyText;

    /**
     * Base address of the ad service; fetchExitAds appends the endpoint name to it.
     */
    public static final String HOST_URL = "http://ads.example/lifestyle_adservice/";
    /**
     * Set to the server's "success" value; only 1 leads to parsing the ad entries.
     */
    public int successStatus = 0;
    /**
     * Replaced by the shared exit list in initViews and setupAdGrid; fetchExitAds appends to
     * whatever list it holds.
     */
    public ArrayList<Activity_StartPage.AdData> adDataList = new ArrayList<>();
    public RecyclerView adRecyclerView;

    /**
     * Needs setContentView and the context field set first, since it looks up views and the
     * privacy click handler and setupAdGrid use context.
     */
    public final void initViews() {
        privacyText = findViewById(R.id.txt_exit_privacy);
        // ADS_BY is HTML, rendered here as styled text.
        Spanned result = Html.fromHtml(WelbeVex_Const.ADS_BY);
        privacyText.setTextColor(Color.WHITE);
        privacyText.setText(result);
        privacyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, Activity_PrivacyPolicy.class);
                // CLEAR_TOP: if the privacy screen is already in the task, the activities above it
                // are closed instead of a new copy being stacked.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });
        yesButton = findViewById(R.id.btnyes);
        noButton = findViewById(R.id.btnno);
        rateButton = findViewById(R.id.btnrate);

        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);
        rateButton.setOnClickListener(this);

        // A non-empty shared list means ads were already fetched, so no network call is made.
        adDataList = Activity_StartPage.AdData.getArrAdDataExit();
        if (adDataList.size() > 0) {
            /*set data for adapter*/
            setupAdGrid();
        } else {
             /*fetch data from server*/
            new FetchExitAdsTask().execute();
        }
    }

    public final void setupAdGrid() {
        // Re-read because after a fetch the shared list is the one fetchExitAds stored; if it is
        // still empty, hideAdGrid runs, which does nothing, leaving the grid area empty.
        adDataList = Activity_StartPage.AdData.getArrAdDataExit();
        if (adDataList.size() > 0) {

            adRecyclerView = findViewById(R.id.ad_exit_recycle_view);
            adRecyclerView.setHasFixedSize(true);
            // A frozen RecyclerView suppresses layout requests and scrolling, so the grid stays
            // fixed.
            adRecyclerView.setLayoutFrozen(true);

            // Three columns, so six ads fill two rows.
            GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
            /*Setting the scrolling direction*/
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            /*Setting the layout manger*/
            adRecyclerView.setLayoutManager(layoutManager);
            Activity_ExitLocalAd.AdViewAdapter adapter = new Activity_ExitLocalAd.AdViewAdapter(context, adDataList);

            /*Setting the adapter*/
            adRecyclerView.setAdapter(adapter);
            // The position indexes adDataList, the same list handed to the adapter.
            ItemClickSupport.addTo(adRecyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                @Override
                public void onItemClicked(RecyclerView recyclerView, int position, View v) {
       /*Opening the store page of the selected app*/
                    openAppStore(adDataList.get(position).getApp_name(), adDataList.get(position).getPackage_name());
                }
            });
        } else {
            hideAdGrid();
        }
    }

    /**
     * Runs in doInBackground, so it is off the main thread. It posts the package name as the form
     * field "packagename" and expects JSON with "success" and a "data" array. It reads entries 0
     * to 5; if there are fewer, getJSONObject throws, and the catch keeps the entries already
     * added. Network and JSON errors are swallowed, so the caller sees only whatever the list
     * holds.
     */
    public final void fetchExitAds() {
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(HOST_URL + "getadexit.php");

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
            nameValuePairs.add(new BasicNameValuePair("packagename", context.getPackageName()));

            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = httpClient.execute(httpPost);
            HttpEntity entity = response.getEntity();
            String data = EntityUtils.toString(entity);
            Log.i("Response : ", "" + data);
            JSONObject jsonRootObject = new JSONObject(data);
            // getInt throws JSONException when the key is missing or not a number; that is caught
            // below, and no ads are added.
            this.successStatus = jsonRootObject.getInt("success");
            if (this.successStatus == 1) {
                JSONArray jsonArray = jsonRootObject.getJSONArray("data");
                for (int i = 0; i < 6; i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String app_name = jsonObject.getString("app_name");
                    String app_description = jsonObject.getString("app_desc");
                    String app_package = jsonObject.getString("package_name");
                    String app_icon = jsonObject.getString("app_icon");

                    Activity_StartPage.AdData adData = new Activity_StartPage.AdData();
                    adData.setApp_name(app_name);
                    adData.setPackage_name(app_package);
                    adData.setApp_icon(app_icon);
                    adDataList.add(adData);
                    // Because the shared list is set inside the loop, every entry added before a
                    // failure is already stored.
                    Activity_StartPage.AdData.setArrAdDataExit(adDataList);
                }
            }
        } catch (ClientProtocolException e) {
        } catch (IOException e) {
        } catch (JSONException e) {
        }
    }

    /**
     * Tries the market: scheme first, which a store app handles; if no app can,
     * ActivityNotFoundException is thrown and the store web page is opened instead.
     */
    public final void openAppStore(String appName, String applicationId) {
        try {
            context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + applicationId)));
        } catch (ActivityNotFoundException unused) {
            context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + applicationId)));
        }
    }

    public final void hideAdGrid() {
    }

    /**
     * Network work runs in doInBackground; onPostExecute runs on the main thread, so setupAdGrid
     * may touch views there.
     */
    public class FetchExitAdsTask extends AsyncTask<Void, Void, Void> {
        @Override
        public Void doInBackground(Void... params) {
            fetchExitAds();
            return null;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            setupAdGrid();
        }
    }

    /**
     * Counts a connecting network as online; getActiveNetworkInfo returns null when there is no
     * active network.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo == null || !netInfo.isConnectedOrConnecting()) {
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnyes:
                // Sent to any receiver registered for this action before the prompt closes.
                Intent broadcastIntent = new Intent("ACTION_CLOSE");
                sendBroadcast(broadcastIntent);
                finish();
                break;
            case R.id.btnno:
                finish();
                break;
            case R.id.btnrate:
                if (isOnline()) {
                    Intent viewIntent = new Intent("android.intent.action.VIEW",
                            Uri.parse("https://play.google.com/store/apps/details?id=" + this.context.getPackageName()));
                    viewIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    this.context.startActivity(viewIntent);
                } else {
                    Toast.makeText(getApplicationContext(), "No Internet Connection..", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Overridden to do nothing, so Back never closes the prompt.
     */
    @Override
    public void onBackPressed() {
        return;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to be called before setContentView, or the window feature request fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        setContentView(R.layout.layout_local_exit_adview);
        context = this;
        initViews();
    }

    /**
     * Binds each AdData to a grid cell: the icon loads through Glide with the loading drawable
     * shown while loading and on error, and the name is shown at size 12.
     */
    public class AdViewAdapter extends RecyclerView.Adapter<LocalAdViewHolderView> {
        public ArrayList<Activity_StartPage.AdData> adDataList = new ArrayList();
        public Context context;

        /**
         * Leaves the list empty, so getItemCount returns 0.
         */
        public AdViewAdapter() {

        }

        public AdViewAdapter(Context context, ArrayList<Activity_StartPage.AdData> adDataList) {
            this.adDataList = adDataList;
            this.context = context;
        }

        @Override
        public void onBindViewHolder(LocalAdViewHolderView holder, int position) {
            Activity_StartPage.AdData adData = adDataList.get(position);
            Glide.with(this.context).load(adData.getApp_icon()).apply(RequestOptions.placeholderOf(R.drawable.ic_loading_gif).error(R.drawable.ic_loading_gif).override(holder.appicon.getWidth(), holder.appicon.getHeight())).into(holder.appicon);
            holder.appname.setText(adData.getApp_name());
            holder.appname.setTextSize(12);
            // Selecting the TextView lets a marquee-ellipsized label scroll, if the item layout
            // uses a marquee.
            holder.appname.setSelected(true);
        }

        @Override
        public LocalAdViewHolderView onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_exit_adview, parent, false);
            return new LocalAdViewHolderView(itemView);
        }

        @Override
        public int getItemCount() {
            return this.adDataList.size();
        }
    }
}
