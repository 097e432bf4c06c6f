/*
 * A mutable bean of fourteen string fields describing one media source entry, which can cross
 * Android component boundaries as a Parcelable and also be written by Java serialization. Values
 * are set through the no-argument constructor and setters, or restored from a Parcel in a fixed
 * field order that writeToParcel produces. Identity rests on vs_id alone: equals and hashCode both
 * ignore every other field. toString prints only v_id, segment, title and url.
 */
package com.obbetia.voip.wxvideoplayer.player.wxplayer.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class SourceMediaItem implements Parcelable, Serializable {
    private String v_id;
    /**
     * The only field consulted by equals and hashCode, so two items with the same vs_id count as
     * duplicates in sets and map keys even if every other field differs.
     */
    private String vs_id;
    private String source;
    private String current_segment;
    private String segment;
    private String title;
    private String list_title;
    private String url;
    private String url_type;
    private String collection;
    private String prices;
    private String source_name;
    private String thumb;
    private String category_name;


    @Override
    public String toString() {
        // Prints only four of the fourteen fields, so a log line cannot tell apart items that
        // differ only in source, thumb, prices or the other omitted fields.
        String toString = "v_id: " + getV_id() +
                " , segment: " + getSegment() +
                ", title : " + getTitle()+
                ", url:"+getUrl();
        return toString;
    }


    public String getV_id() {
        return v_id;
    }

    public void setV_id(String v_id) {
        this.v_id = v_id;
    }

    public String getVs_id() {
        return vs_id;
    }

    public void setVs_id(String vs_id) {
        this.vs_id = vs_id;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getCurrent_segment() {
        return current_segment;
    }

    public void setCurrent_segment(String current_segment) {
        this.current_segment = current_segment;
    }

    public String getSegment() {
        return segment;
    }

    public void setSegment(String segment) {
        this.segment = segment;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public String getCollection() {
        return collection;
    }

    public void setCollection(String collection) {
        this.collection = collection;
    }

    public String getPrices() {
        return prices;
    }

    public void setPrices(String prices) {
        this.prices = prices;
    }

    public String getSource_name() {
        return source_name;
    }

    public void setSource_name(String source_name) {
        this.source_name = source_name;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    @Override
    public int hashCode() {
        // Uses the same single field as equals, which keeps the equal-objects-same-hash rule that
        // hash-based collections rely on.
        return vs_id.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        // Compares vs_id only; the cast assumes the argument is another SourceMediaItem.
        SourceMediaItem s = (SourceMediaItem) o;
        return vs_id.equals(s.getVs_id());
    }

    /**
     * Declaring the Parcel constructor removes Java's default constructor, so this empty one is
     * what lets code create a blank item and fill it through the setters.
     */
    public SourceMediaItem(){}

    @Override
    public int describeContents() {
        // Zero reports that the parcel holds no file descriptors or other special objects.
        return 0;
    }

    /**
     * Reads the fourteen strings in exactly the order writeToParcel writes them; adding, removing
     * or reordering a field must be done in both places at the same position, or every later field
     * shifts into the wrong member.
     */
    protected SourceMediaItem(Parcel in) {
        v_id    = in. readString();
        vs_id    = in. readString();
        source    = in. readString();
        current_segment    = in. readString();
        segment    = in. readString();
        title    = in. readString();
        list_title    = in. readString();
        url    = in. readString();
        url_type    = in. readString();
        collection    = in. readString();
        prices    = in. readString();
        source_name   = in. readString();
        thumb   = in. readString();
        category_name   = in. readString();
    }

    /**
     * Android looks up this static field by name to rebuild items from a Parcel and to allocate
     * typed arrays of them.
     */
    public static final Creator<SourceMediaItem> CREATOR = new Creator<SourceMediaItem>() {
        @Override
        public SourceMediaItem createFromParcel(Parcel in) {
            return new SourceMediaItem (in);
        }

        @Override
        public SourceMediaItem[] newArray(int size) {
            return new  SourceMediaItem[size];
        }
    } ;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the contract that the Parcel constructor reads back.
        dest. writeString(v_id);
        dest. writeString(vs_id);
        dest. writeString(source) ;
        dest. writeString(current_segment) ;
        dest. writeString(segment) ;
        dest. writeString(title) ;
        dest. writeString(list_title) ;
        dest. writeString(url) ;
        dest. writeString(url_type) ;
        dest. writeString(collection) ;
        dest. writeString(prices) ;
        dest. writeString(source_name) ;
        dest. writeString(thumb) ;
        dest. writeString(category_name) ;
    }
}
