/*
 * Plain holder for one URL entry made of nine string properties, with only the implicit
 * no-argument constructor. Unlike the other beans it implements neither Parcelable nor
 * Serializable, so it cannot be put into an Intent or Bundle as is.
 */
package com.obbetia.voip.wxvideoplayer.player.wxplayer.bean;

public class LiveTvUrlItem {
    private String chs_id;
    private String ch_id;
    private String source;
    private String chu_id;
    private String ch_url;
    private String seek_url;
    private String seek_code;
    private String analysis;
    /**
     * Kept as text, so sorting by it compares characters: "10" sorts before "9" unless the value
     * is parsed to a number first.
     */
    private String priority;
    
    public String getChs_id() {
        return chs_id;
    }
    public void setChs_id(String chs_id) {
        this.chs_id = chs_id;
    }
    public String getCh_id() {
        return ch_id;
    }
    public void setCh_id(String ch_id) {
        this.ch_id = ch_id;
    }
    public String getSource() {
        return source;
    }
    public void setSource(String source) {
        this.source = source;
    }
    public String getChu_id() {
        return chu_id;
    }
    public void setChu_id(String chu_id) {
        this.chu_id = chu_id;
    }
    public String getCh_url() {
        return ch_url;
    }
    public void setCh_url(String ch_url) {
        this.ch_url = ch_url;
    }
    public String getSeek_url() {
        return seek_url;
    }
    public void setSeek_url(String seek_url) {
        this.seek_url = seek_url;
    }
    public String getSeek_code() {
        return seek_code;
    }
    public void setSeek_code(String seek_code) {
        this.seek_code = seek_code;
    }
    public String getAnalysis() {
        return analysis;
    }
    public void setAnalysis(String analysis) {
        this.analysis = analysis;
    }
    public String getPriority() {
        return priority;
    }
    public void setPriority(String priority) {
        this.priority = priority;
    }
    
}
