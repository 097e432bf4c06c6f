/*
 * Stand-in for libffmpeg_jni.so, the FFmpeg build the device-cloud SDK uses for media formats.
 * TXDeviceService loads it last; no native method of the app lives here, so the library is empty.
 */
