/*
 * Gets a native video-parsing library onto the device, loads it, and hands the caller a player of
 * the requested kind. loadCoocaSoLib stores the player type, view group and callback in static
 * fields and starts an asynchronous fetch of a remote properties file. That file's "version" value
 * is compared with the one saved locally under "libso_version". If they match and the file is
 * already on disk, the library is loaded at once; otherwise it is downloaded first. Loading
 * records the library's own version and passes the created player to the callback. The static
 * fields are read only when a response arrives, so a second call before then replaces the type and
 * callback that the first call will be served with.
 */
package com.obbetia.voip.wxvideoplayer.util;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.view.ViewGroup;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import com.obbetia.plugin.parser.jni.videoparse;
import com.obbetia.voip.wxvideoplayer.base.IPlayer;
import com.obbetia.voip.wxvideoplayer.player.aiuiplayer.AIUIPlayer;
import com.obbetia.voip.wxvideoplayer.player.wxplayer.WxBasePlayer;
import com.obbetia.voip.wxvideoplayer.player.wxplayer.WxFilmPlayer;
import com.obbetia.voip.wxvideoplayer.player.wxplayer.WxLivePlayer;
import com.obbetia.voip.wxvideoplayer.player.wxplayer.WxMusicPlayer;
import com.obbetia.voip.wxvideoplayer.player.wxplayer.WxNetPlayer;
import com.obbetia.voip.wxvideoplayer.util.common.FileUtil;
import com.obbetia.voip.wxvideoplayer.util.common.SPUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class SoLibUtils {

    private static final String TAG = "WeChatTV-lmx-" + SoLibUtils.class.getSimpleName();
    private static final String SO_CHECK_URL = "http://update.vendor.example/nj_apk/libparse_version.properties";
    private static final String SO_DOWN_URL = "http://update.vendor.example/nj_apk/libvideoparse.so";
    private static final String LIB_VIDEO_PARSER_NAME = "libvideoparse.so";
    String libPath;
    /**
     * Receives the player once the library is loaded. loadSoLib reads it without a null check, so
     * loadCoocaSoLib must have set it first.
     */
    static IObtainSoPlayer sIObtainSoPlayer;
    private static SoLibUtils soLibUtils;
    private static IPlayer.PlayerType sPlayerType;
    private static ViewGroup sViewGroup;
    private static volatile boolean isBind;
    /**
     * Where the library file is written and checked. loadCoocaSoLib points it at the app's private
     * files directory, the same file loadSoLib loads.
     */
    private static String SoSavePath;

    /**
     * Returns the shared instance at once; the player arrives later through iObtainSoPlayer, and
     * nothing reaches it if either request fails.
     */
    public static synchronized SoLibUtils loadCoocaSoLib(
            IPlayer.PlayerType playerType, Activity context, ViewGroup viewGroup, SoLibUtils.IObtainSoPlayer iObtainSoPlayer) {
        sIObtainSoPlayer = iObtainSoPlayer;
        sPlayerType = playerType;
        sViewGroup = viewGroup;
        SoSavePath = new StringBuilder(context.getFilesDir().getAbsolutePath()).append(File.separator).append(LIB_VIDEO_PARSER_NAME).toString();
        if (soLibUtils == null) {
            soLibUtils = new SoLibUtils();
        }
        soLibUtils.checkRemoteVersion(context);
        return soLibUtils;
    }

    /**
     * Points SoSavePath at a "skyqff" folder under external storage instead, creating the folder
     * if it is absent; the mkdirs result is not checked.
     */
    private static void initSavePath() {
        String dataDir = new StringBuilder(Environment.getExternalStorageDirectory().toString()).append(File.separator).append("skyqff").toString();
        LogTrace.d(TAG, "initSavePath", "dataDir:" + dataDir);
        File file = new File(dataDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        SoSavePath = new StringBuilder(dataDir).append(File.separator).append(LIB_VIDEO_PARSER_NAME).toString();
        LogTrace.d(TAG, "initSavePath", "SoSavePath:" + SoSavePath);
    }

    private SoLibUtils() {
    }

    
    private void checkRemoteVersion(final Context context) {
        final Request request = new Request.Builder()
                .url(SO_CHECK_URL)
                .build();
        
        OkHttpUtil.enqueue(request, new Callback() {

            // A failed version request is dropped: nothing is loaded or downloaded, and the
            // callback is never called.
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException { 
                Properties pro = new Properties();
                pro.load(response.body().byteStream());
                // 获取服务器端版本号
                String remoteVersion = pro.getProperty("version");
                LogTrace.i(TAG, "onResponse", String.format("apk on server, version: %s", remoteVersion));
                // 获取本地版本号
                String localVersion = (String) SPUtils.getParam(context, "libso_version", "");

                LogTrace.i(TAG, "onResponse", String.format("apk on local, version: %s", localVersion));

                //版本一致且本地已有so则直接加载，否则下载

                File saveFile = new File(SoSavePath);
                // On first run the stored version defaults to "", which never matches a real
                // server version, so the library is downloaded. A response without a "version" key
                // gives null, which also never matches and forces a download.
                if (localVersion.equals(remoteVersion) && saveFile.exists()) {
                    try {
                        loadSoLib(context);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    downLoadSoLib(context);
                }
            }
        });
    }
    
    private void downLoadSoLib(final Context context) {
        // Copied into a final local so the callback writes to the path current at request time,
        // even if a later loadCoocaSoLib call changes SoSavePath.
        final String downloadPath = SoSavePath;
        final Request request = new Request.Builder()
            .url(SO_DOWN_URL)
            .build();

        OkHttpUtil.enqueue(request, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                InputStream is = response.body().byteStream();
                if (is != null) {
                    File file = new File(downloadPath);

                    // Any earlier copy is removed so the new download is written from byte zero
                    // rather than mixing with old contents.
                    boolean delete = FileUtil.deleteFile(file);
                    Log.d(TAG, "delete file:" + delete);
                    boolean isCreateFileSuccess = file.createNewFile();

                    LogTrace.d(TAG, "downLoadSoLib", "isCreateFileSuccess :" + isCreateFileSuccess);
                    FileOutputStream fos = new FileOutputStream(file);
                    byte[] buf = new byte[2048];
                    int len = 0;
                    // Copies the body in 2048-byte chunks until read returns -1 at the end of the
                    // stream.
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                    fos.flush();
                    // The stream is closed before loading so the whole file is on disk when
                    // System.load opens it.
                    fos.close();
                    loadSoLib(context);

                } else {
                    throw new RuntimeException("stream is null");
                }
            }
        });
    }

    /**
     * Runs a recursive 777 chmod on dest twice, once directly and once through busybox. exec only
     * starts the processes without waiting for them, and an IOException from either is logged.
     */
    private void chmodFiles(String dest) {
        String command = null;
        Runtime runtime = Runtime.getRuntime();
        try {
            Log.d(TAG, "chmod path!" + dest);
            command = "chmod -R 777 " + dest;
            String command2 = "busybox chmod -R 777 " + dest;
            runtime.exec(command);
            runtime.exec(command2);
        } catch (IOException e) {
            Log.w(TAG, "catch chmod path!"+dest);
            e.printStackTrace();
        }
    }


    /**
     * Copies the file at SoSavePath into the app's private files directory under the library's
     * name. Returns true after the flush, and false on any read, write or close error.
     */
    private boolean createOrOpenLib(Context context) {
        String soPath = SoSavePath;
        FileOutputStream fos = null;
        FileInputStream fis = null;
        libPath = new StringBuilder(context.getFilesDir().getAbsolutePath())
                .append(File.separator)
                .append(LIB_VIDEO_PARSER_NAME)
                .toString();
        LogTrace.d(TAG, "createOrOpenLib", "libPath:" + libPath);
        try {
            File file = new File(libPath);
            // An existing target is removed before openFileOutput recreates it in private mode.
            if (file.exists()) {
                file.delete();
            }
            fos = context.openFileOutput(LIB_VIDEO_PARSER_NAME, Context.MODE_PRIVATE);
            if (fos == null) {
                LogTrace.e(TAG, "createOrOpenLib", "FileOutputStream object null");
            }
            fis = new FileInputStream(soPath);
            byte[] buffer = new byte[fis.available()];
            int len = -1;
            while ((len = fis.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
            fos.flush();
            return true;
        } catch (FileNotFoundException e) {
            LogTrace.e(TAG, "createOrOpenLib", "File " + LIB_VIDEO_PARSER_NAME + " is not found!");
        } catch (IOException e) {
            LogTrace.e(TAG, "createOrOpenLib", "Write " + LIB_VIDEO_PARSER_NAME + " error!");
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    LogTrace.e(TAG, "createOrOpenLib", "FileOutputStream close error!");
                    return false;
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    LogTrace.e(TAG, "createOrOpenLib", "FileIutputStream close error!");
                    return false;
                }
            }
        }
        return false;
    }

    private void loadSoLib(Context context) {
        // Loads from a fixed path in the private files directory, which matches SoSavePath only as
        // loadCoocaSoLib sets it.
        File soFile = new File(context.getFilesDir(), "libvideoparse.so");
        LogTrace.d(TAG, "loadSoLib", "soFile===>" + soFile.getAbsolutePath());
        System.load(soFile.getAbsolutePath());
        videoparse mVideoparse = videoparse.getIntance();
        // The version comes from the loaded library itself, so the value saved here is what the
        // next checkRemoteVersion compares with the server.
        String localVersion = mVideoparse.getVersion();
        LogTrace.d(TAG, "loadSoLib", "loadSoLib localVersion is===>" + localVersion);
        SPUtils.setParam(context, "libso_version", localVersion);

        sIObtainSoPlayer.obtainSoPlayer(createPlayer(sPlayerType, context, sViewGroup));

    }


    /**
     * Maps the requested type to the singleton player of that family and initialises it. Both AIUI
     * types share AIUIPlayer and are told apart by setPlayerType; any other type yields null.
     */
    private static IPlayer createPlayer(IPlayer.PlayerType playerType,
                                        Context context, ViewGroup mPlayerSurface) {
        WxBasePlayer iPlayer = null;
        switch (playerType) {
            case WX_FILM:
                iPlayer = WxFilmPlayer.getInstance(context).initPlayer(context);
                break;
            case WX_LIVE:
                iPlayer = WxLivePlayer.getInstance(context).initPlayer(context);
                break;
            case WX_NET:
                iPlayer = WxNetPlayer.getInstance(context).initPlayer(context);
                break;
            case WX_MUSIC:
                iPlayer = WxMusicPlayer.getInstance(context).initPlayer(context);
                break;
            case AIUI_VIDEO:
            case AIUI_MUSIC:
                iPlayer = AIUIPlayer.getInstance(context).initPlayer(context);
                iPlayer.setPlayerType(playerType);
                break;
        }
        return iPlayer;
    }

    public interface IObtainSoPlayer {
        void obtainSoPlayer(IPlayer player);
    }
}
