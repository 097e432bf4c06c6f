/*
 * Stand-in for the TV's system player SDK (com.elraro.media), which no registry serves. Instead of
 * the TV's player it hands the item to whatever player the system has for a video (ACTION_VIEW).
 * Only the members the app calls.
 */
package com.elraro.media.api;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.elraro.media.base.SkyMediaItem;

import java.io.File;

public class SkyMediaApi {
    private static SkyMediaApi instance;
    private final Context context;

    private SkyMediaApi(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized SkyMediaApi getInstance(Context context) {
        if (instance == null) {
            instance = new SkyMediaApi(context);
        }
        return instance;
    }

    /** Plays items[index]. */
    public void startPlayer(SkyMediaItem[] items, int index) {
        Uri uri = Uri.parse(items[index].url);
        if (uri.getScheme() == null) {
            uri = Uri.fromFile(new File(items[index].url));
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "video/*");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
