/*
 * Picks a directory for downloading an update package by comparing free space, in MB, with the
 * package size plus a 50 MB reserve. getCurrentUsedPathWithInternalSpace tries the app cache
 * directory first. An app that does not share the system uid may then fall back to vold volumes
 * parsed from the output of the mount command. Among those volumes it prefers one that already
 * holds a hidden folder named after the package, and otherwise creates that folder on the first
 * volume. Byte counts go through FormetFileSize, and shell commands for mount and chmod run
 * through SkyUpdateUtil.execCmdWithRes.
 */
package com.obbetia.srtnj.update.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.StatFs;
import android.util.Log;

import com.obbetia.srtnj.update.data.SkyVersionInfo;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SkyFileUtil {
    private final static String THIS_FILE = "SkyFileUtil";
    
    /**
     * Reserve in bytes that must stay free on top of the package size; it is converted to 50.00 MB
     * before each comparison.
     */
    private final static long LIMIT_SPACE_SIZE = 50 * 1024 * 1024;
    /**
     * Shared user id of a system app; such an app is never given an external card.
     */
    private static final String SYSTEM_UID = "android.uid.system";
    
    //存储容量大小单位类型
    //B
    public static final int SIZETYPE_B = 1;
    //KB
    public static final int SIZETYPE_KB = 2;
    //MB
    public static final int SIZETYPE_MB = 3;
    //GB
    public static final int SIZETYPE_GB = 4;
    
    
    /**
     *优先选择内置卡存储升级包,如果满足存储条件,就直接在内置卡上面操作
     *若果有多张卡满足条件时,优先选择已经包含指定的文件夹的作为下载路径
     *最后再找有没有多余的外置卡作为下载路径
     *@param ctx
     *@param verInfo 升级包信息, 文件大小 单位是byte
     * @return
     */
    
    public static String getCurrentUsedPathWithInternalSpace(Context ctx, SkyVersionInfo verInfo){
    	// Stays null when no location has enough room, and the method then returns null.
    	String downloadPath = null;
    	
    	//外置卡列表
    	List<String> extAvailablePath = getAllExternalAvailableSpace(verInfo);
    	String internalPath = getInternalSpace(ctx);
    	
    	// A null uid, from a failed lookup or an app with no shared uid, is treated like any
    	// non-system app.
    	String uid = getSharedUserId(ctx);
    	if(uid == null || !uid.equals(SYSTEM_UID)){
	    	// Example: a 30,000,000-byte package is 28.61 MB, so the cache directory needs more
	    	// than 50.00 + 28.61 = 78.61 MB free.
	    	if(internalPath != null && (getAvailableSpace(internalPath) > (FormetFileSize(LIMIT_SPACE_SIZE, SIZETYPE_MB) + FormetFileSize(verInfo.getFileSize(), SIZETYPE_MB)))){
	    		downloadPath = internalPath;
	    	}else{
	    		//查看外置的卡
	    		List<String> extAvailablePathWithDefinedPath = new ArrayList<String>();    		
	    		List<String> extAvailablePathWithoutDefinedPath = new ArrayList<String>();
	
	    		// Both null (mount gave no output) and an empty list (no card had enough space)
	    		// mean nowhere fits.
	    		if(extAvailablePath == null || extAvailablePath.size() <= 0){
	    			return null;
	    		}
	    		//判断这些外置卡有没有指定目录
	    		for(String path : extAvailablePath){    			
    				// Candidate hidden folder "/." plus the package name on this card. Checking
    				// that it exists also runs chmod on it recursively.
    				String tmpath = path + "/." + ctx.getApplicationInfo().packageName;
	    			Log.e(THIS_FILE, "tmpath: " + tmpath);
	    			if(isDefinedPathExist(tmpath)){
	    				extAvailablePathWithDefinedPath.add(tmpath);
	    			}else{
	    				extAvailablePathWithoutDefinedPath.add(path);
	    			}
	    		}
	    		
				//存在指定目录,则选择默认的第一个
				if(extAvailablePathWithDefinedPath.size() > 0){
					downloadPath = extAvailablePathWithDefinedPath.get(0);
				}else if (extAvailablePathWithoutDefinedPath.size() > 0){	//没有指定目录新建,默认选择列表中的第一个				
		    		// The returned path is the hidden package folder. createDefinedPath builds it
		    		// through mkdirs while creating a subfolder inside it.
		    		downloadPath = extAvailablePathWithoutDefinedPath.get(0) + "/." + ctx.getApplicationInfo().packageName;					    		
		    		createDefinedPath(downloadPath);
		    	}
	    	}
    	}else{
    		
    		// A system-uid app may only use the cache directory; if that is too small the result
    		// is null.
    		if(internalPath != null && (getAvailableSpace(internalPath) > (FormetFileSize(LIMIT_SPACE_SIZE, SIZETYPE_MB) + FormetFileSize(verInfo.getFileSize(), SIZETYPE_MB)))){
	    		downloadPath = internalPath;
	    	}
    	}
    	return downloadPath;
    }
    
    
    /**
     * 获取所有可用空间足够的外置存储卡路径
     * @param verInfo
     * @return
     */
    public static List<String> getAllExternalAvailableSpace(SkyVersionInfo verInfo){
    	

    	List<String> extAvailablePath = new ArrayList<String>();
    	
		// Each mount line is split on single spaces, with field 0 the device and field 1 the mount
		// point. Only /dev/block/vold devices with enough room are kept.
		List<String> mountedDevices = SkyUpdateUtil.execCmdWithRes("mount", "");
		if(mountedDevices == null || mountedDevices.size() == 0){
			// Returns null when mount gives no output, but an empty list when no device qualifies.
			return null;
		}
		
		for(String s : mountedDevices){
			String[] items = s.split(" ");
			if(items[0].startsWith("/dev/block/vold") && (getAvailableSpace(items[1]) > (FormetFileSize(LIMIT_SPACE_SIZE, SIZETYPE_MB) + FormetFileSize(verInfo.getFileSize(), SIZETYPE_MB)))){
					extAvailablePath.add(items[1]);
					Log.e(THIS_FILE, "dbg_path extAvailablePath: " +items[1]);
			}
		}
    	
    	return extAvailablePath;
    }
    
    /**
     * 获取指定文件路径下面的剩余空间大小
     * @return 可用空间大小
     */
    public static double getAvailableSpace(CharSequence path)  {
    	long size = 0;
        try {
            // Any failure, such as a path StatFs can't read, leaves size at 0 and reports 0 MB, so
            // that location counts as full.
            StatFs sf = new StatFs((String) path);
            if(android.os.Build.VERSION.SDK_INT >= 18){
            	size = sf.getBlockSizeLong() * sf.getAvailableBlocksLong();
            }else{
            	// Before API 18 the int block size is cast to long before multiplying, so large
            	// volumes don't overflow int arithmetic.
            	size = (long) sf.getBlockSize() * sf.getAvailableBlocks();
            }
        } catch (Exception e) {
            // ignore
        }
        
        return FormetFileSize(size, SIZETYPE_MB);
    }

    
    /**
     * 指定大小和格式(byte,kb,mb,gb), 得到转化后的 byte,kb,MB,GB存储大小
     * @param fileS 文件大小  单位是byte
     * @param sizeType  存储大小的类型
     * @return
     */
    private static double FormetFileSize(long fileS, int sizeType) {
        // US symbols make the decimal separator a dot, so Double.valueOf can parse the formatted
        // text in any default locale. Example: 1536 bytes as KB is 1.50. An unknown sizeType
        // returns 0.
        DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
        double fileSizeLong = 0;
        switch (sizeType) {
            case SIZETYPE_B:
                fileSizeLong = Double.valueOf(df.format((double) fileS));
                break;
            case SIZETYPE_KB:
                fileSizeLong = Double.valueOf(df.format((double) fileS / 1024));
                break;
            case SIZETYPE_MB:
                fileSizeLong = Double.valueOf(df.format((double) fileS / 1048576));
                break;
            case SIZETYPE_GB:
                fileSizeLong = Double.valueOf(df.format((double) fileS / 1073741824));
                break;
            default:
                break;
        }
        return fileSizeLong;
    }


    /**
     * 获取指定文件路径的存储大小
     * @return 存储大小
     */
    public static double getTotalSpace(CharSequence path)  {
    	// Same conversion as getAvailableSpace, but counts all blocks instead of free ones; it
    	// also reports 0 MB on failure.
    	long size = 0;
        try {
            StatFs sf = new StatFs((String) path);
            if(android.os.Build.VERSION.SDK_INT >= 18){
            	size = sf.getBlockSizeLong() * sf.getBlockCountLong();
            }else{
            	size = (long) sf.getBlockSize() * sf.getBlockCount();
            }
        } catch (Exception e) {
            // ignore
        }
        
        return FormetFileSize(size, SIZETYPE_MB);
        
    }

    

    /**
     * 获取内置卡的缓存路径
     * @return
     */
    public static String getInternalSpace(Context ctx){
    	return ctx.getCacheDir().getAbsolutePath();
    }
 

    /**
     * Get the shared user id
     * @param cxt
     * @return
     */
    public static String getSharedUserId(Context cxt){
    	// Null when the package declares no shared user id or the lookup throws.
    	String uid = null;
    	
		try {
			PackageManager manager = cxt.getPackageManager();
			PackageInfo info = manager.getPackageInfo(cxt.getPackageName(), PackageManager.GET_CONFIGURATIONS);
			uid = info.sharedUserId;
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
    	
	   return uid;
    }
    
    
    /**指定文件路径是否存在,而且修改权限为777
     * @param path
     */
    private static boolean isDefinedPathExist(String path){
    	// Returns true only for an existing path; as a side effect it chmods that path recursively
    	// to 777.
    	boolean flag = false;
		File file = new File(path);
		if(!file.exists()){
			return flag;
		}else{
			flag = true;
			SkyUpdateUtil.changeModeFile(path);
		}
		return flag;
    }
    
    /**创建指定文件路径SKYWORTH...和修改权限为777
     * @param path
     */
    private static void createDefinedPath(String path){
		// mkdirs also creates any missing parents, so path itself comes into being here. chmod is
		// applied only to the OBBETIA_AVENGER subfolder.
		File file = new File(path + "/OBBETIA_AVENGER");			
		if(!file.exists()){										
			file.mkdirs();						
		}
		SkyUpdateUtil.changeModeFile(path + "/OBBETIA_AVENGER");
    }
}
