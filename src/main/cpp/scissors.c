/*
 * ScissorsLib: the cut-out of com.welmevan.scissorslib.MyScissors. The mask is the size of the
 * picture: green strokes mark what to keep, red strokes what to remove. The kept part is what can
 * be reached from the green strokes, pixel to neighbouring pixel, without crossing a red stroke
 * and without reaching a colour that is nearer the colours under the red strokes than those under
 * the green ones (or, with no red stroke, far from the green ones). Everything else turns
 * transparent. The edge can be smoothed, and a white border drawn round the kept part. The
 * result goes to a PNG file or into a bitmap; the answer is "Success", or "Failed: " and why.
 * The pictures are read and written through the Java Bitmap API.
 */
#include <jni.h>
#include <math.h>
#include <stdlib.h>
#include <string.h>

#define R(p) (((p) >> 16) & 0xff)
#define G(p) (((p) >> 8) & 0xff)
#define B(p) ((p) & 0xff)

static int is_keep(jint m) { return ((m >> 24) & 0xff) > 0x40 && G(m) > 0x80 && R(m) < 0x80; }
static int is_remove(jint m) { return ((m >> 24) & 0xff) > 0x40 && R(m) > 0x80 && G(m) < 0x80; }

static double distance(jint p, const double mean[3]) {
    double dr = R(p) - mean[0], dg = G(p) - mean[1], db = B(p) - mean[2];
    return sqrt(dr * dr + dg * dg + db * db);
}

/* Fills alpha (0 or 255 a pixel) with the kept region; returns how many pixels it keeps. */
static int cut(const jint *src, const jint *mask, int w, int h, unsigned char *alpha) {
    int n = w * h, keeps = 0, removes = 0;
    double keep[3] = {0, 0, 0}, remove[3] = {0, 0, 0};
    for (int i = 0; i < n; i++) {
        if (is_keep(mask[i])) { keep[0] += R(src[i]); keep[1] += G(src[i]); keep[2] += B(src[i]); keeps++; }
        else if (is_remove(mask[i])) { remove[0] += R(src[i]); remove[1] += G(src[i]); remove[2] += B(src[i]); removes++; }
    }
    if (keeps == 0) {
        return 0;
    }
    for (int c = 0; c < 3; c++) {
        keep[c] /= keeps;
        if (removes) remove[c] /= removes;
    }
    int *queue = malloc(sizeof(int) * n);
    int head = 0, tail = 0, kept = 0;
    memset(alpha, 0, n);
    for (int i = 0; i < n; i++) {
        if (is_keep(mask[i])) { alpha[i] = 255; queue[tail++] = i; }
    }
    while (head < tail) {
        int i = queue[head++];
        kept++;
        int x = i % w, y = i / w;
        int next[4] = {x > 0 ? i - 1 : -1, x < w - 1 ? i + 1 : -1, y > 0 ? i - w : -1, y < h - 1 ? i + w : -1};
        for (int k = 0; k < 4; k++) {
            int j = next[k];
            if (j < 0 || alpha[j] || is_remove(mask[j])) continue;
            double dk = distance(src[j], keep);
            int inside = removes ? dk <= distance(src[j], remove) : dk < 60;
            if (inside) { alpha[j] = 255; queue[tail++] = j; }
        }
    }
    free(queue);
    return kept;
}

/* Averages the alpha over a square of the given radius, which softens the cut edge. */
static void smooth(unsigned char *alpha, int w, int h, int radius) {
    if (radius <= 0) return;
    unsigned char *copy = malloc(w * h);
    memcpy(copy, alpha, w * h);
    for (int y = 0; y < h; y++) {
        for (int x = 0; x < w; x++) {
            int sum = 0, count = 0;
            for (int j = y - radius; j <= y + radius; j++) {
                for (int i = x - radius; i <= x + radius; i++) {
                    if (i >= 0 && j >= 0 && i < w && j < h) { sum += copy[j * w + i]; count++; }
                }
            }
            alpha[y * w + x] = (unsigned char) (sum / count);
        }
    }
    free(copy);
}

/* The cut picture: kept pixels with their alpha, a white border of the given thickness outside. */
static void compose(const jint *src, const unsigned char *alpha, int w, int h, int border, jint *out) {
    for (int i = 0; i < w * h; i++) {
        out[i] = alpha[i] ? (jint) (((unsigned) alpha[i] << 24) | (src[i] & 0xffffff)) : 0;
    }
    if (border <= 0) return;
    for (int y = 0; y < h; y++) {
        for (int x = 0; x < w; x++) {
            if (alpha[y * w + x]) continue;
            int near = 0;
            for (int j = y - border; j <= y + border && !near; j++) {
                for (int i = x - border; i <= x + border && !near; i++) {
                    if (i >= 0 && j >= 0 && i < w && j < h && alpha[j * w + i] > 128) near = 1;
                }
            }
            if (near) out[y * w + x] = (jint) 0xffffffff;
        }
    }
}

static jintArray pixels(JNIEnv *env, jobject bitmap, int *w, int *h) {
    jclass cls = (*env)->GetObjectClass(env, bitmap);
    *w = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, cls, "getWidth", "()I"));
    *h = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, cls, "getHeight", "()I"));
    jintArray array = (*env)->NewIntArray(env, *w * *h);
    (*env)->CallVoidMethod(env, bitmap, (*env)->GetMethodID(env, cls, "getPixels", "([IIIIIII)V"), array, 0, *w, 0, 0, *w, *h);
    return array;
}

static jobject decode(JNIEnv *env, jstring path) {
    jclass factory = (*env)->FindClass(env, "android/graphics/BitmapFactory");
    return (*env)->CallStaticObjectMethod(env, factory,
            (*env)->GetStaticMethodID(env, factory, "decodeFile", "(Ljava/lang/String;)Landroid/graphics/Bitmap;"), path);
}

static int write_png(JNIEnv *env, jintArray out, int w, int h, jstring path) {
    jclass bitmapClass = (*env)->FindClass(env, "android/graphics/Bitmap");
    jclass configClass = (*env)->FindClass(env, "android/graphics/Bitmap$Config");
    jobject argb = (*env)->GetStaticObjectField(env, configClass,
            (*env)->GetStaticFieldID(env, configClass, "ARGB_8888", "Landroid/graphics/Bitmap$Config;"));
    jobject bitmap = (*env)->CallStaticObjectMethod(env, bitmapClass, (*env)->GetStaticMethodID(env, bitmapClass, "createBitmap",
            "([IIILandroid/graphics/Bitmap$Config;)Landroid/graphics/Bitmap;"), out, w, h, argb);
    jclass formatClass = (*env)->FindClass(env, "android/graphics/Bitmap$CompressFormat");
    jobject png = (*env)->GetStaticObjectField(env, formatClass,
            (*env)->GetStaticFieldID(env, formatClass, "PNG", "Landroid/graphics/Bitmap$CompressFormat;"));
    jclass streamClass = (*env)->FindClass(env, "java/io/FileOutputStream");
    jobject stream = (*env)->NewObject(env, streamClass, (*env)->GetMethodID(env, streamClass, "<init>", "(Ljava/lang/String;)V"), path);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        return 0;
    }
    jboolean written = (*env)->CallBooleanMethod(env, bitmap, (*env)->GetMethodID(env, bitmapClass, "compress",
            "(Landroid/graphics/Bitmap$CompressFormat;ILjava/io/OutputStream;)Z"), png, 100, stream);
    (*env)->CallVoidMethod(env, stream, (*env)->GetMethodID(env, streamClass, "close", "()V"));
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        return 0;
    }
    return written;
}

/* Cuts source by mask; writes the result to path, or into target when path is NULL. */
static jstring crop(JNIEnv *env, jobject source, jobject mask, jstring path, jobject target, int border_on, int feather,
                    int smoothing, int thickness) {
    if (source == NULL || mask == NULL) {
        return (*env)->NewStringUTF(env, "Failed: no picture or no strokes");
    }
    int w, h, mw, mh;
    jintArray srcArray = pixels(env, source, &w, &h);
    jintArray maskArray = pixels(env, mask, &mw, &mh);
    if (w != mw || h != mh) {
        return (*env)->NewStringUTF(env, "Failed: the strokes are not the size of the picture");
    }
    jint *src = (*env)->GetIntArrayElements(env, srcArray, NULL);
    jint *m = (*env)->GetIntArrayElements(env, maskArray, NULL);
    unsigned char *alpha = malloc(w * h);
    int kept = cut(src, m, w, h, alpha);
    jstring answer;
    if (kept == 0) {
        answer = (*env)->NewStringUTF(env, "Failed: nothing is marked to keep");
    } else {
        smooth(alpha, w, h, smoothing > feather ? smoothing : feather);
        jintArray outArray = (*env)->NewIntArray(env, w * h);
        jint *out = (*env)->GetIntArrayElements(env, outArray, NULL);
        compose(src, alpha, w, h, border_on ? (thickness > 0 ? thickness : 2) : 0, out);
        (*env)->ReleaseIntArrayElements(env, outArray, out, 0);
        int done;
        if (path != NULL) {
            done = write_png(env, outArray, w, h, path);
        } else {
            jclass cls = (*env)->GetObjectClass(env, target);
            (*env)->CallVoidMethod(env, target, (*env)->GetMethodID(env, cls, "setPixels", "([IIIIIII)V"), outArray, 0, w, 0, 0, w, h);
            done = !(*env)->ExceptionCheck(env);
            (*env)->ExceptionClear(env);
        }
        answer = (*env)->NewStringUTF(env, done ? "Success" : "Failed: the result could not be written");
    }
    free(alpha);
    (*env)->ReleaseIntArrayElements(env, srcArray, src, JNI_ABORT);
    (*env)->ReleaseIntArrayElements(env, maskArray, m, JNI_ABORT);
    return answer;
}

JNIEXPORT jstring JNICALL Java_com_welmevan_scissorslib_MyScissors_cropLocal(JNIEnv *env, jobject self, jstring source,
        jstring mask, jstring target) {
    return crop(env, decode(env, source), decode(env, mask), target, NULL, 0, 0, 0, 0);
}

JNIEXPORT jstring JNICALL Java_com_welmevan_scissorslib_MyScissors_cropLocal2(JNIEnv *env, jobject self, jobject source,
        jobject mask, jstring target, jint border, jint feather, jint smoothing) {
    return crop(env, source, mask, target, NULL, border, feather, smoothing, 0);
}

JNIEXPORT jstring JNICALL Java_com_welmevan_scissorslib_MyScissors_cropLocal3(JNIEnv *env, jobject self, jobject source,
        jobject mask, jobject target, jint border, jint feather, jint smoothing) {
    return crop(env, source, mask, NULL, target, border, feather, smoothing, 0);
}

JNIEXPORT jstring JNICALL Java_com_welmevan_scissorslib_MyScissors_cropLocal4(JNIEnv *env, jobject self, jobject source,
        jobject mask, jstring target, jint border, jint feather, jint smoothing, jint thickness) {
    return crop(env, source, mask, target, NULL, border, feather, smoothing, thickness);
}

JNIEXPORT jstring JNICALL Java_com_welmevan_scissorslib_MyScissors_cropLocal5(JNIEnv *env, jobject self, jobject source,
        jobject mask, jobject target, jint border, jint feather, jint smoothing, jint thickness) {
    return crop(env, source, mask, NULL, target, border, feather, smoothing, thickness);
}
