/*
 * Carries one playable segment of a video as twelve strings: identifiers, titles, url and
 * url_type, startPlayTime and endPlayTime, and a videoToken. It can be passed between Android
 * components as a Parcelable or through Java serialization. The Parcel constructor and
 * writeToParcel share one positional layout that differs from the order of the field declarations,
 * so edits must follow the parcel methods, not the declarations. No value is parsed or validated
 * here.
 */
package com.obbetia.voip.wxvideoplayer.player.wxplayer.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class SegmentItem implements Parcelable, Serializable {
    /**
     * Play-time bounds are stored as unparsed strings; this class enforces no unit or format on
     * them or on endPlayTime.
     */
    private String startPlayTime;
    private String thumb;
    private String collection;
    private String vu_id;
    private String vs_id;
    private String endPlayTime;
    private String videoToken;
    private String v_id;
    private String url;
    private String url_type;
    private String title;
    private String list_title;

    public String getV_id() {
        return v_id;
    }

    public void setV_id(String v_id) {
        this.v_id = v_id;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getVs_id() {
        return vs_id;
    }

    public void setVs_id(String vs_id) {
        this.vs_id = vs_id;
    }

    public String getVu_id() {
        return vu_id;
    }

    public void setVu_id(String vu_id) {
        this.vu_id = vu_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStartPlayTime() {
        return startPlayTime;
    }

    public void setStartPlayTime(String startPlayTime) {
        this.startPlayTime = startPlayTime;
    }

    public String getEndPlayTime() {
        return endPlayTime;
    }

    public void setEndPlayTime(String endPlayTime) {
        this.endPlayTime = endPlayTime;
    }

    public String getCollection() {
        return collection;
    }

    public void setCollection(String collection) {
        this.collection = collection;
    }

    public String getVideoToken() {
        return videoToken;
    }

    public void setVideoToken(String videoToken) {
        this.videoToken = videoToken;
    }

    public String getList_title() {
        return list_title;
    }

    public void setList_title(String list_title) {
        this.list_title = list_title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl_type() {
        return url_type;
    }

    public void setUrl_type(String url_type) {
        this.url_type = url_type;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Needed because declaring the Parcel constructor removes the implicit no-argument one used
     * for plain construction.
     */
    public SegmentItem() {

    }

    /**
     * Reads in the order v_id, thumb, vs_id, vu_id, title, startPlayTime, endPlayTime, collection,
     * videoToken, list_title, url, url_type. A mismatch with writeToParcel shifts values into the
     * wrong fields rather than failing.
     */
    public SegmentItem(Parcel in) {
        // A null parcel leaves all twelve fields null.
        if (in != null) {
            this.v_id = in.readString();
            this.thumb = in.readString();
            this.vs_id = in.readString();
            this.vu_id = in.readString();
            this.title = in.readString();
            this.startPlayTime = in.readString();
            this.endPlayTime = in.readString();
            this.collection = in.readString();
            this.videoToken = in.readString();
            this.list_title = in.readString();
            this.url = in.readString();
            this.url_type = in.readString();
        }
    }

    /**
     * Android looks up this static field by name to unparcel; createFromParcel delegates to the
     * Parcel constructor, and newArray returns nulls of the given size.
     */
    public static final Creator<SegmentItem> CREATOR = new Creator<SegmentItem>() {
        @Override
        public SegmentItem createFromParcel(Parcel in) {
            return new SegmentItem(in);
        }

        @Override
        public SegmentItem[] newArray(int size) {
            return new SegmentItem[size];
        }
    };

    /**
     * Writes the same twelve strings the constructor reads, ignoring flags. Null fields are
     * written as null strings and read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.v_id);
        dest.writeString(this.thumb);
        dest.writeString(this.vs_id);
        dest.writeString(this.vu_id);
        dest.writeString(this.title);
        dest.writeString(this.startPlayTime);
        dest.writeString(this.endPlayTime);
        dest.writeString(this.collection);
        dest.writeString(this.videoToken);
        dest.writeString(this.list_title);
        dest.writeString(this.url);
        dest.writeString(this.url_type);

    }

}
