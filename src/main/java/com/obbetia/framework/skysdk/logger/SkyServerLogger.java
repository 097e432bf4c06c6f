/*
 * Stores log records as rows in content providers. App and crash logs are enriched in place with
 * the package name, home-page mode, package version and a timestamp, serialized to JSON through
 * SkyJSONUtil, and inserted as ContentValues rows. Page-rate start and end events are packed into
 * a detail map and inserted as PageInfo rows. Before each insert the code calls getType on the
 * target URI and returns false, without inserting, when that gives null. LogDurationCreator tracks
 * named durations ("anchors") per package in a provider table: anchorStart reads or creates the
 * row and marks it pending, and anchorEnd stamps the end time and clears the pending flag. Both of
 * them send an explicit service intent carrying the package name and the anchor key.
 */
package com.obbetia.framework.skysdk.logger;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemProperties;

import com.obbetia.framework.skysdk.util.MD5Util;
import com.obbetia.framework.skysdk.util.SkyJSONUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class SkyServerLogger {
	/**
	 * Tag used for every SkyLogger call in this class.
	 */
	private static String TAG = "SERVERLOG_JGUI";
	
	/**
	 * Written to the logtype column through toString(), so renaming a constant changes the stored
	 * value.
	 */
	public enum LOGTYPE{
		AppInfo,
		PageInfo,
		Action,
		Error
	};
	
	public enum LOGTYPENAME{
		AppStart,
		AppTimelong,
		PageStart,
		PageTimelong
	};
	
	/**
	 * Delegates with isCrash false, so the row goes to APPLOGINSERTURI; submitimmeditely becomes
	 * the realtime column (1 or 0).
	 */
	public static boolean submitAppLog(Context context,String productID,LOGTYPE logtype,String logtypename,int level,Map<String,String> logmessage,boolean submitimmeditely){
		return submitlog(context,productID,logtype,logtypename,level,logmessage,false,submitimmeditely);
	}
	
	/**
	 * Delegates with isCrash true, so the row goes to CRASHLOGINSERTURI and also carries an MD5 of
	 * the message.
	 */
	public static boolean submitCrashLog(Context context,String productID,LOGTYPE logtype,String logtypename,int level,Map<String,String> logmessage,boolean submitimmeditely){
		return submitlog(context,productID,logtype,logtypename,level,logmessage,true,false);
	}
	
	/**
	 * Packs seven page fields into a map under fixed keys. Times are passed as strings, so callers
	 * choose the format.
	 */
	public static boolean submitPageRateStart(Context context,String className,String parentClassName,String rootClassName,String currentPageInfo,String parentPageInfo,String rootPageInfo,String stime){
		HashMap<String,String> detailMap = new HashMap<String,String>();
		
		detailMap.put("currentPageInfoKey", currentPageInfo);
		detailMap.put("parentPageInfoKey", parentPageInfo);
		detailMap.put("rootPageInfoKey", rootPageInfo);
		detailMap.put("stime",  stime);
		detailMap.put("rootClassName", rootClassName);
		detailMap.put("parentClassName", parentClassName);
		detailMap.put("className", className);
		
		return submitPageRateLog(context,"PageRate_PageStart",detailMap);
	}
	
	/**
	 * Same keys as the start event plus duration and etime, stored under the logtypename
	 * PageRate_PageTimelong.
	 */
	public static boolean submitPageRateEnd(Context context,String className,String parentClassName,String rootClassName,String currentPageInfo,String parentPageInfo,String rootPageInfo,String stime,String duration,String etime){
		HashMap<String,String> detailMap = new HashMap<String,String>();
		
		detailMap.put("className", className);
		detailMap.put("parentClassName", parentClassName);
		detailMap.put("rootClassName", rootClassName);
		detailMap.put("rootPageInfoKey", rootPageInfo);
		detailMap.put("stime", stime);
		detailMap.put("currentPageInfoKey", currentPageInfo);
		detailMap.put("parentPageInfoKey", parentPageInfo);
		detailMap.put("duration", duration);
		detailMap.put("etime", etime);
		
		return submitPageRateLog(context,"PageRate_PageTimelong",detailMap);
	}
	
	/**
	 * Unlike submitlog, this adds no ext_ fields and computes no MD5. The map goes into logmessage
	 * as-is, and the product id, level 1, realtime 0 and logtype PageInfo are all fixed. The map
	 * is checked before the context, so a null context with an empty map logs a warning first.
	 */
	private static boolean submitPageRateLog(Context context,String logtypename,Map<String,String> logmessage){
		boolean result = false;
		
		if(logmessage == null){
			SkyLogger.w(TAG, "logmessage == null");
			return false;
		}
		
		if(logmessage.size() == 0){
			SkyLogger.w(TAG, "logmessage.size() == 0");
			return false;
		}
		
		if(context == null){
			return false;
		}
		String pidstr = "COOCAAOS_TV";
		String dataString = SkyJSONUtil.getInstance().compile(logmessage);
		ContentValues values = new ContentValues();
		values.put("issubmit", 0);
		values.put("realtime", 0);
		values.put("name", context.getPackageName());
		values.put("productid", pidstr);
		values.put("logtype", LOGTYPE.PageInfo.toString());
		values.put("logtypename", logtypename);
		int level = 1;
		values.put("loglevel", String.valueOf(level));
		values.put("logmessage", dataString);
		
		// A null MIME type is taken to mean the provider can't handle the URI, and the method
		// returns false instead of inserting.
		String type = context.getContentResolver().getType(ServerLogInfo.APPLOGINSERTURI);
		if(type != null){
			Uri uri = context.getContentResolver().insert(ServerLogInfo.APPLOGINSERTURI, values);
			SkyLogger.v(TAG, uri.toString());
		}else{
			return false;
		}
		result = true;
		return result;
	}
	
	/**
	 * Mutates the caller's map: it adds ext_pkgname, ext_homepagemode, the version keys and
	 * ext_logtime, and these stay in the map after the call returns. It returns false for a null
	 * or empty map, a null context, or a provider whose getType is null, and true after an insert.
	 */
	private static boolean submitlog(Context context,String productID,LOGTYPE logtype,String logtypename,int level,Map<String,String> logmessage,boolean isCrash,boolean immeditely){
		boolean result = false;
		if(logmessage == null){
			SkyLogger.w(TAG, "logmessage == null");
			return false;
		}
		if(logmessage.size() == 0){
			SkyLogger.w(TAG, "logmessage.size() == 0");
			return false;
		}
		
		if(context == null){
			return false;
		}
		String pkgname = context.getPackageName();
		SimpleDateFormat formatter = null;
		formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Added before the MD5 source is serialized, so the package name is part of the hash.
		logmessage.put("ext_pkgname", pkgname);
		
		String homePageMode = "normal"; 
		{  
			//获取首页模式
            String tm = SystemProperties.get("third.get.system.scene");  
            // A null or empty property leaves the default "normal"; any other value is copied
            // as-is.
            if(tm!=null && !tm.equals("")) {
            	homePageMode = tm.toString();
            }else{
            	SkyLogger.i(TAG, "get property third.get.system.scene failed.");
            }  

		}
		logmessage.put("ext_homepagemode", homePageMode);
		
		try {
			// If the package lookup fails, the error is logged and the two ext_pkgversion keys are
			// simply left out, so the submission continues.
			PackageInfo pInfor = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			logmessage.put("ext_pkgversionname", pInfor.versionName);
			logmessage.put("ext_pkgversioncode", String.valueOf(pInfor.versionCode));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			SkyLogger.e(TAG, "get package version  failed:"+e.toString());
		}
		// Serialized before ext_logtime is added. Two identical messages logged at different times
		// therefore get the same logmsgmd5, while their stored logmessage texts differ.
		String formd5DataString = SkyJSONUtil.getInstance().compile(logmessage);
		if(formatter != null){
			// Formatted as yyyy-MM-dd HH:mm:ss in the device's default time zone, to the second.
			Date curDate = new Date(System.currentTimeMillis());//获取当前时间 
			String dateStr = formatter.format(curDate);
			logmessage.put("ext_logtime", dateStr);
		}
		
		
		// This final JSON, which includes ext_logtime, is what gets stored in the logmessage
		// column.
		String dataString = SkyJSONUtil.getInstance().compile(logmessage);
		SkyLogger.i(TAG, "data string:"+dataString);
		String pidstr = "COOCAAOS_TV";
		// A null or empty productID keeps the default product id; any other value replaces it.
		if(productID == null || productID.equals("")){
			//非ＴＶ产品
		}else{
			pidstr = productID;
		}	
		// The two branches write the same columns. The crash branch differs only by the added
		// logmsgmd5 column and the target URI.
		if(isCrash){
			String msgMd5 = MD5Util.getMD5String(formd5DataString);
			ContentValues values = new ContentValues();
			values.put("issubmit", 0);
			values.put("realtime", immeditely?1:0);
			values.put("name", context.getPackageName());
			values.put("productid", pidstr);
			values.put("logtype", logtype.toString());
			values.put("logtypename", logtypename);
			values.put("loglevel", String.valueOf(level));
			values.put("logmessage", dataString);
			values.put("logmsgmd5", msgMd5);
			
			String type = context.getContentResolver().getType(ServerLogInfo.CRASHLOGINSERTURI);
			if(type != null){
				Uri uri = context.getContentResolver().insert(ServerLogInfo.CRASHLOGINSERTURI, values);
				SkyLogger.v(TAG, uri.toString());
			}else{
				return false;
			}
			result = true;
		}else{
			ContentValues values = new ContentValues();
			values.put("issubmit", 0);
			values.put("realtime", immeditely?1:0);
			values.put("name", context.getPackageName());
			values.put("productid", pidstr);
			values.put("logtype", logtype.toString());
			values.put("logtypename", logtypename);
			values.put("loglevel", String.valueOf(level));
			values.put("logmessage", dataString);
			
			String type = context.getContentResolver().getType(ServerLogInfo.APPLOGINSERTURI);
			if(type != null){
				Uri uri = context.getContentResolver().insert(ServerLogInfo.APPLOGINSERTURI, values);
				SkyLogger.v(TAG, uri.toString());
			}else{
				return false;
			}
			result = true;
		}
		return result;
	}
	
	/**
	 * A snapshot of one anchor row. Times are epoch milliseconds taken either from
	 * System.currentTimeMillis or from the stored row.
	 */
	public static class LogDurationData{
		public String anchorKey;
		public String packageName;
		public boolean isNeedSubmit;
		public long startTime;
		public long endTime;
		public long currentTime;
		public String extraString;
	};
	
	public static class LogDurationCreator{
		/**
		 * The anchor row is found by a JSON path segment built from the anchor key and the package
		 * name. If a row exists with needsubmit 1 (a start with no matching end), the previous
		 * start data is returned with isNeedSubmit true so the caller can report it. If the row
		 * has needsubmit 0, a fresh record starting now is returned. If there is no row, one is
		 * inserted. In every case the stored row ends up pending with a new starttime.
		 */
		public static LogDurationData anchorStart(Context context,String anchorKey,String extraString){
			HashMap<String,String> pathmap = new HashMap<String,String>();
			pathmap.put("anchorkey", anchorKey);
			pathmap.put("pkgkey", context.getPackageName());
			// anchorEnd builds this same two-key map, so both methods address the same row.
			String pathSeg = SkyJSONUtil.getInstance().compile(pathmap);
			Uri anchoruri = Uri.withAppendedPath(ServerLogInfo.ANCHORLOGCHECKNOSUBMITURI, pathSeg);
			// The column order here fixes the cursor indexes 0 to 6 read below.
			String[] PROJECTION = new String[] { "_id", 
					"anchorkey", "name", 
					"needsubmit", "starttime", 
					"endtime", "extrastring"};
			Cursor anchorcursor = context.getContentResolver().query(anchoruri, PROJECTION, 
					null, null, null);
			LogDurationData data = null;
			try{
				if (anchorcursor != null && anchorcursor.moveToFirst()){
					//MOVE TO FIRST，使用moveToFirst()确认查询结果有数据返回，cursor当前指针到了第一条记录
					int count = anchorcursor.getCount();//总数据数
					if(count > 0){
						int id = anchorcursor.getInt(0);//取出主键
						String mAnchorKey = anchorcursor.getString(1);//anchor逻辑主键
						String mPkgName = anchorcursor.getString(2);//anchor所属包名
						int needsubmit = anchorcursor.getInt(3);//anchor是否需要提交
						long starttime = anchorcursor.getLong(4);//anchor开始时间
						long endtime = anchorcursor.getLong(5);//anchor结束时间
						String mExtraStr = anchorcursor.getString(6);
						// A pending row means the earlier start was never ended. Its stored start
						// and end are returned, for example starttime 1000 with endtime 0,
						// together with currentTime so the caller can measure the elapsed time.
						if(needsubmit == 1){
							//已经有数据，直接返回记录
							data = new LogDurationData();
							data.anchorKey = mAnchorKey;
							data.packageName = mPkgName;
							data.isNeedSubmit = true;
							data.startTime = starttime;
							data.endTime = endtime;
							data.currentTime = System.currentTimeMillis();
							data.extraString = mExtraStr;
							
							//更新记录
							ContentValues values = new ContentValues();
							values.put("anchorkey", anchorKey);
							values.put("name", context.getPackageName());
							// A null extraString is stored as an empty string.
							values.put("extrastring", extraString == null ? "":extraString);
							values.put("needsubmit", 1);
							values.put("starttime", System.currentTimeMillis());
							Uri anchorupdateuri = Uri.withAppendedPath(ServerLogInfo.ANCHORLOGCHECKNOSUBMITURI, pathSeg);
							int updatecount = context.getContentResolver().update(anchorupdateuri, values, 
									null, null);
							SkyLogger.v(TAG, anchorupdateuri.toString()+" result = "+updatecount);
							// The intent names an explicit target package, so only that package's
							// service can receive it.
							Intent intent = new Intent().setAction("com.obbetia.log.anchorstart");
							intent.setPackage("com.elraro.logcatcher");
							intent.putExtra("pkgname", context.getPackageName());
							intent.putExtra("anchorkey", anchorKey);
							context.startService(intent);
							return data;
						}else{
							//无须上报,返回初始结构
							data = new LogDurationData();
							data.anchorKey = anchorKey;
							data.packageName = context.getPackageName();
							data.isNeedSubmit = false;
							data.currentTime = System.currentTimeMillis();
							data.startTime = data.currentTime;
							data.endTime = 0;
							
							//更新记录
							ContentValues values = new ContentValues();
							values.put("anchorkey", anchorKey);
							values.put("name", context.getPackageName());
							values.put("extrastring", extraString == null ? "":extraString);
							values.put("needsubmit", 1);
							values.put("starttime", System.currentTimeMillis());
							Uri anchorupdateuri = Uri.withAppendedPath(ServerLogInfo.ANCHORLOGCHECKNOSUBMITURI, pathSeg);
							int updatecount = context.getContentResolver().update(anchorupdateuri, values, 
									null, null);
							SkyLogger.v(TAG, anchorupdateuri.toString()+" result = "+updatecount);
							Intent intent = new Intent().setAction("com.obbetia.log.anchorstart");
							intent.setPackage("com.elraro.logcatcher");
							intent.putExtra("pkgname", context.getPackageName());
							intent.putExtra("anchorkey", anchorKey);
							context.startService(intent);
							return data;
						}
					}else{
						return null;
					}
				}else{
					//无数据，返回初始结构,无须上报.
					data = new LogDurationData();
					data.anchorKey = anchorKey;
					data.packageName = context.getPackageName();
					data.isNeedSubmit = false;
					data.currentTime = System.currentTimeMillis();
					data.startTime = data.currentTime;
					data.endTime = 0;
					
					//插入记录
					ContentValues values = new ContentValues();
					values.put("anchorkey", anchorKey);
					values.put("name", context.getPackageName());
					values.put("extrastring", extraString == null ? "":extraString);
					values.put("needsubmit", 1);
					values.put("starttime", System.currentTimeMillis());
					
					String type = context.getContentResolver().getType(ServerLogInfo.ANCHORLOGINSERTURI);
					// When getType is null there is no insert and no intent, but the fresh data is
					// still returned.
					if(type != null){
						Uri uri = context.getContentResolver().insert(ServerLogInfo.ANCHORLOGINSERTURI, values);
						SkyLogger.v(TAG, uri.toString());
						Intent intent = new Intent().setAction("com.obbetia.log.anchorstart");
						intent.setPackage("com.elraro.logcatcher");
						intent.putExtra("pkgname", context.getPackageName());
						intent.putExtra("anchorkey", anchorKey);
						context.startService(intent);
					}
					return data;
				}
			}catch(Exception e){
				SkyLogger.v(TAG, "--anchorStart--,catch error:"+e.toString());
				return null;
			}finally{
				// The finally block closes the cursor on every path, including the early returns.
				if(anchorcursor != null){
					anchorcursor.close();
				}
			}
		}
		
		/**
		 * Ends the anchor started by anchorStart for the same key and package. It returns null
		 * when no row is found. The stored needsubmit isn't checked, so ending an anchor twice
		 * keeps the original start but moves the end forward. Duration is endTime minus startTime:
		 * a start of 1000 and an end of 4500 give 3500 ms. This method has no catch block, so
		 * exceptions reach the caller.
		 */
		public static LogDurationData anchorEnd(Context context,String anchorKey){
			LogDurationData data = null;
			HashMap<String,String> pathmap = new HashMap<String,String>();
			pathmap.put("anchorkey", anchorKey);
			pathmap.put("pkgkey", context.getPackageName());
			String pathSeg = SkyJSONUtil.getInstance().compile(pathmap);
			Uri anchoruri = Uri.withAppendedPath(ServerLogInfo.ANCHORLOGCHECKNOSUBMITURI, pathSeg);
			String[] PROJECTION = new String[] { "_id", 
					"anchorkey", "name", 
					"needsubmit", "starttime", 
					"endtime", "extrastring"};
			Cursor anchorcursor = context.getContentResolver().query(anchoruri, PROJECTION, 
					null, null, null);
			try{
				if (anchorcursor != null && anchorcursor.moveToFirst()){
					//MOVE TO FIRST，使用moveToFirst()确认查询结果有数据返回，cursor当前指针到了第一条记录
					int count = anchorcursor.getCount();//总数据数
					if(count > 0){
						int id = anchorcursor.getInt(0);//取出主键
						String mAnchorKey = anchorcursor.getString(1);//anchor逻辑主键
						String mPkgName = anchorcursor.getString(2);//anchor所属包名
						int needsubmit = anchorcursor.getInt(3);//anchor是否需要提交
						long starttime = anchorcursor.getLong(4);//anchor开始时间
						long endtime = anchorcursor.getLong(5);//anchor结束时间
						String extrastring = anchorcursor.getString(6);//anchor额外数据
						//更新后数据库状态为无须上报。
						data = new LogDurationData();
						data.anchorKey = anchorKey;
						data.packageName = context.getPackageName();
						data.isNeedSubmit = false;
						data.startTime = starttime;
						data.currentTime = System.currentTimeMillis();
						data.endTime = data.currentTime;
						
						//更新记录
						ContentValues values = new ContentValues();
						values.put("anchorkey", anchorKey);
						values.put("name", context.getPackageName());
						// The existing extrastring and starttime are written back unchanged, and
						// only needsubmit and endtime actually change.
						values.put("extrastring", extrastring);
						values.put("needsubmit", 0);
						values.put("starttime", starttime);
						values.put("endtime", data.endTime);
						Uri anchorupdateuri = Uri.withAppendedPath(ServerLogInfo.ANCHORLOGCHECKNOSUBMITURI, pathSeg);
						int updatecount = context.getContentResolver().update(anchorupdateuri, values, 
								null, null);
						SkyLogger.v(TAG, anchorupdateuri.toString()+" result = "+updatecount);
						// Uses the anchorend action, which tells the receiving service this anchor
						// is closed.
						Intent intent = new Intent().setAction("com.obbetia.log.anchorend");
						intent.setPackage("com.elraro.logcatcher");
						intent.putExtra("pkgname", context.getPackageName());
						intent.putExtra("anchorkey", anchorKey);
						context.startService(intent);
						
						return data;
					}else{
						return null;
					}
				}else{
					//无数据,尚未获取到数据库数据。
					
					return null;
				}
			}finally{
				if(anchorcursor != null){
					anchorcursor.close();
				}
			}
		}
	}
}
