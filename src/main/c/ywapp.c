/*
 * libywapp: the native key holder behind com.calvivio.yiwan.network.DesDeclaration.
 * getK() is the key that network/Encrypt mixes into request bodies; the stand-in server
 * (stubs/server) uses the same key. getKeyValue()/getIv() are the DES key and IV (8 bytes each).
 */
#include <jni.h>

static jbyteArray bytes(JNIEnv *env, const char *v, jsize n)
{
    jbyteArray out = (*env)->NewByteArray(env, n);
    if (out != NULL)
        (*env)->SetByteArrayRegion(env, out, 0, n, (const jbyte *) v);
    return out;
}

JNIEXPORT jbyteArray JNICALL
Java_com_calvivio_yiwan_network_DesDeclaration_getKeyValue(JNIEnv *env, jobject thiz)
{
    return bytes(env, "ywdeskey", 8);
}

JNIEXPORT jbyteArray JNICALL
Java_com_calvivio_yiwan_network_DesDeclaration_getIv(JNIEnv *env, jobject thiz)
{
    return bytes(env, "ywdes-iv", 8);
}

JNIEXPORT jcharArray JNICALL
Java_com_calvivio_yiwan_network_DesDeclaration_getK(JNIEnv *env, jobject thiz)
{
    static const jchar key[] = { 'y', 'i', 'w', 'a', 'n', '-', 'k', 'e', 'y', '-', '3', '1', '3' };
    jsize n = (jsize) (sizeof key / sizeof key[0]);
    jcharArray out = (*env)->NewCharArray(env, n);
    if (out != NULL)
        (*env)->SetCharArrayRegion(env, out, 0, n, key);
    return out;
}
