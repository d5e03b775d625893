/*
 * STAND-IN for the DortaNix native library (jwnative), which is outside code. The build compiles it
 * with gcc into wrappers/libjwnative.so of the distribution jar.
 */
#include <jni.h>
#include <unistd.h>

JNIEXPORT jint JNICALL Java_dortanix_jwutils_JWMacOS_getCurrentProcessID(JNIEnv *env, jobject self)
{
    return (jint) getpid();
}
