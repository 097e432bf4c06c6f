/*
 * Queues push-service requests built as Intents and delivers them from a background thread.
 * registID, registChannel and unregistChannel each fill an Intent aimed at one of two service
 * packages, chosen by the OS version check, with the caller's package name, appid, token and an
 * action code, then hand it to addIntent. The static context and intent queue are shared by all
 * calls, and the latest caller's context is the one the worker uses to start the services. At most
 * one worker thread runs at a time: it waits once if no push service is running, then drains the
 * queue in arrival order.
 */
package com.obbetia.framework.skysdk.push;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.obbetia.voip.wxvideoplayer.util.common.CoocaaOSTypeChecker;
import com.obbetia.framework.skysdk.logger.SkyLogger;

import java.util.List;
import java.util.Stack;

public class SkyPush{
    private static final String PUSHPKG = "com.elraro.push";
    private static final String PUSHPKG_4_0 = "com.elraro.mergepush";
    public final static String APPID = "appid";
    public final static String PKGNAME = "pkgname";
    public final static String TOKEN = "token";
    public final static String CHANNELID = "channelid";
    public final static String DOACTION = "doaction";

    public final static String ACTION_PUSH = "com.elraro.push.action";
    public final static String BC_COOCAAPUSH_REGISTER = "com.coocaa.push.BC.REG";
    public final static String BC_COOCAAPUSH_MSG = "com.coocaa.push.BC.MSG";

    public final static String MSG_RESULT_KEY = "MSG_RESULT_KEY";
    public final static String REGID_RESULT_KEY = "REGID_RESULT_KEY";
    public final static String REGID_RESULT_REGID_KEY = "REGID_RESULT_REGID_KEY";
    /**
     * Pending request Intents, used as a first-in first-out queue because the worker removes index
     * 0, the oldest entry.
     */
    private static Stack<Intent> intents = new Stack<Intent>();
    /**
     * Overwritten by every request method; the worker reads it when it runs, not when each Intent
     * was queued.
     */
    private static Context context;
    /**
     * Non-null while a worker thread is active; addIntent starts a new thread only when this is
     * null.
     */
    private static Runnable checkRunnable	= null;

    /**
     * Returns false without queuing when ctx is null or appid is null or empty; true means only
     * that the request was queued, not that the service received it.
     */
    public static boolean registID(Context ctx, String appid, String token)
    {
        boolean rlt = true;
        if(ctx == null || appid == null || appid.equals(""))
            return !rlt;
        context = ctx;
        Intent service = new Intent(ACTION_PUSH);
        SkyLogger.i("SkyPush","registID Version>5.0=="+CoocaaOSTypeChecker.isCoocaaOSUpper5_0());
        // When the OS check returns false the Intent targets PUSHPKG_4_0, otherwise PUSHPKG.
        if(!CoocaaOSTypeChecker.isCoocaaOSUpper5_0())
            service.setPackage(PUSHPKG_4_0);
        else
            service.setPackage(PUSHPKG);
        service.putExtra(PKGNAME, ctx.getPackageName());
        service.putExtra(APPID, appid);
        service.putExtra(TOKEN,token);
        // Action code 1 here; registChannel sends 2 and unregistChannel sends 3, and both of those
        // also add CHANNELID.
        service.putExtra(DOACTION,1);
        addIntent(service);
        return rlt;
    }

    public static boolean registChannel(Context ctx, String appid, String token, String channel)
    {
        boolean rlt = true;
        context = ctx;
        Intent service = new Intent(ACTION_PUSH);
        if(!CoocaaOSTypeChecker.isCoocaaOSUpper5_0())
            service.setPackage(PUSHPKG_4_0);
        else
            service.setPackage(PUSHPKG);
        service.putExtra(PKGNAME, ctx.getPackageName());
        service.putExtra(APPID, appid);
        service.putExtra(TOKEN,token);
        service.putExtra(CHANNELID,channel);
        service.putExtra(DOACTION,2);
        addIntent(service);
        return rlt;
    }

    public static boolean unregistChannel(Context ctx, String appid, String token, String channel)
    {
        boolean rlt = true;
        context = ctx;
        Intent service = new Intent(ACTION_PUSH);
        if(!CoocaaOSTypeChecker.isCoocaaOSUpper5_0())
            service.setPackage(PUSHPKG_4_0);
        else
            service.setPackage(PUSHPKG);
        service.putExtra(PKGNAME, ctx.getPackageName());
        service.putExtra(APPID, appid);
        service.putExtra(TOKEN,token);
        service.putExtra(CHANNELID,channel);
        service.putExtra(DOACTION, 3);
        addIntent(service);
        return rlt;
    }

    /**
     * Scans up to 1000 running services and returns true as soon as one belongs to either push
     * package; any exception is logged and yields false.
     */
    private static boolean isPushSerivceRunning(Context ctx) {
        boolean isStarted = false;
        int intGetTastCounter = 1000;
        try {
            ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningServiceInfo> mRunningService = am.getRunningServices(intGetTastCounter);
            for (ActivityManager.RunningServiceInfo amServiceInfo : mRunningService) {
                if (amServiceInfo.service.getPackageName().equals(PUSHPKG)) {
                    isStarted = true;
                    break;
                }
                else if (amServiceInfo.service.getPackageName().equals(PUSHPKG_4_0)) {
                    isStarted = true;
                    break;
                }
            }
            SkyLogger.i("SKYPUSH",PUSHPKG +" is " + isStarted);
        } catch (Exception e) {
            SkyLogger.e("SKYPUSH",e.toString() + "");
        }
        return isStarted;
    }

    /**
     * Queues the Intent and starts a worker only if none is active; an Intent added while a worker
     * is still draining is picked up by that same worker's loop.
     */
    private static void addIntent(final Intent i)
    {
        intents.add(i);

        if(checkRunnable == null)
        {
            checkRunnable = new Runnable() {
                public void run() {
                    SkyLogger.i("SKYPUSH","context=="+context);

                    // give the push service time to start before sending queued intents
                    if(!isPushSerivceRunning(context)){
                        try {
                            // A single fixed 60-second wait with no recheck afterwards; if
                            // interrupted, the trace is printed and sending starts at once.
                            Thread.sleep(60 * 1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    while(!intents.isEmpty())
                    {
                        try {
                            // Sends the oldest queued request, then pauses 200 ms, so five queued
                            // Intents take about one second after any initial wait.
                            context.startService(intents.remove(0));
                            SkyLogger.i("SKYPUSH","startService");
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // Cleared once the queue is empty so that the next addIntent starts a fresh
                    // worker.
                    checkRunnable = null;
                }
            };
            new Thread(checkRunnable).start();
        }
    }
}
