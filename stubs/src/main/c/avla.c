/*
 * STAND-IN for the native anti-virus engine libavla (see README.md). Each JNI function of
 * com.jaldano.avlpro.sdk.AVLA that the app calls hands its arguments on to the static method of the
 * same name in stubs.avla.AvlaEngine (found through the class loader of AVLA), which does the work.
 */
#include <jni.h>

#define ENGINE "stubs/avla/AvlaEngine"

static jclass engine(JNIEnv *env, const char *name, const char *sig, jmethodID *method)
{
    jclass cls = (*env)->FindClass(env, ENGINE);
    *method = cls ? (*env)->GetStaticMethodID(env, cls, name, sig) : NULL;
    return *method ? cls : NULL;
}

#define CALL(kind, fail, name, sig, ...)                                     \
    jmethodID m;                                                             \
    jclass cls = engine(env, name, sig, &m);                                 \
    if (cls == NULL) {                                                       \
        return fail;                                                         \
    }                                                                        \
    return (*env)->CallStatic##kind##Method(env, cls, m, ##__VA_ARGS__);

#define FN(ret, name) JNIEXPORT ret JNICALL Java_com_jaldano_avlpro_sdk_AVLA_##name

FN(jint, SetLibPath)(JNIEnv *env, jobject self, jstring path)
{
    CALL(Int, -1, "SetLibPath", "(Ljava/lang/String;)I", path)
}

FN(void, logmode)(JNIEnv *env, jobject self, jint mode)
{
    jmethodID m;
    jclass cls = engine(env, "logmode", "(I)V", &m);
    if (cls != NULL) {
        (*env)->CallStaticVoidMethod(env, cls, m, mode);
    }
}

FN(jint, Init)(JNIEnv *env, jobject self)
{
    CALL(Int, -1, "Init", "()I")
}

FN(jint, Release)(JNIEnv *env, jobject self)
{
    CALL(Int, -1, "Release", "()I")
}

FN(jstring, GetFileMD5)(JNIEnv *env, jobject self, jstring path, jint type)
{
    CALL(Object, NULL, "GetFileMD5", "(Ljava/lang/String;I)Ljava/lang/String;", path, type)
}

FN(jstring, GetStringMD5)(JNIEnv *env, jobject self, jstring str, jint type)
{
    CALL(Object, NULL, "GetStringMD5", "(Ljava/lang/String;I)Ljava/lang/String;", str, type)
}

FN(jobjectArray, Scan)(JNIEnv *env, jobject self, jstring path)
{
    CALL(Object, NULL, "Scan", "(Ljava/lang/String;)[Ljava/lang/String;", path)
}

FN(jint, installPackage)(JNIEnv *env, jobject self, jstring file, jint opt, jstring version, jstring hash)
{
    CALL(Int, -1, "installPackage", "(Ljava/lang/String;ILjava/lang/String;Ljava/lang/String;)I",
         file, opt, version, hash)
}

FN(jint, unZip)(JNIEnv *env, jobject self, jstring zip, jstring dir)
{
    CALL(Int, -1, "unZip", "(Ljava/lang/String;Ljava/lang/String;)I", zip, dir)
}

FN(jint, UnzipAvllib)(JNIEnv *env, jobject self, jstring apk, jstring dst, jstring libVer)
{
    CALL(Int, -1, "UnzipAvllib", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)I", apk, dst, libVer)
}

FN(jint, unZipFromAPK)(JNIEnv *env, jobject self, jstring apk, jstring avlPath, jstring dst)
{
    CALL(Int, -1, "unZipFromAPK", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)I", apk, avlPath, dst)
}

FN(jstring, GetLibVersion)(JNIEnv *env, jobject self)
{
    CALL(Object, NULL, "GetLibVersion", "()Ljava/lang/String;")
}

FN(jstring, GetEngVersion)(JNIEnv *env, jobject self)
{
    CALL(Object, NULL, "GetEngVersion", "()Ljava/lang/String;")
}

FN(jint, GetApkCount)(JNIEnv *env, jobject self, jstring dir)
{
    CALL(Int, 0, "GetApkCount", "(Ljava/lang/String;)I", dir)
}

FN(jint, AnalysisApk)(JNIEnv *env, jobject self, jstring apk, jstring outPath)
{
    CALL(Int, -1, "AnalysisApk", "(Ljava/lang/String;Ljava/lang/String;)I", apk, outPath)
}

FN(jstring, getCpuPlatform)(JNIEnv *env, jobject self)
{
    CALL(Object, NULL, "getCpuPlatform", "()Ljava/lang/String;")
}

FN(jint, WriteLog)(JNIEnv *env, jobject self, jstring line)
{
    CALL(Int, -1, "WriteLog", "(Ljava/lang/String;)I", line)
}

FN(jstring, getLocalUID)(JNIEnv *env, jobject self)
{
    CALL(Object, NULL, "getLocalUID", "()Ljava/lang/String;")
}
