/*
 * Holds one video's URL per quality with the current choice and the fallback stage; nothing here
 * ties selected to a URL or bounds either int.
 */
package com.obbetia.voip.wxvideoplayer.view.entity;

/**
 * The parsed URLs of one video per quality, the quality playing (0 super, 1 high, 2 normal) and
 * the fallback stage reached after playback errors.
 */
public class VideoResolutionInfo {
    /**
     * Has a setter but is read only by toString.
     */
    private String sourceUrl;
    private String superUrl;
    private String highUrl;
    private String normalUrl;
    /**
     * Defaults to 0, which the scale in the class comment calls super.
     */
    private int selected;
    /**
     * Starts at 0 and changes only through its setter.
     */
    private int selectResolutionCount;

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public String getSuperUrl() {
        return superUrl;
    }

    public void setSuperUrl(String superUrl) {
        this.superUrl = superUrl;
    }

    public String getHighUrl() {
        return highUrl;
    }

    public void setHighUrl(String highUrl) {
        this.highUrl = highUrl;
    }

    public String getNormalUrl() {
        return normalUrl;
    }

    public void setNormalUrl(String normalUrl) {
        this.normalUrl = normalUrl;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public int getSelectResolutionCount() {
        return selectResolutionCount;
    }

    public void setSelectResolutionCount(int selectResolutionCount) {
        this.selectResolutionCount = selectResolutionCount;
    }

    /**
     * Prints every field, the source URL included, for logging.
     */
    @Override
    public String toString() {
        return "VideoResolutionInfo{sourceUrl=" + sourceUrl + ", superUrl=" + superUrl + ", highUrl=" + highUrl
                + ", normalUrl=" + normalUrl + ", selected=" + selected + ", selectResolutionCount=" + selectResolutionCount + "}";
    }
}
