/*
 * Stand-in for the device-cloud SDK (libtxdevicesdk.so): the natives of
 * com.tencent.device.TXDeviceService that the app calls. No cloud is reached; the SDK's state is a
 * folder of plain text files (the system property txdevicesdk.dir, else "txdevicesdk" under the
 * persistent-data path given to init), which the tests and a person can write:
 *   device           din|socially_number|serial_number|product_id (written at the first init)
 *   binders          tinyid|binder_type|nick_name|gender|head_url        (one binder a line)
 *   friends          din|device_name|admin_remark|device_type|str_device_type|head_url
 *   devices          socially_number|din|device_name|admin_remark|device_type|str_device_type|head_url
 *                    (other devices the cloud knows, for fetchAddFriendInfo)
 *   requests         din|device_name|admin_remark|device_type|str_device_type|head_url|validation
 *                    (friend requests received and not yet answered)
 *   incoming         what the cloud is to deliver, taken off the file as it is delivered:
 *                      file|from_tinyid|ImgMsg/VideoMsg/AudioMsg|source_path|extra
 *                        (received into the data path given to init; a source that cannot be
 *                        copied ends the transfer with an error)
 *                      friendreq|din|device_name|admin_remark|device_type|str_device_type|head_url|validation
 *                      datapoint|from|property_id|value
 *   outbox           what the device sent: text|format|targets|content, notify|type|targets|content,
 *                    friendreq|din|device_name|validation
 * init logs in and comes online on the SDK's own thread (attached to the JVM), as the SDK does:
 * onLoginComplete(0), onOnlineSuccess, onBinderListChange; that thread then delivers "incoming" and
 * reports a changed binder or friend file, every 200 ms, until the next init.
 */
#include <jni.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <time.h>
#include <unistd.h>

#define LINE 2048
#define MAXF 10

static JavaVM *vm;
static jobject service;
static jclass binderClass, friendClass, transferClass, dataPointClass;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER, runLock = PTHREAD_MUTEX_INITIALIZER;
static char dir[1024], dataPath[1024], serialNumber[256];
static long long productId, cookies;
static volatile int generation;
static struct stat bindersSeen, friendsSeen;
static struct { long long cookie; char path[1024]; } transfers[64];

static void path(char *out, const char *name) { snprintf(out, 1024, "%s/%s", dir, name); }

/* Splits a line at '|' into at most MAXF fields; returns their count. */
static int fields(char *line, char **f) {
    int n = 0;
    line[strcspn(line, "\r\n")] = 0;
    f[n++] = line;
    for (char *p = line; *p && n < MAXF; p++)
        if (*p == '|') { *p = 0; f[n++] = p + 1; }
    for (int i = n; i < MAXF; i++) f[i] = "";
    return n;
}

static void append(const char *name, const char *text) {
    char p[1024];
    path(p, name);
    FILE *out = fopen(p, "a");
    if (out) { fputs(text, out); fputc('\n', out); fclose(out); }
}

/* Keeps the lines of a file whose first field is not key; returns the removed line, if any. */
static int removeKey(const char *name, long long key, char *removed) {
    char p[1024], tmp[1100], line[LINE], copy[LINE];
    int found = 0;
    path(p, name);
    snprintf(tmp, sizeof tmp, "%s.tmp", p);
    FILE *in = fopen(p, "r");
    if (!in) return 0;
    FILE *out = fopen(tmp, "w");
    while (fgets(line, LINE, in)) {
        char *f[MAXF];
        strcpy(copy, line);
        fields(copy, f);
        if (!found && atoll(f[0]) == key) { found = 1; if (removed) strcpy(removed, line); }
        else fputs(line, out);
    }
    fclose(in);
    fclose(out);
    rename(tmp, p);
    return found;
}

static int findKey(const char *name, long long key, char *line) {
    char p[1024], copy[LINE];
    path(p, name);
    FILE *in = fopen(p, "r");
    if (!in) return 0;
    while (fgets(line, LINE, in)) {
        char *f[MAXF];
        strcpy(copy, line);
        fields(copy, f);
        if (f[0][0] && atoll(f[0]) == key) { fclose(in); return 1; }
    }
    fclose(in);
    return 0;
}

static long long deviceField(int i) {
    char p[1024], line[LINE] = "";
    char *f[MAXF];
    path(p, "device");
    FILE *in = fopen(p, "r");
    if (!in) return 0;
    if (!fgets(line, LINE, in)) line[0] = 0;
    fclose(in);
    fields(line, f);
    return atoll(f[i]);
}

static void check(JNIEnv *env) {
    if ((*env)->ExceptionCheck(env)) { (*env)->ExceptionDescribe(env); (*env)->ExceptionClear(env); }
}

static jstring str(JNIEnv *env, const char *s) { return (*env)->NewStringUTF(env, s); }

static jbyteArray bytes(JNIEnv *env, const char *s) {
    jbyteArray a = (*env)->NewByteArray(env, strlen(s));
    (*env)->SetByteArrayRegion(env, a, 0, strlen(s), (const jbyte *) s);
    return a;
}

static void set(JNIEnv *env, jobject o, const char *name, const char *sig, jvalue v) {
    jclass c = (*env)->GetObjectClass(env, o);
    jfieldID id = (*env)->GetFieldID(env, c, name, sig);
    switch (sig[0]) {
    case 'I': (*env)->SetIntField(env, o, id, v.i); break;
    case 'J': (*env)->SetLongField(env, o, id, v.j); break;
    default: (*env)->SetObjectField(env, o, id, v.l); (*env)->DeleteLocalRef(env, v.l);
    }
    (*env)->DeleteLocalRef(env, c);
}
#define SETI(o, n, x) set(env, o, n, "I", (jvalue){ .i = (x) })
#define SETJ(o, n, x) set(env, o, n, "J", (jvalue){ .j = (x) })
#define SETS(o, n, x) set(env, o, n, "Ljava/lang/String;", (jvalue){ .l = str(env, x) })
#define SETB(o, n, x) set(env, o, n, "[B", (jvalue){ .l = bytes(env, x) })

static jobject newObject(JNIEnv *env, jclass c) {
    return (*env)->NewObject(env, c, (*env)->GetMethodID(env, c, "<init>", "()V"));
}

/* f: din|device_name|admin_remark|device_type|str_device_type|head_url */
static jobject friendInfo(JNIEnv *env, char **f) {
    jobject o = newObject(env, friendClass);
    SETJ(o, "friend_din", atoll(f[0]));
    SETB(o, "device_name", f[1]);
    SETB(o, "admin_remark", f[2]);
    SETI(o, "device_type", atoi(f[3]));
    SETS(o, "str_device_type", f[4]);
    SETS(o, "head_url", f[5]);
    return o;
}

/* The records of a state file as an array: the binders (TXBinderInfo[]) or the friends (TXFriendInfo[]). */
static jobjectArray readList(JNIEnv *env, int binders) {
    char p[1024], line[LINE];
    char *f[MAXF];
    jobject items[256];
    int n = 0;
    pthread_mutex_lock(&lock);
    path(p, binders ? "binders" : "friends");
    FILE *in = fopen(p, "r");
    while (in && n < 256 && fgets(line, LINE, in)) {
        fields(line, f);
        if (!f[0][0]) continue;
        if (binders) {
            jobject o = newObject(env, binderClass);
            SETJ(o, "tinyid", atoll(f[0]));
            SETI(o, "binder_type", atoi(f[1]));
            SETB(o, "nick_name", f[2]);
            SETI(o, "binder_gender", atoi(f[3]));
            SETS(o, "head_url", f[4]);
            items[n++] = o;
        } else {
            items[n++] = friendInfo(env, f);
        }
    }
    if (in) fclose(in);
    stat(p, binders ? &bindersSeen : &friendsSeen);
    pthread_mutex_unlock(&lock);
    jobjectArray a = (*env)->NewObjectArray(env, n, binders ? binderClass : friendClass, NULL);
    for (int i = 0; i < n; i++) (*env)->SetObjectArrayElement(env, a, i, items[i]);
    return a;
}

/* Calls a callback of the service (a private instance method, found by name and signature). */
static void callback(JNIEnv *env, const char *name, const char *sig, ...) {
    va_list args;
    pthread_mutex_lock(&lock);
    jobject target = (*env)->NewLocalRef(env, service);
    pthread_mutex_unlock(&lock);
    if (!target) return;
    va_start(args, sig);
    jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, target), name, sig);
    if (m) (*env)->CallVoidMethodV(env, target, m, args);
    va_end(args);
    check(env);
}

static void binderListChange(JNIEnv *env) {
    callback(env, "onBinderListChange", "(I[Lcom/tencent/device/TXBinderInfo;)V", 0, readList(env, 1));
}

static void friendListChange(JNIEnv *env) {
    callback(env, "onFriendListChange", "(I[Lcom/tencent/device/TXFriendInfo;)V", 0, readList(env, 0));
}

static int changed(const char *name, struct stat *seen) {
    char p[1024];
    struct stat now = {0};
    path(p, name);
    stat(p, &now);
    return now.st_size != seen->st_size || now.st_mtim.tv_sec != seen->st_mtim.tv_sec
            || now.st_mtim.tv_nsec != seen->st_mtim.tv_nsec;
}

/* Returns 0 when the whole file was copied. */
static int copyFile(const char *src, const char *dst) {
    char buffer[8192];
    size_t n;
    int failed = 0;
    FILE *in = fopen(src, "rb"), *out = in ? fopen(dst, "wb") : NULL;
    while (out && (n = fread(buffer, 1, sizeof buffer, in)) > 0) failed |= fwrite(buffer, 1, n, out) != n;
    if (in) fclose(in);
    if (out) failed |= fclose(out) != 0;
    return !out || failed;
}

/* One line of "incoming": a file from a binder, a friend request or a data point. */
static void deliver(JNIEnv *env, char *line) {
    char *f[MAXF];
    fields(line, f);
    if (!strcmp(f[0], "file")) {
        char saved[1024];
        const char *name = strrchr(f[3], '/') ? strrchr(f[3], '/') + 1 : f[3];
        long long cookie;
        snprintf(saved, sizeof saved, "%s/%s", dataPath, name);
        int error = copyFile(f[3], saved);
        pthread_mutex_lock(&lock);
        cookie = ++cookies;
        transfers[cookie % 64].cookie = cookie;
        strcpy(transfers[cookie % 64].path, saved);
        pthread_mutex_unlock(&lock);
        callback(env, "onReceiveFile", "(JJ)V", (jlong) cookie, (jlong) atoll(f[1]));
        jobject info = newObject(env, transferClass);
        SETS(info, "file_path", saved);
        SETS(info, "business_name", f[2]);
        SETB(info, "buffer_extra", f[4]);
        callback(env, "onTransferComplete", "(JILcom/tencent/device/TXFileTransferInfo;)V", (jlong) cookie, error, info);
    } else if (!strcmp(f[0], "friendreq")) {
        char record[LINE];
        snprintf(record, sizeof record, "%s|%s|%s|%s|%s|%s|%s", f[1], f[2], f[3], f[4], f[5], f[6], f[7]);
        pthread_mutex_lock(&lock);
        removeKey("requests", atoll(f[1]), NULL);
        append("requests", record);
        pthread_mutex_unlock(&lock);
        callback(env, "onReceiveAddFriendReq", "(JLcom/tencent/device/TXFriendInfo;Ljava/lang/String;)V",
                (jlong) atoll(f[1]), friendInfo(env, f + 1), str(env, f[7]));
    } else if (!strcmp(f[0], "datapoint")) {
        jobject point = newObject(env, dataPointClass);
        SETJ(point, "property_id", atoll(f[2]));
        SETS(point, "property_val", f[3]);
        jobjectArray points = (*env)->NewObjectArray(env, 1, dataPointClass, point);
        callback(env, "onReceiveDataPoint", "(J[Lcom/tencent/device/TXDataPoint;)V", (jlong) atoll(f[1]), points);
    }
}

static void deliverIncoming(JNIEnv *env) {
    char p[1024], line[LINE], *lines[256];
    int n = 0;
    pthread_mutex_lock(&lock);
    path(p, "incoming");
    FILE *in = fopen(p, "r");
    while (in && n < 256 && fgets(line, LINE, in)) if (line[0] != '\n') lines[n++] = strdup(line);
    if (in) { fclose(in); truncate(p, 0); }
    pthread_mutex_unlock(&lock);
    for (int i = 0; i < n; i++) {
        (*env)->PushLocalFrame(env, 32);
        deliver(env, lines[i]);
        (*env)->PopLocalFrame(env, NULL);
        free(lines[i]);
    }
}

/* The SDK's thread: log in, come online, report the binders, then deliver what arrives. An init
 * ends the thread of the one before (runLock keeps their steps apart). */
static void *run(void *arg) {
    int mine = (int) (long) arg;
    JNIEnv *env;
    (*vm)->AttachCurrentThreadAsDaemon(vm, (void **) &env, NULL);
    pthread_mutex_lock(&runLock);
    if (mine == generation) {
        callback(env, "onLoginComplete", "(I)V", 0);
        callback(env, "onOnlineSuccess", "()V");
        binderListChange(env);
    }
    pthread_mutex_unlock(&runLock);
    for (;;) {
        pthread_mutex_lock(&runLock);
        if (mine != generation) { pthread_mutex_unlock(&runLock); break; }
        (*env)->PushLocalFrame(env, 64);
        if (changed("binders", &bindersSeen)) binderListChange(env);
        if (changed("friends", &friendsSeen)) friendListChange(env);
        deliverIncoming(env);
        (*env)->PopLocalFrame(env, NULL);
        pthread_mutex_unlock(&runLock);
        usleep(200000);
    }
    (*vm)->DetachCurrentThread(vm);
    return NULL;
}

static void copyString(JNIEnv *env, jstring s, char *out, size_t size) {
    const char *c = s ? (*env)->GetStringUTFChars(env, s, NULL) : NULL;
    snprintf(out, size, "%s", c ? c : "");
    if (c) (*env)->ReleaseStringUTFChars(env, s, c);
}

static jclass global(JNIEnv *env, const char *name) {
    return (*env)->NewGlobalRef(env, (*env)->FindClass(env, name));
}

JNIEXPORT void JNICALL Java_com_tencent_device_TXDeviceService_initJNI(JNIEnv *env, jobject self) {
    (*env)->GetJavaVM(env, &vm);
    if (!binderClass) {
        binderClass = global(env, "com/tencent/device/TXBinderInfo");
        friendClass = global(env, "com/tencent/device/TXFriendInfo");
        transferClass = global(env, "com/tencent/device/TXFileTransferInfo");
        dataPointClass = global(env, "com/tencent/device/TXDataPoint");
    }
}

JNIEXPORT void JNICALL Java_com_tencent_device_TXDeviceService_init(JNIEnv *env, jobject self,
        jstring appName, jbyteArray licence, jstring guid, jstring publicKey, jlong appType, jint serverType,
        jint logType, jint networkType, jstring persistPath, jlong persistQuota, jstring dataFilePath,
        jlong dataQuota, jstring cachePath, jlong cacheQuota) {
    char persist[1024], p[1024], line[LINE];
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jstring setting = (*env)->CallStaticObjectMethod(env, system,
            (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;"),
            str(env, "txdevicesdk.dir"));
    pthread_mutex_lock(&runLock);
    pthread_mutex_lock(&lock);
    copyString(env, persistPath, persist, sizeof persist);
    copyString(env, dataFilePath, dataPath, sizeof dataPath);
    copyString(env, guid, serialNumber, sizeof serialNumber);
    productId = appType;
    if (setting) copyString(env, setting, dir, sizeof dir);
    else snprintf(dir, sizeof dir, "%s/txdevicesdk", persist);
    mkdir(dir, 0777);
    path(p, "device");
    if (access(p, F_OK) != 0) {
        /* the device's din and socially number, given once from the serial number and the clock */
        unsigned long long hash = 1469598103934665603ULL;
        for (const char *c = serialNumber; *c; c++) hash = (hash ^ (unsigned char) *c) * 1099511628211ULL;
        hash ^= (unsigned long long) time(NULL);
        snprintf(line, sizeof line, "%llu|%llu|%s|%lld", 100000000ULL + hash % 900000000ULL,
                10000000ULL + (hash >> 20) % 90000000ULL, serialNumber, productId);
        append("device", line);
    }
    if (service) (*env)->DeleteGlobalRef(env, service);
    service = (*env)->NewGlobalRef(env, self);
    memset(&bindersSeen, 0, sizeof bindersSeen);
    memset(&friendsSeen, 0, sizeof friendsSeen);
    pthread_t thread;
    long mine = ++generation;
    pthread_mutex_unlock(&lock);
    pthread_mutex_unlock(&runLock);
    pthread_create(&thread, NULL, run, (void *) mine);
    pthread_detach(thread);
}

/* No cloud offers an update here, so nothing is ever downloaded to the OTA file. */
JNIEXPORT void JNICALL Java_com_tencent_device_TXDeviceService_initOTA(JNIEnv *env, jclass c, jint days, jstring file) {
}

JNIEXPORT jobjectArray JNICALL Java_com_tencent_device_TXDeviceService_getBinderList(JNIEnv *env, jclass c) {
    return readList(env, 1);
}

JNIEXPORT jobjectArray JNICALL Java_com_tencent_device_TXDeviceService_getFriendList(JNIEnv *env, jclass c) {
    return readList(env, 0);
}

JNIEXPORT jint JNICALL Java_com_tencent_device_TXDeviceService_eraseAllBinders(JNIEnv *env, jclass c) {
    char p[1024];
    pthread_mutex_lock(&lock);
    path(p, "binders");
    FILE *out = fopen(p, "w");
    if (out) fclose(out);
    pthread_mutex_unlock(&lock);
    callback(env, "onEraseAllBinders", "(I)V", out ? 0 : 1);
    binderListChange(env);
    return 0;
}

JNIEXPORT jstring JNICALL Java_com_tencent_device_TXDeviceService_getQRCodeUrl(JNIEnv *env, jclass c) {
    char url[1024];
    snprintf(url, sizeof url, "http://device.qq.com/bind?pid=%lld&sn=%s&din=%lld", productId, serialNumber, deviceField(0));
    return str(env, url);
}

JNIEXPORT jlong JNICALL Java_com_tencent_device_TXDeviceService_nativeGetSelfDin(JNIEnv *env, jclass c) {
    return deviceField(0);
}

JNIEXPORT jlong JNICALL Java_com_tencent_device_TXDeviceService_getSociallyNumber(JNIEnv *env, jclass c) {
    long long number = deviceField(1);
    callback(env, "onGetSociallyNumber", "(IJ)V", number ? 0 : 8004, (jlong) number);
    return number;
}

static void sendText(JNIEnv *env, const char *kind, jstring content, jint format, jlongArray targets) {
    char text[LINE], to[LINE] = "", one[32];
    jsize n = targets ? (*env)->GetArrayLength(env, targets) : 0;
    jlong *ids = n ? (*env)->GetLongArrayElements(env, targets, NULL) : NULL;
    for (int i = 0; i < n; i++) {
        snprintf(one, sizeof one, i ? ",%lld" : "%lld", (long long) ids[i]);
        strncat(to, one, sizeof to - strlen(to) - 1);
    }
    if (ids) (*env)->ReleaseLongArrayElements(env, targets, ids, JNI_ABORT);
    snprintf(text, sizeof text, "%s|%d|%s|", kind, format, to);
    copyString(env, content, text + strlen(text), sizeof text - strlen(text));
    for (char *p = text; *p; p++) if (*p == '\n') *p = ' ';
    pthread_mutex_lock(&lock);
    append("outbox", text);
    pthread_mutex_unlock(&lock);
}

JNIEXPORT jlong JNICALL Java_com_tencent_device_TXDeviceService_sendTextMsg(JNIEnv *env, jclass c, jstring content,
        jint format, jlongArray targets) {
    sendText(env, "text", content, format, targets);
    long long cookie = ++cookies;
    callback(env, "OnTextMsgSendRet", "(II)V", (jint) cookie, 0);
    return cookie;
}

JNIEXPORT void JNICALL Java_com_tencent_device_TXDeviceService_sendNotifyMsg(JNIEnv *env, jclass c, jstring content,
        jint type, jlongArray targets) {
    sendText(env, "notify", content, type, targets);
}

JNIEXPORT void JNICALL Java_com_tencent_device_TXDeviceService_cancelTransfer(JNIEnv *env, jclass c, jlong cookie) {
    pthread_mutex_lock(&lock);
    if (transfers[cookie % 64].cookie == cookie) {
        unlink(transfers[cookie % 64].path);
        transfers[cookie % 64].cookie = 0;
    }
    pthread_mutex_unlock(&lock);
}

JNIEXPORT jboolean JNICALL Java_com_tencent_device_TXDeviceService_fetchAddFriendInfo(JNIEnv *env, jclass c, jlong number) {
    char line[LINE];
    char *f[MAXF];
    pthread_mutex_lock(&lock);
    int found = findKey("devices", number, line);
    pthread_mutex_unlock(&lock);
    if (found) fields(line, f);
    callback(env, "onFetchAddFriendInfo", "(ILcom/tencent/device/TXFriendInfo;)V",
            found ? 0 : 129, found ? friendInfo(env, f + 1) : NULL);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_tencent_device_TXDeviceService_reqAddFriend(JNIEnv *env, jclass c, jlong din,
        jstring deviceName, jstring validation) {
    char line[LINE], name[512], message[512];
    int result = 0;
    copyString(env, deviceName, name, sizeof name);
    copyString(env, validation, message, sizeof message);
    pthread_mutex_lock(&lock);
    if (din == deviceField(0)) result = 8008;
    else if (findKey("friends", din, line)) result = 51;
    else {
        snprintf(line, sizeof line, "friendreq|%lld|%s|%s", (long long) din, name, message);
        append("outbox", line);
    }
    pthread_mutex_unlock(&lock);
    callback(env, "onReqAddFriend", "(I)V", result);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_tencent_device_TXDeviceService_confirmAddFriend(JNIEnv *env, jclass c, jlong din,
        jstring remark, jboolean accept) {
    char line[LINE], name[512], record[LINE];
    char *f[MAXF];
    copyString(env, remark, name, sizeof name);
    pthread_mutex_lock(&lock);
    int found = removeKey("requests", din, line);
    if (found && accept) {
        fields(line, f);
        snprintf(record, sizeof record, "%s|%s|%s|%s|%s|%s", f[0], name[0] ? name : f[1], f[2], f[3], f[4], f[5]);
        removeKey("friends", din, NULL);
        append("friends", record);
    }
    pthread_mutex_unlock(&lock);
    callback(env, "onConfirmAddFriend", "(I)V", found ? 0 : 52);
    if (found && accept) friendListChange(env);
    return found ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_tencent_device_TXDeviceService_delFriend(JNIEnv *env, jclass c, jlong din) {
    pthread_mutex_lock(&lock);
    int found = removeKey("friends", din, NULL);
    pthread_mutex_unlock(&lock);
    callback(env, "onDelFriend", "(I)V", found ? 0 : 8006);
    if (found) friendListChange(env);
    return found ? JNI_TRUE : JNI_FALSE;
}
