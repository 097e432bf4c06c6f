/*
 * Stand-in for the afinal library's download callback (net.tsz.afinal.http.AjaxCallBack), which no
 * registry serves. Only the members the update SDK calls; FinalHttp calls them on the main thread.
 */
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

	public void onStart() {
	}

	/** count: the whole size in bytes; current: the bytes received so far. */
	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
