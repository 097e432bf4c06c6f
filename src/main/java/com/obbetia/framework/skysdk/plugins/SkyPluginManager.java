/*
 * Loads SkyPlugin instances from dex or jar files, one DexClassLoader per file, keeps them in a
 * list, and later releases them, reporting each outcome to abstract hooks. filepath() gives one
 * file or a directory of files, and pluginClassName() names the class instantiated from each.
 * load() runs loadProcess on a new thread and loadSync() on the caller's thread; release() works
 * on its own thread and only after a load has succeeded. The manager is the callback listener
 * passed to every plugin.
 */
package com.obbetia.framework.skysdk.plugins;

import android.content.Context;
import android.os.Looper;

import com.obbetia.framework.skysdk.logger.SkyLogger;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class SkyPluginManager implements SkyPlugin.ISkyPlugin {
	private static final String TAG = "SkyPluginManager";
	
	private ArrayList<SkyPlugin> list = new ArrayList<SkyPlugin>();
	protected Context mContext = null;
	private Thread loadThread = null;
	/**
	 * True only after every file has loaded and initialized; it gates release() and blocks further
	 * load() calls.
	 */
	private boolean bLoaded = false;
	private Thread releaseThread = null;
	
	/**
	 * 插件管理类构造
	 * @param context
	 */
	public SkyPluginManager(Context context) {
		mContext = context;
	}
	
	/**
	 * 加载完成之后父类会自动调用子类的加载完成接口方法,
	 * 同步方式调用
	 * @see onPluginAllLoaded
	 */
	public final boolean loadSync() {
		return loadProcess();
	}
	
	/**
	 * 加载完成之后父类会自动调用子类的加载完成接口方法
	 * @see onPluginAllLoaded
	 */
	public final boolean load() {
		// While a load thread is running, or after a successful load, nothing starts, yet true is
		// still returned.
		if(loadThread == null && bLoaded == false) {
			loadThread = new Thread(filepath() + " plugin loading thread") {
				@Override
				public void run() {
					// A thread without a Looper gets one before loading, so code run by
					// loadProcess and the hooks may create Handlers on it; loop() then keeps the
					// thread serving that queue.
					if(Looper.myLooper() == null) {
						Looper.prepare();
						loadProcess();
						Looper.loop();
					}
					else {
						loadProcess();
					}
					loadThread = null; 
				}
			};
			loadThread.start();
		}
		return true;
	}
	
	private boolean loadProcess() {
		//获取动态插件路径的文件夹，遍历获取dex文件
		getDexDirPath();
		final File dexOutputDir = mContext.getDir("dex", 0);
		List<String> pluginsPath = getPlugins();
		SkyLogger.d(TAG, "pluginsPath size:" + pluginsPath.size());
		SkyLogger.d(TAG, "pluginsPath dexOutputDir:" + dexOutputDir.getAbsoluteFile());
		for(String pluginPath : pluginsPath) {
			final DexClassLoader dexClassLoader = new DexClassLoader(
					pluginPath, dexOutputDir.getAbsolutePath(), null,
					mContext.getClassLoader());
			try {
				// The plugin is added to the list before init, so a plugin whose init throws is
				// released along with the plugins loaded before it.
				SkyPlugin plugin = (SkyPlugin) dexClassLoader.loadClass(pluginClassName()).newInstance();
				list.add(plugin);
				plugin.init(mContext, this);
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure ends the load: later files are skipped, every plugin in the list is
				// released, and bLoaded stays false.
				onPluginLoadedException(pluginPath, e);
				releasePlugins();
				return false;
			}
		}
		bLoaded = true;
		onPluginAllLoaded(list);
		return true;
	}
	
	private List<String> getPlugins() {
		ArrayList<String> ret = new ArrayList<String>();
		// A directory yields only its regular files, each name appended straight to filepath(), so
		// "/plugins/" plus "a.jar" gives "/plugins/a.jar". A missing or unreadable path yields an
		// empty list, which still counts as a successful load.
		File f = new File(filepath());
		if(f.isFile())
			ret.add(filepath());
		else {
			String[] strs = f.list();
			if(strs != null) {
				for(String s : strs) {
					String pluginsPath = filepath() + s;
					SkyLogger.d(TAG, "pluginsPath :" + pluginsPath);
					File file = new File(pluginsPath);
					if(file.isFile())
						ret.add(pluginsPath);
				}
			}
		}
		return ret;
	}
	
	private String getDexDirPath() {
		String ret = "";
		File file = new File(filepath());
		if(file.isDirectory())
			ret = file.getAbsolutePath() + "/dex";
		else
			ret = file.getParent() + "/dex";
		File dexdir = new File(ret);
		if(!dexdir.exists())
			dexdir.mkdir();
		return ret;
	}
	
	/**
	 * 加载完成之后父类会自动调用子类的加载完成接口方法
	 * 必须等到加载完成之后做此动作否则会错误
	 * @see onPluginAllReleased
	 */
	public final boolean release() {
		if(bLoaded == false || releaseThread != null)
			return false;
		releaseThread = new Thread(filepath() + " plugin release thread") {
			@Override
			public void run() {
				// bLoaded is cleared only after all releases, so load() stays refused until then.
				releasePlugins();
				bLoaded = false;
				releaseThread = null;
				onPluginAllReleased();
			}
		};
		releaseThread.start();
		return true;
	}
	
	private void releasePlugins() {
		// A failing release is reported and the loop continues, so each plugin gets its release
		// call before the list is cleared.
		for(SkyPlugin p : list) {
			try {
				p.release();
			} catch (SkyPluginException e) {
				onPluginReleasedException(p, e);
				e.printStackTrace();
			}
		}
		list.clear();
	}
	
	/**
	 * 判断此插件是否可用, 纯异步操作, 因为加载此插件耗时, 即使预先加载为了响应加载完成提醒, 只能
	 * 挂在处理线程中执行等待操作, 因此只有异步查询
	 * @return 在执行load之前调用, 返回值为false, 在接收到onPluginAllLoaded之后调用, 
	 * 		  为加载函数的返回值
	 */
	public abstract boolean ready();
	
	
	/**
	 * 在加载插件完成之后由父类自动调用, 此函数在执行过程中不能使用Looper.loop循环处理
	 * @param list 插件列表
	 * @see load
	 */
	protected abstract void onPluginAllLoaded(List<SkyPlugin> list);
	/**
	 * 在释放插件完成之后由父类自动调用
	 * @see release
	 */
	protected abstract void onPluginAllReleased();
	/**
	 * 在加载插件异常时由父类自动调用
	 * @param filepath 捕捉到异常的插件路径
	 * @param e		捕捉到的异常
	 * @see load
	 */
	protected abstract void onPluginLoadedException(String filepath, Exception e);
	/**
	 * 在释放插件异常时由父类自动调用
	 * @param s 捕捉到异常的插件
	 * @param e 捕捉到的异常
	 * @see release
	 */
	protected abstract void onPluginReleasedException(SkyPlugin s, SkyPluginException e);
	
	/**
	 * 获取控制插件文件(自动遍历下面的插件), 可以是文件或者目录
	 * @return 文件名
	 */
	protected abstract String filepath();
	
	/**
	 * 获取插件的实现类(也就是继承SkyPlugin的类),来调用实现类引导插件开始
	 * 功能
	 * @return 类名
	 */
	protected abstract String pluginClassName();
}
