/*
 * frontier: signature checks. Only VerifySignature is called (StartingActivity, release builds,
 * with the hashCode of the signing certificate; the result is ignored).
 */
#include <jni.h>

/* The sources hold no expected certificate hash, so nothing matches: 0, with no other effect. */
JNIEXPORT jint JNICALL Java_com_garvarex_model_service_Frontier_VerifySignature(JNIEnv *env, jclass c, jint hash)
{
    return 0;
}
