/*
 * Stand-in for the video parser library (libvideoparse.so) that the player downloads and loads
 * (com.obbetia.plugin.parser.jni.videoparse); the real one is proprietary. It resolves a URL into
 * the playable URLs of each quality, in a videoinfo:
 * - a media URL (a media file's extension, or an rtmp/rtsp/file URL) plays as it is, as the
 *   normal quality;
 * - any other URL is a video's web page: the parser reads it through the JVM's java.net.URL (so the
 *   JVM's host settings apply) and takes each <source src="..." label="super|high|normal"> of the
 *   page as that quality's URL.
 * ErrorId is 0 on success, 1 when the page cannot be read, 2 when it names no playable source.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>

#define VIDEOPARSE_VERSION "1.0.0"

static const char *MEDIA_EXTENSIONS[] = {".mp4", ".m3u8", ".flv", ".ts", ".mkv", ".mp3", ".aac", NULL};
static const char *STREAM_SCHEMES[] = {"rtmp://", "rtsp://", "file://", NULL};

static int is_media_url(const char *url) {
    for (int i = 0; STREAM_SCHEMES[i]; i++) {
        if (strncasecmp(url, STREAM_SCHEMES[i], strlen(STREAM_SCHEMES[i])) == 0) {
            return 1;
        }
    }
    size_t end = strcspn(url, "?#");
    for (int i = 0; MEDIA_EXTENSIONS[i]; i++) {
        size_t n = strlen(MEDIA_EXTENSIONS[i]);
        if (end >= n && strncasecmp(url + end - n, MEDIA_EXTENSIONS[i], n) == 0) {
            return 1;
        }
    }
    return 0;
}

/* The page's text, read with java.net.URL and java.util.Scanner; NULL when it cannot be read. */
static char *read_page(JNIEnv *env, jstring url) {
    jclass urlClass = (*env)->FindClass(env, "java/net/URL");
    jobject urlObject = (*env)->NewObject(env, urlClass, (*env)->GetMethodID(env, urlClass, "<init>", "(Ljava/lang/String;)V"), url);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        return NULL;
    }
    jobject in = (*env)->CallObjectMethod(env, urlObject, (*env)->GetMethodID(env, urlClass, "openStream", "()Ljava/io/InputStream;"));
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        return NULL;
    }
    jclass scannerClass = (*env)->FindClass(env, "java/util/Scanner");
    jobject scanner = (*env)->NewObject(env, scannerClass, (*env)->GetMethodID(env, scannerClass, "<init>", "(Ljava/io/InputStream;Ljava/lang/String;)V"),
                                        in, (*env)->NewStringUTF(env, "UTF-8"));
    (*env)->CallObjectMethod(env, scanner, (*env)->GetMethodID(env, scannerClass, "useDelimiter", "(Ljava/lang/String;)Ljava/util/Scanner;"),
                             (*env)->NewStringUTF(env, "\\A"));
    jstring text = (jstring) (*env)->CallObjectMethod(env, scanner, (*env)->GetMethodID(env, scannerClass, "next", "()Ljava/lang/String;"));
    (*env)->CallVoidMethod(env, scanner, (*env)->GetMethodID(env, scannerClass, "close", "()V"));
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        return NULL;
    }
    const char *chars = (*env)->GetStringUTFChars(env, text, NULL);
    char *page = strdup(chars);
    (*env)->ReleaseStringUTFChars(env, text, chars);
    return page;
}

/* The value of attribute name="..." inside the tag [tag, end), or NULL. */
static char *attribute(const char *tag, const char *end, const char *name) {
    size_t n = strlen(name);
    for (const char *p = tag; p + n + 2 < end; p++) {
        if (strncmp(p, name, n) == 0 && p[n] == '=' && p[n + 1] == '"' && (p == tag || p[-1] == ' ')) {
            const char *value = p + n + 2;
            const char *close = memchr(value, '"', end - value);
            return close ? strndup(value, close - value) : NULL;
        }
    }
    return NULL;
}

static void set_string(JNIEnv *env, jobject info, const char *field, const char *value) {
    jclass infoClass = (*env)->GetObjectClass(env, info);
    (*env)->SetObjectField(env, info, (*env)->GetFieldID(env, infoClass, field, "Ljava/lang/String;"),
                           value ? (*env)->NewStringUTF(env, value) : NULL);
}

JNIEXPORT jobject JNICALL Java_com_obbetia_plugin_parser_jni_videoparse_getParse(JNIEnv *env, jobject self, jstring unParseUrl) {
    jclass infoClass = (*env)->FindClass(env, "com/obbetia/plugin/parser/jni/videoinfo");
    jobject info = (*env)->NewObject(env, infoClass, (*env)->GetMethodID(env, infoClass, "<init>", "()V"));
    jfieldID errorId = (*env)->GetFieldID(env, infoClass, "ErrorId", "I");
    if (unParseUrl == NULL) {
        (*env)->SetIntField(env, info, errorId, 2);
        return info;
    }
    const char *url = (*env)->GetStringUTFChars(env, unParseUrl, NULL);
    /* the source is the URL's host, e.g. "v.video.example" */
    const char *host = strstr(url, "://");
    host = host ? host + 3 : url;
    char *source = strndup(host, strcspn(host, "/:?#"));
    set_string(env, info, "Source", source);
    free(source);

    if (is_media_url(url)) {
        set_string(env, info, "NomalUrl", url);
    } else {
        char *page = read_page(env, unParseUrl);
        if (page == NULL) {
            (*env)->SetIntField(env, info, errorId, 1);
        } else {
            int found = 0;
            for (char *tag = strstr(page, "<source"); tag; tag = strstr(tag + 1, "<source")) {
                char *end = strchr(tag, '>');
                if (end == NULL) {
                    break;
                }
                char *src = attribute(tag, end, "src");
                char *label = attribute(tag, end, "label");
                const char *field = NULL;
                if (label && strcmp(label, "super") == 0) field = "SupreUrl";
                else if (label && strcmp(label, "high") == 0) field = "HighUrl";
                else if (label && strcmp(label, "normal") == 0) field = "NomalUrl";
                if (src && field) {
                    set_string(env, info, field, src);
                    found++;
                }
                free(src);
                free(label);
            }
            (*env)->SetIntField(env, info, errorId, found ? 0 : 2);
            free(page);
        }
    }
    (*env)->ReleaseStringUTFChars(env, unParseUrl, url);
    return info;
}

JNIEXPORT jstring JNICALL Java_com_obbetia_plugin_parser_jni_videoparse_getVersion(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, VIDEOPARSE_VERSION);
}
