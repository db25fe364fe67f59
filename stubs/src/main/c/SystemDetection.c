/*
 * Stand-in for libSystemDetection, the native engine of System Detection (002_jaldano), which can't be had
 * here. Each JNI function of com.jaldano.systemdetection.libs.SystemLibsManager hands its call to the static
 * method of the same name, lower camel case, in the Java class stubs.systemdetection.SystemDetectionEngine,
 * which does the work.
 * Built by the stubs pom with gcc into stubs/target/native/libSystemDetection.so.
 */
#include <jni.h>

#define ENGINE "stubs/systemdetection/SystemDetectionEngine"

/* The engine's static method, or NULL with the Java exception pending. */
static jmethodID engine(JNIEnv *env, jclass *cls, const char *name, const char *sig)
{
    *cls = (*env)->FindClass(env, ENGINE);
    if (*cls == NULL)
        return NULL;
    return (*env)->GetStaticMethodID(env, *cls, name, sig);
}

static jint callInt(JNIEnv *env, const char *name)
{
    jclass cls;
    jmethodID m = engine(env, &cls, name, "()I");
    return m == NULL ? -1 : (*env)->CallStaticIntMethod(env, cls, m);
}

static void callVoid(JNIEnv *env, const char *name)
{
    jclass cls;
    jmethodID m = engine(env, &cls, name, "()V");
    if (m != NULL)
        (*env)->CallStaticVoidMethod(env, cls, m);
}

static jstring callString(JNIEnv *env, const char *name)
{
    jclass cls;
    jmethodID m = engine(env, &cls, name, "()Ljava/lang/String;");
    return m == NULL ? NULL : (jstring) (*env)->CallStaticObjectMethod(env, cls, m);
}

JNIEXPORT jint JNICALL
Java_com_jaldano_systemdetection_libs_SystemLibsManager_Init(JNIEnv *env, jobject self)
{
    return callInt(env, "init");
}

JNIEXPORT jint JNICALL
Java_com_jaldano_systemdetection_libs_SystemLibsManager_SetLibPath(JNIEnv *env, jobject self, jstring libPath)
{
    jclass cls;
    jmethodID m = engine(env, &cls, "setLibPath", "(Ljava/lang/String;)I");
    return m == NULL ? -1 : (*env)->CallStaticIntMethod(env, cls, m, libPath);
}

JNIEXPORT jint JNICALL
Java_com_jaldano_systemdetection_libs_SystemLibsManager_SetLogOpt(JNIEnv *env, jobject self, jint includeTime)
{
    jclass cls;
    jmethodID m = engine(env, &cls, "setLogOpt", "(I)I");
    return m == NULL ? -1 : (*env)->CallStaticIntMethod(env, cls, m, includeTime);
}

JNIEXPORT jint JNICALL
Java_com_jaldano_systemdetection_libs_SystemLibsManager_Release(JNIEnv *env, jobject self)
{
    return callInt(env, "release");
}

JNIEXPORT jobjectArray JNICALL
Java_com_jaldano_systemdetection_libs_SystemLibsManager_ScanSystemFile(JNIEnv *env, jobject self, jstring path)
{
    jclass cls;
    jmethodID m = engine(env, &cls, "scanSystemFile", "(Ljava/lang/String;)[Ljava/lang/String;");
    return m == NULL ? NULL : (jobjectArray) (*env)->CallStaticObjectMethod(env, cls, m, path);
}

JNIEXPORT void JNICALL
Java_com_jaldano_systemdetection_libs_SystemLibsManager_ScanInitRc(JNIEnv *env, jobject self)
{
    callVoid(env, "scanInitRc");
}

JNIEXPORT void JNICALL
Java_com_jaldano_systemdetection_libs_SystemLibsManager_ScanRecoverySh(JNIEnv *env, jobject self)
{
    callVoid(env, "scanRecoverySh");
}

JNIEXPORT jint JNICALL
Java_com_jaldano_systemdetection_libs_SystemLibsManager_StartMonitorDir(JNIEnv *env, jobject self)
{
    return callInt(env, "startMonitorDir");
}

JNIEXPORT void JNICALL
Java_com_jaldano_systemdetection_libs_SystemLibsManager_FreeMonitors(JNIEnv *env, jobject self)
{
    callVoid(env, "freeMonitors");
}

JNIEXPORT jstring JNICALL
Java_com_jaldano_systemdetection_libs_SystemLibsManager_GetEngVersion(JNIEnv *env, jobject self)
{
    return callString(env, "getEngVersion");
}

JNIEXPORT jstring JNICALL
Java_com_jaldano_systemdetection_libs_SystemLibsManager_GetLibVersion(JNIEnv *env, jobject self)
{
    return callString(env, "getLibVersion");
}
