/*
 * Gives a RecyclerView a single item-tap callback. Each child view gets a click listener when it
 * is attached to the window. On a tap, that listener asks the RecyclerView for the view's adapter
 * position and then calls the listener set through setOnItemClickListener. The listener is read at
 * tap time, so it can be set or replaced after addTo.
 */
package welbevex.videodownloader.tiktokvideo.downloader;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Reports taps on the items of a RecyclerView with their adapter position.
 */
public class ItemClickSupport {
    public final RecyclerView recyclerView;
    /**
     * Stays null until setOnItemClickListener is called; taps before then are ignored.
     */
    public OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClicked(RecyclerView recyclerView, int position, View v);
    }

    private ItemClickSupport(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                // This replaces any click listener the item view already had, and views the
                // RecyclerView reuses get a fresh listener on each attach.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onItemClicked(ItemClickSupport.this.recyclerView,
                                    ItemClickSupport.this.recyclerView.getChildViewHolder(v).getAdapterPosition(), v);
                        }
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
            }
        });
    }

    public static ItemClickSupport addTo(RecyclerView recyclerView) {
        return new ItemClickSupport(recyclerView);
    }

    public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
        return this;
    }
}
