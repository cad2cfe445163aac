/*
 * Watches the clipboard from a started service and, when copied text holds a matching link,
 * resolves it to a media address and queues it with the system DownloadManager. The clip listener
 * posts a ClipTextTask to the main thread. That task checks storage and calls DownTikTokVideo,
 * which checks connectivity, pulls links out with getURLS and starts saveVideo on a new thread. On
 * that thread scrapeVideoUrl reads the page scripts, and downloader turns the result into a play
 * address through withoutWatermark and enqueues it. onCreate must run first, since it sets the
 * context, managers and listener that every other method uses.
 */
package welbevex.videodownloader.tiktokvideo.downloader;

import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ClipboardMonitorService extends Service {

    // ========== Constants =========================================================================

    static final String STOP_FOREGROUND_ACTION = "welbevex.videodownloader.tiktokvideo.downloader.action.stopforeground";
    static final String START_FOREGROUND_ACTION = "welbevex.videodownloader.tiktokvideo.downloader.action.startforeground";

    /**
     * Notification id passed to startForeground for the ongoing notification.
     */
    private static final int SERVICE_ID = 1002;

    // ============= Variables ======================================================================

    public SharedPreferences prefs;
    /**
     * onCreate points prefs at the default preferences, and startForegroundNotification switches
     * it to the named "tikVideoDownloader" file. stopForegroundService writes to whichever of the
     * two was assigned last.
     */
    public SharedPreferences.Editor prefsEditor;

    // While this holds a vm.tiktok.com short link, new downloads are refused.
    public static String pendingShortUrl;


    public ClipboardManager clipboardManager;
    public Context context;
    /**
     * Holds the links found by getURLS in the latest DownTikTokVideo call; only the first entry is
     * downloaded.
     */
    public ArrayList<String> urlList;
    public ExecutorService executor = Executors.newSingleThreadExecutor();
    public DownloadManager downloadManager;

    /**
     * Last non-empty clip text that ClipTextTask handed to DownTikTokVideo.
     */
    public String clipText = "";


    // ========== OnPrimaryClipChangedListener ======================================================

    public ClipboardManager.OnPrimaryClipChangedListener clipListener = new ClipboardManager.OnPrimaryClipChangedListener() {
        @Override
        public void onPrimaryClipChanged() {
            // getText() on the first item can be null for a non-text clip; ClipTextTask skips null
            // and empty text.
            ClipData clipData = clipboardManager.getPrimaryClip();
            if (clipData != null) {
                // Posting to the main looper keeps the follow-up work, including its toasts and
                // activity start, on the main thread.
                new Handler(Looper.getMainLooper()).post(new ClipTextTask(clipData.getItemAt(0).getText()));
            }
        }
    };

    // ========== Main Methods ======================================================================

    private void showStartedToast() {
        // Called from a worker thread only through a main-looper post, so the toast is always
        // created on the main thread.
        Toast.makeText(context, R.string.download_started, Toast.LENGTH_SHORT).show();
    }

    /**
     * Runs on the thread started by saveVideo, so the blocking network reads stay off the main
     * thread.
     */
    private void scrapeVideoUrl(String url)  {

        try {

            String videoURL = "";
            String userAgent = "Mozilla/5.0 (Linux; U; Android 4.0.2; en-us; Galaxy Nexus Build/ICL53F) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30";
            // Fetches and parses the page while sending the fixed mobile user-agent string above.
            Document document = Jsoup.connect(url)
                    .userAgent(userAgent)
                    .get();

            Elements elem = document.select("script");
            for (Element element : elem) {
                String getUrl = element.data();
                if (getUrl.contains("videoData")) {
                    String trim1 = getUrl.substring(getUrl.lastIndexOf("urls"));
                    String trim2 = trim1.substring(trim1.indexOf("[")+1);
                    String trim3 = trim2.substring(0, trim2.indexOf("]"));
                    videoURL = trim3.substring(1, trim3.length() - 1);
                }
            }

            // If no script matched, videoURL is still "", and downloader returns early because
            // withoutWatermark cannot build a URL from it. Exceptions such as a script without
            // "urls" (lastIndexOf gives -1) land in the empty catch, so no download starts and no
            // message appears.
            downloader(videoURL);


        }catch (Exception exception){

        }

    }

    /**
     * Called on the main thread by ClipTextTask with the non-empty clip text.
     */
    public void DownTikTokVideo(final String pastedText){

        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a Service context
        // rather than an Activity.
        if (!ConnectivityService.isConnected(context)) {
            Intent intent = new Intent(context, NoConnectionActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

            startActivity(intent);
            return;
        }

        if (pendingShortUrl != null) {
            if (pendingShortUrl.contains("vm.tiktok.com/")) {
                Toast.makeText(context, getString(R.string.please_wait), Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // With no clipboard manager the method does nothing and shows no message.
        if (clipboardManager != null) {
            ClipDescription description = clipboardManager.getPrimaryClipDescription();
            // Only plain-text clips go on; anything else gets the no_copy toast.
            if (clipboardManager.hasPrimaryClip() && description != null && description.hasMimeType("text/plain")) {
                ClipData clip = clipboardManager.getPrimaryClip();
                if (clip != null) {
                    clip.getItemAt(0);
                    // The download check and the toast chain are separate, so a text with a link
                    // both starts saveVideo and shows please_wait. If the text contains the domain
                    // but no http, https, ftp or www prefix, getURLS returns an empty list. get(0)
                    // then throws, and ClipTextTask's catch swallows it before any toast.
                    if (pastedText.contains("tiktok.com/")){
                        urlList = getURLS(pastedText);
                        saveVideo(urlList.get(0));
                    }
                    if (pastedText.isEmpty()) {
                        Toast.makeText(context, getString(R.string.no_copy), Toast.LENGTH_SHORT).show();
                    } else if (pastedText.contains("tiktok.com/")) {
                        Toast.makeText(context, getString(R.string.please_wait), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, getString(R.string.correct_url), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    return;
                }
            } else {
                Toast.makeText(context,getString(R.string.no_copy ), Toast.LENGTH_SHORT).show();
                return;
            }
        }
    }

    /**
     * Static wrapper that ClipTextTask calls with the outer service instance.
     */
    public static boolean isStorageReady(ClipboardMonitorService manager) {
        return manager.isExternalStorageMounted();
    }


    public final boolean isExternalStorageMounted() {
        // Only the exact MEDIA_MOUNTED state counts, so read-only or removed storage returns
        // false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public void downloader(String url){

        // An empty address means the play page could not be read or held no video id
        String videoUrl = withoutWatermark(url);
        if (videoUrl.isEmpty()) {
            return;
        }
        // downloader runs on the scraping thread, so the toast is posted to the main looper.
        new Handler(Looper.getMainLooper()).post(this::showStartedToast);


        DownloadManager.Request downloadRequest = new DownloadManager.Request(Uri.parse(videoUrl));
        // The download may use mobile data or Wi-Fi and may run while roaming.
        downloadRequest.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        downloadRequest.setAllowedOverRoaming(true);
        downloadRequest.setTitle(getString(R.string.app_name));
        downloadRequest.setDescription(getString(R.string.downloading));
        downloadRequest.setVisibleInDownloadsUi(true);
        downloadRequest.allowScanningByMediaScanner();
        // Saves under the app's own external files directory, in the "/TikTok Downloader"
        // subfolder. The name includes the current milliseconds, such as tiktok__<millis>.mp4, so
        // repeated downloads get distinct files.
        downloadRequest.setDestinationInExternalFilesDir(context , "/TikTok Downloader" , "tiktok__"+System.currentTimeMillis() +".mp4");

        // The id returned by enqueue is not kept; the system carries out the transfer after this
        // returns.
        downloadManager.enqueue(downloadRequest);
    }

    @NonNull
    public final ArrayList<String> getURLS(String input) {
        ArrayList<String> result = new ArrayList<String>();
        Pattern pattern = Pattern.compile("\\(?\\b(https?://|www[.]|ftp://)[-A-Za-z0-9+&@#/%?=~_()|!:,.;]*[-A-Za-z0-9+&@#/%=~_()|]");
        Matcher matcher = pattern.matcher(input);
        while (matcher.find()) {
            String urlStr = matcher.group();
            if (urlStr.startsWith("(") && urlStr.endsWith(")")) {
                urlStr = urlStr.substring(1, urlStr.length() - 1);
            }
            result.add(urlStr);
        }
        return result;
    }


    /**
     * Must run before startForeground's notification can post on Android O and later. The channel
     * id is built from the package and app name, and the same string is used in the builder and
     * the channel so the two match.
     */
    public final void startForegroundNotification() {


        Intent notificationIntent = new Intent(this, MainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, 0);


        Notification notification =
                new NotificationCompat.Builder(this, getPackageName() + "-" + getString(R.string.app_name))
                        .setSmallIcon(R.drawable.notification_template_icon_bg)
                        .setContentTitle("Auto Download Service")
                        .setContentText("Copy the link of video to start download")
                        .setTicker("TICKER")
                        .addAction(R.drawable.navigation_empty_icon, "Stop", makePendingIntent(STOP_FOREGROUND_ACTION))

                        .setContentIntent(pendingIntent).build();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel serviceChannel = new NotificationChannel(
                    getPackageName() + "-" + getString(R.string.app_name),
                    getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_DEFAULT
            );
            serviceChannel.setDescription("Tiktok Auto Download");
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(serviceChannel);
        }


        // From here on, prefs and prefsEditor use the named preferences file instead of the
        // default one.
        prefs = getSharedPreferences("tikVideoDownloader", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        // Promotes the service to the foreground with the notification built above.
        startForeground(SERVICE_ID, notification);
    }

    /**
     * Stores autoclick as "false" with a synchronous commit before stopping, then unregisters the
     * clip listener so clipboard changes no longer trigger downloads.
     */
    public final void stopForegroundService() {

        Log.d("Foreground", "Stop foreground service.");
        prefsEditor = prefs.edit();
        prefsEditor.putString("autoclick", "false");
        prefsEditor.commit();
        stopForeground(true);
        stopSelf();
        clipboardManager.removePrimaryClipChangedListener(clipListener);
    }


    /**
     * Every intent targets this service with request code 0. Intents that differ in action are not
     * equal for PendingIntent matching, so each action gets its own PendingIntent.
     */
    public PendingIntent makePendingIntent(String action) {
        Intent intent = new Intent(getApplicationContext(), ClipboardMonitorService.class);
        intent.setAction(action);
        return PendingIntent.getService(getApplicationContext(), 0, intent, 0);
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        context = this;
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

        clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // The listener stays registered until stopForegroundService or onDestroy removes it.
        clipboardManager.addPrimaryClipChangedListener(clipListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        stopForeground(true);
        stopSelf();

        // Guards against onCreate not having assigned the clipboard manager.
        if (clipboardManager != null) {
            clipboardManager.removePrimaryClipChangedListener(clipListener);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        try {

            // A null intent or null action makes the string switch throw, which the catch below
            // handles. Actions other than the two constants are ignored.
            switch (intent.getAction()) {
                case START_FOREGROUND_ACTION:
                    startForegroundNotification();
                    break;
                case STOP_FOREGROUND_ACTION:
                    stopForegroundService();
                    break;
            }


        } catch (Exception ex) {
            // The intent or its action may be null here.
            System.out.println("Null pointer exception");
        }

        // With START_STICKY the system may recreate the service after killing it and call this
        // with a null intent, which takes the catch path above.
        return Service.START_STICKY;
    }



    /**
     * Each call starts its own thread, so links copied in quick succession are scraped
     * concurrently.
     */
    public void saveVideo(String url) {
        Thread thread = new Thread(()-> scrapeVideoUrl(url));
        thread.start();
    }


    /**
     * Reads the page line by line and, after each line, searches the accumulated text for "vid:".
     * It keeps what follows up to the first "%" and removes everything except letters and digits.
     * For example, "vid:v0ab-12%3D" gives "v0ab12", which is appended as video_id to the fixed
     * play endpoint. A non-200 response, a stream that ends without a match, or any connection
     * error returns "".
     */
    public String withoutWatermark(String surl) {
        StringBuilder tiktokStringBuilder;
        try {
            URL url = new URL(surl);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.connect();
            if (urlConnection.getResponseCode() == 200) {
                BufferedReader r = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                tiktokStringBuilder = new StringBuilder();
                while (true) {
                    String readLine = r.readLine();
                    if (readLine != null) {
                        tiktokStringBuilder.append(readLine);
                        if (tiktokStringBuilder.toString().contains("vid:")) {
                            try {
                                String substring = tiktokStringBuilder.substring(tiktokStringBuilder.indexOf("vid:"));
                                if (substring.substring(0, 4).equals("vid:")) {
                                    // If no "%" follows "vid:", substring throws. The inner catch
                                    // ignores it and reading continues, and each later line
                                    // rescans from the same first "vid:".
                                    String replaceAll = tiktokStringBuilder.substring(tiktokStringBuilder.indexOf("vid:")).substring(4, tiktokStringBuilder.substring(tiktokStringBuilder.indexOf("vid:")).indexOf("%")).replaceAll("[^A-Za-z0-9]", "");
                                    return "http://api2.musical.ly/aweme/v1/playwm/?video_id=" + replaceAll.trim();
                                }
                            } catch (Exception e) { }
                        }
                    } else {
                        return "";
                    }
                }
            } else {
                return "";
            }
        } catch (Exception e2) {
            return "";
        }
    }



    // ============= Internal Classes ===============================================================

    /**
     * Handles a changed clip text on the main thread, where its toasts can show.
     */
    public class ClipTextTask implements Runnable {
        /**
         * May be null when the clip's first item has no text.
         */
        public final CharSequence text;

        public ClipTextTask(final CharSequence text) {
            this.text = text;
        }

        /**
         * Null or empty text and unmounted storage end the task silently. Any exception from
         * DownTikTokVideo is swallowed as well.
         */
        @Override
        public void run() {

            // Proceed only if clip text is not empty
            if (!TextUtils.isEmpty(text)) {
                // Check that external storage is mounted
                if (isStorageReady(ClipboardMonitorService.this)) {
                    try {
                        // get clip text
                        clipText = text.toString();

                        DownTikTokVideo(clipText);
                    } catch (Exception e) {
                    }
                }
            }
        }
    }


}
