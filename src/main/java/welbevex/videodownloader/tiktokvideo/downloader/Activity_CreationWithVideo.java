/*
 * Lists the videos saved in the app's external files folder in a grid, and opens the share screen
 * for a tapped video, showing a full-screen ad first when one is ready. onCreateView starts an
 * interstitial ad load and a background thread that builds lstvideodata. The thread then posts
 * message 100 to handler, which runs showgallery on the thread that created the fragment. selPath
 * is shared between the click listener and the ad callbacks, so the share screen that opens after
 * the ad closes still gets the tapped file.
 */
package welbevex.videodownloader.tiktokvideo.downloader;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;

import java.io.File;
import java.util.ArrayList;

public class Activity_CreationWithVideo extends Fragment {
    public MyVideoMakerAdapter adapter;
    public View rootView;
    public AdManagerInterstitialAd interstitialAd;
    public ArrayList<VideoEntityData> lstvideodata;
    public GridView gv_my_video;
    public String selPath;

    /**
     * Returns the host activity, which is null while the fragment is detached, so every caller
     * here assumes the fragment is still attached.
     */
    public FragmentActivity getLifecycleActivity() {
        return getActivity();
    }

    /**
     * Keeps at most one loaded ad in interstitialAd; the callbacks set on it open the share screen
     * with selPath whether the ad is closed or fails to show.
     */
    public void loadAd() {
        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
        AdManagerInterstitialAd.load(getLifecycleActivity(), WelbeVex_Const.INTRESTITIAL_AD_PUB_ID, adRequest, new AdManagerInterstitialAdLoadCallback() {
            public void onAdLoaded(@NonNull AdManagerInterstitialAd interstitialAd ) {
                Activity_CreationWithVideo.this.interstitialAd = interstitialAd;
                Activity_CreationWithVideo.this.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    public void onAdShowedFullScreenContent() {
                    }

                    // The used ad is cleared and a new one requested because an interstitial shows
                    // only once; then the share screen the tap was heading for is opened.
                    public void onAdDismissedFullScreenContent() {
                        Activity_CreationWithVideo.this.interstitialAd = null;
                        Activity_CreationWithVideo.this.loadAd();
                        Intent share = new Intent(getLifecycleActivity(), Activity_Share_VideoStatus.class);
                        share.putExtra("android.intent.extra.TEXT", Activity_CreationWithVideo.this.selPath);
                        Activity_CreationWithVideo.this.startActivity(share);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // No new ad is requested on this path, so later taps open the share screen
                        // directly until another load succeeds.
                        Activity_CreationWithVideo.this.interstitialAd = null;
                        Intent share = new Intent(getLifecycleActivity(), Activity_Share_VideoStatus.class);
                        share.putExtra("android.intent.extra.TEXT", Activity_CreationWithVideo.this.selPath);
                        Activity_CreationWithVideo.this.startActivity(share);
                    }
                });
            }

            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // Leaving the field null makes item taps skip the ad.
                Activity_CreationWithVideo.this.interstitialAd = null;
            }
        });
    }

    // Message 100 is sent once the video list has been loaded
    public Handler handler = new Handler() {
        // Only code 100 builds the grid; code 101, sent when the folder is missing or listing
        // fails, is ignored and the grid stays empty.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100) {
                Activity_CreationWithVideo.this.showgallery();
            }
        }
    };


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.activity_creation_video, container, false);

        // Lifts all StrictMode thread checks for the current thread, so disk or network calls made
        // on it are not flagged.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        getLifecycleActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Ad loading runs only when the flag is set, and any exception is swallowed so a failing
        // ad load cannot stop the video list from loading.
        if (WelbeVex_Const.isActive_adMob) {
            try {
                loadAd();
            } catch (Exception unused) {
            }
        }
        // Starting the scan before gv_my_video is looked up works because the result arrives
        // through handler and is handled only after onCreateView returns.
        getMyvideos();
        gv_my_video = rootView.findViewById(R.id.gv_my_video);

        return rootView;
    }

    /**
     * Must run only after getMyvideos has filled lstvideodata; it is called only from handler on
     * message 100.
     */
    public final void showgallery() {
        adapter = new MyVideoMakerAdapter(getLifecycleActivity(), R.layout.withoutvideo_item, this.lstvideodata);
        gv_my_video.setAdapter(adapter);

        gv_my_video.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
                // Stored before the ad is shown because the ad callbacks read it later to open the
                // share screen.
                selPath = Activity_CreationWithVideo.this.lstvideodata.get(i).getFilePath();
                // When an ad is ready, the share screen opens after it is dismissed
                if (Activity_CreationWithVideo.this.interstitialAd != null) {
                    Activity_CreationWithVideo.this.interstitialAd.show(getLifecycleActivity());
                } else {
                    Intent share = new Intent(getLifecycleActivity(), Activity_Share_VideoStatus.class);
                    share.putExtra("android.intent.extra.TEXT", Activity_CreationWithVideo.this.lstvideodata.get(i).getFilePath());
                    Activity_CreationWithVideo.this.startActivity(share);
                }
            }
        });
    }

    /**
     * For each entry, the id is its index in the listing. Entries whose duration cannot be read
     * are dropped by the inner catch, so ids can have gaps: a listing of a.mp4, note.txt, b.mp4
     * yields ids 0 and 2.
     */
    public void getMyvideos() {
        new Thread(new Runnable() {
            public String mediaPath;

            public void run() {
                try {
                    // If getExternalFilesDir returns null, the concatenation gives the text
                    // "null/", which is not a directory, so message 101 is sent.
                    this.mediaPath = getLifecycleActivity().getExternalFilesDir("TikTok Downloader") + File.separator;
                    File file = new File(this.mediaPath);
                    if (file.isDirectory()) {
                        Activity_CreationWithVideo.this.lstvideodata = new ArrayList<>();
                        String[] fList = file.list();
                        for (int i = 0; i < fList.length; i++) {
                            try {
                                File videoFile = new File(file, fList[i]);
                                VideoEntityData entityData = new VideoEntityData();
                                entityData.setId(i);
                                entityData.setCreateTime(videoFile.lastModified());
                                entityData.setFilePath(videoFile.getAbsolutePath());
                                entityData.setFileName(videoFile.getName());
                                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                                retriever.setDataSource(getLifecycleActivity(), Uri.fromFile(videoFile));
                                // The duration is in milliseconds; when the key is absent,
                                // extractMetadata returns null, parseLong throws, and the file is
                                // skipped.
                                entityData.setDuration(Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));
                                retriever.release();
                                Activity_CreationWithVideo.this.lstvideodata.add(entityData);
                            } catch (Exception unused) {
                            }
                        }
                        // Sorting happens before the message so showgallery binds the final order.
                        Util1.sort(Activity_CreationWithVideo.this.lstvideodata);
                        Activity_CreationWithVideo.this.handler.sendEmptyMessage(100);
                        return;
                    }
                    Activity_CreationWithVideo.this.handler.sendEmptyMessage(101);
                } catch (Exception unused2) {
                    Activity_CreationWithVideo.this.handler.sendEmptyMessage(101);
                }
            }
        }).start();
    }
}
