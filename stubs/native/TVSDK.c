/*
 * Stand-in for libTVSDK.so, the device-cloud SDK's TV media library (audio and video of calls).
 * TXDeviceService loads it after libtxdevicesdk; the video-call subsystem is not rebuilt, and no
 * native method of the app lives here, so the library is empty.
 */
