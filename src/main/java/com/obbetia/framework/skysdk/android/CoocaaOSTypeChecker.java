/*
 * Answers questions about the running OS variant from system properties and a vendor version file.
 * The two version flags are computed once when the class loads, each reading the file again, and
 * later calls only return these cached results. Scene checks read the scene property on every
 * call, map its text to an enum, and compare that enum against fixed groups.
 */
package com.obbetia.framework.skysdk.android;

import android.os.SystemProperties;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class CoocaaOSTypeChecker {
	
	
	private static boolean iscoocaa5_0 = isTcVersionUpper5_0();
	private static boolean iscoocaa5_5 = isTcCoocaaOSUper5_5();


	public static boolean isMixedCoocaaOSType() {
		// When the property is unset, the default "intact" does not end with "mix", so the result
		// is false.
		String name = SystemProperties.get("ro.build.ccos.type", "intact");
		if (null != name && name.endsWith("mix")) {
			return true;
		}
		return false;
	}
	
   public static boolean isCurrentChildScene(){
	   CooaaMixOSScene curScene = getCoocaaMixOSScene();
	   if (curScene == CooaaMixOSScene.SCENE_CHILD) {
		   return true;
	   }
	   return false;
   }
   
   public static boolean isCurrentNormalScene(){
	   CooaaMixOSScene curScene = getCoocaaMixOSScene();
	   // CHILD and OLD are the only scenes not counted as normal.
	   if (curScene == CooaaMixOSScene.SCENE_DEFAULT || 
		    curScene == CooaaMixOSScene.SCENE_NORMAL ||
			curScene == CooaaMixOSScene.SCENE_THIRDPARTY ||
			curScene == CooaaMixOSScene.SCENE_NATIVE) {
		   return true;
	   }
	   return false;
   }
   
   /**
    * Uses the same grouping for a scene passed in; null returns false.
    */
   public static boolean isCurrentNormalScene(CooaaMixOSScene scene) {
	   if (scene == CooaaMixOSScene.SCENE_DEFAULT || 
			    scene == CooaaMixOSScene.SCENE_NORMAL ||
				scene == CooaaMixOSScene.SCENE_THIRDPARTY ||
				scene == CooaaMixOSScene.SCENE_NATIVE) {
			   return true;
		   }
		   return false;
   }
   
   public static boolean isCurrentOldScene(){
	   CooaaMixOSScene curScene = getCoocaaMixOSScene();
	   if (curScene == CooaaMixOSScene.SCENE_OLD) {
		   return true;
	   }
	   return false;
   }


	public static enum CooaaMixOSScene {
		SCENE_DEFAULT,
		SCENE_NORMAL,
		SCENE_CHILD,
		SCENE_OLD,
		SCENE_NATIVE,
		SCENE_THIRDPARTY,
	}
 

   public static CooaaMixOSScene getCoocaaMixOSScene() {
           
		   // An unset property falls back to "idle", which maps to SCENE_DEFAULT.
		   String scen = android.os.SystemProperties.get("coocaa.user.scene","idle");
           return getCoocaaMixOSScene(scen);
       
   }
   
   public static CooaaMixOSScene getCoocaaMixOSScene(String scen) {
       if(scen != null && scen.equals("idle")) {
    	   return CooaaMixOSScene.SCENE_DEFAULT;
       } else if(scen != null && scen.equals("normal")) {
    	   return CooaaMixOSScene.SCENE_NORMAL;
       } else if(scen != null && scen.equals("child")) {
    	   return CooaaMixOSScene.SCENE_CHILD;
       } else if(scen != null && scen.equals("old")) {
    	   return CooaaMixOSScene.SCENE_OLD;
       } else if(scen != null && scen.equals("native")){
    	   return CooaaMixOSScene.SCENE_NATIVE;
       } else if(scen != null && scen.equals("thirdapp")){
    	   return CooaaMixOSScene.SCENE_THIRDPARTY;
       } else {
    	   return CooaaMixOSScene.SCENE_NORMAL;
       }
   }

    public static boolean isCoocaaOSUpper5_0()
    {
    	return iscoocaa5_0;
    }

    public static boolean isCoocaaOSUpper5_5()
    {
    	return iscoocaa5_5;
    }
	public static boolean isTcCoocaaOSUper5_5() {
		// The version file is read as "major.minor". For example, 5.60 and 6.10 pass; for
		// major version 5 the minor part must be at least 50.
		String coocaa = readFileByLines("/system/vendor/ElraroVersion").trim();
        String[] android = coocaa.split("\\.");
        // A value with no dot, such as "6", has only one part and returns false here; non-numeric
        // parts are caught and also return false.
        if(android!=null&&android.length>1){
            try {
                int major = Integer.parseInt(android[0]);
                if (major > 5 || (major == 5 && Integer.parseInt(android[1]) >= 50)) {
                    return true;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return false;
	}

    private static boolean isTcVersionUpper5_0() {
        String coocaa = readFileByLines("/system/vendor/ElraroVersion").trim();
        String[] android = coocaa.split("\\.");
        boolean tcAndroidVersion5_0 = false;
        // Only the major part is checked, so "5" or "5.0" passes; an empty file gives one empty
        // part, which fails to parse and leaves the result false.
        if(android.length > 0){
            try{
                Integer mainV = Integer.valueOf(android[0]);
                if(mainV.intValue() >= 5){
                    tcAndroidVersion5_0 = true;
                }
            }catch(NumberFormatException e){

            }
        }
        return tcAndroidVersion5_0;
    }
	
	/**
	 * Joins all lines with no separator and echoes each one to standard output. A missing or
	 * unreadable file yields "" or whatever was read before the error, never null.
	 */
	private static String readFileByLines(String fileName) {
        File file = new File(fileName);
        BufferedReader reader = null;
        String content = "";
        try {
            reader = new BufferedReader(new FileReader(file));
            String tempString = null;
            int line = 1;
            while ((tempString = reader.readLine()) != null) {
            	content+=tempString;
                System.out.println("line " + line + ": " + tempString);
                line++;
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e1) {
                }
            }
        }
        return content;
    }
}
