/*
 * Describes a tab by its title and its selected and unselected icon resources.
 */
package welbevex.videodownloader.tiktokvideo.downloader;

public interface CustomTabEntity {

    public String getTabTitle();

    public int getTabSelectedIcon();

    public int getTabUnselectedIcon();

}
