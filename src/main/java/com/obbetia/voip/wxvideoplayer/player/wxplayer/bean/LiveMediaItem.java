/*
 * Holds the metadata of one video title together with the fields of one playback source, and lets
 * it travel between Android components as a Parcelable or through Java serialization. Values
 * arrive in one of three ways: through the setters, through fastjson mapping JSON keys onto those
 * setters as main does, or through the Parcel constructor, which must read back exactly what
 * writeToParcel wrote. That pairing is positional: 25 strings, then the sources list, then 11
 * strings. Adding, removing or reordering a field therefore needs the same change on both sides.
 * Every scalar value, including counts and scores, is kept as a raw string.
 */
package com.obbetia.voip.wxvideoplayer.player.wxplayer.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Both interfaces are implemented: the Parcelable layout is spelled out below, while Serializable
 * uses default serialization of the non-transient fields.
 */
public class LiveMediaItem implements Parcelable, Serializable {
    private String id;
    private String v_id;
    private String title;
    private String actor;
    private String director;
    private String anchorperson;
    private String area;
    private String category_id;
    private String category_name;
    private String publish_company;
    private String product_company;
    private String thumb;
    private String scriptwriter;
    private String producer;
    private String alias;
    private String year;
    private String release_date;
    private String classfication;
    private String score;
    /**
     * Counts here and in step, comment_count and browse_count come with grouping commas in the
     * sample data (praise "65,235"), so Integer.parseInt on them throws NumberFormatException
     * unless the commas are removed first.
     */
    private String praise;
    private String step;
    private String comment_count;
    private String browse_count;
    private String description;
    private String total_segment;
    /**
     * Starts as an empty list, so a fresh item or JSON without a "sources" key gives size 0 rather
     * than null; only setSources or the Parcel constructor can replace it.
     */
    private List<SourceMediaItem> sources = new ArrayList<SourceMediaItem>();




	/**
	 * This second block repeats per-source values at the top level; in the sample in main they
	 * equal those of the first entry in sources (vs_id "1226593").
	 */
	private String vs_id;
	private String source;
	private String current_segment;
	private String segment;
	private String list_title;
	private String url;
	private String url_type;
	private String collection;
	private String prices;
	private String source_name;
	private String ErrorString;





	/**
	 * Kept explicitly because declaring the Parcel constructor removes the implicit one, and
	 * fastjson in main builds instances through a no-argument constructor.
	 */
	public LiveMediaItem() {

	}


	/**
	 * Rebuilds an item from a parcel filled by writeToParcel. Each read consumes the next value,
	 * so this sequence must match writeToParcel entry for entry; otherwise every later field
	 * silently shifts into the wrong property.
	 */
	public LiveMediaItem(Parcel in) {
		// A null parcel leaves every string null and sources at the empty list from its
		// initializer.
		if (in != null) {

			id = in.readString();
			v_id = in.readString();
			title = in.readString();
			actor = in.readString();
			director = in.readString();
			anchorperson = in.readString();
			area = in.readString();
			category_id = in.readString();
			category_name = in.readString();
			publish_company = in.readString();
			product_company = in.readString();
			thumb = in.readString();
			scriptwriter = in.readString();
			producer = in.readString();
			alias = in.readString();
			year = in.readString();
			release_date = in.readString();
			classfication = in.readString();
			score = in.readString();
			praise = in.readString();
			step = in.readString();
			comment_count = in.readString();
			browse_count= in.readString();
			description= in.readString();
			total_segment = in.readString();
			// Replaces the initializer's list with the one read back, using this class loader to
			// resolve the element classes that writeList recorded. A list written as null comes
			// back as null, not empty.
			sources = in.readArrayList(SourceMediaItem.class.getClassLoader());

			 // Resumes after the list; this block mirrors the strings written after writeList
			 // below.
			 vs_id = in.readString();
			 source = in.readString();
			 current_segment = in.readString();
			 segment = in.readString();
			 list_title = in.readString();
			 url = in.readString();
			 url_type = in.readString();
			 collection = in.readString();
			 prices = in.readString();
			 source_name = in.readString();
			 ErrorString = in.readString();



		}

	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	/**
	 * The flags argument is not consulted. The order of writes here defines the layout the Parcel
	 * constructor reads.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeString(id);
		dest.writeString(v_id);
		dest.writeString(title);
		dest.writeString(actor);
		dest.writeString(director);
		dest.writeString(anchorperson);
		dest.writeString(area);
		dest.writeString(category_id);
		dest.writeString(category_name);
		dest.writeString(publish_company);
		dest.writeString(product_company);
		dest.writeString(thumb);
		dest.writeString(scriptwriter);
		dest.writeString(producer);
		dest.writeString(alias);
		dest.writeString(year);
		dest.writeString(release_date);
		dest.writeString(classfication);
		dest.writeString(score);
		dest.writeString(praise);
		dest.writeString(step);
		dest.writeString(comment_count);
		dest.writeString(browse_count);
		dest.writeString(description);
		dest.writeString(total_segment);
		// Sits between the two string blocks; moving it means moving the readArrayList call to the
		// same position.
		dest.writeList(sources);

		dest.writeString(vs_id);
		dest.writeString(source);
		dest.writeString(current_segment);
		dest.writeString(segment);
		dest.writeString(list_title);
		dest.writeString(url);
		dest.writeString(url_type);
		dest.writeString(collection);
		dest.writeString(prices);
		dest.writeString(source_name);
		dest.writeString(ErrorString);

	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getV_id() {
		return v_id;
	}

	public void setV_id(String v_id) {
		this.v_id = v_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getActor() {
		return actor;
	}

	public void setActor(String actor) {
		this.actor = actor;
	}

	public String getDirector() {
		return director;
	}

	public void setDirector(String director) {
		this.director = director;
	}

	public String getAnchorperson() {
		return anchorperson;
	}

	public void setAnchorperson(String anchorperson) {
		this.anchorperson = anchorperson;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getCategory_id() {
		return category_id;
	}

	public void setCategory_id(String category_id) {
		this.category_id = category_id;
	}

	public String getCategory_name() {
		return category_name;
	}

	public void setCategory_name(String category_name) {
		this.category_name = category_name;
	}

	public String getPublish_company() {
		return publish_company;
	}

	public void setPublish_company(String publish_company) {
		this.publish_company = publish_company;
	}

	public String getProduct_company() {
		return product_company;
	}

	public void setProduct_company(String product_company) {
		this.product_company = product_company;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getScriptwriter() {
		return scriptwriter;
	}

	public void setScriptwriter(String scriptwriter) {
		this.scriptwriter = scriptwriter;
	}

	public String getProducer() {
		return producer;
	}

	public void setProducer(String producer) {
		this.producer = producer;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getRelease_date() {
		return release_date;
	}

	public void setRelease_date(String release_date) {
		this.release_date = release_date;
	}

	public String getClassfication() {
		return classfication;
	}

	public void setClassfication(String classfication) {
		this.classfication = classfication;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getPraise() {
		return praise;
	}

	public void setPraise(String praise) {
		this.praise = praise;
	}

	public String getStep() {
		return step;
	}

	public void setStep(String step) {
		this.step = step;
	}

	public String getComment_count() {
		return comment_count;
	}

	public void setComment_count(String comment_count) {
		this.comment_count = comment_count;
	}

	public String getBrowse_count() {
		return browse_count;
	}

	public void setBrowse_count(String browse_count) {
		this.browse_count = browse_count;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getTotal_segment() {
		return total_segment;
	}

	public void setTotal_segment(String total_segment) {
		this.total_segment = total_segment;
	}

	/**
	 * Returns the field itself, so changes made through the returned list alter this item; after
	 * setSources(null) this returns null.
	 */
	public List<SourceMediaItem> getSources() {
		return sources;
	}

	/**
	 * Stores the given reference as is; the caller's list and this item then share one object.
	 */
	public void setSources(List<SourceMediaItem> sources) {
		this.sources = sources;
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

	public String getErrorString() {
		return ErrorString;
	}

	public void setErrorString(String errorString) {
		this.ErrorString = errorString;
	}

    /**
     * Android finds this public static field by name when unparceling. Both methods delegate
     * directly, and newArray returns an array of nulls of the requested size.
     */
    public static final Creator<LiveMediaItem> CREATOR = new Creator<LiveMediaItem>() {
        @Override
        public LiveMediaItem createFromParcel(Parcel in) {
            return new LiveMediaItem(in);
        }

        @Override
        public LiveMediaItem[] newArray(int size) {
            return new LiveMediaItem[size];
        }
    };



	// Parses a sample response and prints a few of the parsed fields.
	public static void main(String[] args) {
		// Sample payload whose keys match the property names. It holds four entries under sources,
		// plus top-level vs_id, source and url values copied from the first entry.
		String jsonData = "{\"v_id\":\"1809572\",\"title\":\"花千骨 TV版\",\"actor\":\"霍建华|赵丽颖|蒋欣|杨烁|张丹峰|马可\",\"director\":\"林玉芬|高林豹\",\"anchorperson\":\"\",\"area\":\"大陆\",\"category_id\":\"5\",\"category_name\":\"电视剧\",\"publish_company\":\"未知\",\"product_company\":\"\",\"thumb\":\"http:\\/\\/g4.ykimg.com\\/051600005571581867BC3C15B006AB09\",\"tv\":\"\",\"scriptwriter\":\"饶俊|Fresh果果\",\"producer\":\"未知\",\"alias\":\"仙侠奇缘之花千骨|The Journey of Flower\",\"year\":\"2015\",\"release_date\":\"2014-12-29\",\"classfication\":\"剧情|言情|古装|武侠\",\"score\":\"9.4\",\"praise\":\"65,235\",\"step\":\"1,456\",\"comment_count\":\"31,143\",\"browse_count\":\"34,978,585\",\"description\":\"五代十国，各国间战火不断，朝政分崩，后蜀国力孱弱，还频频遭受西域各国入侵，民不聊生，百姓处于水深火热之中。后蜀平凡孤女花千骨，机缘巧合之下通过重重严格考验成为武林第一大派最年轻的掌门白子画唯一之徒。师徒年龄相仿，亦师亦友，而花千骨亦与师父一样以匡扶正义为己任。自从拜白子画为师后，便跟随师父一起到后蜀各州游历，救助孤寡，锄强扶弱，屡破奇案。怎料却被觊觎白子画品貌的夏紫薰投毒加害，白子画为救花千骨，自己身中剧毒。花千骨知晓后，为救师父不惜偷盗前朝流传下来含有解药的兵器，不料兵器出世导致武林各派势力争夺，更导致西域各国发动对后蜀的战争。为了阻止这一切的发生，更不愿师父清誉被毁，花千骨牺牲自己性命将兵器销毁，阻止了战争的发生，为后蜀换来了太平。\",\"total_segment\":\"50\",\"id\":\"_id_1809572\",\"sources\":[{\"v_id\":\"1809572\",\"vs_id\":\"1226593\",\"source\":\"qiyi\",\"current_segment\":\"2\",\"segment\":\"62\",\"title\":\"花千骨 TV版第1集\",\"list_title\":\"第1集\",\"url\":\"http:\\/\\/www.iqiyi.com\\/v_19rroheauw.html\",\"url_type\":\"web\",\"collection\":\"1\",\"prices\":{\"price\":\"0\",\"cost_price\":\"0\"},\"source_name\":\"奇艺视频\"},{\"v_id\":\"1809572\",\"vs_id\":\"1226592\",\"source\":\"tudou\",\"current_segment\":\"2\",\"segment\":\"58\",\"title\":\"花千骨 TV版第1集\",\"list_title\":\"第1集\",\"url\":\"http:\\/\\/www.tudou.com\\/albumplay\\/_93DHcFhgf4\\/J7OVDM8p02Q.html\",\"url_type\":\"web\",\"collection\":\"1\",\"prices\":{\"price\":\"0\",\"cost_price\":\"0\"},\"source_name\":\"土豆视频\"},{\"v_id\":\"1809572\",\"vs_id\":\"1226595\",\"source\":\"sohu\",\"current_segment\":\"1\",\"segment\":\"66\",\"title\":\"花千骨 TV版第1集\",\"list_title\":\"第1集\",\"url\":\"http:\\/\\/tv.sohu.com\\/20150610\\/n414728214.shtml?txid=8254069965286abe9ee523a73c256ea7\",\"url_type\":\"web\",\"collection\":\"1\",\"prices\":{\"price\":\"0\",\"cost_price\":\"0\"},\"source_name\":\"搜狐视频\"},{\"v_id\":\"1809572\",\"vs_id\":\"1226594\",\"source\":\"youku\",\"current_segment\":\"2\",\"segment\":\"62\",\"title\":\"花千骨 TV版第1集\",\"list_title\":\"第1集\",\"url\":\"http:\\/\\/v.youku.com\\/v_show\\/id_XMTI1ODc5MjU2NA==.html?from=s1.8-3-3.1\",\"url_type\":\"web\",\"collection\":\"1\",\"prices\":{\"price\":\"0\",\"cost_price\":\"0\"},\"source_name\":\"优酷视频\"}],\"vs_id\":\"1226593\",\"source\":\"qiyi\",\"current_segment\":\"2\",\"segment\":\"62\",\"list_title\":\"第1集\",\"url\":\"http:\\/\\/www.iqiyi.com\\/v_19rroheauw.html\",\"url_type\":\"web\",\"collection\":\"1\",\"prices\":{\"price\":\"0\",\"cost_price\":\"0\"},\"source_name\":\"奇艺视频\",\"ErrorString\":\"\"}";
		// fastjson creates the object with the no-argument constructor and fills it through the
		// setters whose names match the keys.
		LiveMediaItem liveMediaItem = JSONObject.parseObject(jsonData,LiveMediaItem.class);
		System.out.println("liveMediaItem.getActor():"+liveMediaItem.getActor());
		System.out.println("liveMediaItem.getCurrent_segment():"+liveMediaItem.getCurrent_segment());
		// Prints 4 for this sample; it would throw NullPointerException only if sources had been
		// set to null.
		System.out.println("liveMediaItem.getSources():"+liveMediaItem.getSources().size());
	}
}
