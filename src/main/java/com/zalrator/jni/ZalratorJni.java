/*
 * Loads the native library zalrator and exposes its routines, with Java helpers that convert
 * between hex text and byte buffers around two of them. MAC text is packed into a 16-byte buffer,
 * passed to getRawMac, and the 16 bytes it fills are printed as 32 hex digits. The other two
 * helpers parse 32 hex digits, call getMixMac, and format the bytes it fills as a MAC or as a
 * string.
 */
package com.zalrator.jni;

import java.util.Arrays;
import java.util.Locale;

public class ZalratorJni 
{
	/**
	 * Runs once when the class is initialised, before any native method can be called; if the
	 * library cannot be loaded, initialisation fails with an error.
	 */
	static 
	{
		System.loadLibrary("zalrator");
	}

	public native void getMixMac(byte mixMac[], byte rawMac[]);  

	public native void getRawMac(byte rawMac[], byte mixMac[]);  

	public native void getAesMixData(byte pwd[], int bEncry, byte data[]);  

	public native void getAesRawData(byte pwd[], int len, byte data[]);  

	public native void getZalratorMixData(byte pwd[], int bEncry, int len, byte data[]); 

	public native void getZalratorRawData(byte pwd[], int bEncry, int len, byte data[]); 

	//加密或解密文件
	public native boolean encryptFile(String path);

	public native boolean decryptFile(String path);

	//获取文件的加密状态
	public native boolean getFileEncryptedState(String path);
	
	
	/*==========================================================================*/
	/**
	 * 获取 MAC 地址对应的密文
	 *
	 * @return  密文
	 */

	public String getEncryptedMac(String macStr)
	{
		// Only the first six bytes receive MAC data; the remaining ten stay zero.
		byte[] rawIn = new byte[16];     // mac 地址原始数据
		byte[] mixOut = new byte[16];    // 混合数据
		String outStr = "";             // 返回给调用者的数据

		// 去掉传进来的mac地址中的分隔符
		macStr = macStr.replace(":", "");

		// 把字符串存储的十六进制数转换成每十六进制以一个字节存储，如 "12" -> 0x12
		macStr = macStr.toLowerCase(Locale.ENGLISH);
		// After stripping colons exactly 12 hex digits are needed: AA:BB:CC:DD:EE:FF becomes
		// aabbccddeeff, while any other length is returned in its stripped, lower-case form
		// without a native call.
		if (12 != macStr.length())
		{
			return macStr;
		}
		Arrays.fill(rawIn, (byte)0);

		for (int i=0,index=0; i<6; i++,index+=2) {
			// Each digit pair is parsed in base 16, e.g. aa gives 170, stored as byte -86; non-hex
			// text throws NumberFormatException to the caller.
			rawIn[i] = (byte) Integer.parseInt(macStr.substring(index, index+2), 16);
		}

		// 通过 JNI 接口调用加密模块转换出密文
		getRawMac(rawIn, mixOut);

		// 把16个字节 mixOut 转换成32个十六进制的字符串
		for (int i=0; i<16; i++) {
			// %02x prints a byte as two digits even when negative, so the result is always 32
			// characters.
			outStr += String.format("%02x", mixOut[i]);
		}

		return outStr;
	}

	/*==========================================================================*/
	/**
	 * 获取 MAC 地址，此过程需要JNI加密模块配合使用
	 */

	public String  getDecryptedMac(String macStr)
	{
		byte[] rawIn   = new byte[16];  // MAC 地址原始数据
		byte[] mixOut  = new byte[16];  // 混合数据
		String outStr = "";             // 返回给调用者的数据

		// Input that is not 32 characters long is returned unchanged.
		if (32 != macStr.length()) {
			return macStr;
		}

		// 把字符串存储的十六进制数转换成每十六进制以一个字节存储，如 "12" -> 0x12
		for (int i=0,index=0; i<16; i++,index+=2) {
			rawIn[i] = (byte) Integer.parseInt(macStr.substring(index, index+2), 16);
		}

		// 通过 JNI 接口调用加密模块转换出MAC地址
		getMixMac(rawIn, mixOut);

		// Only the first six output bytes are used, joined as aa:bb:cc:dd:ee:ff.
		outStr = String.format("%02x", mixOut[0]);
		for (int i=1; i<6; i++) {
			outStr += String.format(":%02x", mixOut[i]);
		}

		return outStr;
	}

	/*==========================================================================*/
	/**
	 * 获取字符串解密数据，此过程需要JNI加密模块配合使用
	 */

	public  String getDecryptedStr(String encryStr){
		String outStr = "";
		byte[] rawData = new byte[16];
		byte[] mixData = new byte[16];

		// 若输入的字符串长度不对，则直接返回
		if (32 != encryStr.length()) {
			return encryStr;
		}

		// 把字符串存储的十六进制数转换成每十六进制以一个字节存储，如 "12" -> 0x12
		for (int i=0,index=0; i<16; i++,index+=2) {
			rawData[i] = (byte) Integer.parseInt(encryStr.substring(index, index+2), 16);
		}
		//生成解密数据
		getMixMac(rawData, mixData);
		outStr =  new String(mixData);
		// The text is cut at the first NUL character so zero padding is dropped; without one, all
		// 16 decoded bytes are kept.
		int index = outStr.indexOf(0);
		if(-1 == index){
			index = outStr.length();
		}
		outStr = outStr.substring(0, index);
		return outStr;
	}
}
