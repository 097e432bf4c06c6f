/*
 * Lazily created singleton in front of a native video parser. Every method is native and this
 * class loads no library, so one must already be loaded before any call.
 */
package com.obbetia.plugin.parser.jni;

public class videoparse {
	public native videoinfo getParse(String unParseUrl);
	public native void stopParse();
	public native videoinfo getParsebyVideoId(String videoid,String source);
	public native String getVersion();

	static videoparse parseBody;

	public static videoparse getIntance()
	{
		if (parseBody == null) {
			synchronized (videoparse.class) {
				if (parseBody == null) {
					parseBody = new videoparse();
				}
			}
		}
		return parseBody;
	}
}
