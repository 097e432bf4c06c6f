/*
 * Stand-in for the afinal library's HTTP client (net.tsz.afinal.FinalHttp), which no registry
 * serves. Only download: it fetches the url into the target file on its own thread and reports
 * start, progress, the file or the failure on the main thread.
 */
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FinalHttp {

	private final Handler main = new Handler(Looper.getMainLooper());

	/** isResume: the update SDK passes false, and every download here starts over. */
	public void download(final String url, final String target, final boolean isResume,
			final AjaxCallBack<File> callBack) {
		// The method returns nothing, unlike afinal, whose download returns an HttpHandler for
		// stopping it.
		main.post(new Runnable() {
			public void run() {
				callBack.onStart();
			}
		});
		new Thread(new Runnable() {
			public void run() {
				final File file = new File(target);
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					final int code = conn.getResponseCode();
					if (code != HttpURLConnection.HTTP_OK) {
						fail(new IOException("HTTP " + code), code, conn.getResponseMessage());
						return;
					}
					final long count = conn.getContentLengthLong();
					long current = 0;
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(file);
					try {
						byte[] buffer = new byte[8192];
						int n;
						while ((n = in.read(buffer)) > 0) {
							out.write(buffer, 0, n);
							current += n;
							final long now = current;
							main.post(new Runnable() {
								public void run() {
									callBack.onLoading(count, now);
								}
							});
						}
					} finally {
						in.close();
						out.close();
					}
					main.post(new Runnable() {
						public void run() {
							callBack.onSuccess(file);
						}
					});
				} catch (IOException e) {
					fail(e, 0, e.getMessage());
				}
			}

			private void fail(final Throwable t, final int errorNo, final String msg) {
				main.post(new Runnable() {
					public void run() {
						callBack.onFailure(t, errorNo, msg);
					}
				});
			}
		}).start();
	}
}
