/*
 * Sends every request through one shared OkHttpClient, either blocking or on OkHttp's own threads.
 */
package com.obbetia.voip.wxvideoplayer.util;

import java.io.IOException;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The player's one HTTP client, for its blocking and its queued requests.
 */
public class OkHttpUtil {
    /**
     * One client, so all calls share its connection pool and dispatcher.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static Response execute(Request request) throws IOException {
        return CLIENT.newCall(request).execute();
    }

    public static void enqueue(Request request, Callback callback) {
        // Returns at once; the callback runs later on a dispatcher thread, not the caller's.
        CLIENT.newCall(request).enqueue(callback);
    }
}
