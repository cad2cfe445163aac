/*
 * Orders gallery entries by creation time, newest first, sorting the given list in place.
 */
package welbevex.videodownloader.tiktokvideo.downloader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class Util1 {

    /**
     * Sorts the videos newest first.
     */
    public static void sort(ArrayList<VideoEntityData> videos) {
        Collections.sort(videos, new Comparator<VideoEntityData>() {
            @Override
            public int compare(VideoEntityData first, VideoEntityData second) {
                // The arguments are swapped to get descending order, and Long.compare avoids the
                // overflow a subtraction could hit; for example, 2000000 sorts before 1000000.
                return Long.compare(second.getCreateTime(), first.getCreateTime());
            }
        });
    }
}
