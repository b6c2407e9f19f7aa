/* Stand-in for the game's native engine, libbadland2.so (the engine is not rebuilt here). Each
   native method that the Java side declares prints one line through System.out: its name and its
   arguments, byte arrays as their text. It does nothing more. */
#include <stdarg.h>
#include <stdio.h>
#include <jni.h>

#include "com_evromex_badland2_Main.h"
#include "com_evromex_badland2_Badland2Activity.h"
#include "com_evromex_badland2_NativeInterface.h"
#include "com_evromex_badland2_NetworkManager.h"
#include "com_evromex_badland2_ads_AdManager.h"
#include "cn_hf189_lib_SmsHelper.h"

static void say(JNIEnv *env, const char *format, ...)
{
	char line[8192];
	va_list args;
	va_start(args, format);
	vsnprintf(line, sizeof line, format, args);
	va_end(args);

	jclass system = (*env)->FindClass(env, "java/lang/System");
	jobject out = (*env)->GetStaticObjectField(env, system,
		(*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;"));
	jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out), "println", "(Ljava/lang/String;)V");
	(*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, line));
}

/* Prints name(text) for one string argument, or name(text, number) when withNumber is set. */
static void sayText(JNIEnv *env, const char *name, jstring text, int withNumber, jint number)
{
	const char *chars = text ? (*env)->GetStringUTFChars(env, text, NULL) : NULL;
	if (withNumber)
		say(env, "%s(%s, %d)", name, chars ? chars : "null", number);
	else
		say(env, "%s(%s)", name, chars ? chars : "null");
	if (chars)
		(*env)->ReleaseStringUTFChars(env, text, chars);
}

#define NO_ARGS(CLASS, NAME) \
	JNIEXPORT void JNICALL Java_##CLASS##_##NAME(JNIEnv *env, jclass cls) { say(env, #NAME "()"); }

NO_ARGS(com_evromex_badland2_Main, nativeInitFmod)
NO_ARGS(com_evromex_badland2_Main, nativeUninitFmod)
NO_ARGS(com_evromex_badland2_Main, nativePauseGame)
NO_ARGS(com_evromex_badland2_Main, nativePauseFmod)
NO_ARGS(com_evromex_badland2_Main, nativeResumeFmod)
NO_ARGS(com_evromex_badland2_Main, nativeOnBackPressed)
NO_ARGS(com_evromex_badland2_NativeInterface, nativeInitJni)
NO_ARGS(com_evromex_badland2_NativeInterface, nativeUninitJni)
NO_ARGS(com_evromex_badland2_ads_AdManager, nativeAdStarted)
NO_ARGS(com_evromex_badland2_ads_AdManager, nativeAdOnDone)
NO_ARGS(com_evromex_badland2_ads_AdManager, nativeAdOnCancel)
NO_ARGS(com_evromex_badland2_ads_AdManager, nativeAdOnFail)
NO_ARGS(com_evromex_badland2_ads_AdManager, nativeRewardedAdStarted)
NO_ARGS(com_evromex_badland2_ads_AdManager, nativeRewardedAdOnDone)
NO_ARGS(com_evromex_badland2_ads_AdManager, nativeRewardedAdOnCancel)
NO_ARGS(com_evromex_badland2_ads_AdManager, nativeRewardedAdOnFail)
NO_ARGS(com_evromex_badland2_ads_AdManager, nativeRewardedAdOnGiveReward)

JNIEXPORT void JNICALL Java_com_evromex_badland2_Main_nativeOnKeyDown(JNIEnv *env, jclass cls, jstring text)
{
	sayText(env, "nativeOnKeyDown", text, 0, 0);
}

JNIEXPORT void JNICALL Java_com_evromex_badland2_Badland2Activity_nativeSocialPlatformChosen(JNIEnv *env, jclass cls, jstring deviceType, jint socialPlatformType)
{
	sayText(env, "nativeSocialPlatformChosen", deviceType, 1, socialPlatformType);
}

JNIEXPORT void JNICALL Java_com_evromex_badland2_Badland2Activity_nativeInputDeviceAdded(JNIEnv *env, jclass cls, jint deviceId)
{
	say(env, "nativeInputDeviceAdded(%d)", deviceId);
}

JNIEXPORT void JNICALL Java_com_evromex_badland2_Badland2Activity_nativeInputDeviceRemoved(JNIEnv *env, jclass cls, jint deviceId)
{
	say(env, "nativeInputDeviceRemoved(%d)", deviceId);
}

JNIEXPORT void JNICALL Java_com_evromex_badland2_Badland2Activity_nativePadAction(JNIEnv *env, jclass cls, jint deviceId, jint action, jint keyCode, jfloat value, jfloat value2)
{
	say(env, "nativePadAction(%d, %d, %d, %g, %g)", deviceId, action, keyCode, value, value2);
}

JNIEXPORT void JNICALL Java_com_evromex_badland2_NativeInterface_nativeSetFileDirectories(JNIEnv *env, jclass cls, jstring filesDirectory, jstring externalDirectory)
{
	const char *files = (*env)->GetStringUTFChars(env, filesDirectory, NULL);
	const char *external = (*env)->GetStringUTFChars(env, externalDirectory, NULL);
	say(env, "nativeSetFileDirectories(%s, %s)", files, external);
	(*env)->ReleaseStringUTFChars(env, filesDirectory, files);
	(*env)->ReleaseStringUTFChars(env, externalDirectory, external);
}

JNIEXPORT void JNICALL Java_com_evromex_badland2_NetworkManager_nativeGotNetworkData(JNIEnv *env, jclass cls, jint identType, jbyteArray databuffer, jint databufferSize)
{
	jbyte *bytes = (*env)->GetByteArrayElements(env, databuffer, NULL);
	say(env, "nativeGotNetworkData(%d, %.*s, %d)", identType, (int) databufferSize, (const char *) bytes, databufferSize);
	(*env)->ReleaseByteArrayElements(env, databuffer, bytes, JNI_ABORT);
}

JNIEXPORT void JNICALL Java_com_evromex_badland2_NetworkManager_nativeGotNetworkError(JNIEnv *env, jclass cls, jint identType, jint statusCode, jint errorCode)
{
	say(env, "nativeGotNetworkError(%d, %d, %d)", identType, statusCode, errorCode);
}

JNIEXPORT void JNICALL Java_cn_hf189_lib_SmsHelper_payCallback(JNIEnv *env, jclass cls, jstring alias, jint payType, jint price)
{
	const char *chars = (*env)->GetStringUTFChars(env, alias, NULL);
	say(env, "payCallback(%s, %d, %d)", chars, payType, price);
	(*env)->ReleaseStringUTFChars(env, alias, chars);
}
