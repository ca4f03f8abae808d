/*
 * Plain JUnit checks of the native MAC cipher. A 17-character MAC encrypts to 32 lowercase hex
 * digits and decrypts back in lower case, while the short inputs tried come back unchanged. The 16
 * bytes from getRawMac, hex-encoded, decrypt through getDecryptedStr up to the first NUL.
 */
package com.zalrator.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.nio.charset.StandardCharsets;

/** Plain JUnit: the JNI class needs no Android, and loads the native library for real. */
public class ZalratorJniTest {

	private final ZalratorJni jni = new ZalratorJni();

	@Test
	public void macCipherGoesBothWays() {
		String cipher = jni.getEncryptedMac( "AA:bb:cc:dd:ee:ff" );
		assertTrue( cipher, cipher.matches( "[0-9a-f]{32}" ) );
		assertEquals( "aa:bb:cc:dd:ee:ff", jni.getDecryptedMac( cipher ) );
		assertNotEquals( cipher, jni.getEncryptedMac( "aa:bb:cc:dd:ee:00" ) );
	}

	@Test
	public void wrongLengthsComeBackUnchanged() {
		assertEquals( "aabbccddee", jni.getEncryptedMac( "aabbccddee" ) );
		assertEquals( "abc", jni.getDecryptedMac( "abc" ) );
		assertEquals( "abc", jni.getDecryptedStr( "abc" ) );
	}

	@Test
	public void decryptedStringEndsAtTheFirstNul() {
		byte[] raw = new byte[16];
		byte[] text = "secret".getBytes( StandardCharsets.US_ASCII );
		System.arraycopy( text, 0, raw, 0, text.length );
		byte[] mixed = new byte[16];
		jni.getRawMac( raw, mixed );
		StringBuilder hex = new StringBuilder();
		for ( byte b : mixed ) {
			// A negative Byte is formatted after adding 256, so every byte gives exactly two
			// digits and the 16 bytes give 32.
			hex.append( String.format( "%02x", b ) );
		}
		assertEquals( "secret", jni.getDecryptedStr( hex.toString() ) );
	}
}
