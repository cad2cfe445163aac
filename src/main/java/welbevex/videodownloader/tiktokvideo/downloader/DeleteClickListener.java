/*
 * Click handler for a row's delete icon that asks for confirmation in an AlertDialog before
 * anything is removed. Only the Yes button acts, and it hands this listener to
 * DeleteConfirmListener, which reads the adapter and position from it.
 */
package welbevex.videodownloader.tiktokvideo.downloader;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

public class DeleteClickListener implements View.OnClickListener {
    public final MyVideoMakerAdapter adapter;
    /**
     * Row index captured when the adapter bound the view; the confirm step uses it to pick both
     * the list entry and its file.
     */
    public final int position;

    public DeleteClickListener(MyVideoMakerAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(adapter.getContext());
        builder.setMessage("Do you  want to delete selected record(s)?");
        // No does nothing itself, so the dialog simply closes and nothing is deleted.
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setPositiveButton("Yes", new DeleteConfirmListener(this));
        builder.create().show();
    }
}
