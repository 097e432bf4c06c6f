/*
 * Requests a page of a video's segment list on a new background thread. getNJSegments appends vid,
 * source, page and pagesize query parameters to a fixed endpoint URL, runs the request through
 * OkHttpUtil and reads the response body as a string. IOExceptions are printed and not passed to
 * the caller.
 */
package com.obbetia.voip.wxvideoplayer.restful;

import okhttp3.Request;

import com.obbetia.voip.wxvideoplayer.util.OkHttpUtil;

import java.io.IOException;

public class TvosRest {
    private static final String TAG = "WeChatTV-lmx-" + TvosRest.class.getSimpleName();

    public void getNJSegments(final String videoID, final String source, final String page, final String pagesize) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Request requestToken = new Request.Builder().url("http://segments.example/Framework/tvos/index.php?_r=nj/ResourceNew/ListSegment" +
                        buildGetNJSegmentsParams(videoID, source, page, pagesize)).build();

                try {
                    OkHttpUtil.execute(requestToken).body().string();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Each parameter starts with "&" because the base URL already carries a "?_r=" query. Values
     * are concatenated unencoded: vid "7", source "a", page "1", pagesize "20" give
     * "&vid=7&source=a&page=1&pagesize=20", and a null value becomes the text "null".
     */
    private String buildGetNJSegmentsParams(String vid, String source, String page, String pagesize) {
        String param = "";
        param += "&vid=";
        param += vid;
        param += "&source=";
        param += source;
        param += "&page=";
        param += page;
        param += "&pagesize=";
        param += pagesize;
        return param;
    }
}
