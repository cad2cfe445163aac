/*
 * Holds one ad grid cell's icon and name views. They are looked up once when the holder is
 * created, so binding a row only sets their content.
 */
package welbevex.videodownloader.tiktokvideo.downloader.commonadapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import welbevex.videodownloader.tiktokvideo.downloader.R;

/**
 * One app of an ad grid: its icon and name.
 */
public class LocalAdViewHolderView extends RecyclerView.ViewHolder {
    public ImageView appicon;
    public TextView appname;

    public LocalAdViewHolderView(View itemView) {
        super(itemView);
        appicon = itemView.findViewById(R.id.img_app_icon);
        appname = itemView.findViewById(R.id.txt_app_name);
    }
}
