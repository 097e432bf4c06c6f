/*
 * Drives a full-screen TV screen for binding a phone to the device, with two routes: a QR code
 * obtained from the bound device service, and an SMS bind request sent to a remote HTTP endpoint.
 * onCreate registers the binder-list receiver and binds the device service; once it connects, the
 * handler runs QrCodeTask, which fetches the QR URL off the main thread and renders it. Digits
 * from the on-screen DialPad and from remote-control keys both go through dispatchKey into either
 * the phone field or the captcha field, depending on verifyRequired. Pressing send validates the
 * number, queues a delayed handler message that calls sendBindSms, and shrinks the button into a
 * spinner until the response arrives; a "-772" reply switches the screen to captcha entry, whose
 * image and sig value come from loadVerifyImage. When a BinderListChange broadcast finds at least
 * one binder, the activity opens SkyTVAvengerHome and finishes.
 */
package com.obbetia.voip.bindtype;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Process;
import android.os.RemoteException;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.obbetia.utils.FileHashUtils;
import com.obbetia.utils.highlight.HighlightBuilder;
import com.obbetia.utils.highlight.HighlightBuilder.ClickCallback;
import com.obbetia.utils.highlight.HighlightBuilder.MarginInfo;
import com.obbetia.utils.highlight.HighlightBuilder.PositionCallback;
import com.obbetia.voip.R;
import com.obbetia.voip.device.ActivityStack;
import com.obbetia.voip.device.AuthPreferences;
import com.obbetia.voip.device.KeypadFeedback;
import com.obbetia.voip.qrcode.encoding.QRCodeGenerator;
import com.obbetia.voip.tv.SkyTVAvengerHome;
import com.obbetia.voip.widget.CustomEditText;
import com.obbetia.voip.widget.DialPad;
import com.tencent.device.ITXDeviceService;
import com.tencent.device.TXBinderInfo;
import com.tencent.device.TXDeviceService;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class SkyTVMixBindActivity extends Activity implements View.OnClickListener, DialPad.OnDialKeyListener {
    /**
     * Set when the service connects and cleared when it disconnects. Both remote calls here check
     * it for null first, so QR fetching and binder checks yield nothing until the bind completes.
     */
    public ITXDeviceService deviceService = null;
    private static final String TAG = "SkyMixBindActivity";
    private static final String TEST_BIND_URL = "https://test.tim.qq.com/v4/SmartDeviceRemoteBind/test?apn=0";
    private static final String YUN_BIND_URL = "https://yun.tim.qq.com/v4/SmartDeviceRemoteBind/test?apn=0";
    private static final String VERIFY_CODE_URL = "http://device.qq.com/cgi-bin/device_cgi/remote_bind_get_Verify";
    /**
     * Values of the "ret" field in the SMS bind response: CODE_SUCCESS means the message was sent,
     * and CODE_NEED_VERIFY makes the user solve a captcha before retrying.
     */
    private static final String CODE_SUCCESS = "0";
    private static final String CODE_NEED_VERIFY = "-772";
    /**
     * Handler message codes: MSG_QR_REFRESH starts QrCodeTask, and MSG_SEND_BIND carries the phone
     * and captcha strings to sendBindSms.
     */
    private static final int MSG_QR_REFRESH = 1;
    private static final int MSG_SEND_BIND = 2;
    private NotifyReceiver notifyReceiver;
    private QrCodeTask qrTask;
    protected ServiceConnection serviceConnection;
    private ImageView qrImage;
    private CustomEditText phoneEdit;
    private CustomEditText verifyEdit;
    private ImageView verifyImage;
    private Button sendButton;
    private Button animButton;
    private RelativeLayout verifyArea;
    private RelativeLayout verifyImgArea;
    private DialPad dialPad;
    private ImageView sendLoadingView;
    private TextView hintText;
    private HighlightBuilder highlightGuide;
    /**
     * Full width of the send button, captured before it shrinks so that stopSendAnimation can grow
     * it back after its current width has changed.
     */
    private int buttonMaxWidth;
    /**
     * sending is true from the send click until the shrink-back animation ends, and it blocks
     * repeat clicks; sendDisabled tracks whether the phone field holds fewer than 11 characters.
     */
    private boolean sending = false;
    private boolean sendDisabled = true;

    /**
     * sig is the captcha session value parsed from the captcha image response and sent back with
     * the code. verifyRequired is set when the server answers CODE_NEED_VERIFY, and it routes
     * keypad input to the captcha field.
     */
    private String sig = null;
    private boolean verifyRequired = false;
    private KeypadFeedback keypadFeedback;

    /**
     * Created on the main thread during activity construction, so qrTask.execute and sendBindSms
     * are both started from the UI thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch(msg.what) {
            case MSG_QR_REFRESH:
                try {
                    // An AsyncTask instance runs at most once; a second execute throws
                    // IllegalStateException, which is caught and logged below. Because qrTask is
                    // created once in onCreate, only the first refresh loads a QR code.
                    if(qrTask != null && qrTask.getStatus() != AsyncTask.Status.RUNNING) {
                        qrTask.execute();
                    }
                } catch(IllegalStateException ile) {
                    ile.printStackTrace();
                    Log.e(TAG, "execute get qrcode tast error:" + ile.getMessage());
                }
                break;
            // Fires 3 seconds after the send click; the bundle holds exactly what the user had
            // typed at click time.
            case MSG_SEND_BIND:
                Bundle data = msg.getData();
                if(data == null) {
                    sending = false;
                    break;
                }
                String phoneNum = data.getString("phoneNum");
                String verifyNum = data.getString("verifyNum");
                sendBindSms(phoneNum, verifyNum);
            default:
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView, because window features
        // cannot be requested once content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.mix_bind_layout);

        // The receiver stays registered for the activity's whole life and is unregistered in
        // onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("BinderListChange");
        notifyReceiver = new NotifyReceiver();
        this.registerReceiver(notifyReceiver, filter);

        // The task is created now but is only executed once the device service connects.
        qrTask = new QrCodeTask();

        initViews();
        serviceConnection = new ServiceConnection() {
            public void onServiceConnected( ComponentName className, IBinder binder) {
                deviceService = ITXDeviceService.Stub.asInterface(binder);
                // QR fetching waits until this point because fetchQrCodeUrl returns null while
                // deviceService is unset.
                handler.sendEmptyMessage(MSG_QR_REFRESH);
            }

            public void onServiceDisconnected(ComponentName className) {
                deviceService = null;
            }
        };
        bindService(new Intent(this, TXDeviceService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        ActivityStack.addActivity(this, SkyTVMixBindActivity.class);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page and session tracking for the analytics library is paired with onPageEnd and onPause
        // in onPause, and each resume also counts one bind-screen event.
        MobclickAgent.onPageStart("SkyTVMixBindActivity"); // 友盟统计添加
        MobclickAgent.onResume(this);

        MobclickAgent.onEvent(this, "sky_voip_event_id_app_bind_times");

        AuthPreferences.putIsFirst(this, true);

        // KeypadFeedback is created lazily on the first resume, so onPause, which in the activity
        // lifecycle comes after a resume, can use it without a null check.
        if (keypadFeedback == null)
            keypadFeedback = new KeypadFeedback(this, false);
        keypadFeedback.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        keypadFeedback.pause();

        MobclickAgent.onPageEnd("SkyTVMixBindActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown reverses onCreate: first the receiver, then the service binding, then any
        // unfinished QR task is cancelled with interruption.
        this.unregisterReceiver(notifyReceiver);
        this.unbindService(serviceConnection);
        if(qrTask != null && qrTask.getStatus() != AsyncTask.Status.FINISHED) {
            qrTask.cancel(true);
            qrTask = null;
        }

        ActivityStack.removeActivity(this);
    }

    @Override
    public boolean onKeyDown (int keyCode, KeyEvent event) {
        // Back finishes the activity and then kills the app's own process.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            //添加finish()表示结束当前Activity,回到应用程序之前所呈现的界面，如果不添加上面这些代码会调用到系统默认的返回程序
            this.finish();
            //杀死进程
            Process.killProcess(Process.myPid());
        }

        // Digit and delete keys from the remote are routed through dispatchKey, the same path the
        // on-screen dial pad uses.
        switch(keyCode)
        {
        case KeyEvent.KEYCODE_0:
        case KeyEvent.KEYCODE_1:
        case KeyEvent.KEYCODE_2:
        case KeyEvent.KEYCODE_3:
        case KeyEvent.KEYCODE_4:
        case KeyEvent.KEYCODE_5:
        case KeyEvent.KEYCODE_6:
        case KeyEvent.KEYCODE_7:
        case KeyEvent.KEYCODE_8:
        case KeyEvent.KEYCODE_9:
        case KeyEvent.KEYCODE_DEL:
            dispatchKey(keyCode);
            break;
        // Left and right presses go to handleDpadFocus unless the guide's experience button holds
        // focus, in which case the superclass handles them. handleDpadFocus's result is returned
        // directly, without calling the superclass.
        case KeyEvent.KEYCODE_DPAD_LEFT:
        case KeyEvent.KEYCODE_DPAD_RIGHT:
        {
            View focusView = getCurrentFocus();
            if((focusView != null && focusView.getId() == R.id.highlight_btn_experience)) {
                break;
            } else {
                return handleDpadFocus(keyCode, getCurrentFocus());
            }
        }
        default:
            break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Wraps horizontal focus around the edges of the dial pad: left from button1 jumps to button6
     * and left from button7 to buttondel, while right does the reverse. It returns true only when
     * it moved focus, marking the key consumed; any other view, or a null one, yields false.
     */
    private boolean handleDpadFocus(int keyCode, View focusedView) {
        boolean retValue = false;
        if(focusedView == null) return false;
        switch(keyCode) {
        case KeyEvent.KEYCODE_DPAD_LEFT:
            if(focusedView.getId() == R.id.button1) {
                retValue = true;
                findViewById(R.id.button6).requestFocus();
            }

            if(focusedView.getId() == R.id.button7) {
                retValue = true;
                findViewById(R.id.buttondel).requestFocus();
            }
            break;
        case KeyEvent.KEYCODE_DPAD_RIGHT:
            if(focusedView.getId() == R.id.button6) {
                retValue = true;
                findViewById(R.id.button1).requestFocus();
            }

            if(focusedView.getId() == R.id.buttondel) {
                retValue = true;
                findViewById(R.id.button7).requestFocus();
            }
            break;
        default:
            break;
        }

        return retValue;
    }

    /**
     * Treats the display as small only when both sides fall below 1920x1080: 1280x720 is small,
     * while 1920x720 and 1920x1080 are not.
     */
    private boolean isSmallScreen() {
        boolean retValue = false;

        WindowManager wm = getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();

        if(width < 1920 && height < 1080) {
            retValue = true;
        }

        return retValue;
    }

    /**
     * Builds a three-step overlay anchored on id_container that points at the QR image, the phone
     * field and the keyboard hint, each placed by a callback from the target's rectangle. The flag
     * stored afterwards is what initViews checks before showing the guide.
     */
    private void showBindGuide() {
        highlightGuide = new HighlightBuilder(this).anchor(findViewById(R.id.id_container))
                .addHighLight(R.id.img, R.layout.info_bind_qrcode, 5, new PositionCallback() {
                    @Override
                    public void getPos(float rightMargin, float bottomMargin,
                            RectF rectF, MarginInfo marginInfo) {
                        // Reduces the supplied right margin by 60 and sets the top to the target's
                        // bottom edge (top plus height), so the hint sits below the QR image.
                        marginInfo.rightMargin = rightMargin-60;
                        marginInfo.topMargin = rectF.top+rectF.height();
                    }
                }).addHighLight(R.id.digitsEdit, R.layout.info_bind_phonenum_input, 51, new PositionCallback() {
                    @Override
                    public void getPos(float rightMargin, float bottomMargin,
                            RectF rectF, MarginInfo marginInfo) {
                        // Places the hint above the phone field: its bottom margin adds the
                        // field's height to the supplied one, and the left offset is 50 on small
                        // screens and 80 otherwise.
                        if(isSmallScreen()) {
                            marginInfo.leftMargin = rectF.left - 50;
                            marginInfo.bottomMargin = rectF.height()+ bottomMargin;
                        }else {
                            marginInfo.leftMargin = rectF.left - 80;
                            marginInfo.bottomMargin = rectF.height()+ bottomMargin;
                        }

                    }
                }).addHighLight(R.id.keyboard_hint, R.layout.info_bind_keyboard, 20, new PositionCallback() {
                    @Override
                    public void getPos(float rightMargin, float bottomMargin,
                            RectF rectF, MarginInfo marginInfo) {
                        // Small screens use smaller offsets, 25 and 15 instead of 33 and 30, to
                        // the left of and above the keyboard hint's corner.
                        if(isSmallScreen()) {
                            marginInfo.leftMargin = rectF.left - 25;
                            marginInfo.topMargin = rectF.top - 15;
                        }else {
                            marginInfo.leftMargin = rectF.left - 33;
                            marginInfo.topMargin = rectF.top - 30;
                        }
                    }
                }).setClickCallback(new ClickCallback() {
                    @Override
                    public void onClick() {
                    }
                });
        highlightGuide.show();
        AuthPreferences.putShowBindGuideInfoFlag(this, true);
    }

    private void initViews() {
        qrImage = (ImageView) findViewById(R.id.img);
        // Posting to the image defers the first-run check until the view is attached, so the
        // guide's targets have been laid out when their rectangles are read.
        qrImage.post(new Runnable() {
            public void run() {
                boolean hasShown = AuthPreferences.getShowBindGuideInfoFlag(SkyTVMixBindActivity.this);
                if(!hasShown) {
                    showBindGuide();
                }
            }
        });
        phoneEdit = (CustomEditText) findViewById(R.id.digitsEdit);
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d(TAG, "text change:---" + String.valueOf(count) + "---"+s.toString());
                // The send button is enabled and focused as soon as the field reaches 11
                // characters, and disabled below that. The regex in isValidPhone still decides on
                // click whether the number is accepted.
                if(s.length() < 11) sendDisabled = true;
                else sendDisabled = false;
                if(sendDisabled) {
                    sendButton.setFocusable(false);
                    sendButton.setFocusableInTouchMode(false);
                    sendButton.setEnabled(false);
                }else {
                    sendButton.setFocusable(true);
                    sendButton.setFocusableInTouchMode(true);
                    sendButton.setEnabled(true);
                    sendButton.requestFocus();
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        verifyEdit = (CustomEditText) findViewById(R.id.verifyNumEdit);
        dialPad = (DialPad) findViewById(R.id.dialPad);
        // The dial pad takes initial focus and reports presses to onTrigger.
        dialPad.requestFocus();
        dialPad.setOnDialKeyListener(this);

        sendButton = (Button) findViewById(R.id.btn_send_bind_msg);
        sendButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Text turns white while focused and pink otherwise.
                if(hasFocus) {
                    sendButton.setTextColor(Color.WHITE);
                }else {
                    sendButton.setTextColor(Color.rgb(255,  81,  132));
                }
            }
        });
        // sendDisabled starts true, so the button begins unfocusable and disabled until the text
        // watcher sees 11 characters.
        if(sendDisabled) {
            sendButton.setFocusable(false);
            sendButton.setFocusableInTouchMode(false);
            sendButton.setEnabled(false);
        }
        sendButton.setOnClickListener(this);
        verifyImage = (ImageView) findViewById(R.id.verify_img);
        verifyArea = (RelativeLayout) findViewById(R.id.verify_area);
        verifyImgArea = (RelativeLayout) findViewById(R.id.verify_img_area);

        // Clicking the captcha image area fetches a fresh image and sig.
        verifyImgArea.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                loadVerifyImage(verifyImage);
            }
        });

        hintText = (TextView) findViewById(R.id.remote_bind_hint);
        sendLoadingView = (ImageView) findViewById(R.id.msg_send_loading);

        animButton = (Button) findViewById(R.id.anim_button);
        // Demonstrates the shrink animation on a separate button. The animator starts out
        // targeting animButton, but setTarget below switches it to SizeWrapper, which turns each
        // percent value into a layout width; the spinner starts only after the shrink ends.
        animButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int maxWidth = animButton.getWidth();
                SkyTVMixBindActivity.this.buttonMaxWidth = maxWidth;
                int minHeight = animButton.getHeight();
                SizeWrapper wrapper = new SizeWrapper(animButton, maxWidth);
                // Shrinks from 100 percent to the height as a percentage of the width, rounded.
                // For a 400x80 button this goes from 100 to (80/400)*100+0.5 = 20.5, truncated to
                // 20, which is 80 px: a square as wide as it is tall.
                ObjectAnimator objectAnimator = ObjectAnimator.ofInt(animButton, "width",
                        new int[]{100, (int) (((float)minHeight/(float)maxWidth)*100+0.5)});
                objectAnimator.setDuration(1000);
                objectAnimator.addListener(new Animator.AnimatorListener() {
                    public void onAnimationStart(Animator animation) {}
                    public void onAnimationRepeat(Animator animation) {}
                    public void onAnimationEnd(Animator animation) {
                        sendLoadingView.setVisibility(View.VISIBLE);
                        RotateAnimation rotateAnimation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                        rotateAnimation.setInterpolator(new LinearInterpolator());
                        rotateAnimation.setRepeatCount(Animation.INFINITE);
                        rotateAnimation.setFillAfter(true);
                        rotateAnimation.setDuration(2000);
                        sendLoadingView.startAnimation(rotateAnimation);
                    }
                    public void onAnimationCancel(Animator animation) {}
                });
                objectAnimator.setTarget(wrapper);
                objectAnimator.start();
            }
        });
    }

    /**
     * True only when the service is bound and reports a non-empty binder list; a null list, a
     * remote failure or an unbound service all give false.
     */
    private boolean hasBoundDevice() {
        boolean found = false;
        if(this.deviceService != null) {
            try {
                TXBinderInfo[] arrayBinder = deviceService.getBinderList();
                if (arrayBinder != null && arrayBinder.length > 0) {
                    found = true;
                }
            }catch(RemoteException re) {
                re.printStackTrace();
            }
        }
        return found;
    }

    /**
     * Shrinks the send button to a square over 300 ms and starts an endless 1-second spinner as
     * the shrink begins. The full width is saved first in buttonMaxWidth for stopSendAnimation.
     */
    private void startSendAnimation() {
        int maxWidth = sendButton.getWidth();
        this.buttonMaxWidth = maxWidth;
        int minHeight = sendButton.getHeight();
        ObjectAnimator objectAnimator = ObjectAnimator.ofInt(sendButton, "width",
                new int[]{100, (int) (((float)minHeight/(float)maxWidth)*100+0.5)});
        objectAnimator.setDuration(300);
        objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams layoutParams = sendButton.getLayoutParams();
                // The animated value is a percentage of the saved width: with maxWidth 400 and
                // value 60, the layout width becomes 240.
                layoutParams.width = maxWidth*(Integer)animation.getAnimatedValue()/100;
                sendButton.requestLayout();
            }
        });
        objectAnimator.addListener(new Animator.AnimatorListener() {
            public void onAnimationStart(Animator animation) {
                sendLoadingView.setVisibility(View.VISIBLE);
                RotateAnimation rotateAnimation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                rotateAnimation.setInterpolator(new LinearInterpolator());
                rotateAnimation.setRepeatCount(Animation.INFINITE);
                rotateAnimation.setFillAfter(true);
                rotateAnimation.setDuration(1000);
                sendLoadingView.startAnimation(rotateAnimation);
            }
            public void onAnimationRepeat(Animator animation) {}
            public void onAnimationEnd(Animator animation) {}
            public void onAnimationCancel(Animator animation) {}
        });
        // The label is cleared so that no text is squeezed into the shrinking button.
        sendButton.setText("");
        objectAnimator.start();
    }

    /**
     * Reverses startSendAnimation and does nothing unless a send is in progress. sending is
     * cleared only when the growth finishes, so onClick still ignores clicks during the animation.
     */
    private void stopSendAnimation() {
        if(sending) {
            // The stored width is used because the button's current width is the shrunk one.
            final int maxWidth = buttonMaxWidth;
            int minHeight = sendButton.getHeight();
            sendLoadingView.clearAnimation();
            sendLoadingView.setVisibility(View.GONE);
            // The start percentage is truncated, without the +0.5 rounding used when shrinking:
            // 80/400*100 gives 20, which then grows back to 100.
            ObjectAnimator objectAnimator = ObjectAnimator.ofInt(sendButton, "width",
                    new int[]{(int)(((float)minHeight/(float)maxWidth)*100), 100});
            objectAnimator.setDuration(300);
            objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator animation) {
                    ViewGroup.LayoutParams layoutParams = sendButton.getLayoutParams();
                    layoutParams.width = maxWidth*(Integer)animation.getAnimatedValue()/100;
                    sendButton.requestLayout();
                }
            });
            objectAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }
                @Override
                public void onAnimationRepeat(Animator animation) {
                }
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Restores the button label that startSendAnimation cleared, and only from
                    // this point allows another send.
                    sendButton.setText("短信绑定");
                    sending = false;
                }
                @Override
                public void onAnimationCancel(Animator animation) {

                }
            });
            objectAnimator.start();
        }
    }

    /**
     * Only the send button is handled. A valid phone number, plus a non-empty captcha when one is
     * required, queues MSG_SEND_BIND three seconds ahead, and the sending flag set here blocks
     * repeat clicks until stopSendAnimation finishes.
     */
    public void onClick(View v) {
        int id = v.getId();
        switch(id) {
        case R.id.btn_send_bind_msg:
            if(!sending) {
                String phoneNum = phoneEdit.getEditableText().toString();
                String verifyNum = verifyEdit.getEditableText().toString();
                if(!isValidPhone(phoneNum)) {
                    Toast.makeText(SkyTVMixBindActivity.this, "非法手机号，无法发送绑定短信", Toast.LENGTH_LONG).show();
                    return;
                }
                if(verifyRequired && (verifyNum == null || TextUtils.isEmpty(verifyNum))) {
                    Toast.makeText(SkyTVMixBindActivity.this, "非法验证码", Toast.LENGTH_LONG).show();
                    return;
                }
                // Resets the hint to its base text before a new result arrives.
                setMsgSendResultTextHint(null);

                Message msgSend = handler.obtainMessage(MSG_SEND_BIND);
                Bundle data = new Bundle();
                data.putString("phoneNum", phoneNum);
                data.putString("verifyNum", verifyNum);
                msgSend.setData(data);
                handler.sendMessageDelayed(msgSend, 3000);

                sending = true;
                startSendAnimation();
            }
        break;
        }
    }

    /**
     * Accepts exactly 11 digits starting with 13, 15, 17 or 18, where a 15 prefix may not be
     * followed by 4: 13812345678 matches, while 15412345678 and 1381234567 do not. The class
     * [^4,\D] also rules out commas and non-digits in that position.
     */
    private boolean isValidPhone(String mobiles) {
        Pattern pattern = Pattern.compile("^((17[0-9])|(13[0-9])|(15[^4,\\D])|(18[0-9]))\\d{8}$");
        Matcher matcher = pattern.matcher(mobiles);
        return matcher.matches();
    }


    /**
     * Keeps the base bind_method2 text and appends msg on a new line; a null or empty msg shows
     * only the base text.
     */
    public void setMsgSendResultTextHint(String msg) {
        if(TextUtils.isEmpty(msg))
            hintText.setText(getString(R.string.bind_method2));
        else
            hintText.setText(getString(R.string.bind_method2)+"\n"+msg);
    }

    /**
     * Posts the bind request as a JSON body built from stored device identifiers, the MD5 of the
     * license id and the phone number. The captcha fields carry sig and the typed code only when
     * verifyRequired is set; otherwise they are empty strings with isVerify 0. Both callbacks
     * first call stopSendAnimation, which resets sending, then set which entry field is visible.
     */
    private void sendBindSms(String phone_num, String verify_num) {
        AsyncHttpClient client = new AsyncHttpClient();

        String sn = AuthPreferences.getSnId(this);
        String lisence = AuthPreferences.getLicenseId(this);
        String md5sum = FileHashUtils.getMD5String(AuthPreferences.getLicenseId(SkyTVMixBindActivity.this));

        Log.e(TAG, "din:\npid:<product-id>\nsn:"+AuthPreferences.getSnId(this)
                +"\ndstPhoneNum:"+phone_num+"\nisVerify:1\nverify:"+verify_num);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("pid", String.valueOf(1700002545L));
            jsonObject.put("din", "");
            jsonObject.put("sn", sn);
            jsonObject.put("lisence", lisence);
            jsonObject.put("md5sum", md5sum);
            jsonObject.put("dstPhoneNum", phone_num);
            if(verifyRequired) {
                jsonObject.put("isVerify", "1");
                jsonObject.put("Sig", sig);
                jsonObject.put("verify", verify_num);
            }else {
                jsonObject.put("isVerify", "0");
                jsonObject.put("Sig", "");
                jsonObject.put("verify", "");
            }
            // StringEntity can throw UnsupportedEncodingException, caught below; in that case no
            // request is sent.
            StringEntity stringEntity = new StringEntity(jsonObject.toString());
            client.post(SkyTVMixBindActivity.this, YUN_BIND_URL, stringEntity, "application/json", new JsonHttpResponseHandler() {

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    stopSendAnimation();
                    if(errorResponse != null) {
                        Toast.makeText(SkyTVMixBindActivity.this, "绑定短信发送失败:"+statusCode+"/"+errorResponse.toString(), Toast.LENGTH_LONG).show();
                    }else {
                        Toast.makeText(SkyTVMixBindActivity.this, "绑定短信发送失败:"+statusCode, Toast.LENGTH_LONG).show();
                    }
                    verifyRequired = false;
                    phoneEdit.setVisibility(View.VISIBLE);
                    verifyArea.setVisibility(View.GONE);
                    setMsgSendResultTextHint("绑定短信发送失败");
                }
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    Log.d(TAG, "send msg callback:\n"+response.toString());
                    stopSendAnimation();
                    String ret=null;
                    try {
                        ret = response.getString("ret");
                        // The value of "msg" is unused, but a response without it throws here. ret
                        // is then reset to null and the reply is reported as a failed send, even
                        // when ret was "0".
                        response.getString("msg");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ret = null;
                    }
                    // A ret of "-772" switches to captcha entry. Any ret other than "0" or
                    // "-772", including a missing one, is shown to the user as a failed send.
                    if(ret != null && ret.equals(CODE_NEED_VERIFY)) {
                        // Hides the phone field, clears any old code and loads a new captcha
                        // image, whose sig the next send will include.
                        verifyRequired = true;
                        phoneEdit.setVisibility(View.GONE);
                        verifyEdit.getText().clear();
                        verifyArea.setVisibility(View.VISIBLE);
                        loadVerifyImage(verifyImage);
                        Toast.makeText(SkyTVMixBindActivity.this, "请输入验证码", Toast.LENGTH_LONG).show();
                        setMsgSendResultTextHint("请输入验证码");
                    }else if(ret != null && ret.equals(CODE_SUCCESS)) {
                        verifyRequired = false;
                        phoneEdit.setVisibility(View.VISIBLE);
                        verifyArea.setVisibility(View.GONE);
                        Toast.makeText(SkyTVMixBindActivity.this, "绑定短信发送成功，请等待对方确认绑定", Toast.LENGTH_LONG).show();
                        setMsgSendResultTextHint("绑定短信发送成功，请等待对方确认绑定");
                    }else{
                        verifyRequired = false;
                        phoneEdit.setVisibility(View.VISIBLE);
                        verifyArea.setVisibility(View.GONE);
                        Toast.makeText(SkyTVMixBindActivity.this, "绑定短信发送失败:"+ret, Toast.LENGTH_LONG).show();
                        setMsgSendResultTextHint("绑定短信发送失败");
                    }
                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }catch(JSONException je) {

        }
    }

    /**
     * Copies the bitmap into a new ARGB_8888 bitmap with corners rounded at radius 5. The rounded
     * rectangle is drawn first, then SRC_IN keeps bitmap pixels only where that shape was painted.
     * Any Exception or Error, including a null input or an allocation failure, is printed and
     * returns null; the source bitmap is left untouched.
     */
    public Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
        try {
            Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            final Paint paint = new Paint();
            paint.setAntiAlias(true);

            final float roundPx = 5;

            final float roundPy = 5;

            final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            final RectF rectF = new RectF(rect);

            // Clears the output to fully transparent so the area outside the rounded corners stays
            // empty.
            canvas.drawARGB(0, 0, 0, 0);
            canvas.drawRoundRect(rectF, roundPx, roundPy, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, rect, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), paint);
            return output;
        }catch(Exception e) {
            e.printStackTrace();
        }catch(Error e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Fetches a captcha image asynchronously. On status 200 it takes sig from the response headers
     * and shows a rounded copy of the decoded image; on failure it only shows a toast with the
     * status code.
     */
    private void loadVerifyImage(final ImageView view) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(VERIFY_CODE_URL, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if(statusCode == 200) {
                    // Only headers named exactly "Cookie" are read, and if several appear the last
                    // one wins. A value like "sig=ABC;" becomes "ABC": the prefix is removed, then
                    // the first semicolon if the value ends with one. With no Cookie header, sig
                    // keeps its previous value.
                    for(Header head: headers) {
                        if(head.getName().equals("Cookie")) {
                            sig = head.getValue();
                            if(sig!=null && !TextUtils.isEmpty(sig) && sig.startsWith("sig=")) {
                                sig = sig.replaceFirst("sig=", "");

                                if(sig.endsWith(";"))
                                    sig = sig.replaceFirst(";", "");
                            }
                        }
                    }
                    // An undecodable body gives a null bitmap; getRoundedCornerBitmap then returns
                    // null and the image is cleared. The decoded bitmap is recycled only after its
                    // rounded copy has been drawn.
                    Bitmap bitmap = BitmapFactory.decodeByteArray(responseBody, 0, responseBody.length);
                    view.setImageBitmap(getRoundedCornerBitmap(bitmap));
                    if(bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                Toast.makeText(SkyTVMixBindActivity.this, "获取验证码失败:"+statusCode, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Runs fetchQrCodeUrl on a background thread and renders the result on the UI thread in
     * onPostExecute; the parameters passed to execute are ignored.
     */
    private class QrCodeTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPostExecute(String result) {
            showQrCode(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... data) {
            return fetchQrCodeUrl(data);
        }

        /**
         * Turns the URL into a 400-size QR bitmap. A null URL leaves the image unchanged, and a
         * generation failure is only logged.
         */
        protected void showQrCode(String result) {
            super.onPostExecute(result);
            if(result != null) {
                try {
                    Bitmap qrCodeBitmap = QRCodeGenerator.createQRCode(SkyTVMixBindActivity.this,result, 400);
                    qrImage.setImageBitmap(qrCodeBitmap);
                }catch(Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Makes the remote call for the QR URL; it returns null when the service is unbound or the
         * call fails.
         */
        protected String fetchQrCodeUrl(String... data) {
            String qrCodeUrl = null;
            if(deviceService != null) {
                try {
                    qrCodeUrl = deviceService.getQRCodeUrl();
                } catch (RemoteException e) {
                    e.printStackTrace();
                    qrCodeUrl = null;
                }
            }
            return qrCodeUrl;
        }
    }

    /**
     * Property target for ObjectAnimator's "width" property. setWidth takes a percentage of
     * maxWidth and writes it to the layout params, so 50 with maxWidth 400 gives a 200 px width.
     * getWidth returns the raw layout width, not a percentage.
     */
    private static class SizeWrapper {
        private int maxWidth ;
        private View view;

        public SizeWrapper(View target, int maxWidth) {
            this.view = target;
            this.maxWidth = maxWidth;
        }

        public int getWidth() {
            return view.getLayoutParams().width;
        }

        public void setWidth(int widthValue) {
            view.getLayoutParams().width = maxWidth*widthValue/100;
            view.requestLayout();
        }
    }

    /**
     * Feeds a synthetic key-down to the active field: the captcha field when verifyRequired is
     * set, otherwise the phone field. The phone field is capped at 11 characters; once it holds
     * 11, digits only raise a toast, while delete still passes through.
     */
    private void dispatchKey(int keyCode) {
        KeyEvent evDown = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
        if(verifyRequired)
            verifyEdit.onKeyDown(keyCode, evDown);
        else {
            String phoneNum = phoneEdit.getEditableText().toString();
            if(keyCode == KeyEvent.KEYCODE_DEL || TextUtils.isEmpty(phoneNum) || phoneNum.length()<11)
                phoneEdit.onKeyDown(keyCode, evDown);
            else {
                Toast.makeText(this, "不能输入超过11位手机号码", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * DialPad callback: plays the tone feedback for the key, then enters it the same way as a
     * remote key.
     */
    public void onTrigger(int keyCode, int dialTone) {
        keypadFeedback.giveFeedback(dialTone);
        dispatchKey(keyCode);
    }

    /**
     * Listens for the "BinderListChange" broadcast registered in onCreate. When the device service
     * then reports at least one binder, the activity opens SkyTVAvengerHome with a slide
     * transition and finishes.
     */
    public class NotifyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if("BinderListChange".equals(intent.getAction())) {
                if(hasBoundDevice()) {
                    Intent in = new Intent();
                    in.setClass(SkyTVMixBindActivity.this, SkyTVAvengerHome.class);
                    startActivity(in);
                    overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                    SkyTVMixBindActivity.this.finish();
                }
            }
        }
    }
}
