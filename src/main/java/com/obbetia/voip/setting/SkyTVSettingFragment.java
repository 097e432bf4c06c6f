/*
 * Runs the settings tab of a TV app. The tab has an online-upgrade button driven by a small state
 * machine, a QR code for usage instructions, a group account label and the installed version name.
 * onAttach stores the context and creates the updater, and onCreateView and every handler rely on
 * both, so attach must come first. A click while idle registers check and download callbacks on
 * the updater and starts a check; the callbacks write updateState and call updateViewState, which
 * shows or hides the layouts for that state. A repeating animator moves the search image round a
 * circle computed by the inner evaluator until onDestroyView cancels it.
 */
package com.obbetia.voip.setting;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obbetia.srtnj.skyupdatesdk.SkyAppUpdate;
import com.obbetia.srtnj.update.data.SkyVersionInfo;
import com.obbetia.voip.R;
import com.obbetia.voip.SkyAvengerApplication;
import com.obbetia.voip.TabSwitcher;
import com.obbetia.voip.device.AuthPreferences;
import com.obbetia.voip.device.ChannelUtils;
import com.obbetia.voip.device.NetworkUtils;
import com.obbetia.voip.qrcode.encoding.QRCodeGenerator;
import com.obbetia.voip.tv.SkyTVAvengerHome;
import com.obbetia.voip.tv.test.CordovaTestActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * The host activity must implement TabSwitcher, because the D-pad key listeners cast getActivity()
 * to it, and its application must be a SkyAvengerApplication, because onCreate casts to that.
 */
public class SkyTVSettingFragment extends Fragment implements SkyTVAvengerHome.WindowFocusListener {

    private static final String TAG = "SkyTVSettingFragment";
    private SkyAvengerApplication app;
    private ImageView qrCodeImage;
    private Button updateButton;
    private Button instructionsButton;
    private RelativeLayout afterUpdateLayout;
    private ImageView beforeUpdateImage;
    private RelativeLayout updatingLayout;
    private RelativeLayout searchStartLayout;
    private RelativeLayout searchEndLayout;
    private ImageView searchImage;

    private TextView newVersionText;
    private TextView modifyText;
    private TextView findNewText;

    /**
     * Display label built once in onCreateView by getVersionName.
     */
    private String versionString = null;
    private Context context = null;
    private SkyAppUpdate appUpdater = null;

    /**
     * Set only by the OnUpdate callback and null until a check succeeds; both the available-state
     * display and the download branch read it.
     */
    private SkyVersionInfo latestVersionInfo;

    /**
     * Only compared for equality, so any distinct values work; updateState holds one of them and
     * is shared between the click handler and the updater callbacks.
     */
    private final static int STATE_IDLE = 0xFF00;
    private final static int STATE_CHECKING = 0xFF01;
    private final static int STATE_DOWNLOADING = 0xFF02;
    private final static int STATE_INSTALLING = 0xFF03;
    private final static int STATE_UNKNOWN = 0xFF04;
    private final static int STATE_LATEST = 0xFF05;
    private final static int STATE_UPDATE_AVAILABLE = 0xFF06;
    private int updateState = STATE_IDLE;

    /**
     * Copied from the search-start layout params in onCreateView; they become the animator's end
     * point and the bounds of the search circle.
     */
    private int animWidth = 0;
    private int animHeight = 0;

    /**
     * Kept in a field so the OK listener can dismiss it; each showInstructionsDialog call replaces
     * it with a new dialog.
     */
    private Dialog instructionsDialog = null;


    private TextView shopText;
    private TextView qqGroupText;
    private TextView qqGroupAccountText;
    private TextView qqGroupHintText;

    private TextView versionNameText;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Every helper and listener uses this stored context rather than getActivity().
        context = activity;
        appUpdater = new SkyAppUpdate(context, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException unless the application class is
        // SkyAvengerApplication.
        app = (SkyAvengerApplication) this.getActivity().getApplication();
    }


    /**
     * Called by the host to pull focus onto the update button; before onCreateView the button is
     * still null, so the call does nothing.
     */
    public void onKeyNotify(int keycode) {
        if (updateButton != null) {
            updateButton.requestFocus();
        }
    }

    /**
     * A package lookup failure or an empty versionName gives "unknown version"; otherwise a
     * versionName of 2.1 yields "版本号:V2.1".
     */
    private String getVersionName() {
        String vername = "";
        try {
            vername = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(vername)) {
            vername = "版本号:V" + vername;

        } else {
            vername = "unknown version";
        }
        return vername;
    }

    /**
     * Only exact matches count: 1280x720 or 1366x768 return true, while 1920x1080 or 1280x800
     * return false.
     */
    private boolean isSmallScreen() {
        boolean retValue = false;
        WindowManager wm = this.getActivity().getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        if ((width == 1280 && height == 720) || (width == 1366 && height == 768)) {
            retValue = true;
        }
        return retValue;
    }

    /**
     * Builds a fresh dialog on each call, fills its QR image from the instruction URL and sizes it
     * by screen before showing it.
     */
    private void showInstructionsDialog() {
        instructionsDialog = new Dialog(context, R.style.update_dialog_style);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.instructions_dialog_layout, null);

        String instructions_url = AuthPreferences.getInstructionUrl(context);
        // Only null falls back to the built-in URL; an empty preference string is passed on to the
        // generator.
        if (instructions_url == null) {
            instructions_url = "http://forum.example/forum.php?mod=viewthread&tid=650882&extra=page%3D1%26filter%3Dtypeid%26typeid%3D333";
        }
        ImageView qr_img = (ImageView) view.findViewById(R.id.buying_link);
        Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
        TextView txt_hint = (TextView) view.findViewById(R.id.text_hint);
        txt_hint.setText("手机扫描二维码，查看使用说明");
        btn_ok.requestFocus();
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                instructionsDialog.dismiss();
            }
        });

        // If QR generation throws, the failure is printed and the dialog still opens with an empty
        // image.
        try {
            Bitmap qrCodeBitmap = QRCodeGenerator.createQRCode(context, instructions_url, 400);
            qr_img.setImageBitmap(qrCodeBitmap);

        } catch (Exception e) {
            e.printStackTrace();
        }

        instructionsDialog.setContentView(view);
        // Width and gravity are written into the window attributes before show(), so they take
        // effect when the dialog appears: 800 px on the two small screens, 1000 px otherwise.
        WindowManager.LayoutParams lay = instructionsDialog.getWindow().getAttributes();
        lay.gravity = Gravity.CENTER;
        if (isSmallScreen()) {
            lay.width = 800;
        } else {
            lay.width = 1000;
        }
        instructionsDialog.show();
    }


    /**
     * Opens the app's store page via the market scheme; startActivity throws when nothing handles
     * it, which the update click catches to fall back to a direct download.
     */
    private void openMarket() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + context.getPackageName()));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Inflates a custom toast view and shows it for the long duration, centred horizontally 50 px
     * above the bottom.
     */
    private void showToast(String msg) {
        View view = LayoutInflater.from(context).inflate(R.layout.custome_toast_layout, null);
        TextView mTxMsg = (TextView) view.findViewById(R.id.toast_info);
        mTxMsg.setText(msg);
        Toast toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
        toast.setView(view);
        toast.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause so the analytics library times each visit to this page.
        MobclickAgent.onPageStart("SkyTvSettingFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SkyTvSettingFragment");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.setting_fragment_layout, container, false);
        qrCodeImage = (ImageView) v.findViewById(R.id.shop_qr_code);
        updateButton = (Button) v.findViewById(R.id.btn_update);
        instructionsButton = (Button) v.findViewById(R.id.btn_instructions);
        afterUpdateLayout = (RelativeLayout) v.findViewById(R.id.state_after_update);
        beforeUpdateImage = (ImageView) v.findViewById(R.id.state_before_update);
        updatingLayout = (RelativeLayout) v.findViewById(R.id.state_updateing);
        searchStartLayout = (RelativeLayout) v.findViewById(R.id.state_search_start);
        searchEndLayout = (RelativeLayout) v.findViewById(R.id.state_search_end);
        searchImage = (ImageView) v.findViewById(R.id.img_search);
        // The cast requires the search-start layout's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) (searchStartLayout.getLayoutParams());
        animWidth = param.width;
        animHeight = param.height;

        newVersionText = (TextView) v.findViewById(R.id.new_vername);
        modifyText = (TextView) v.findViewById(R.id.modify_text);
        findNewText = (TextView) v.findViewById(R.id.find_new);

        shopText = (TextView) v.findViewById(R.id.shop_txt);

        qqGroupText = (TextView) v.findViewById(R.id.qq_group);

        qqGroupAccountText = (TextView) v.findViewById(R.id.qq_group_account);
        String account = AuthPreferences.getQQGroupAccount(context);
        // A null stored account falls back to the qq_group string resource.
        if (account != null) {
            qqGroupAccountText.setText(account);
        } else {
            qqGroupAccountText.setText(context.getResources().getString(R.string.qq_group));
        }

        qqGroupHintText = (TextView) v.findViewById(R.id.qq_group_txt);

        versionNameText = (TextView) v.findViewById(R.id.tx_version_name);
        versionString = getVersionName();
        versionNameText.setText(versionString);

        // Text turns white while the button has focus and reverts to the normal button colour when
        // focus leaves.
        instructionsButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    instructionsButton.setTextColor(getResources().getColor(R.color.white));
                } else {
                    instructionsButton.setTextColor(getResources().getColor(R.color.button_text_color));
                }
            }
        });

        instructionsButton.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean retValue = false;
                // D-pad down is consumed so focus cannot move below the buttons; D-pad up switches
                // to tab 0; other keys return false for default handling.
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    retValue = true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    ((TabSwitcher) getActivity()).switchTab(0);
                    retValue = true;
                }
                return retValue;
            }
        });
        instructionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInstructionsDialog();
            }
        });


        updateButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    updateButton.setTextColor(getResources().getColor(R.color.white));
                } else {
                    updateButton.setTextColor(getResources().getColor(R.color.button_text_color));
                }
            }
        });
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The network check runs before any state test, so every click while offline only
                // shows the toast.
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    showToast("网络连接已断开，请检查网络");
                    return;
                }
                // From idle, the callbacks are registered before checkUpdate so they are in place
                // when results arrive.
                if (updateState == STATE_IDLE) {
                    updateState = STATE_CHECKING;
                    updateViewState(updateState, null);

                    // The timestamp is read before the check and saved right after checkUpdate
                    // returns, whatever the check's outcome.
                    long current = System.currentTimeMillis();
                    appUpdater.setOnUpdateInfoCallback(new SkyAppUpdate.OnUpdateInfoCallback() {

                        @Override
                        public void OnUpdateInfoError(int code, String errstr) {
                            Log.e(TAG, "check update error : " + errstr);
                            // error codes reported by SkyAppUpdate
                            switch (code) {
                                case 1:
                                    updateState = STATE_LATEST;
                                    updateViewState(updateState, null);
                                    break;
                                case 2:
                                    updateState = STATE_IDLE;
                                    updateViewState(updateState, null);
                                    break;
                                case 3:
                                    updateState = STATE_IDLE;
                                    updateViewState(updateState, null);
                                    break;

                                case 8:
                                    updateState = STATE_IDLE;
                                    updateViewState(updateState, null);
                                    showToast("检测新版本失败");
                                    break;

                                // Any other code leaves the state at CHECKING; clicks ignore that
                                // state, so the button stays inert until another callback changes
                                // it.
                                default:
                                    break;
                            }


                        }

                        @Override
                        public void OnUpdate(SkyVersionInfo versionInfo) {
                            Log.d(TAG, "check update success : channel/" + versionInfo.appChannel + ";vername/" + versionInfo.verName);
                            // Stored before updateViewState because the available-state branch
                            // reads verName and description from it.
                            latestVersionInfo = versionInfo;
                            updateState = STATE_UPDATE_AVAILABLE;
                            updateViewState(updateState, null);

                        }
                    });
                    appUpdater.setOnDownloadCallback(new SkyAppUpdate.OnDownloadCallback() {

                        @Override
                        public void OnDownloadUpdate(int percent) {
                            // Each progress report re-enters the downloading state; a percent of
                            // 42 shows "下载中42%" on the button.
                            updateState = STATE_DOWNLOADING;
                            updateViewState(updateState, percent + "%");
                        }

                        @Override
                        public void OnDownloadStart() {
                        }

                        @Override
                        public void OnDownloadEnd(SkyVersionInfo versionInfo, int result, File file) {
                            // Any result resets the view to idle; only result 1 passes the
                            // downloaded file to startInstall.
                            updateState = STATE_IDLE;
                            updateViewState(updateState, null);
                            if (result == 0) {


                            } else if (result == 1) {
                                appUpdater.startInstall(context, versionInfo, file);

                            }
                        }
                    });
                    appUpdater.checkUpdate();
                    AuthPreferences.putLastCheckDate(context, current);
                } else if (updateState == STATE_CHECKING) {
                } else if (updateState == STATE_LATEST) {
                } else if (updateState == STATE_UPDATE_AVAILABLE) {
                    // If the lookup fails, appInfo stays null and is still handed to ChannelUtils.
                    ApplicationInfo appInfo = null;
                    try {
                        appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                    String channel = ChannelUtils.getChannelValue(appInfo);

                    // Two channel values try the market page first and fall back to a direct
                    // download if it throws; any other or null channel downloads directly.
                    if (channel != null && (channel.equals("coocaa") || channel.equals("build-in"))) {
                        try {
                            openMarket();
                        } catch (Exception e) {
                            Log.e(TAG, e.getMessage());
                            appUpdater.downloadApk(latestVersionInfo);
                        }
                    } else {
                        appUpdater.downloadApk(latestVersionInfo);
                    }

                }
            }
        });
        updateButton.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean retValue = false;
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    retValue = true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    ((TabSwitcher) getActivity()).switchTab(0);
                    retValue = true;
                }
                return retValue;
            }
        });

        // Fills the page's QR image once from the instruction URL.
        loadInstructionsQr();

        // Every new view starts idle, whatever state an earlier view reached.
        updateState = STATE_IDLE;
        updateViewState(updateState, null);


        // The evaluator ignores the straight-line interpolation and returns points on a circle, so
        // these PointF values only supply the bounds.
        positionAnimator = ValueAnimator.ofObject(new CircularPathEvaluator(), new PointF(0, 0), new PointF(animWidth, animHeight));
        positionAnimator.setDuration(2000);
        positionAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                PointF pointF = (PointF) animation.getAnimatedValue();
                searchImage.setX(pointF.x);
                searchImage.setY(pointF.y);
            }
        });
        positionAnimator.setTarget(searchImage);
        // With RESTART, each 2000 ms cycle begins again at fraction 0, so the image keeps circling
        // while the view exists.
        positionAnimator.setRepeatCount(ValueAnimator.INFINITE);
        positionAnimator.setRepeatMode(ValueAnimator.RESTART);
        positionAnimator.start();

        return v;
    }

    private void openCordovaTest() {
        Intent intent = new Intent(context, CordovaTestActivity.class);
        startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        // Cancelled before the view is torn down so updates stop touching searchImage;
        // onCreateView builds a new animator next time.
        positionAnimator.cancel();
        positionAnimator = null;
        super.onDestroyView();
    }

    // converts full-width characters to their half-width forms
    private String toHalfWidth(String input) {
        // A character of 12288 becomes 32, and a full-width character such as 65313 becomes 65313
        // - 65248 = 65 ('A').
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            // The exclusive bounds cover 65281 to 65374, which map onto 33 to 126.
            if (c[i] > 65280 && c[i] < 65375)
                c[i] = (char) (c[i] - 65248);
        }
        String returnString = new String(c);

        return returnString;
    }

    // converts half-width characters to their full-width forms
    private String toFullWidth(String input) {
        // A space (32) becomes 12288, and every other character below 127 is shifted up by 65248,
        // so 'A' (65) becomes 65313.
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 32) {
                c[i] = (char) 12288;
                continue;
            }
            if (c[i] < 127)
                c[i] = (char) (c[i] + 65248);
        }
        String returnString = new String(c);

        return returnString;
    }

    /**
     * Downloading and installing only change the button text and leave the layouts as they were;
     * STATE_UNKNOWN and unlisted values change nothing.
     */
    private void updateViewState(int state, String param) {
        switch (state) {
            case STATE_IDLE:
                updateButton.setText("在线升级");
                afterUpdateLayout.setVisibility(View.GONE);
                beforeUpdateImage.setVisibility(View.VISIBLE);
                updatingLayout.setVisibility(View.GONE);
                break;
            case STATE_CHECKING:
                updateButton.setText("检测新版本");
                updatingLayout.setVisibility(View.VISIBLE);
                searchStartLayout.setVisibility(View.VISIBLE);
                searchEndLayout.setVisibility(View.GONE);
                afterUpdateLayout.setVisibility(View.GONE);
                beforeUpdateImage.setVisibility(View.GONE);
                break;
            case STATE_DOWNLOADING:
                updateButton.setText("下载中" + param);
                break;
            case STATE_INSTALLING:
                updateButton.setText("安装新版本");
                break;
            case STATE_UNKNOWN:
                break;
            case STATE_LATEST:
                updateButton.setText("已是最新版本");
                afterUpdateLayout.setVisibility(View.VISIBLE);
                beforeUpdateImage.setVisibility(View.GONE);
                updatingLayout.setVisibility(View.GONE);
                break;
            case STATE_UPDATE_AVAILABLE:
                updatingLayout.setVisibility(View.VISIBLE);
                searchStartLayout.setVisibility(View.GONE);
                searchEndLayout.setVisibility(View.VISIBLE);
                updateButton.setText("立即升级");
                afterUpdateLayout.setVisibility(View.GONE);
                beforeUpdateImage.setVisibility(View.GONE);
                // Needs latestVersionInfo to be non-null, which holds because OnUpdate assigns it
                // before selecting this state; the description is shown with full-width characters
                // turned half-width.
                newVersionText.setText("V" + latestVersionInfo.verName);
                modifyText.setText(toHalfWidth(latestVersionInfo.description));

                break;
            default:
                break;
        }
    }

    /**
     * Uses the same null-only fallback as the dialog and writes a 400 px code into the page image.
     */
    private void loadInstructionsQr() {

        String instructions_url = AuthPreferences.getInstructionUrl(context);
        if (instructions_url == null) {
            instructions_url = "http://forum.example/forum.php?mod=viewthread&tid=650882&extra=page%3D1%26filter%3Dtypeid%26typeid%3D333";
        }
        try {
            Bitmap qrCodeBitmap = QRCodeGenerator.createQRCode(context, instructions_url, 400);
            qrCodeImage.setImageBitmap(qrCodeBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the instruction URL, both null and empty values fall back here; the 600 px code goes
     * into the same image view the instruction QR uses.
     */
    private void loadCameraQr() {
        String camera_url = AuthPreferences.getCameraUrl(context);
        if (camera_url == null || TextUtils.isEmpty(camera_url)) {
            camera_url = "http://shop.example/mall/0000000000#goods_detail?back=index&goodsId=710";
        }
        try {
            Bitmap qrCodeBitmap = QRCodeGenerator.createQRCode(context, camera_url, 600);
            qrCodeImage.setImageBitmap(qrCodeBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            if (instructionsButton.isFocused()) {
                instructionsButton.setTextColor(getResources().getColor(R.color.white));
            }
            if (updateButton.isFocused()) {
                updateButton.setTextColor(getResources().getColor(R.color.white));
            }


        } else {
            if (instructionsButton.isFocused()) {
                instructionsButton.setTextColor(getResources().getColor(R.color.button_text_color));
            }
            if (updateButton.isFocused()) {
                updateButton.setTextColor(getResources().getColor(R.color.button_text_color));
            }
        }
    }

    /**
     * Created in onCreateView and cancelled and nulled in onDestroyView.
     */
    private ValueAnimator positionAnimator;


    // moves a point around a circle centred within the end bounds
    class CircularPathEvaluator implements TypeEvaluator<PointF> {
        /**
         * With start (0,0) and end (300,200): r = 100 - 50 = 50 and the centre is (110,60), so t =
         * 0 gives about (160,60) and t = 0.25 gives about (110,110).
         */
        @Override
        public PointF evaluate(float t, PointF startValue, PointF endValue) {
            PointF point = new PointF();
            PointF centerPoint = new PointF();
            float r = 0;

            // The radius is half the shorter side of the end bounds.
            if (endValue.x < endValue.y) {
                r = endValue.x / 2;
            } else {
                r = endValue.y / 2;
            }
            // The 50 px are taken off only when the radius stays positive; with end (80,80) the
            // radius stays 40.
            if (r - 50 > 0) {
                r = r - 50;
            }

            // The centre is half the span from start to end on each axis, moved 40 px up and left.
            centerPoint.x = (endValue.x - startValue.x) / 2 - 40;
            centerPoint.y = (endValue.y - startValue.y) / 2 - 40;

            // The angle is about 2πt radians, so t running from 0 to 1 makes one full turn per
            // cycle.
            point.x = (float) (centerPoint.x + r * Math.cos(360 * t * 3.14 / 180));
            point.y = (float) (centerPoint.y + r * Math.sin(360 * t * 3.14 / 180));

            return point;
        }
    }
}
