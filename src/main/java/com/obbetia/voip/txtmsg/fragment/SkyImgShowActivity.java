/*
 * Shows the local image named by the "path" extra using Universal Image Loader. If the extra is
 * missing, it shows a toast and closes.
 */
package com.obbetia.voip.txtmsg.fragment;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obbetia.voip.R;

/**
 * 显示图片文件的activity
 */

public class SkyImgShowActivity extends Activity {

    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sky_img_msg_show_layout);
        String path = getIntent().getStringExtra("path");
        imageView = (ImageView)findViewById(R.id.img);

        if (null != path) {
            // considerExifParams makes the loader rotate the image according to its EXIF
            // orientation.
            DisplayImageOptions option = new DisplayImageOptions.Builder().considerExifParams(true).build();
            ImageLoader.getInstance().displayImage("file://" + Uri.parse(path).toString(), imageView, option);
        } else {
            Toast.makeText(this, "未找到图片文件", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back calls finish and still passes the key to super.
        if(KeyEvent.KEYCODE_BACK == keyCode) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
