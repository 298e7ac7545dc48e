/* Stand-in for the native game engine (libgame.so), which is not rebuilt: each callback that
 * the Java side hands to the engine prints one line on System.out, "name(arg, arg)". */
#include <jni.h>
#include <stdio.h>

static void print(JNIEnv *env, const char *name, jstring a, jstring b) {
	char line[8192];
	const char *sa = (*env)->GetStringUTFChars(env, a, NULL);
	const char *sb = b ? (*env)->GetStringUTFChars(env, b, NULL) : NULL;
	snprintf(line, sizeof line, sb ? "%s(%s, %s)" : "%s(%s)", name, sa, sb);
	(*env)->ReleaseStringUTFChars(env, a, sa);
	if (sb)
		(*env)->ReleaseStringUTFChars(env, b, sb);
	jclass system = (*env)->FindClass(env, "java/lang/System");
	jobject out = (*env)->GetStaticObjectField(env, system,
			(*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;"));
	jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out), "println",
			"(Ljava/lang/String;)V");
	(*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, line));
}

JNIEXPORT void JNICALL Java_com_rallevex_CatsVsDogs_MiscManager_nativeHttpRequestCallBack(
		JNIEnv *env, jclass cls, jstring notification, jstring response) {
	print(env, "nativeHttpRequestCallBack", notification, response);
}

JNIEXPORT void JNICALL Java_com_rallevex_CatsVsDogs_MiscManager_nativeAdImageCallBack(
		JNIEnv *env, jclass cls, jstring path) {
	print(env, "nativeAdImageCallBack", path, NULL);
}

JNIEXPORT void JNICALL Java_com_rallevex_CatsVsDogs_MiscManager_nativeCrossPromoCallBack(
		JNIEnv *env, jclass cls, jstring data) {
	print(env, "nativeCrossPromoCallBack", data, NULL);
}

JNIEXPORT void JNICALL Java_com_rallevex_CatsVsDogs_MiscManager_nativeTextCallBack(
		JNIEnv *env, jclass cls, jstring text) {
	print(env, "nativeTextCallBack", text, NULL);
}

JNIEXPORT void JNICALL Java_com_rallevex_CatsVsDogs_SlotIconDownloader_nativeIconImageCallBack(
		JNIEnv *env, jclass cls, jstring path) {
	print(env, "nativeIconImageCallBack", path, NULL);
}
