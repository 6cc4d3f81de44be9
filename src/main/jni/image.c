/*
 * The app's native library "image" (System.loadLibrary("image") in ImageEditActivity): the picture
 * editor's 暗角 (vignette) for ImageEffect.nativeProcessDark. Pixels are read and written through the
 * Bitmap's own getPixels / setPixels, so no libjnigraphics is needed.
 */
#include <jni.h>

/*
 * Reads bitmap and writes into newBitmap (same size): each pixel is scaled by 1 + strength * d²,
 * d being its distance from the centre over the corner's. The editor's slider passes 0 .. -1, so a
 * stronger 暗角 gives darker corners; the centre stays as it was, and strength 0 changes nothing.
 */
JNIEXPORT void JNICALL
Java_com_telradex_utils_ImageEffect_nativeProcessDark(JNIEnv *env, jobject thiz, jobject bitmap,
                                                       jobject newBitmap, jfloat strength) {
    jclass cls = (*env)->GetObjectClass(env, bitmap);
    jmethodID getWidth = (*env)->GetMethodID(env, cls, "getWidth", "()I");
    jmethodID getHeight = (*env)->GetMethodID(env, cls, "getHeight", "()I");
    jmethodID getPixels = (*env)->GetMethodID(env, cls, "getPixels", "([IIIIIII)V");
    jmethodID setPixels = (*env)->GetMethodID(env, cls, "setPixels", "([IIIIIII)V");
    jint w = (*env)->CallIntMethod(env, bitmap, getWidth);
    jint h = (*env)->CallIntMethod(env, bitmap, getHeight);
    jintArray array = (*env)->NewIntArray(env, w * h);
    if (array == NULL) {
        return;
    }
    (*env)->CallVoidMethod(env, bitmap, getPixels, array, 0, w, 0, 0, w, h);
    if ((*env)->ExceptionCheck(env)) {
        return;
    }
    jint *pixels = (*env)->GetIntArrayElements(env, array, NULL);
    float cx = (w - 1) / 2.0f, cy = (h - 1) / 2.0f;
    float corner = cx * cx + cy * cy > 0 ? cx * cx + cy * cy : 1;
    for (jint y = 0; y < h; y++) {
        for (jint x = 0; x < w; x++) {
            float factor = 1 + strength * ((x - cx) * (x - cx) + (y - cy) * (y - cy)) / corner;
            if (factor < 0) {
                factor = 0;
            }
            unsigned int p = (unsigned int) pixels[y * w + x];
            unsigned int out = p & 0xff000000u;
            for (int shift = 0; shift <= 16; shift += 8) {
                float c = ((p >> shift) & 0xff) * factor;
                out |= (unsigned int) (c > 255 ? 255 : c) << shift;
            }
            pixels[y * w + x] = (jint) out;
        }
    }
    (*env)->ReleaseIntArrayElements(env, array, pixels, 0);
    (*env)->CallVoidMethod(env, newBitmap, setPixels, array, 0, w, 0, 0, w, h);
}
