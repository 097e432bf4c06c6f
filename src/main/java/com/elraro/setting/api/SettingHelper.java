/*
 * Provides a per-package first-run flag, kept as a file under /data/ccos/bootflag/, and starts
 * activities through the connectNet intent actions, with or without a confirm screen. It also
 * looks up string resources from the com.elraro.setting package. Every method returns early on a
 * null context, logging a warning and returning its default instead of throwing.
 */
package com.elraro.setting.api;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import com.obbetia.framework.skysdk.logger.SkyLogger;

import java.io.File;
import java.io.IOException;

public class SettingHelper {
	private static final String LOG_TAG = "SettingApi";
	
	/**
	 * Stays true on every call while no file named after the package exists, until
	 * clearFirstTimeRunApp creates that file; a null context gives false.
	 */
	public boolean isFirstTimeRunApp(Context context){
		boolean ret = false;
		do {
			if( context == null ){
				SkyLogger.w(LOG_TAG, "isFirstTimeRunApp, but specified context is null !");
				break;
			}
			// /data/ccos/bootflag/
			File file = new File("/data/ccos/bootflag/"+context.getPackageName());	
			if ( ! file.exists() ) {
				ret = true;
				SkyLogger.w(LOG_TAG, "isFirstTimeRunApp, " + context.getPackageName() + " return true");
			}
		}while(false);

		return ret;
	}
	
	/**
	 * Creates the flag file if it is absent and opens read, write and execute to all users because
	 * ownerOnly is false. If creation throws, for example because the directory is missing, the
	 * error is printed and the flag stays unset.
	 */
	public void clearFirstTimeRunApp(Context context){
		do {
			if( context == null ){
				SkyLogger.w(LOG_TAG, "clearFirstTimeRunApp, but specified context is null !");
				break;
			}
			// /data/ccos/bootflag/
			File file = new File("/data/ccos/bootflag/"+context.getPackageName());
			if (!file.exists()) {
				try {
					boolean re = file.createNewFile();
					SkyLogger.w(LOG_TAG, "clearFirstTimeRunApp, " + context.getPackageName() + " ret = " + re);
					
					file.setExecutable(true, false);
					file.setWritable(true, false);
					file.setReadable(true, false);
				} catch (IOException e) {				
					e.printStackTrace();
				}
			}
		} while (false);
	}
	
	/**
	 * True means only that startActivity accepted the intent; ActivityNotFoundException or any
	 * other exception gives false. FLAG_ACTIVITY_NEW_TASK is needed because the context need not
	 * be an Activity.
	 */
	public boolean connectNetworkWithConfirmUI(Context context){
		boolean ret = false;
		do{
			if( context == null ){
				SkyLogger.w(LOG_TAG, "connectNetworkWithConfirmUI, but specified context is null !");
				break;
			}
			SkyLogger.w(LOG_TAG, "connectNetworkWithConfirmUI");
			try {
				Intent intent = new Intent("com.elraro.setting.SettingApi.connectNet");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("type", "connetNet");
				context.startActivity(intent);

				ret = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}while(false);
		
		return ret;
	}
	
	/**
	 * 启动网络连接ui
	 * @param context
	 * @param from 启动来源
	 * @exception 无
	 */
	
	public boolean connectNetworkWithConfirmUI(Context context,String from){
		boolean ret = false;
		do{
			if( context == null ){
				SkyLogger.w(LOG_TAG, "connectNetworkWithConfirmUI, but specified context is null !");
				break;
			}
			SkyLogger.w(LOG_TAG, "connectNetworkWithConfirmUI");
			try {
				Intent intent = new Intent("com.elraro.setting.SettingApi.connectNet");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("type", "connetNet");
				// This extra is the only difference from the one-argument overload.
				intent.putExtra("from", from);
				context.startActivity(intent);

				ret = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}while(false);
		
		return ret;
	}
	
	/**
	 * Uses the separate noConfirmUI action and sends no extras; true again means only that the
	 * activity was started.
	 */
	public boolean connectNetwork(Context context){
		boolean ret = false;
		do{
			if( context == null ){
				SkyLogger.w(LOG_TAG, "connectNetwork, but specified context is null !");
				break;
			}
			
			SkyLogger.w(LOG_TAG, "connectNetwork");
			try {
				Intent intent = new Intent("com.elraro.setting.SettingApi.connectNet.noConfirmUI");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				ret = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}while(false);
		
		return ret;
	}
	
	/**
	 * Returns the key itself when the context or key is null, when the caller is not uid 1000,
	 * when the package or resource is missing, or when the text is empty. For example, an unknown
	 * key makes getIdentifier return 0, getString(0) throws, the generic catch swallows the
	 * exception, and the key comes back unchanged.
	 */
	public String getSettingText(Context context,String key){
		String ret = key;
		do {
			if( context == null || key == null ){
				SkyLogger.w(LOG_TAG, "getSettingText, but specified context or key is null !");
				break;
			}
			PackageManager pm = context.getPackageManager(); 
			SkyLogger.w(LOG_TAG, context.getPackageName() + " uid == " + context.getApplicationInfo().uid);
			if( context.getApplicationInfo().uid != 1000){
				SkyLogger.w(LOG_TAG, "context " + context.getPackageName() + " SharedUserID is "
							+ context.getApplicationInfo().uid + " not match android.uid.system (value 1000)");
				break;
			}
			try{
				Resources resources = pm.getResourcesForApplication("com.elraro.setting");
				int id = resources.getIdentifier(key, "string", "com.elraro.setting");
				ret = resources.getString(id);
			}catch(PackageManager.NameNotFoundException e){
				SkyLogger.w(LOG_TAG, "Counld get String from Setting app >>" + key + "<<");
			}catch(Exception e){
				SkyLogger.w(LOG_TAG, "Counld get String from Setting app >>" + key + "<<");
			}
			if( ret == null || ret.equals("") ){
				ret = key;
			}
		}while(false);
		return ret;
	}
}
