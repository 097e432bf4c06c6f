/*
 * Tracks how activities were reached and how long each page stays open, then reports this through
 * SkyServerLogger. startActivity stamps the outgoing Intent with the launching class as parent and
 * a root class, which is inherited from the launcher's stored lineage unless isRoot is set. The
 * launched activity's onCreate stores those values in a SharedPreferences file named after its own
 * class, and records itself as the current activity in a shared table. The page open and close
 * methods queue runnables on one single-thread executor: open saves a start time, close reads it
 * back to compute a duration, and both send the stored lineage. Inner-page events key their start
 * time by package name plus page name and borrow the lineage of the current activity. onCreate
 * must run before any page event method in the process, because it is what creates the executor
 * they submit to.
 */
package com.obbetia.framework.skysdk.ipc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.obbetia.framework.skysdk.logger.SkyLogger;
import com.obbetia.framework.skysdk.logger.SkyServerLogger;
import com.obbetia.framework.skysdk.util.SkyJSONUtil;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SkyStartActivity {

    /**
     * Intent extra keys that pageRateIntent writes and onCreate of the launched activity reads
     * back; both sides must use the same four keys.
     */
    public static final String PAGE_PAR_CLASS_KEY = "page_parent_cls_key";
    public static final String PAGE_ROOT_CLASS_KEY = "page_root_cls_key";
    public static final String PAGE_PARENT_EXTRA = "page_parent_extra";
    public static final String PAGE_ROOT_EXTRA = "page_root_extra";

    /**
     * Keys inside each per-class preference file; PREFERENCE_KEY_TIME_STARTED is also reused
     * inside the per-inner-page files.
     */
    private static final String PREFERENCE_KEY_TIME_STARTED = "preference_key_time_started";
    private static final String PREFERENCE_KEY_ROOT_CLS = "preference_key_roor_cls";
    private static final String PREFERENCE_KEY_PARENT_CLS = "preference_key_parent_cls";
    private static final String PREFERENCE_KEY_ROOT_EXTRA = "preference_key_root_extra";
    private static final String PREFERENCE_KEY_PARENT_EXTRA = "preference_key_parent_extra";

    /**
     * TABLE_KEY_CURRENT_ACTIVITY names a preference file holding one entry, the class name of the
     * activity whose onCreate ran most recently.
     */
    private static final String PREFERENCE_KEY_CURRENT_ACTIVITY_NAME = "preference_key_activity_name";
    private static final String TABLE_KEY_CURRENT_ACTIVITY = "table_key_current_activity";

    // page rate log submit
    private static ExecutorService pageRateLogExcutor = null;

    /**
     * clsName is the launching class, and activity serves only as the Context for preferences and
     * for startActivity. Lineage example: A opens B with isRoot true, so B stores root A and
     * parent A. B then opens C with isRoot false, getRootClsName(B) returns A, and C is stamped
     * with root A and parent B.
     */
    public static void startActivity(Context activity, String clsName, Intent intent,
                                     Map<String, String> perposeMap, boolean isRoot) {

        Intent cn = null;
        if (!isRoot) {
            // Reads the file named after the launcher, which holds a root only if that class has
            // passed through onCreate here; otherwise the launcher becomes its own root.
            String rootClsName = getRootClsName(activity, clsName);
            if (rootClsName != null) {
                // The root extra passed on is the JSON that was stored with the launcher's root,
                // not the new perposeMap.
                String rootExtraParam = getRootExtraParam(activity, clsName);
                Log.d("SkyStartActivity", "rootExtraParam:" + rootExtraParam);
                cn = pageRateIntent(intent, rootClsName, rootExtraParam, clsName, perposeMap);
                activity.startActivity(cn);
            } else {
                // map stays empty when perposeMap is null or empty or compiles to null, and an
                // empty value makes pageRateIntent leave PAGE_ROOT_EXTRA out.
                String map = "";
                if (perposeMap != null && perposeMap.size() > 0) {
                    map = SkyJSONUtil.getInstance().compile(perposeMap);
                    if (map == null)
                        map = "";
                }
                cn = pageRateIntent(intent, clsName, map, clsName, perposeMap);
                activity.startActivity(cn);
            }
        } else {
            String map = "";
            if (perposeMap != null && perposeMap.size() > 0) {
                map = SkyJSONUtil.getInstance().compile(perposeMap);
                if (map == null)
                    map = "";
            }
            cn = pageRateIntent(intent, clsName, map, clsName, perposeMap);
            Log.d("", "startAppByComponentName55 cn:" + cn + "; " + intent.getComponent());
            activity.startActivity(cn);
        }

    }

    /**
     * Uses the calling activity's own class name as the launching class.
     */
    public static void startActivity(Activity activity, Intent intent, Map<String, String> perposeMap, boolean isRoot) {
        startActivity(activity, activity.getClass().getName(), intent, perposeMap, isRoot);
    }

    /**
     * Writes into the caller's Intent and returns that same object. The parent extra is written
     * whenever perposeMap is non-null, even an empty map, while the root extra is written only
     * when non-empty.
     */
    private static Intent pageRateIntent(Intent intent, String rootClsName, String rootExtraParam, String curClsName, Map<String, String> perposeMap) {
        intent.putExtra(PAGE_PAR_CLASS_KEY, curClsName);
        intent.putExtra(PAGE_ROOT_CLASS_KEY, rootClsName);
        if (perposeMap != null) {
            String jsonMap = SkyJSONUtil.getInstance().compile(perposeMap);
            intent.putExtra(PAGE_PARENT_EXTRA, jsonMap);
        }
        if (rootExtraParam != null && rootExtraParam.length() > 0)
            intent.putExtra(PAGE_ROOT_EXTRA, rootExtraParam);
        return intent;
    }


    /**
     * called by activity when it is created.
     *
     * @param activity
     */
    public static void onCreate(Activity activity) {

        // create excutor
        if (pageRateLogExcutor == null)
            pageRateLogExcutor = Executors.newSingleThreadExecutor();


        // These extras are present only when the launcher went through startActivity above.
        Intent intent = activity.getIntent();
        String parentClsName = intent.getStringExtra(PAGE_PAR_CLASS_KEY);
        String rootClsName = intent.getStringExtra(PAGE_ROOT_CLASS_KEY);
        String parentClsExtra = intent.getStringExtra(PAGE_PARENT_EXTRA);
        String rootClsExtra = intent.getStringExtra(PAGE_ROOT_EXTRA);
        String curClsName = activity.getClass().getName();
        // Both names are needed to take the Intent lineage; any other launch records this activity
        // as its own root with empty parent and extras, so it begins a new chain.
        if (parentClsName != null && rootClsName != null) { // 通过page rate log方式跳转，记录被启动的ROOT和parent的class name
            saveRootClsAndParentClsName(activity, rootClsName, rootClsExtra, parentClsName, parentClsExtra);
        } else {
            saveRootClsAndParentClsName(activity, curClsName, "", "", "");
        }
    }

    /**
     * called by activity when the page opens.
     *
     * @param activity
     */
    public static void onPageOpen(Activity activity) {
        // The weak reference and the timestamp are taken when the single worker thread runs the
        // task, not at call time; the queue keeps open and close calls in the order they were
        // made.
        pageRateLogExcutor.submit(new PageRateRunnable(activity, true, null));
    }

    /**
     * pageDetail is copied in the runnable's constructor, so later changes by the caller do not
     * reach the log.
     */
    public static void onPageOpen(Activity activity, Map<String, String> pageDetail) {
        pageRateLogExcutor.submit(new PageRateRunnable(activity, true, pageDetail));
    }

    /**
     * called by activity when the page closes.
     *
     * @param activity
     */
    public static void onPageClose(Activity activity) {
        // Close uses the start time saved by the last open for the same activity class.
        pageRateLogExcutor.submit(new PageRateRunnable(activity, false, null));
    }

    public static void onPageClose(Activity activity, Map<String, String> pageDetail) {
        pageRateLogExcutor.submit(new PageRateRunnable(activity, false, pageDetail));
    }

    /**
     * 记录内部页面（如ViewPager中的fragment）的打开日志。
     *
     * @param context
     * @param pageName  - 内部的唯一标识， 记录唯一的时间
     * @param pageDetail
     */
    public static void onViewPageOpen(Context context, String pageName, Map<String, String> pageDetail) {
        // pageName must be the same for the matching open and close calls, since it keys the
        // stored start time.
        pageRateLogExcutor.submit(new InnerPageRateRunnable(context, pageName, true, pageDetail));
    }

    /**
     * 记录内部页面（如ViewPager中的fragment）的关闭日志。
     *
     * @param context
     * @param pageName
     * @param pageDetail
     */
    public static void onViewPageClose(Context context, String pageName, Map<String, String> pageDetail) {
        // Reads back the start time saved by onViewPageOpen under the same pageName.
        pageRateLogExcutor.submit(new InnerPageRateRunnable(context, pageName, false, pageDetail));
    }

    /**
     * save ROOT class name and PARENT class name from Intent
     *
     * @param rootClsName
     * @param parentName
     */
    private static void saveRootClsAndParentClsName(Activity activity, String rootClsName, String rootParamInfo, String parentName, String parentInfoMap) {

        // The file is per class, not per instance, so each onCreate of the same class overwrites
        // the lineage stored by the previous one.
        SharedPreferences sp = activity.getSharedPreferences(activity.getClass().getName(), Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(PREFERENCE_KEY_ROOT_CLS, rootClsName);
        editor.putString(PREFERENCE_KEY_PARENT_CLS, parentName);
        // Null or empty values are stored as "", which the getters turn back into null.
        if (rootParamInfo != null && rootParamInfo.length() > 0)
            editor.putString(PREFERENCE_KEY_ROOT_EXTRA, rootParamInfo);
        else
            editor.putString(PREFERENCE_KEY_ROOT_EXTRA, "");

        if (parentInfoMap != null && parentInfoMap.length() > 0)
            editor.putString(PREFERENCE_KEY_PARENT_EXTRA, parentInfoMap);
        else
            editor.putString(PREFERENCE_KEY_PARENT_EXTRA, "");

        // commit writes synchronously, so a startActivity issued right after onCreate already sees
        // the new root.
        editor.commit();

        // Every onCreate through this class replaces the current activity, which inner-page logs
        // then use as their lineage source.
        saveCurrentActivityName(activity);
    }

    private static void saveCurrentActivityName(Activity activity) {

        // Overwrites the single current-activity entry; no history of earlier activities is kept.
        SharedPreferences sp = activity.getSharedPreferences(TABLE_KEY_CURRENT_ACTIVITY, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(PREFERENCE_KEY_CURRENT_ACTIVITY_NAME, activity.getClass().getName());
        editor.commit();
    }


    /**
     * Returns null when no activity has been recorded yet or the stored name is empty.
     */
    private static String getCurrentActivityName(Context context) {
        SharedPreferences sp = context.getSharedPreferences(TABLE_KEY_CURRENT_ACTIVITY, Activity.MODE_PRIVATE);
        String curActivityName = sp.getString(PREFERENCE_KEY_CURRENT_ACTIVITY_NAME, "");
        if (curActivityName.length() <= 0)
            curActivityName = null;
        return curActivityName;
    }

    /**
     * get root class name from preference
     *
     * @param activity
     * @param className
     * @return
     */
    private static String getRootClsName(Context activity, String className) {

        // Missing or empty roots come back as null, which is the signal startActivity uses to make
        // the launcher its own root.
        SharedPreferences sp = activity.getSharedPreferences(className, Activity.MODE_PRIVATE);
        String rootClsName = sp.getString(PREFERENCE_KEY_ROOT_CLS, "");
        if (rootClsName.length() <= 0)
            rootClsName = null;
        return rootClsName;
    }

    /**
     * get root extra param map json String
     *
     * @param activity
     * @param className
     * @return
     */
    private static String getRootExtraParam(Context activity, String className) {

        // Returns null for a missing or empty extra, so pageRateIntent skips PAGE_ROOT_EXTRA.
        SharedPreferences sp = activity.getSharedPreferences(className, Activity.MODE_PRIVATE);
        String rooExtraParam = sp.getString(PREFERENCE_KEY_ROOT_EXTRA, "");
        if (rooExtraParam.length() <= 0)
            rooExtraParam = null;
        return rooExtraParam;
    }

    /**
     * activityName selects the per-class file; inner-page logs pass the current activity name here
     * instead of their own.
     */
    private static String getParentClsName(Context context, String activityName) {
        SharedPreferences sp = context.getSharedPreferences(activityName, Activity.MODE_PRIVATE);
        String parClsName = sp.getString(PREFERENCE_KEY_PARENT_CLS, "");
        if (parClsName.length() <= 0)
            parClsName = null;
        return parClsName;
    }

    /**
     * Same null-for-empty rule as the other getters.
     */
    private static String getParentExtraParam(Context context, String activityName) {
        SharedPreferences sp = context.getSharedPreferences(activityName, Activity.MODE_PRIVATE);
        String parExraParam = sp.getString(PREFERENCE_KEY_PARENT_EXTRA, "");
        if (parExraParam.length() <= 0)
            parExraParam = null;
        return parExraParam;
    }

    /**
     * save started time of the page
     *
     * @param activity
     */
    private static void saveStartedTime(Activity activity, long currentTime) {
        // A second open before a close overwrites the earlier start time, so the duration then
        // runs from the later open.
        SharedPreferences sp = activity.getSharedPreferences(activity.getClass().getName(), Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(PREFERENCE_KEY_TIME_STARTED, currentTime);
        editor.commit();
    }

    /**
     * 保存内部页面的开始时间
     *
     * @param context
     * @param pagename
     * @param currentTime
     */
    private static void saveInnerPageStartedTime(Context context, String pagename, long currentTime) {
        // Inner pages use a file named package plus ":" plus pagename, for example
        // "com.example:tab1", kept separate from the per-class activity files.
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName() + ":" + pagename, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(PREFERENCE_KEY_TIME_STARTED, currentTime);
        editor.commit();
    }

    /**
     * 获取内部页面的开始时间
     *
     * @param context
     * @param pagename
     * @return
     */
    private static long getInnerPageStartdTime(Context context, String pagename) {
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName() + ":" + pagename, Activity.MODE_PRIVATE);
        // The default 0 means no open has been recorded, which the close path reports as a zero
        // duration.
        long startedTime = sp.getLong(PREFERENCE_KEY_TIME_STARTED, 0);
        return startedTime;
    }


    /**
     * get startd time
     *
     * @param activity
     */
    private static long getStartdTime(Activity activity) {
        // Reads from the same per-class file that saveStartedTime writes.
        SharedPreferences sp = activity.getSharedPreferences(activity.getClass().getName(), Activity.MODE_PRIVATE);
        long startedTime = sp.getLong(PREFERENCE_KEY_TIME_STARTED, 0);
        return startedTime;
    }


    /**
     * Runs on the logging thread; the activity is held weakly so a queued task does not keep a
     * finished activity alive, and if it has been collected the task does nothing.
     */
    private static class PageRateRunnable implements Runnable {

        private WeakReference<Activity> mAcivityRef;
        private boolean mIsPageOpen = false;
        private Map<String, String> curDetailMap;

        public PageRateRunnable(Activity activity, boolean isPageOpen, Map<String, String> pageDetailMap) {
            mAcivityRef = new WeakReference<Activity>(activity);
            mIsPageOpen = isPageOpen;

            // Copies the caller's map so the caller may change or reuse it after submitting.
            if (pageDetailMap != null) {
                curDetailMap = new HashMap<String, String>();
                curDetailMap.putAll(pageDetailMap);
            }
        }

        @Override
        public void run() {

            // The referent is read again on each later call rather than cached in a local.
            if (mAcivityRef != null && mAcivityRef.get() != null) {

                if (mIsPageOpen == true) { // page open
                    // A new formatter per run keeps SimpleDateFormat off shared state; it uses the
                    // default locale and time zone.
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    final long curTime = System.currentTimeMillis();
                    // The start time is saved before the log is sent, so a close queued behind
                    // this task will find it.
                    saveStartedTime(mAcivityRef.get(), curTime);//保存开始时间
                    Date curDate = new Date(curTime);
                    String dateStr = formatter.format(curDate);//转换格式化的时间

                    // get current activity class name
                    String curClsName = mAcivityRef.get().getClass().getName();//获取当前类名

                    String curMapStr;//返回的map包
                    if (curDetailMap != null && curDetailMap.size() > 0) {//判断获取的curDetailMap不为空
                        curMapStr = SkyJSONUtil.getInstance().compile(curDetailMap);//转换成json字符串
                    } else
                        curMapStr = "";

                    // get PARENT CLS name
                    String parentClsName = getParentClsName(mAcivityRef.get(), mAcivityRef.get().getClass().getName());
                    // Missing lineage values are sent as "" rather than null in all four fields.
                    if (parentClsName == null)
                        parentClsName = "";

                    // get parent extra param
                    String parentExtraParam = getParentExtraParam(mAcivityRef.get(), mAcivityRef.get().getClass().getName());
                    if (parentExtraParam == null)
                        parentExtraParam = "";

                    // get root class name
                    String rootClsName = getRootClsName(mAcivityRef.get(), mAcivityRef.get().getClass().getName());
                    if (rootClsName == null)
                        rootClsName = "";

                    // get root extra param
                    String rootExtraParam = getRootExtraParam(mAcivityRef.get(), mAcivityRef.get().getClass().getName());
                    if (rootExtraParam == null)
                        rootExtraParam = "";

                    // submit log
                    SkyServerLogger.submitPageRateStart(mAcivityRef.get(), curClsName, parentClsName, rootClsName, curMapStr, parentExtraParam, rootExtraParam, dateStr);
                } else { // page close
                    // Returns 0 if no open was ever logged for this activity class.
                    long startTime = getStartdTime(mAcivityRef.get());

                    final long endTime = System.currentTimeMillis();

                    // get current activity class name
                    String curClsName = mAcivityRef.get().getClass().getName();
                    String curMapStr; // 当前业务自定义的map包
                    if (curDetailMap != null && curDetailMap.size() > 0) {
                        curMapStr = SkyJSONUtil.getInstance().compile(curDetailMap);
                    } else
                        curMapStr = "";

                    // get PARENT CLS name
                    String parentClsName = getParentClsName(mAcivityRef.get(), mAcivityRef.get().getClass().getName());

                    if (parentClsName == null)
                        parentClsName = "";

                    // get parent extra param
                    String parentExtraParam = getParentExtraParam(mAcivityRef.get(), mAcivityRef.get().getClass().getName());
                    if (parentExtraParam == null)
                        parentExtraParam = "";

                    // get root class name
                    String rootClsName = getRootClsName(mAcivityRef.get(), mAcivityRef.get().getClass().getName());

                    if (rootClsName == null)
                        rootClsName = "";

                    // get root extra param
                    String rootExtraParam = getRootExtraParam(mAcivityRef.get(), mAcivityRef.get().getClass().getName());
                    if (rootExtraParam == null)
                        rootExtraParam = "";

                    // A zero start means there was no matching open, and a negative difference
                    // means the clock moved back; both report start "0" and duration "0" with only
                    // the end time.
                    if (startTime == 0 || endTime - startTime < 0) {
                        SkyLogger.e("PAGE_RATE", "error because not log in page open ! start time == 0");
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                        Date endDate = new Date(endTime);
                        //新的格式化时间
                        String dateStr = formatter.format(endDate);

                        SkyServerLogger.submitPageRateEnd(mAcivityRef.get(), curClsName, parentClsName, rootClsName, curMapStr, parentExtraParam, rootExtraParam, "0", "0", dateStr);
                    } else {
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date endDate = new Date(endTime);
                        String enddateStr = formatter.format(endDate);

                        Date startDate = new Date(startTime);
                        String startdateStr = formatter.format(startDate);

                        // Duration is in milliseconds, e.g. start 1000 and end 4500 give "3500".
                        long duration = Math.abs(endTime - startTime);
                        // submit log
                        SkyServerLogger.submitPageRateEnd(mAcivityRef.get(), curClsName, parentClsName, rootClsName, curMapStr, parentExtraParam, rootExtraParam, startdateStr, Long.valueOf(duration).toString(), enddateStr);
                    }
                }

            }
        }

    }

    /**
     * Same open/close timing as PageRateRunnable, but keyed by an inner page name and holding a
     * Context instead of an Activity.
     */
    private static class InnerPageRateRunnable implements Runnable {
        private WeakReference<Context> mContextRef;
        private String mInnerPageName = null;
        private boolean mIsInnerPageOpen = false;
        private Map<String, String> curInnerDetailMap;

        public InnerPageRateRunnable(Context context, String pageName, boolean isOpen, Map<String, String> pageDetail) {
            mContextRef = new WeakReference<Context>(context);
            mInnerPageName = pageName;
            mIsInnerPageOpen = isOpen;

            // Copies the caller's map so later changes to it are not logged.
            if (pageDetail != null) {
                curInnerDetailMap = new HashMap<String, String>();
                curInnerDetailMap.putAll(pageDetail);
            }
        }

        @Override
        public void run() {
            if (mContextRef != null && mContextRef.get() != null) {

                if (mIsInnerPageOpen == true) { // page open
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    final long curTime = System.currentTimeMillis();
                    saveInnerPageStartedTime(mContextRef.get(), mInnerPageName, curTime);
                    Date curDate = new Date(curTime);
                    String dateStr = formatter.format(curDate);

                    // inner page name
                    String curClsName = mContextRef.get().getPackageName() + ":" + mInnerPageName;

                    String curMapStr;
                    if (curInnerDetailMap != null && curInnerDetailMap.size() > 0) {
                        curMapStr = SkyJSONUtil.getInstance().compile(curInnerDetailMap);
                    } else
                        curMapStr = "";

                    // This is whichever activity last ran onCreate here, which need not be the one
                    // hosting the inner page.
                    String currentActivityName = getCurrentActivityName(mContextRef.get());

                    // Without a recorded current activity, all lineage fields are sent as "".
                    if (currentActivityName != null && currentActivityName.length() != 0) {
                        // get PARENT CLS name
                        String parentClsName = getParentClsName(mContextRef.get(), currentActivityName);

                        if (parentClsName == null)
                            parentClsName = "";

                        // get parent extra param
                        String parentExtraParam = getParentExtraParam(mContextRef.get(), currentActivityName);

                        if (parentExtraParam == null)
                            parentExtraParam = "";

                        // get root class name
                        String rootClsName = getRootClsName(mContextRef.get(), currentActivityName);

                        if (rootClsName == null) {
                            rootClsName = "";
                        }

                        // get root extra param
                        String rootExtraParam = getRootExtraParam(mContextRef.get(), currentActivityName);

                        if (rootExtraParam == null) {
                            rootExtraParam = "";
                        }
                        // submit log
                        SkyServerLogger.submitPageRateStart(mContextRef.get(), curClsName, parentClsName, rootClsName, curMapStr, parentExtraParam, rootExtraParam, dateStr);
                    } else {
                        String parentClsName = "";
                        String parentExtraParam = "";
                        String rootClsName = "";
                        String rootExtraParam = "";
                        // submit log
                        SkyServerLogger.submitPageRateStart(mContextRef.get(), curClsName, parentClsName, rootClsName, curMapStr, parentExtraParam, rootExtraParam, dateStr);
                    }


                } else { // page close
                    // Reads the start time saved by the open call with the same page name.
                    long startTime = getInnerPageStartdTime(mContextRef.get(), mInnerPageName);

                    final long endTime = System.currentTimeMillis();

                    // inner page name
                    String curClsName = mContextRef.get().getPackageName() + ":" + mInnerPageName;

                    String curMapStr;
                    if (curInnerDetailMap != null && curInnerDetailMap.size() > 0) {
                        curMapStr = SkyJSONUtil.getInstance().compile(curInnerDetailMap);
                    } else
                        curMapStr = "";

                    String currentActivityName = getCurrentActivityName(mContextRef.get());

                    // Lineage comes from the current activity at close time, which can differ from
                    // the one seen at open time.
                    if (currentActivityName != null && currentActivityName.length() != 0) {
                        // get PARENT CLS name
                        String parentClsName = getParentClsName(mContextRef.get(), currentActivityName);

                        if (parentClsName == null)
                            parentClsName = "";

                        // get parent extra param
                        String parentExtraParam = getParentExtraParam(mContextRef.get(), currentActivityName);

                        if (parentExtraParam == null)
                            parentExtraParam = "";

                        // get root class name
                        String rootClsName = getRootClsName(mContextRef.get(), currentActivityName);

                        if (rootClsName == null) {
                            rootClsName = "";
                        }

                        // get root extra param
                        String rootExtraParam = getRootExtraParam(mContextRef.get(), currentActivityName);

                        if (rootExtraParam == null) {
                            rootExtraParam = "";
                        }

                        // Same rule as activity close: a zero or later-than-now start time sends
                        // "0" for start and duration.
                        if (startTime == 0 || endTime - startTime < 0) {
                            SkyLogger.e("PAGE_RATE", "error because not log in page open ! start time == 0");
                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                            Date endDate = new Date(endTime);
                            String dateStr = formatter.format(endDate);

                            SkyServerLogger.submitPageRateEnd(mContextRef.get(), curClsName, parentClsName, rootClsName, curMapStr, parentExtraParam, rootExtraParam, "0", "0", dateStr);
                        } else {
                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            Date endDate = new Date(endTime);
                            String enddateStr = formatter.format(endDate);
                            Date startDate = new Date(startTime);
                            String startdateStr = formatter.format(startDate);
                            // Duration in milliseconds from the inner page's stored start to now.
                            long duration = Math.abs(endTime - startTime);

                            // submit log
                            SkyServerLogger.submitPageRateEnd(mContextRef.get(), curClsName, parentClsName, rootClsName, curMapStr, parentExtraParam, rootExtraParam, startdateStr, Long.valueOf(duration).toString(), enddateStr);
                        }

                    } else {
                        // Without a current activity the lineage is empty, but the duration is
                        // still computed from the stored start time.
                        String parentClsName = "";
                        String parentExtraParam = "";
                        String rootClsName = "";
                        String rootExtraParam = "";
                        // The same zero-start check is applied on this branch too.
                        if (startTime == 0 || endTime - startTime < 0) {
                            SkyLogger.e("PAGE_RATE", "error because not log in page open ! start time == 0");
                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                            Date endDate = new Date(endTime);
                            String dateStr = formatter.format(endDate);

                            SkyServerLogger.submitPageRateEnd(mContextRef.get(), curClsName, parentClsName, rootClsName, curMapStr, parentExtraParam, rootExtraParam, "0", "0", dateStr);
                        } else {
                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                            Date endDate = new Date(endTime);
                            String enddateStr = formatter.format(endDate);

                            Date startDate = new Date(startTime);
                            String startdateStr = formatter.format(startDate);

                            // e.g. start 2000 and end 2750 send a duration of "750".
                            long duration = Math.abs(endTime - startTime);

                            // submit log
                            SkyServerLogger.submitPageRateEnd(mContextRef.get(), curClsName, parentClsName, rootClsName, curMapStr, parentExtraParam, rootExtraParam, startdateStr, Long.valueOf(duration).toString(), enddateStr);
                        }
                    }

                }
            }
        }
    }

}
