/*
 * Wraps the platform PackageManager, ActivityManager and shell package commands to list, launch,
 * install, uninstall, size, clear, move and compare apps. Most methods query the PackageManager of
 * the context given to the constructor and turn each ResolveInfo or PackageInfo into a SkyAppInfo;
 * the launcher-list methods all sort by display label and differ only in the system-flag filter
 * and whether icons are loaded. Installs either open the system installer with a VIEW intent,
 * whose install-location extra is chosen from the APK's preferred location, or run pm install on a
 * background thread that reports to the single AppInstallListener. Size, cache, data and move
 * operations call hidden PackageManager methods by reflection and answer through binder observer
 * callbacks, with a synchronous failure callback when anything in that call throws. The static
 * _context is overwritten by every constructor call, and some launch and install paths use it
 * instead of the instance's own context.
 */
package com.obbetia.framework.skysdk.app;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageMoveObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageParser;
import android.content.pm.PackageStats;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;

import com.obbetia.framework.skysdk.android.SdCardChecker;
import com.obbetia.framework.skysdk.android.SkySystemUtil;
import com.obbetia.framework.skysdk.logger.Logger;
import com.obbetia.framework.skysdk.logger.SkyLogger;
import com.obbetia.framework.skysdk.util.SkyData;
import com.obbetia.framework.skysdk.util.SkyJSONUtil;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SkyAppService {
	
	/**
	 * Values compared against a package's installLocation: the install helpers treat -1, 0 and 2
	 * as external-if-possible and 1 as internal only, and AUTO, INTERNAL_ONLY and PREFER_EXTERNAL
	 * are what gets sent to the installer as the APP_INSTALL_LOCATION extra.
	 */
	public static final int INSTALL_LOCATION_UNSPECIFIED = -1;
	public static final int INSTALL_LOCATION_AUTO = 0;
	public static final int INSTALL_LOCATION_INTERNAL_ONLY = 1;
	public static final int INSTALL_LOCATION_PREFER_EXTERNAL = 2;
	
	/**
	 * Result of getNetAppStatus; the third constant, spelled as it stands, means the installed
	 * versionCode is lower than the remote one.
	 */
	public enum NetAppStatus{
		NOINSTALLED,INSTALLED,NEEEDUPDATED
	}
	
	/**
	 * Chooses the move flag in movePackage and is what getPackageInstalledLocation reports, which
	 * falls back to INTERNAL_MEMORY whenever the external-storage flag is clear or the lookup
	 * fails.
	 */
	public enum  PackageMoveLocation{
		EXTERNAL_MEDIA,INTERNAL_MEMORY
	}

	
	/**
	 * Instance handed out by getSkyAppService; the constructor is public, so other instances can
	 * exist alongside it.
	 */
	static SkyAppService _appService = null;
	/**
	 * Shared by all instances and replaced by every constructor call; startPackageWithAction,
	 * startPackageWithClassName, isAppRunning and the installer intents use it, so they act
	 * through the most recently constructed instance's context.
	 */
	static Context _context = null;
	private Context attachedContext;
	/**
	 * Single listener slot for silent installs; it is read on the background install thread when
	 * the install ends, so whichever listener is set at that moment receives the outcome, and
	 * setting a new one replaces the old.
	 */
	private AppInstallListener appInstallListener = null;
	public SkyAppService(Context context) {
		this.attachedContext = context;
		_context = context;
	}

	/**
	 * Callbacks from the silent install thread, never from the caller's thread; reason is -1 when
	 * the shell command reports failure and -2 when the APK cannot be parsed or the package is not
	 * found installed afterwards.
	 */
	public interface AppInstallListener {
		public void OnInstallFinished(String filePath, String pname);

		public void OnInstallFailed(String filePath, int reason);
	}

	public void setInstallListener(AppInstallListener listener) {
		this.appInstallListener = listener;
	}

	/**
	 * 获取SkyWorth App 实例
	 * 
	 * @param context
	 * @return
	 */
	public static SkyAppService getSkyAppService(Context context) {
		// Creates the shared instance on the first call only; later calls ignore their context
		// argument and return that first instance.
		if (_appService == null) {
			_appService = new SkyAppService(context);
		}
		return _appService;
	}

	/**
	 * Parses a JSON object string into a map and copies every entry whose key and value are both
	 * non-null into a Bundle as strings, so {"a":"x","b":null} yields only a mapped to x and
	 * non-string values are stored in their toString form.
	 */
	private Bundle getSkyActionBundle(String actionParams) {
		Bundle bundle = new Bundle();
		HashMap paramMap = (HashMap) SkyJSONUtil.getInstance().parseObject(
				actionParams, HashMap.class);
		Iterator iter = paramMap.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			Object key = entry.getKey();
			Object val = entry.getValue();
			if (key != null && val != null) {
				String keyStr = key.toString();
				String valStr = val.toString();
				bundle.putString(keyStr, valStr);
			}

		}
		return bundle;
	}

	/**
	 * 安装app API<code>SkyAppService.getSkyAppService(Context c)
	 * .installApp(String filepath, boolean silent);</code>
	 */
	public int installApp(String filePath, boolean silent) {
		// Returns 1 on both paths before any install has happened, so the outcome of a silent
		// install arrives only through AppInstallListener.
		if (!silent) {
			installAppFromPath(filePath);
		} else {
			installAppFromPathSlient(filePath);
		}
		return 1;
	}

	/**
	 * 升级
	 * 
	 * @param filePath
	 * @param silent
	 * @return
	 */
	public int installApp2(String filePath, boolean silent) {
		// Same as installApp except the interactive path omits the OBBETIA_HIDE_FLAG_PACKAGENAME
		// extra that carries the caller's package name.
		if (!silent) {
			installAppFromPath2(filePath);
		} else {
			installAppFromPathSlient(filePath);
		}
		return 1;
	}

	/**
	 * 获取已安装APP信息，包括未做LAUNCH的APP API <code>SkyAppService
	 *             .getSkyAppService(Context c).getInstalledApp(String category);</code>
	 */
	public List<SkyAppInfo> getInstalledApp(String category) {
		// Lists every activity answering ACTION_MAIN, narrowed to the given category only when one
		// is passed. Results are unsorted and not deduplicated, so a package with several matching
		// activities appears once per activity, and no icon is loaded.
		List<SkyAppInfo> installedApps = new ArrayList<SkyAppInfo>();
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		if (category != null)
			intent.addCategory(category);
		List<ResolveInfo> appList = attachedContext.getPackageManager()
				.queryIntentActivities(intent, 0);
		for (ResolveInfo info : appList) {
			SkyAppInfo newInfo = new SkyAppInfo();
			newInfo.appName = info.loadLabel(
					attachedContext.getPackageManager()).toString();
			newInfo.pname = info.activityInfo.packageName;
			newInfo.mainActivity = info.activityInfo.name;
			try {
				PackageInfo packageInfo = attachedContext.getPackageManager()
						.getPackageInfo(info.activityInfo.packageName, 0);
				newInfo.versionName = packageInfo.versionName;
				newInfo.versionCode = packageInfo.versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				// A package that disappears between the query and this lookup keeps the default
				// version fields but is still added to the list.
				e.printStackTrace();
			}
			installedApps.add(newInfo);
		}
		return installedApps;
	}

    /**
     * 获取桌面所有可启动应用
     * @return
     */
    public List<SkyAppInfo> getObbeTiaApp() {
        // Same launcher query and label sort as getLocalAllApps, but icons are not loaded.
        List<SkyAppInfo> localApps = new ArrayList<SkyAppInfo>();
        PackageManager mPackageManager = attachedContext.getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> resolveInfo = mPackageManager.queryIntentActivities(mainIntent, 0);
        // DisplayNameComparator orders by the label the PackageManager resolves, so the list comes
        // back ordered by visible name rather than by package name.
        Collections.sort(resolveInfo,new ResolveInfo.DisplayNameComparator(
                mPackageManager));
        int appsize = resolveInfo.size();
        for (int i = 0; i < appsize; i++) {
            SkyAppInfo newInfo = new SkyAppInfo();
            newInfo.appName = resolveInfo.get(i).loadLabel(
                    attachedContext.getPackageManager()).toString();
            newInfo.pname = resolveInfo.get(i).activityInfo.packageName;
            newInfo.mainActivity = resolveInfo.get(i).activityInfo.name;
            try {
                PackageInfo packageInfo = attachedContext.getPackageManager()
                        .getPackageInfo(resolveInfo.get(i).activityInfo.packageName, 0);
                newInfo.versionName = packageInfo.versionName;
                newInfo.versionCode = packageInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            localApps.add(newInfo);
        }
        return localApps;
    }

    /**
     * 获取所有可启动的系统应用
     * @return
     */
	public List<SkyAppInfo> getLocalSystemApps() {
		// Keeps only launcher activities whose application carries FLAG_SYSTEM; unlike
		// getLocalApps it leaves icon null.
		List<SkyAppInfo> localApps = new ArrayList<SkyAppInfo>();
		PackageManager mPackageManager = attachedContext.getPackageManager();
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> resolveInfo = mPackageManager.queryIntentActivities(
				mainIntent, 0);

		Collections.sort(resolveInfo,
				new ResolveInfo.DisplayNameComparator(mPackageManager));
		int appsize = resolveInfo.size();
		for (int i = 0; i < appsize; i++) {
			boolean flag = false;
			// The masked value equals FLAG_SYSTEM only when that bit is set; any other entry hits
			// continue, so the flag test below is always true when reached.
			if (((resolveInfo.get(i).activityInfo.applicationInfo.flags) & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM) {
				flag = true;
			} else {
				flag = false;
				continue;
			}

			if (flag) {
				SkyAppInfo newInfo = new SkyAppInfo();
				newInfo.appName = resolveInfo.get(i).loadLabel(
						attachedContext.getPackageManager()).toString();
				newInfo.pname = resolveInfo.get(i).activityInfo.packageName;
				newInfo.mainActivity = resolveInfo.get(i).activityInfo.name;
				try {
					PackageInfo packageInfo = attachedContext
							.getPackageManager().getPackageInfo(
									resolveInfo.get(i).activityInfo.packageName,
									0);
					newInfo.versionName = packageInfo.versionName;
					newInfo.versionCode = packageInfo.versionCode;
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				localApps.add(newInfo);
			}

		}
		return localApps;
	}

    /**
     * 获取所有可启动的用户应用
     * @return
     */
	public List<SkyAppInfo> getLocalApps() {
		// Complement of getLocalSystemApps: launcher activities whose application lacks
		// FLAG_SYSTEM, with icons loaded, in label order.
		List<SkyAppInfo> localApps = new ArrayList<SkyAppInfo>();
		PackageManager mPackageManager = attachedContext.getPackageManager();
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> resolveInfo = mPackageManager.queryIntentActivities(
				mainIntent, 0);

		Collections.sort(resolveInfo,
				new ResolveInfo.DisplayNameComparator(mPackageManager));
		int appsize = resolveInfo.size();
		for (int i = 0; i < appsize; i++) {
			boolean flag = false;
			if (((resolveInfo.get(i).activityInfo.applicationInfo.flags) & ApplicationInfo.FLAG_SYSTEM) == 0) {
				flag = true;
			} else {
				flag = false;
				continue;
			}
			if (flag) {
				SkyAppInfo newInfo = new SkyAppInfo();
				newInfo.appName = resolveInfo.get(i).loadLabel(
						attachedContext.getPackageManager()).toString();
				newInfo.pname = resolveInfo.get(i).activityInfo.packageName;
				newInfo.mainActivity = resolveInfo.get(i).activityInfo.name;
				try {
					PackageInfo packageInfo = attachedContext
							.getPackageManager().getPackageInfo(
									resolveInfo.get(i).activityInfo.packageName,
									0);
					newInfo.versionName = packageInfo.versionName;
					newInfo.versionCode = packageInfo.versionCode;
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				newInfo.icon = resolveInfo.get(i).loadIcon(
						attachedContext.getPackageManager());
				localApps.add(newInfo);
			}
		}
		return localApps;
	}

    /**
     * 关键字过滤APP列表</br>
     * @param rule
     * @return
     */
	public List<SkyAppInfo> getAppByRule(AppFilterRule rule){
		// The full launcher list from getLocalAllApps, icons included, is built before the rule
		// filters it; the three rule methods differ only in which list they feed in.
		List<SkyAppInfo> tofliter = getLocalAllApps();
		return rule.filter(tofliter);
	}
	
	/** 取系统应用列表 */
	public List<SkyAppInfo> getsysAppByRule(AppFilterRule rule){
		List<SkyAppInfo> systofilter = getLocalSystemApps();
		return rule.filter(systofilter);
	}
	
	/**取非系统应用列表*/
	public List<SkyAppInfo> getdataAppByRule(AppFilterRule rule){
		List<SkyAppInfo> datatofilter = getLocalApps();
		return rule.filter(datatofilter);
	}
	
	
    /**
     * 获取所有可启动的应用，包括系统自带和用户安装
     * @return
     */
	public List<SkyAppInfo> getLocalAllApps() {	
        // Used by the rule filter and by the silent install checks; every call re-queries the
        // package manager and loads labels and icons for every launcher activity, so each call
        // costs a full scan.
        List<SkyAppInfo> localApps = new ArrayList<SkyAppInfo>();
        PackageManager mPackageManager = attachedContext.getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> resolveInfo = mPackageManager.queryIntentActivities(mainIntent, 0);
        
        Collections.sort(resolveInfo,new ResolveInfo.DisplayNameComparator(
                mPackageManager));
        int appsize = resolveInfo.size();
        for (int i = 0; i < appsize;i++){
            SkyAppInfo newInfo = new SkyAppInfo();
            newInfo.appName = resolveInfo.get(i).loadLabel(
                    attachedContext.getPackageManager()).toString();
            newInfo.pname = resolveInfo.get(i).activityInfo.packageName;
            newInfo.mainActivity = resolveInfo.get(i).activityInfo.name;
            try {
                PackageInfo packageInfo = attachedContext.getPackageManager()
                        .getPackageInfo(resolveInfo.get(i).activityInfo.packageName, 0);
                newInfo.versionName = packageInfo.versionName;
                newInfo.versionCode = packageInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            newInfo.icon = resolveInfo.get(i).loadIcon(attachedContext.getPackageManager());
            localApps.add(newInfo);
        }
        return localApps;
    }

	/**
	 * 检查当前手机内是否有packageName对应应用 API<code>SkyAppService
	 * .getSkyAppService(Context c).getAppExist(String pckgName);</code>
	 */
    public boolean getAppExist(final String packageName) {
        // A package counts as present only if it has a launch intent, so an installed package
        // without a launcher activity reports false.
        PackageManager mPackageManager = attachedContext.getPackageManager();
        Intent intent = mPackageManager.getLaunchIntentForPackage(packageName);
        return intent != null;
    }


    /**
     * 根据应用包名启动应用程序，此接口不包含Action请求类型
     * @param packageName
     */
    @Deprecated
	public void lauchApp(String packageName) {
		// An unknown or non-launchable package yields a null intent and is only logged, never
		// thrown.
		Intent intent = attachedContext.getPackageManager()
				.getLaunchIntentForPackage(packageName);

		if (intent != null) {
			// setFlags replaces any flags the launch intent already carried; NEW_TASK is needed
			// because the attached context need not be an Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			attachedContext.startActivity(intent);
		} else {
			Logger.i("APP packageName is not exist");
		}
	}

	/**
	 * 根据应用包名启动应用程序，可携带附加信息
	 * 
	 * @param packageName
	 *            应用包名
	 * @param intentExtra
	 *            Bundle附加信息
     * @deprecated
	 */
    @Deprecated
	public void lauchApp(String packageName, SkyData intentExtra) {
		Intent intent = attachedContext.getPackageManager()
				.getLaunchIntentForPackage(packageName);

		if (intent != null) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Bundle bundle = new Bundle();
			// The whole SkyData travels as its toString form under the single extra key SkyData; a
			// null intentExtra throws here once the package is found.
			bundle.putString("SkyData", intentExtra.toString());
			intent.putExtras(bundle);
			attachedContext.startActivity(intent);
		} else {
			Logger.i("APP packageName is not exist");
		}
	}

	/**
	 * 启动通过Action请求方式启动应用程序
	 * 
	 * @param action
	 *            程序请求Action
     * @deprecated
	 */
    @Deprecated
	public void startPackageWithAction(String action) {
		Logger.i("action = " +action);
		// Uses an implicit intent carrying only the action; any failure, such as no matching
		// activity, is caught and printed, so the caller gets no signal.
		try {
			Intent intent = new Intent();
			intent.setAction(action);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			_context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
    /**
     * 启动通过packagename +activityname 启动应用程序
     * @param packageName 应用程序包名
     * @param clsname 活动名称
     * @deprecated
     */
    @Deprecated
	public void startPackageWithClassName(String packageName,String clsname){
		Logger.i("packageName = " +packageName + " clsname=" +clsname);
		try{
			Intent mIntent = new Intent("android.intent.action.MAIN");
			// With a class name the intent targets that exact component; with null it is only
			// restricted to the package and resolved through ACTION_MAIN. Failures are swallowed
			// as in startPackageWithAction.
			if(clsname != null)
				mIntent.setClassName(packageName, clsname);
			else
				mIntent.setPackage(packageName);
	
			mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			_context.startActivity(mIntent);}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

    /**
     * 根据应用包名启动应用程序，可携带附加信息
     * @param packageName 应用程序包名
     * @param intentExtra Map附加信息
     * @deprecated
     */
    @Deprecated
	public void lauchApp(String packageName, Map<String, String> intentExtra) {
		Intent intent = attachedContext.getPackageManager()
				.getLaunchIntentForPackage(packageName);

		if (intent != null) {
			// Extras are copied only from a non-empty map; a null or empty map launches the app
			// with no extras.
			if (intentExtra != null && intentExtra.size() > 0) {
				Bundle bundle = new Bundle();

				Set<Map.Entry<String, String>> set = intentExtra.entrySet();
				Iterator<Map.Entry<String, String>> it = set.iterator();
				while (it.hasNext()) {
					Map.Entry<String, String> entry = it.next();
					bundle.putString(entry.getKey(), entry.getValue());
				}
				intent.putExtras(bundle);
			}
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			attachedContext.startActivity(intent);
		} else {
			Logger.i("APP packageName is not exist");
		}
	}

	/**
	 * 
	 * @param packageName
	 *            包名
	 * @param silent
	 *            是否是静默卸载：true为静默卸载, false带卸载提示界面
	 * @return
	 *           <p>
	 *           1 表示成功（非静默卸载时仅表示卸载请求已发出），0 表示失败。
	 *           </p>
	 */
	public int uninstallApp(String packageName, boolean silent) {
		// Interactive mode opens the package installer's uninstall screen and reports 1 as soon as
		// the request is sent; silent mode runs pm uninstall, waits for it and reports 1 only on
		// exit status 0.
		int ret = 1;
		if (!silent) {
			Intent uninstallIntent = new Intent();
			// An explicit component means startActivity throws ActivityNotFoundException when that
			// installer activity is absent on the device.
			uninstallIntent.setComponent(new ComponentName(
					"com.android.packageinstaller",
					"com.android.packageinstaller.UninstallerActivity"));
			uninstallIntent.setAction("android.intent.action.VIEW");
			uninstallIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Uri dataUri = Uri.fromParts("package", packageName, null);
			uninstallIntent.setData(dataUri);
			attachedContext.startActivity(uninstallIntent);
			ret = 1;
		} else {
			// Starts at 0 so an IOException from exec or an interrupted wait leaves the result as
			// failure.
			ret = 0;
			if (silent) {
				String[] command;
				command = new String[] { "pm", "uninstall", packageName };
				try {
					Process p = Runtime.getRuntime().exec(command);
					try {
						if (p.waitFor() == 0)
							ret = 1;
					} catch (InterruptedException e) {
							e.printStackTrace();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return ret;
	}
	
    /**
     * 根据包名获取应用程序信息</br>
     * 
     * @param packageName 包名
     * @return 应用程序信息，如果包名所代表的应用不存正在则返回null
     */
	public SkyAppInfo getAppInfo(String packageName) {		
		// Returns null for unknown packages after logging; mainActivity stays unset because only
		// package-level information is read here.
		SkyAppInfo appInfo = new SkyAppInfo();
		PackageInfo info;
		try {
			info = attachedContext.getPackageManager().getPackageInfo(
					packageName, 0);
			if (info == null)
				return null;
		} catch (PackageManager.NameNotFoundException e) {
			Logger.e("No package found:" + packageName);
			return null;
		}

		appInfo.appName = info.applicationInfo
				.loadLabel(
						attachedContext
								.getPackageManager()).toString();
		appInfo.pname = packageName;
		appInfo.icon = info.applicationInfo.loadIcon(attachedContext
				.getPackageManager());
		appInfo.versionCode = info.versionCode;
		appInfo.versionName = info.versionName;
		return appInfo;
	}

    /**
     * 包大小回调接口，其中codeSize:应用程序大小; dataSize:应用数据; cachedSize:缓存
     */
    public interface PackageSizeListener{
        /**
         * Each of the three callbacks fires once per getAppSize call, from the observer callback
         * when the query runs and synchronously with zeros when it cannot be made.
         */
        public void onPackageSize(String packageName,long codesize);
        public void onPackageDataSize(String packageName,long dataSize);
        public void onPackageCachedSize(String packageName,long cachedSize);
    }

	/**
     *
     * 获取应用包尺寸大小</br>
     *
     * @param pname 包名
     * @param listener 包大小回调接口
     */
	public void getAppSize(final String pname,final PackageSizeListener listener) {
		// Calls the hidden getPackageSizeInfo by reflection, so it depends on that method existing
		// on the PackageManager implementation; results arrive on the binder thread that delivers
		// the observer call, not on the caller's thread, and forward the code, data and cache
		// sizes from pStats.
		PackageManager pm = attachedContext.getPackageManager();
		try {
			Method getPackageSizeInfo = pm.getClass().getMethod(
					"getPackageSizeInfo", String.class,
					IPackageStatsObserver.class);
			getPackageSizeInfo.invoke(pm, pname,
					new IPackageStatsObserver.Stub() {

						@Override
						public void onGetStatsCompleted(PackageStats pStats,
								boolean succeeded) throws RemoteException {
							if(listener != null)
							{
								listener.onPackageSize(pname, pStats.codeSize);
								listener.onPackageDataSize(pname, pStats.dataSize);
								listener.onPackageCachedSize(pname, pStats.cacheSize);
							}
						}
					});

		} catch (Exception e) {
			// Any failure, a missing method or an exception thrown inside invoke alike, reports
			// all three sizes as 0 on the calling thread.
			if (listener != null) {
				listener.onPackageSize(pname, 0);
				listener.onPackageDataSize(pname, 0);
				listener.onPackageCachedSize(pname, 0);
			}
			e.printStackTrace();
		}
	}

	/**
	 * 清除缓存或数据完成的回调接口
	 */
	public interface PackageDataClearListener {
		/**
		 * 
		 * @param packageName
		 * @param success
		 * @param errormsg
		 */
		void onDeleteCacheComplete(String packageName, boolean success,String errormsg);
	}
	/**
	 * 清除应用缓存
	 * 
	 * @param pname
	 * @param listener
	 */

	public void deleteApplicationCacheFile(final String pname,final PackageDataClearListener listener) {
		// Calls the hidden deleteApplicationCacheFiles by reflection; the observer forwards the
		// package name and result it receives with a null message, while any exception reports
		// failure for pname with the exception text.
		PackageManager pm = attachedContext.getPackageManager();
		try {
			Method deleteApplication = pm.getClass().getMethod(
					"deleteApplicationCacheFiles", String.class,
					IPackageDataObserver.class);

			deleteApplication.invoke(pm, pname,
					new IPackageDataObserver.Stub() {

						@Override
						public void onRemoveCompleted(String packageName,
								boolean succeeded) throws RemoteException {
							if (listener != null) {
								listener.onDeleteCacheComplete(packageName,succeeded,null);
							}
						}
					});
		} catch (Exception e) {
			if (listener != null) {
				listener.onDeleteCacheComplete(pname, false, e.toString());
			}
			e.printStackTrace();
		}
	}


	/**
	 * 清除应用数据
	 * 
	 * @param pname
	 * @param listener
	 */

	public void deleteApplicationUserData(final String pname,final PackageDataClearListener listener) {
		// Same shape as cache deletion but calls clearApplicationUserData, which removes the app's
		// data rather than only its cache; both report through onDeleteCacheComplete.
		PackageManager pm = attachedContext.getPackageManager();
		try {
			Method deleteApplication = pm.getClass().getMethod(
					"clearApplicationUserData", String.class,
					IPackageDataObserver.class);

			deleteApplication.invoke(pm, pname,
					new IPackageDataObserver.Stub() {
						@Override
						public void onRemoveCompleted(String packageName,
								boolean succeeded) throws RemoteException {
							if (listener != null) {
								listener.onDeleteCacheComplete(packageName,succeeded,null);
							}
						}
					});
		} catch (Exception e) {
			if (listener != null) {
				listener.onDeleteCacheComplete(pname, false,e.toString());
			}
			e.printStackTrace();
		}

	}

    /**
     * 获取应用安装路径
     * @param pname
     * @return
     */
	public PackageMoveLocation getPackageInstalledLocation(String pname)
	{
		// Reports EXTERNAL_MEDIA only when FLAG_EXTERNAL_STORAGE is set; a package that cannot be
		// found also reports INTERNAL_MEMORY, so the result does not distinguish missing from
		// internal.
		PackageManager packageManager = attachedContext.getPackageManager();

		try
		{
			ApplicationInfo appinfo = packageManager.getApplicationInfo(pname, 0);
			if ((appinfo.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE)
					!= 0) 
			{
				return PackageMoveLocation.EXTERNAL_MEDIA;
			}
		} catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		return PackageMoveLocation.INTERNAL_MEMORY;
	}

    /**
     * 判断应用是否可以移动到外部存储
     * @param pname 包名
     * @return true 可以移动
     */
	public boolean canMovePackageToExternal(String pname)
	{
		// Needs an available SD card, then reads installLocation from ApplicationInfo by
		// reflection; -1, 0 and 2, matching INSTALL_LOCATION_UNSPECIFIED, AUTO and
		// PREFER_EXTERNAL, allow the move, while 1 (INTERNAL_ONLY) or any lookup failure leaves
		// false.
		boolean canmove = false;

		if (SdCardChecker.isSDCardAvaiable())
		{
			PackageManager packageManager = attachedContext.getPackageManager();
			ApplicationInfo applicationInfo;
			try {
				applicationInfo = packageManager.getApplicationInfo(pname, 0);
				Field fieldinstalllocation = applicationInfo.getClass().getField("installLocation");
				int installlocation = (Integer) fieldinstalllocation.get(applicationInfo);
				switch (installlocation) 
				{
				case -1 :
				case 0 :
				case 2 :
					canmove = true;
					break;
				default : break;
				}

			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			}catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return canmove;

	}


	/**
	 * Called after a move with the location re-read from the package manager rather than the
	 * requested one, so a move that did not happen reports where the package still is.
	 */
	public interface PageMoveListener
	{
		/**
		 * 
		 * @param packageName  包名
		 * @param targetLocation  移动后的安装位置
		 */
		public void onPackageMoved(String packageName, PackageMoveLocation targetLocation);
	}
	/**
	 * 移动应用包到指定的位置
	 * 
	 * @param packageName 包名
	 * @param location  需要安装的位置
	 * @param listener 回调
	 */
	public void movePackage(final String packageName, PackageMoveLocation location, final PageMoveListener listener)
	{
		// Invokes the hidden movePackage(String, IPackageMoveObserver, int) by reflection,
		// choosing MOVE_EXTERNAL_MEDIA or MOVE_INTERNAL from location. The observer's returnCode
		// is not forwarded; the listener instead gets getPackageInstalledLocation, so the result
		// reflects where the package is afterwards.
		PackageManager pm = attachedContext.getPackageManager();
		try {
			Method movepackage = pm.getClass().getMethod("movePackage", String.class,IPackageMoveObserver.class,int.class);
			switch (location) 
			{
			case EXTERNAL_MEDIA:
				movepackage.invoke(pm, packageName, new IPackageMoveObserver.Stub(){

					public void packageMoved(String packageName, int returnCode)
							throws RemoteException {
						if (listener != null) {
							listener.onPackageMoved(packageName,getPackageInstalledLocation(packageName));
						}
					}

					// onCreated and onStatusChanged do nothing here; only packageMoved drives the
					// listener.
					@Override
					public void onCreated(int moveId, Bundle extras) {

					}

					@Override
					public void onStatusChanged(int moveId, int status,
							long estMillis) {

					}}, PackageManager.MOVE_EXTERNAL_MEDIA);
				break;
			case INTERNAL_MEMORY:
				movepackage.invoke(pm, packageName, new IPackageMoveObserver.Stub(){

					public void packageMoved(String packageName, int returnCode)
							throws RemoteException {
						if (listener != null) {
							listener.onPackageMoved(packageName,getPackageInstalledLocation(packageName));
						}
					}

					@Override
					public void onCreated(int moveId, Bundle extras) {

					}

					@Override
					public void onStatusChanged(int moveId, int status,
							long estMillis) {

					}}, PackageManager.MOVE_INTERNAL);

				break;
			default:
				break;
			}
		} catch (Exception e) {
			// On any exception the listener still fires with the package's current location, and
			// the error is logged only when a listener exists.
			if (listener != null) {
				Logger.e("move package error " + e.toString());
				listener.onPackageMoved(packageName,getPackageInstalledLocation(packageName));
			}
			e.printStackTrace();
		}
	}

    /**
     * 根据APK文件路径获取APK文件信息
     * @param archiveFile apk文件路径，包含文件名
     * @return 如果APK已存在则返回APK信息，否则返回null
     */
	public SkyAppInfo getAPKInfo(String archiveFile) {
		// Parses an APK file without installing it; returns null when the archive cannot be
		// parsed, otherwise fills apkPath, package name, versions and, when the label lookup
		// succeeds, appName.
		SkyAppInfo info = null;
		PackageInfo packageinfo = attachedContext.getPackageManager()
				.getPackageArchiveInfo(archiveFile, PackageManager.GET_ACTIVITIES);
		if (packageinfo != null) {
			info = new SkyAppInfo();
			ApplicationInfo mAppinfo = packageinfo.applicationInfo;
			info.apkPath = archiveFile;
			SkyLogger.d("appinfo", "sourcedir=" + mAppinfo.sourceDir
					+ " apppublicdir=" + mAppinfo.publicSourceDir);
			try {
				info.appName = attachedContext.getPackageManager()
						.getApplicationLabel(mAppinfo).toString();
			} catch (Exception e) {
				// A label failure leaves appName unset but the info is still returned.
				e.printStackTrace();
			}
			info.pname = mAppinfo.packageName;
			info.versionName = packageinfo.versionName;
			info.versionCode = packageinfo.versionCode;
		}
		return info;
	}

	
	private void installAppFromPath(String apkPath) {
		// Opens the system installer on a file URI with the APK MIME type and adds the caller's
		// package name under OBBETIA_HIDE_FLAG_PACKAGENAME. APP_INSTALL_LOCATION follows the APK's
		// own preference: 2 with an SD card sends INSTALL_LOCATION_PREFER_EXTERNAL (2) and without
		// one INSTALL_LOCATION_AUTO (0); 1 sends INSTALL_LOCATION_INTERNAL_ONLY (1); any other
		// value adds no location extra.
		File file = new File(apkPath);
		Uri data = Uri.fromFile(file);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(data, "application/vnd.android.package-archive");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("OBBETIA_HIDE_FLAG_PACKAGENAME",
				attachedContext.getPackageName());
		// 根据安装包的优选安装位置决定安装到内部或外部存储
		int preferlocation = getApkPreferInstallLocation(apkPath);
		switch (preferlocation) {
		case -1:
		case 0:
		case 2:
			if (SdCardChecker.isSDCardAvaiable()) {
				intent.putExtra("APP_INSTALL_LOCATION",
						SkyAppService.INSTALL_LOCATION_PREFER_EXTERNAL);
			} else {
				intent.putExtra("APP_INSTALL_LOCATION",
						SkyAppService.INSTALL_LOCATION_AUTO);
			}
			break;
		case 1:
			intent.putExtra("APP_INSTALL_LOCATION",
					SkyAppService.INSTALL_LOCATION_INTERNAL_ONLY);
			break;
		default:
			break;
		}
		_context.startActivity(intent);
	}

	private void installAppFromPath2(String apkPath) {
	    // Identical to installAppFromPath apart from omitting the caller package-name extra.
	    File file = new File(apkPath);
	    Uri data = Uri.fromFile(file);
	    Intent intent = new Intent(Intent.ACTION_VIEW);
	    intent.setDataAndType(data, "application/vnd.android.package-archive");
	    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    // 根据安装包的优选安装位置决定安装到内部或外部存储
	    int preferlocation = getApkPreferInstallLocation(apkPath);
	    switch (preferlocation) {
	    case -1:
	    case 0:
	    case 2:
	      if (SdCardChecker.isSDCardAvaiable()) {
	        intent.putExtra("APP_INSTALL_LOCATION",
	            SkyAppService.INSTALL_LOCATION_PREFER_EXTERNAL);
	      } else {
	        intent.putExtra("APP_INSTALL_LOCATION",
	            SkyAppService.INSTALL_LOCATION_AUTO);
	      }
	      break;
	    case 1:
	      intent.putExtra("APP_INSTALL_LOCATION",
	          SkyAppService.INSTALL_LOCATION_INTERNAL_ONLY);
	      break;
	    default:
	      break;
	    }
	    _context.startActivity(intent);
	  }

		
	private boolean installAppFromPathSlient(final String apkPath) {

		// Runs on a new thread and returns true at once, so the return value says nothing about
		// the outcome. The -r argument lets pm replace a package that is already installed.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The snapshot must be taken before the command runs so isAppInstalled can tell
				// whether an existing package's version was raised.
				List<SkyAppInfo> olderAppInfos = getLocalAllApps();
				int success = SkySystemUtil.execCmd(SkySystemUtil.LINUX_CMD.LINUX_CMD_PM_INSTALL, " -r " + apkPath);

				// Only -1 from execCmd counts as a command failure; any other value goes on to
				// verify the install against the APK's own package and version.
				if(success != -1)
				{
					SkyAppInfo info = getAPKInfo(apkPath);
					// An unparseable APK reports reason -2 even though the command itself did not
					// fail.
					if (info == null) {
						Logger.i("getApkInfo=null");
						if(appInstallListener != null){
							appInstallListener.OnInstallFailed(apkPath,-2);
						}
					} else {
						if (isAppInstalled(olderAppInfos, info)) {
							if(appInstallListener != null){
								appInstallListener.OnInstallFinished(apkPath,info.pname);
							}
						} else {
							Logger.i("App not Installed");
							if(appInstallListener != null){
								appInstallListener.OnInstallFailed(apkPath,-2);
							}
						}
					}
				}
				else
				{
					Logger.i("Installed failed sucess=" + success);
					if(appInstallListener != null){
						appInstallListener.OnInstallFailed(apkPath,success);
					}
				}
			}
		}).start();;
		return true;
	}
	/**
	 * First checks the pre-install snapshot: a package already present with a lower versionCode
	 * than the APK counts as upgraded. Otherwise it rescans and succeeds if the package is now
	 * present at any version. Example: snapshot 5, APK 6 gives true at once; snapshot 6, APK 6
	 * falls to the rescan, finds the package and also returns true. Both lists hold only launcher
	 * apps, so a package without a launcher activity always reports false.
	 */
	private boolean isAppInstalled(List<SkyAppInfo> lists, SkyAppInfo currentinfo) {
		boolean isInstalled = false;
		for (SkyAppInfo info : lists) {
			if (currentinfo.pname.equals(info.pname)) {
				if (info.versionCode < currentinfo.versionCode) {
					isInstalled = true;
				}

				break;
			}
		}
		if (isInstalled == false) {
			List<SkyAppInfo> currentAppInfos = getLocalAllApps();
			for (SkyAppInfo info : currentAppInfos) {
				if (currentinfo.pname.equals(info.pname)) {
					isInstalled = true;
					break;
				}
			}
		}
		return isInstalled;
	}
	
    /**
     * app是否已经安装或升级
     * @param currentinfo
     * @return
     */
	public boolean isAppInstalledOrUpdated(SkyNetAppInfo currentinfo){
		// True only when a launcher-visible package with the same name has exactly the same
		// versionCode; a higher or lower installed version, or a package without a launcher
		// activity, yields false.
		boolean isInstalled = false;
		List<SkyAppInfo> infolist = getLocalAllApps();
		for (SkyAppInfo info : infolist) {
			if (currentinfo.pname.equals(info.pname)) {
				if (info.versionCode == currentinfo.versionCode) {					
					isInstalled =  true;
				}
				break;
			}
		}
		
		return isInstalled;
	}
	
	/**
	 * app是否已经运行
	 * @param pkg
	 * @return
	 */
	public boolean isAppRunning(String pkg)
	{
		// Matches on process name, which equals the package name only for an app's default
		// process; a process with a custom name such as pkg:remote does not match.
		boolean run = false;
		ActivityManager am=(ActivityManager)_context.getSystemService(Context.ACTIVITY_SERVICE);   
		 List<ActivityManager.RunningAppProcessInfo> runningTasks = am.getRunningAppProcesses();   
		    for (ActivityManager.RunningAppProcessInfo info : runningTasks) 
		    {   
		        if(info.processName.equals(pkg) )
		        {
		        	run = true;
		            break;
		        }
		    } 
		return run;
	}

	/**
	 * 获取包签名信息
	 * @param packageName
	 * @return
	 */
	public Signature[] getSignInfobyPname(String packageName) {
		// Returns null when the package is not found or anything else throws, which
		// IsSignaturesSame treats as a mismatch.
		Signature[] signatures = null;
		try {
			PackageInfo packageInfo = attachedContext.getPackageManager()
					.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
			signatures = packageInfo.signatures;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return signatures;
	}

    /**
     * 获取安装包文件签名信息
     * @param apkname
     * @return
     */
	public Signature[] getSignInfobyApkname(String apkname) {
		// The argument is used directly as the file path; the result is null when the file cannot
		// be parsed or carries no signatures.
		String apkpath = apkname;
		SkyLogger.v("LWL", "apkpath == " + apkpath);
		return getApkSignatureByFilePath(apkpath);
	}
	
	/**
	 * 判断两组签名信息是否相同</br>
	 * <br/><code>true</code>：相同</br>
	 * <br/><code>false</code>：不同或任一为null</br>
	 * @param s1 当前签名
	 * @param s2 校验签名
	 * @return true 相同， false 不同
	 */
	public boolean IsSignaturesSame(Signature[] s1,Signature[] s2 )
	{
		// Compares the arrays as sets, so order and duplicates are ignored: [A,B] equals [B,A,A]
		// but [A] does not equal [A,B]. Two empty arrays compare equal, and Signature equality
		// goes by its bytes.
		boolean check_success = false;

			if ( (s1 != null) && (s2 != null)) 

			{

				HashSet<Signature> set1 = new HashSet<Signature>();

				for (Signature sig : s1) 

				{

					set1.add(sig);

				}
				HashSet<Signature> set2 = new HashSet<Signature>();

				for (Signature sig : s2) 

				{

					set2.add(sig);

				}
				// Compare signatures 

			 	if (set1.equals(set2)) 

			 	{

			 		check_success = true;

			 	}
			 

		}

		return check_success;
	}

	/**
	 * 获取apk文件签名信息
	 * @param apkFile
	 * @return
	 */
	private Signature[] getApkSignatureByFilePath(String apkFile)
	{
		// GET_SIGNATURES makes the archive parser collect certificates; without that flag
		// info.signatures would stay null.
		PackageInfo info = attachedContext.getPackageManager()
				.getPackageArchiveInfo(apkFile, PackageManager.GET_ACTIVITIES
						| PackageManager.GET_SIGNATURES);
		if ((info != null) && (info.signatures != null))
		{
			return info.signatures;
		} else
		{
			return null;
		}
	}

	
	/**
	 * 获取网络app的状态</br>
	 * <br/>未安装, 已安装, 需更新</br>
	 * 
	 * @param info
	 * @return
	 */
	public NetAppStatus getNetAppStatus(SkyNetAppInfo info)
	{
		// Existence is judged by getAppExist, so a package without a launch intent counts as not
		// installed. A remote versionCode of 0 or less never asks for an update: installed 3
		// against remote 4 gives NEEEDUPDATED, against remote 0 gives INSTALLED.
		NetAppStatus status = NetAppStatus.NOINSTALLED;

		if (getAppExist(info.pname)) 
		{
			SkyAppInfo netinfo = getAppInfo(info.pname);
			if ((info.versionCode > 0) && (netinfo.versionCode < info.versionCode))
			{
				status = NetAppStatus.NEEEDUPDATED;
			} else
			{
				status = NetAppStatus.INSTALLED;
			}
		}
		return status;
	}

	/**
	 * 取安装包的优选安装路径
	 * @param archiveFilePath 安装包路径名称
	 * @return PackageLite.installLocation的值，取值见INSTALL_LOCATION_*常量
	 */
	@SuppressWarnings("unchecked")
    public int getApkPreferInstallLocation(String archiveFilePath) {
        // Stays 0, INSTALL_LOCATION_AUTO, whenever parsing fails, so the install helpers then
        // treat the APK as external-if-possible.
        int installlocation = 0;
        // From SDK 21 the hidden parsePackageLite is looked up with a File argument, before that
        // with a String path; both paths build a PackageParser through its String constructor and
        // read PackageLite.installLocation.
        if (AndroidVersion.getSDKVersionNumber() >= 21) {
            try {
                Class pkgParserCls = Class.forName("android.content.pm.PackageParser");
                Class[] typeArgs = new Class[1];
                typeArgs[0] = String.class;
                Constructor pkgParserCt = pkgParserCls.getConstructor(typeArgs);
                Object[] valueArgs = new Object[1];
                valueArgs[0] = archiveFilePath;
                PackageParser pkgParser = (PackageParser) pkgParserCt.newInstance(valueArgs);

                Method pkgParserMethod = pkgParserCls.getDeclaredMethod("parsePackageLite", File.class, int.class);
                PackageParser.PackageLite pkg = (PackageParser.PackageLite) pkgParserMethod.invoke(pkgParser, new File(archiveFilePath), 0);
                if (pkg != null) {
                    installlocation = pkg.installLocation;
                }
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException cle) {
                cle.printStackTrace();
            } catch (NoSuchMethodException nsme) {
                nsme.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        } else {
            try {
                Class pkgParserCls = Class.forName("android.content.pm.PackageParser");
                Class[] typeArgs = new Class[1];
                typeArgs[0] = String.class;
                Constructor pkgParserCt = pkgParserCls.getConstructor(typeArgs);
                Object[] valueArgs = new Object[1];
                valueArgs[0] = archiveFilePath;
                PackageParser pkgParser = (PackageParser) pkgParserCt.newInstance(valueArgs);
                Method pkgParserMethod = pkgParserCls.getDeclaredMethod("parsePackageLite", String.class, int.class);
                PackageParser.PackageLite pkg = (PackageParser.PackageLite) pkgParserMethod.invoke(pkgParser, archiveFilePath, 0);
                if (pkg != null) {
                    installlocation = pkg.installLocation;
                }
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException cle) {
                cle.printStackTrace();
            } catch (NoSuchMethodException nsme) {
                nsme.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return installlocation;
    }
}
