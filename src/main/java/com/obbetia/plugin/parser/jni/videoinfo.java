/*
 * Holds the result of one video parse as public mutable fields with no behavior. It also defines
 * the quality constants LD 0, HD 1 and SD 2. ErrorId and isLive start at 0; every other field
 * starts as null or 0.
 */
package com.obbetia.plugin.parser.jni;

public class videoinfo {
	public final static int LD = 0;
    public final static int HD = 1;
    public final static int SD = 2;
	public String Source;
	public int ErrorId = 0;
	public String VideoTitle;
	public String VideoId;
	public String Cookie;
	public String UserAgent;
	public String SkyRsId;
	public String SupreUrl;
	public String GroupTitle;
	public String UnParseUrl;	
    public String HighUrl;
    public String NomalUrl;
    public int CurrentQuality;
    public String CurrentSegment;
    public long SeekTime;
    public long StartTime;
    public long EndTime;
    public int isLive = 0;
    public String rsPath;
}
