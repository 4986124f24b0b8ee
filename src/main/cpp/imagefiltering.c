/*
 * ImageFiltering: the photo effects of com.cybevia.imagefiltering.ImageFilters. Each filter reads
 * the packed ARGB pixels of src (h rows of w) and writes the result to buffer, keeping each
 * pixel's alpha. The codes are those of FilterKeys.
 */
#include <jni.h>
#include <math.h>
#include <string.h>

enum { NOIR, PROCESS, TONE_CURVE_TO_LINEAR, EXPOSURE_ADJUST, SEPIA, POSTERIZE, SHARPEN, PIXELLATE, GAUSSIAN_BLUR, PIXELLATE2 };

#define A(p) (((p) >> 24) & 0xff)
#define R(p) (((p) >> 16) & 0xff)
#define G(p) (((p) >> 8) & 0xff)
#define B(p) ((p) & 0xff)

static int clamp(double v) { return v < 0 ? 0 : v > 255 ? 255 : (int) (v + 0.5); }
static jint pack(int a, double r, double g, double b) { return (jint) (((unsigned) a << 24) | (clamp(r) << 16) | (clamp(g) << 8) | clamp(b)); }
static double luma(jint p) { return 0.299 * R(p) + 0.587 * G(p) + 0.114 * B(p); }

/* A high-contrast black and white. */
static jint noir(jint p) {
    double y = (luma(p) - 128) * 1.3 + 128;
    return pack(A(p), y, y, y);
}

/* Cool shadows and warm highlights, a cross-processed look. */
static jint process(jint p) {
    return pack(A(p), R(p) * 1.1 + 10, G(p) * 1.05, B(p) * 0.85 + 25);
}

static double to_linear(int c) {
    double v = c / 255.0;
    return 255 * (v <= 0.04045 ? v / 12.92 : pow((v + 0.055) / 1.055, 2.4));
}

static jint tone_curve_to_linear(jint p) {
    return pack(A(p), to_linear(R(p)), to_linear(G(p)), to_linear(B(p)));
}

/* One stop brighter: each channel doubled. */
static jint exposure(jint p) { return pack(A(p), R(p) * 2.0, G(p) * 2.0, B(p) * 2.0); }

static jint sepia(jint p) {
    int r = R(p), g = G(p), b = B(p);
    return pack(A(p), 0.393 * r + 0.769 * g + 0.189 * b, 0.349 * r + 0.686 * g + 0.168 * b, 0.272 * r + 0.534 * g + 0.131 * b);
}

/* Six levels a channel. */
static double level(int c) { return floor(c / 256.0 * 6) * 255 / 5; }
static jint posterize(jint p) { return pack(A(p), level(R(p)), level(G(p)), level(B(p))); }

typedef jint (*point_filter)(jint);

static void each_pixel(jint *src, jint *dst, int n, point_filter f) {
    for (int i = 0; i < n; i++) {
        dst[i] = f(src[i]);
    }
}

/* A 3x3 kernel over the colour channels; the border pixels keep their values. */
static void convolve(jint *src, jint *dst, int h, int w, const double k[9], double scale) {
    memcpy(dst, src, sizeof(jint) * h * w);
    for (int y = 1; y < h - 1; y++) {
        for (int x = 1; x < w - 1; x++) {
            double r = 0, g = 0, b = 0;
            for (int j = -1; j <= 1; j++) {
                for (int i = -1; i <= 1; i++) {
                    jint p = src[(y + j) * w + x + i];
                    double f = k[(j + 1) * 3 + i + 1];
                    r += f * R(p);
                    g += f * G(p);
                    b += f * B(p);
                }
            }
            dst[y * w + x] = pack(A(src[y * w + x]), r / scale, g / scale, b / scale);
        }
    }
}

/* Each block of size x size pixels takes the colour of its average. */
static void pixellate(jint *src, jint *dst, int h, int w, int size) {
    for (int by = 0; by < h; by += size) {
        for (int bx = 0; bx < w; bx += size) {
            double r = 0, g = 0, b = 0, a = 0;
            int n = 0;
            for (int y = by; y < by + size && y < h; y++) {
                for (int x = bx; x < bx + size && x < w; x++) {
                    jint p = src[y * w + x];
                    a += A(p); r += R(p); g += G(p); b += B(p);
                    n++;
                }
            }
            jint avg = pack(clamp(a / n), r / n, g / n, b / n);
            for (int y = by; y < by + size && y < h; y++) {
                for (int x = bx; x < bx + size && x < w; x++) {
                    dst[y * w + x] = avg;
                }
            }
        }
    }
}

JNIEXPORT jboolean JNICALL Java_com_cybevia_imagefiltering_ImageFilters_filters(JNIEnv *env, jclass cls, jint h, jint w,
        jintArray srcArray, jintArray bufferArray, jint fn) {
    static const double sharpen[9] = {0, -1, 0, -1, 5, -1, 0, -1, 0};
    static const double gauss[9] = {1, 2, 1, 2, 4, 2, 1, 2, 1};
    int n = h * w;
    if ((*env)->GetArrayLength(env, srcArray) < n || (*env)->GetArrayLength(env, bufferArray) < n) {
        return JNI_FALSE;
    }
    jint *src = (*env)->GetIntArrayElements(env, srcArray, NULL);
    jint *dst = (*env)->GetIntArrayElements(env, bufferArray, NULL);
    jboolean done = JNI_TRUE;
    switch (fn) {
        case NOIR: each_pixel(src, dst, n, noir); break;
        case PROCESS: each_pixel(src, dst, n, process); break;
        case TONE_CURVE_TO_LINEAR: each_pixel(src, dst, n, tone_curve_to_linear); break;
        case EXPOSURE_ADJUST: each_pixel(src, dst, n, exposure); break;
        case SEPIA: each_pixel(src, dst, n, sepia); break;
        case POSTERIZE: each_pixel(src, dst, n, posterize); break;
        case SHARPEN: convolve(src, dst, h, w, sharpen, 1); break;
        case PIXELLATE: pixellate(src, dst, h, w, 8); break;
        case GAUSSIAN_BLUR: convolve(src, dst, h, w, gauss, 16); break;
        case PIXELLATE2: pixellate(src, dst, h, w, 16); each_pixel(dst, dst, n, posterize); break;
        default: done = JNI_FALSE; break;
    }
    (*env)->ReleaseIntArrayElements(env, srcArray, src, JNI_ABORT);
    (*env)->ReleaseIntArrayElements(env, bufferArray, dst, 0);
    return done;
}
