/*
 * Stand-in for libstlport_shared.so, the C++ runtime the device-cloud SDK is linked against.
 * TXDeviceService loads it before libtxdevicesdk; the SDK's stand-in (txdevicesdk.c) is plain C and
 * needs nothing from it, so the library is empty.
 */
