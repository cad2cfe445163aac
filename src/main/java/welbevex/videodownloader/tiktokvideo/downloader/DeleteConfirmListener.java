/*
 * Carries out the deletion once the user confirms. It deletes the video file of the item at the
 * stored position, drops that item from the adapter's list, refreshes the list and shows a toast.
 * If the file is still on disk, it tries again through the canonical path and then by name through
 * the Context.
 */
package welbevex.videodownloader.tiktokvideo.downloader;

import android.content.DialogInterface;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

public class DeleteConfirmListener implements DialogInterface.OnClickListener {
    public final DeleteClickListener listener;

    public DeleteConfirmListener(DeleteClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        File videoFile = new File(this.listener.adapter.items.get(this.listener.position).getFilePath());
        videoFile.delete();
        // Removing from items and then calling notifyDataSetChanged makes the list redraw without
        // the row; the index is the one captured when the row was bound.
        this.listener.adapter.items.remove(this.listener.position);
        this.listener.adapter.notifyDataSetChanged();
        Toast.makeText(this.listener.adapter.context, "Deleted.", Toast.LENGTH_SHORT).show();
        // Retry with other ways of deleting if the file is still there
        if (videoFile.exists()) {
            try {
                videoFile.getCanonicalFile().delete();

                this.listener.adapter.notifyDataSetChanged();
                Toast.makeText(this.listener.adapter.context, "Deleted.", Toast.LENGTH_SHORT).show();
            } catch (IOException e) {
                // A failed canonical lookup is only logged; the by-name attempt below still runs
                // if the file remains.
                e.printStackTrace();
            }
            if (videoFile.exists()) {
                // Context.deleteFile takes only the file name and works inside the app's private
                // files directory, not at the original path.
                this.listener.adapter.context.deleteFile(videoFile.getName());
                Toast.makeText(this.listener.adapter.context, "Deleted.", Toast.LENGTH_SHORT).show();
            }
        }
        dialog.dismiss();
    }
}
