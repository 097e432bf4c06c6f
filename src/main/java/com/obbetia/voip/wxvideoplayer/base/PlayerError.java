/*
 * Groups string error codes into nested classes by scope. The WHAT class matches the what argument
 * of IPlayer.OnErrorListener.onError, whose Object parameters can carry such strings.
 */
package com.obbetia.voip.wxvideoplayer.base;

public class PlayerError {

    /**
     * 请求数据错误字符串类
     */
    public class WHAT {
        /**
         * These are compile-time constants, so PlayerError.WHAT.TENCENT can be read without
         * creating a PlayerError or WHAT instance, even though the nested classes are not static.
         */
        public static final String TENCENT = "what_tencent";
        public static final String IQIYI = "what_iqiyi";
        public static final String JUHE = "what_juhe";
        public static final String SOURCE = "change_source";
    }

    /**
     * 请求共有数据错误字符串类
     */
    public class COMMON {
        public static final String NONE_RESOLUTION = "error_no_resolution";
        public static final String ERROR_DATA = "error_data";
    }

    /**
     * 爱奇艺错误字符串类
     */
    public class IQIYI {
        public static final String DATA  ="error_iqiyi_data";
    }

    /**
     * 聚合错误字符串类
     */
    public class JUHE {

    }

}
