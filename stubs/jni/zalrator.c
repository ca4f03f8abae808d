/*
 * Stand-in for the native library "zalrator", which is another program and cannot be had here.
 * It holds only the two natives that ZalratorJni's Java code calls, getRawMac and getMixMac, with
 * a reversible 16-byte mixing of its own: getRawMac mixes the 16 bytes it is given, getMixMac undoes
 * it. It is not the device's cipher.
 */
#include <jni.h>

#define BLOCK 16

static const unsigned char KEY[BLOCK] = {
	0x5a, 0x17, 0xc3, 0x8e, 0x21, 0xf4, 0x6b, 0x90, 0x3d, 0xa2, 0x4f, 0xe8, 0x71, 0x0c, 0xb6, 0x29
};

/* Position i of the output takes byte (i * 7) % 16 of the input: 7 is prime to 16, so this is a permutation. */
static int source(int i)
{
	return (i * 7) % BLOCK;
}

static void mix(const unsigned char *in, unsigned char *out)
{
	unsigned char prev = 0;
	for (int i = 0; i < BLOCK; i++) {
		out[i] = (unsigned char) ((in[source(i)] ^ KEY[i]) + prev);
		prev = out[i];
	}
}

static void unmix(const unsigned char *in, unsigned char *out)
{
	unsigned char prev = 0;
	for (int i = 0; i < BLOCK; i++) {
		out[source(i)] = (unsigned char) ((unsigned char) (in[i] - prev) ^ KEY[i]);
		prev = in[i];
	}
}

static void apply(JNIEnv *env, jbyteArray from, jbyteArray to,
		void (*step)(const unsigned char *, unsigned char *))
{
	unsigned char in[BLOCK] = {0}, out[BLOCK];
	jsize n = (*env)->GetArrayLength(env, from);
	(*env)->GetByteArrayRegion(env, from, 0, n < BLOCK ? n : BLOCK, (jbyte *) in);
	step(in, out);
	n = (*env)->GetArrayLength(env, to);
	(*env)->SetByteArrayRegion(env, to, 0, n < BLOCK ? n : BLOCK, (const jbyte *) out);
}

JNIEXPORT void JNICALL Java_com_zalrator_jni_ZalratorJni_getRawMac(JNIEnv *env, jobject self,
		jbyteArray rawMac, jbyteArray mixMac)
{
	apply(env, rawMac, mixMac, mix);
}

JNIEXPORT void JNICALL Java_com_zalrator_jni_ZalratorJni_getMixMac(JNIEnv *env, jobject self,
		jbyteArray mixMac, jbyteArray rawMac)
{
	apply(env, mixMac, rawMac, unmix);
}
