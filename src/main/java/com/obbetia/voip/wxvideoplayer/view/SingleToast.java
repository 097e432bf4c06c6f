/*
 * Keeps one static Toast and cancels it before each new one, so texts never queue behind each
 * other.
 */
package com.obbetia.voip.wxvideoplayer.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * One toast for the player, reused so that a new text replaces the one showing.
 */
public class SingleToast {
    private static Toast sToast;

    public static void showToast(Context context, String text, int duration) {
        showToast(context, text, duration, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    public static void showToast(Context context, int resId, int duration) {
        showToast(context, context.getString(resId), duration);
    }

    public static void showToast(Context context, String text, int duration, int gravity) {
        if (sToast != null) {
            sToast.cancel();
        }
        // Any duration above 2000 means LENGTH_LONG: 3500 gives long, 2000 gives short. The
        // application context keeps the static field from holding an activity.
        sToast = Toast.makeText(context.getApplicationContext(), text, duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        sToast.setGravity(gravity, 0, 0);
        sToast.show();
    }
}
