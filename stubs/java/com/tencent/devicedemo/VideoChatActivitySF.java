/*
 * Stand-in for the video-call screen (com.tencent.devicedemo.VideoChatActivitySF) of the video-call
 * subsystem, which no registry serves. It shows whom the call is with (extra "uin") and has no audio
 * or video; BACK ends it.
 */
package com.tencent.devicedemo;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class VideoChatActivitySF extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView peer = new TextView(this);
        peer.setText(getIntent().getStringExtra("uin"));
        setContentView(peer);
    }
}
