/*
 * Takes a file path from the starting intent's text extra, plays that file at once and offers it
 * to other apps through the system chooser. The path is held in a final local so that the share
 * click sends the same file the player shows.
 */
package welbevex.videodownloader.tiktokvideo.downloader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.VideoView;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Plays the video whose path comes in android.intent.extra.TEXT and shares it.
 */
public class Activity_Share_VideoStatus extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_video);
        final String videoPath = getIntent().getStringExtra(Intent.EXTRA_TEXT);
        VideoView videoView = findViewById(R.id.video_view);
        videoView.setVideoPath(videoPath);
        videoView.start();
        findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("video/*");
                // The file goes out as a content URI from the app's FileProvider, whose authority
                // is the package name plus ".provider"; getUriForFile throws if the file lies
                // outside the provider's configured folders.
                shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(Activity_Share_VideoStatus.this, getPackageName() + ".provider", new File(videoPath)));
                startActivity(Intent.createChooser(shareIntent, "Share Video"));
            }
        });
    }
}
