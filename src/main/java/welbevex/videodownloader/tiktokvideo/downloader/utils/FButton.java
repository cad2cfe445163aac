/*
 * A plain Button subclass with only the constructor that XML layout inflation calls, so it is
 * meant to be used from layouts.
 */
package welbevex.videodownloader.tiktokvideo.downloader.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The app's flat button, used in layouts.
 */
public class FButton extends Button {
    public FButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
