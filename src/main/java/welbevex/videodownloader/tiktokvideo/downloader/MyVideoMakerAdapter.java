/*
 * Lists saved videos in a list view, where each row shows a thumbnail loaded by Glide from the
 * item's file path, plus a delete icon and a share icon. getView reuses recycled rows through a
 * ViewHolder kept in the view's tag and binds fresh listeners for the row's position on every
 * call. The delete listeners reach back into this adapter's public context and items fields to
 * remove the file and the entry.
 */
package welbevex.videodownloader.tiktokvideo.downloader;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyVideoMakerAdapter extends ArrayAdapter<VideoEntityData> {

    public final Context context;
    public final int layoutResId;
    public final LayoutInflater inflater;
    /**
     * Overwritten on each getView call with the row being bound, so it holds only the latest item.
     */
    public VideoEntityData currentItem;
    /**
     * Holds the same list passed to the ArrayAdapter superclass, so removing from it changes what
     * getItem and getCount return.
     */
    public List<VideoEntityData> items = new ArrayList<>();

    public class ViewHolder {
        public ImageView cover;
        public ImageView deleteButton;
        public ImageView shareButton;

        public ViewHolder(View view) {
            cover = view.findViewById(R.id.iv_item_my_video_cover);
            deleteButton = view.findViewById(R.id.img_delete);
            shareButton = view.findViewById(R.id.img_share);
        }
    }

    public MyVideoMakerAdapter(Context context, int layoutResId, List<VideoEntityData> items) {
        super(context, layoutResId, items);
        this.context = context;
        this.layoutResId = layoutResId;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        currentItem = getItem(i);
        ViewHolder viewHolder;
        // A null view means no recycled row is available, so one is inflated and its child views
        // are looked up once and cached in the tag; recycled rows get their holder back from the
        // tag.
        if (view == null) {
            view = inflater.inflate(layoutResId, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        Glide.with(context).load(currentItem.getFilePath()).into(viewHolder.cover);

        // Listeners are replaced on every bind because a recycled view may have shown a different
        // position before.
        viewHolder.deleteButton.setOnClickListener(new DeleteClickListener(this, i));

        viewHolder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("video/*");
                // FileProvider builds a content URI under the authority package name plus
                // ".provider", which must match a provider declared for the app; the file path is
                // read from items when the icon is clicked, not when the row is bound.
                shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", new File(items.get(i).getFilePath())));
                context.startActivity(Intent.createChooser(shareIntent, "Share Video"));
            }
        });

        return view;
    }
}
