/*
 * Stand-in for the player's local HTTP proxy (libwxPlayerProxy.so, com.obbetia.skyproxyservice.SkyTinyProxy);
 * the real one is proprietary. init starts it on 127.0.0.1 (port 0 means its usual port, 11234);
 * wrapurl gives a source URL a local URL, http://127.0.0.1:11234/<n>, and a request for that
 * local URL is answered with the source's bytes, read through the JVM's java.net.URL (so the
 * JVM's host settings apply). The other wrapurl arguments (the parser's source, cookie and
 * agent) and the cache folder are not used.
 */
#include <jni.h>
#include <netinet/in.h>
#include <arpa/inet.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <unistd.h>

#define DEFAULT_PORT 11234
#define MAX_URLS 256

static JavaVM *jvm;
static int proxy_port;
static int listen_fd = -1;
static char *urls[MAX_URLS];
static int url_count;
static pthread_mutex_t urls_lock = PTHREAD_MUTEX_INITIALIZER;

static void write_all(int fd, const char *data, size_t n) {
    while (n > 0) {
        ssize_t written = write(fd, data, n);
        if (written <= 0) {
            return;
        }
        data += written;
        n -= written;
    }
}

/* Copies the source's bytes to the client; 0 when the source cannot be read. */
static int forward(JNIEnv *env, const char *source, int client) {
    jclass urlClass = (*env)->FindClass(env, "java/net/URL");
    jobject url = (*env)->NewObject(env, urlClass, (*env)->GetMethodID(env, urlClass, "<init>", "(Ljava/lang/String;)V"),
                                    (*env)->NewStringUTF(env, source));
    jobject in = url ? (*env)->CallObjectMethod(env, url, (*env)->GetMethodID(env, urlClass, "openStream", "()Ljava/io/InputStream;")) : NULL;
    if ((*env)->ExceptionCheck(env) || in == NULL) {
        (*env)->ExceptionClear(env);
        return 0;
    }
    const char *header = "HTTP/1.0 200 OK\r\nContent-Type: application/octet-stream\r\nConnection: close\r\n\r\n";
    write_all(client, header, strlen(header));
    jclass inClass = (*env)->GetObjectClass(env, in);
    jmethodID read = (*env)->GetMethodID(env, inClass, "read", "([B)I");
    jbyteArray buffer = (*env)->NewByteArray(env, 8192);
    jbyte bytes[8192];
    jint n;
    while ((n = (*env)->CallIntMethod(env, in, read, buffer)) > 0) {
        (*env)->GetByteArrayRegion(env, buffer, 0, n, bytes);
        write_all(client, (const char *) bytes, n);
    }
    (*env)->ExceptionClear(env);
    (*env)->CallVoidMethod(env, in, (*env)->GetMethodID(env, inClass, "close", "()V"));
    (*env)->ExceptionClear(env);
    (*env)->DeleteLocalRef(env, buffer);
    return 1;
}

static void serve(JNIEnv *env, int client) {
    char request[2048];
    ssize_t n = read(client, request, sizeof(request) - 1);
    if (n <= 0) {
        return;
    }
    request[n] = 0;
    int index = -1;
    char *source = NULL;
    if (sscanf(request, "GET /%d", &index) == 1) {
        pthread_mutex_lock(&urls_lock);
        if (index >= 0 && index < url_count) {
            source = urls[index];
        }
        pthread_mutex_unlock(&urls_lock);
    }
    if (source == NULL) {
        const char *answer = "HTTP/1.0 404 Not Found\r\nContent-Length: 0\r\n\r\n";
        write_all(client, answer, strlen(answer));
    } else if (!forward(env, source, client)) {
        const char *answer = "HTTP/1.0 502 Bad Gateway\r\nContent-Length: 0\r\n\r\n";
        write_all(client, answer, strlen(answer));
    }
}

static void *accept_loop(void *unused) {
    JNIEnv *env;
    (*jvm)->AttachCurrentThreadAsDaemon(jvm, (void **) &env, NULL);
    for (;;) {
        int client = accept(listen_fd, NULL, NULL);
        if (client < 0) {
            continue;
        }
        (*env)->PushLocalFrame(env, 32);
        serve(env, client);
        (*env)->PopLocalFrame(env, NULL);
        close(client);
    }
    return NULL;
}

JNIEXPORT jint JNICALL Java_com_obbetia_skyproxyservice_SkyTinyProxy_init(JNIEnv *env, jobject self, jint port, jstring dir) {
    if (listen_fd >= 0) {
        return 0;
    }
    (*env)->GetJavaVM(env, &jvm);
    proxy_port = port > 0 ? port : DEFAULT_PORT;
    int fd = socket(AF_INET, SOCK_STREAM, 0);
    int on = 1;
    setsockopt(fd, SOL_SOCKET, SO_REUSEADDR, &on, sizeof(on));
    struct sockaddr_in address = {0};
    address.sin_family = AF_INET;
    address.sin_port = htons(proxy_port);
    address.sin_addr.s_addr = htonl(INADDR_LOOPBACK);
    if (bind(fd, (struct sockaddr *) &address, sizeof(address)) < 0 || listen(fd, 8) < 0) {
        close(fd);
        return -1;
    }
    listen_fd = fd;
    pthread_t thread;
    pthread_create(&thread, NULL, accept_loop, NULL);
    pthread_detach(thread);
    return 0;
}

JNIEXPORT jstring JNICALL Java_com_obbetia_skyproxyservice_SkyTinyProxy_wrapurl(JNIEnv *env, jobject self, jstring url,
        jstring cookie, jstring useragent, jstring referer, jstring settings, jstring name) {
    if (url == NULL || listen_fd < 0) {
        return NULL;
    }
    const char *chars = (*env)->GetStringUTFChars(env, url, NULL);
    pthread_mutex_lock(&urls_lock);
    int index = url_count < MAX_URLS ? url_count++ : -1;
    if (index >= 0) {
        urls[index] = strdup(chars);
    }
    pthread_mutex_unlock(&urls_lock);
    (*env)->ReleaseStringUTFChars(env, url, chars);
    if (index < 0) {
        return NULL;
    }
    char local[64];
    snprintf(local, sizeof(local), "http://127.0.0.1:%d/%d", proxy_port, index);
    return (*env)->NewStringUTF(env, local);
}
