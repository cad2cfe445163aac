/*
 * Plain holder for one gallery entry. All fields are filled through setters, but only the creation
 * time and the file path can be read back; the time is what Util1 sorts on.
 */
package welbevex.videodownloader.tiktokvideo.downloader;

/**
 * One saved video of the gallery.
 */
public class VideoEntityData {
    private int id;
    private long createTime;
    private String filePath;
    private String fileName;
    private long duration;

    public long getCreateTime() {
        return createTime;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
