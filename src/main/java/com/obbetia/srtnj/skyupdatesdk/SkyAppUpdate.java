/*
 * Checks for a newer app version, downloads the APK and starts its install, in one of two modes
 * chosen at construction. checkUpdate asks SkyGetVerUtil for version info. downloadApk then builds
 * a save path named by the info's MD5, deletes other APKs there, and either reuses a local copy or
 * calls download, which verifies the file's MD5. In auto mode the flow runs to a confirm dialog
 * without any callbacks. Otherwise each result goes to the registered callbacks, which must be set
 * beforehand to receive anything.
 */
package com.obbetia.srtnj.skyupdatesdk;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbetia.srtnj.update.data.SkyVersionInfo;
import com.obbetia.srtnj.update.net.SkyGetVerUtil;
import com.obbetia.srtnj.update.net.SkyRequestCallback;
import com.obbetia.srtnj.update.util.SkyUpdateUtil;

import java.io.File;
import java.io.IOException;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class SkyAppUpdate {

	private static final String TAG = "SkyAppUpdate";
	private Context mContext;
	/**
	 * When true, the class drives the whole flow and shows a dialog before installing. When false,
	 * each step is handed to the callbacks, and install starts without a dialog.
	 */
	private boolean mAutoUpdate;
	private SkyGetVerUtil mSkyGetVerUtil;
	private OnUpdateInfoCallback mOnUpdateInfoCallback;
	private OnDownloadCallback mOnDownloadCallback;

	public interface OnUpdateInfoCallback {

		public void OnUpdate(SkyVersionInfo updateInfo);

		public void OnUpdateInfoError(int errcode, String msg);

	}

	public interface OnDownloadCallback {

		public void OnDownloadStart();

		public void OnDownloadUpdate(int progress);

		/**
		 * result is 1 with the verified file, or 0 with a null file when the download failed or
		 * its MD5 did not match.
		 */
		public void OnDownloadEnd(SkyVersionInfo updateInfo, int result, File file);

	}

	/**
	 * Only stores the arguments and builds the version fetcher; no request starts until
	 * checkUpdate is called.
	 */
	public SkyAppUpdate(Context context, boolean autoupdate) {
		mContext = context;
		mAutoUpdate = autoupdate;
		mSkyGetVerUtil = new SkyGetVerUtil(context);
	}

	public void setOnUpdateInfoCallback(OnUpdateInfoCallback callback) {
		mOnUpdateInfoCallback = callback;
	}

	public void setOnDownloadCallback(OnDownloadCallback callback) {
		mOnDownloadCallback = callback;
	}

	public void checkUpdate() {
		Log.e(TAG, "checkUpdate");
		mSkyGetVerUtil.get(new SkyRequestCallback<SkyVersionInfo>() {

			@Override
			public void onRequestSuccess(SkyVersionInfo updateInfo) {
				// A null result is only logged, and no callback fires.
				if (updateInfo != null) {
					Log.d(TAG, "SkyVersionInfo: " + updateInfo.toString());
					if (mAutoUpdate) {
						downloadApk(updateInfo);
					} else {
						if (mOnUpdateInfoCallback != null) {
							mOnUpdateInfoCallback.OnUpdate(updateInfo);
						} else {
							Log.e(TAG, "ERROR: " + "mOnUpdateInfoCallback is NULL!!!");
						}
					}
				} else {
					Log.e(TAG, "ERROR: " + "SkyVersionInfo is NULL!!!");
				}
			}

			@Override
			public void onRequestError(int errcode, String msg) {
				// In auto mode an error is only logged and the update callback is not told.
				if (mAutoUpdate) {
					Log.e(TAG, "ERROR: " + msg);
				} else {
					if (mOnUpdateInfoCallback != null) {
						mOnUpdateInfoCallback.OnUpdateInfoError(errcode, msg);
					} else {
						Log.e(TAG, "ERROR: " + "mOnUpdateInfoCallback is NULL!!! ");
						Log.e(TAG, "ERROR: " + msg);
					}
				}
			}
		});
	}

	/**
	 * The steps run in order: check the info, resolve the save directory, build the <md5>.apk path
	 * and confirm it stays inside that directory, delete other APKs, then reuse a local copy or
	 * fetch. For example, MD5 abc123 with save path /x/upd gives /x/upd/abc123.apk.
	 */
	public void downloadApk(final SkyVersionInfo updateInfo) {
		Log.e(TAG, "downloadApk");
		if (updateInfo == null) {
			Log.e(TAG, "ERROR: " + "SkyVersionInfo is NULL " + "Download error!!!");
			return;
		}

		String savePath = SkyUpdateUtil.getSavePath(mContext, updateInfo);
		if (savePath == null) {
			Log.e(TAG, "ERROR: " + "savePath is NULL " + "Download error!!!");
			return;
		}

		final String saveName = updateInfo.getMd5() + ".apk";
		final String savePathName = savePath + "/" + saveName;
		// The file name comes from the MD5 text, so a value containing separators such as ../
		// could point outside savePath. This check rejects that before anything is deleted or
		// written.
		if (!isInsideDir(savePath, savePathName)) {
			Log.e(TAG, "ERROR: " + "savePathName is invalid " + "Download error!!!");
			return;
		}

		// Runs before the existence check so that only this version's APK stays in the folder; the
		// file named saveName is kept.
		delInvalidApk(savePath, saveName);
		// When a matching copy already exists, the download is skipped and result 1 is reported,
		// just as for a fresh download.
		if (SkyUpdateUtil.isExistNative(mContext, updateInfo, savePath)) {
			SkyUpdateUtil.changeModeFile(savePathName);
			File file = new File(savePathName);
			if (mAutoUpdate) {
				Log.d(TAG, "Start Install Exist APK file " + savePathName);
				startInstall(mContext, updateInfo, file);
			} else {
				if (mOnDownloadCallback != null) {
					mOnDownloadCallback.OnDownloadEnd(updateInfo, 1, file);
				} else {
					Log.e(TAG, "ERROR: " + "mOnUpdateInfoCallback is NULL");
				}
			}
			return;
		}
		Log.d(TAG, "Start to Download");
		download(updateInfo, savePathName);

	}

	/**
	 * Fetches the APK from getApkUrl into filepath through FinalHttp. The callbacks below report
	 * to OnDownloadCallback only when it is set and the mode is manual.
	 */
	public void download(final SkyVersionInfo updateInfo, String filepath) {
		FinalHttp imgfh = new FinalHttp();
		Log.e(TAG, "filepath: " + filepath);
		String url = updateInfo.getApkUrl();
		Log.e(TAG, "url: " + url);
		imgfh.download(url, filepath, false, new AjaxCallBack<File>() {

			@Override
			public void onStart() {
				super.onStart();
				Log.d(TAG, "download onStart");
				if (mOnDownloadCallback != null && !mAutoUpdate) {
					mOnDownloadCallback.OnDownloadStart();
				}
			}

			@Override
			public void onSuccess(File file) {
				super.onSuccess(file);
				// A null or missing file ends here with no callback at all.
				if (file != null && file.exists()) {
					try {
						SkyUpdateUtil.changeModeFile(file.getAbsolutePath());
						String filemd5 = SkyUpdateUtil.getMDFromFile(file);
						// A file is kept only if its MD5 equals the info's value. On a mismatch
						// the file is deleted, and in manual mode result 0 is reported with no
						// file.
						if (filemd5 != null && filemd5.equals(updateInfo.getMd5())) {
							// 手动更新
							if (mOnDownloadCallback != null && !mAutoUpdate) {
								mOnDownloadCallback.OnDownloadEnd(updateInfo, 1, file);
							}
							// 自动更新
							else if (mAutoUpdate) {
								startInstall(mContext, updateInfo, file);
							}
						} else {
							Log.e(TAG, "ERROR: " + "download md5 mismatch!!!");
							file.delete();
							if (mOnDownloadCallback != null && !mAutoUpdate) {
								mOnDownloadCallback.OnDownloadEnd(updateInfo, 0, null);
							}
						}
					} catch (Exception e) {
						// An exception from the mode change or the hashing is printed and ends the
						// flow without a callback.
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
				Log.e(TAG, "count: " + count + " current: " + current);
				if (mOnDownloadCallback != null && !mAutoUpdate) {
					// Percent done: 512 of 2048 bytes gives 512*100/2048 = 25. Multiplying before
					// dividing keeps integer division from rounding every partial value down to 0.
					mOnDownloadCallback.OnDownloadUpdate((int) (current * 100 / count));
				}

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// In auto mode a failed download is only logged.
				Log.e(TAG, "ERROR: " + "download onFailure!!!");
				if (mOnDownloadCallback != null && !mAutoUpdate) {
					mOnDownloadCallback.OnDownloadEnd(updateInfo, 0, null);
				}
			}
		});
	}

	/**
	 * Auto mode asks the user first through showNoticeDialog; manual mode installs directly. A
	 * null context or file does nothing.
	 */
	public void startInstall(Context context, SkyVersionInfo updateInfo, File file) {
		if (context == null || file == null)
			return;
		if (mAutoUpdate) {
			showNoticeDialog(context, updateInfo, file);
		} else {
			SkyUpdateUtil.startInstall(context, file);
		}
	}

	/**
	 * Builds the dialog by hand: a text view with the version name and description, above a row
	 * holding the confirm and cancel buttons. Confirm dismisses the dialog and starts the install;
	 * cancel only dismisses it. A null updateInfo returns without showing anything.
	 */
	public void showNoticeDialog(final Context context, final SkyVersionInfo updateInfo, final File file) {
		if (context == null || updateInfo == null)
			return;
		final Dialog dialog = new Dialog(context);
		dialog.setCanceledOnTouchOutside(false); // 进行拦截，不能让dialog自动消失
		dialog.setTitle("\ufffd\ufffd\ufffd\u0463\ufffd\ufffd\u6c7e\ufffd\ufffd");

		LinearLayout mLayout = new LinearLayout(context);
		android.widget.LinearLayout.LayoutParams p = new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		p.leftMargin = 10;
		p.rightMargin = 10;

		TextView dis = new TextView(context);
		dis.setFocusable(false);
		dis.setTextColor(Color.BLACK);
		dis.setTextSize(28);
		dis.setText("\ufffd\u6c7e\ufffd\u0163\ufffd" + updateInfo.getVerName()
				 + "\n\ufffd\u6c7e\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd" + updateInfo.getDescription());
		LinearLayout btnLayout = new LinearLayout(context);
		btnLayout.setOrientation(LinearLayout.HORIZONTAL);
		android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER_HORIZONTAL;
		// Giving both buttons weight 1 splits the row evenly between them.
		lp.weight = 1;

		final Button ok = new Button(context);
		ok.requestFocus();
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				dialog.dismiss();
				// 启动安装
				SkyUpdateUtil.startInstall(context, file);
			}
		});
		Button cancle = new Button(context);
		cancle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		ok.setText("\ufffd\ufffd");
		cancle.setText("\u0221\ufffd\ufffd");
		ok.setTextSize(28);
		cancle.setTextSize(28);
		btnLayout.addView(ok, lp);
		btnLayout.addView(cancle, lp);

		mLayout.setOrientation(LinearLayout.VERTICAL);
		mLayout.addView(dis, p);
		mLayout.addView(btnLayout);
		dialog.setContentView(mLayout);
		// The system alert window type lets the dialog show without an activity window underneath,
		// for example when it is given the context passed in at construction.
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);

		Window window = dialog.getWindow();
		window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		WindowManager.LayoutParams wlp = window.getAttributes();
		wlp.gravity = Gravity.CENTER;
		window.setAttributes(wlp);
		dialog.show();
	}

	/**
	 * Returns true only if path canonicalizes to something strictly below dir. Base /a/upd accepts
	 * /a/upd/x.apk but rejects /a/upd itself, /a/updX/x.apk (the added separator blocks that
	 * prefix match) and /a/upd/../x.apk. An IOException counts as outside.
	 */
	private static boolean isInsideDir(String dir, String path) {
		try {
			String base = new File(dir).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.startsWith(prefix) && target.length() > prefix.length();
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Deletes every regular file in savepath whose name ends in .apk, ignoring case and
	 * surrounding spaces, except the one exactly equal to saveName; subfolders are left alone. If
	 * the directory cannot be listed, listFiles returns null, the loop throws, and the catch
	 * leaves everything in place.
	 */
	private void delInvalidApk(String savepath, String saveName) {
		try {
			File file = new File(savepath);
			File[] subFile = file.listFiles();
			for (int iFileLength = 0; iFileLength < subFile.length; iFileLength++) {
				if (!subFile[iFileLength].isDirectory()) {
					String filename = subFile[iFileLength].getName();
					// 判断是否为apk结尾
					if (filename.trim().toLowerCase().endsWith(".apk")) {
						if (!saveName.equals(filename)) {
							subFile[iFileLength].delete();
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
