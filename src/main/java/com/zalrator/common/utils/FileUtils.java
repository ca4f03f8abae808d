/*
 * Static helpers that read a file from the app's assets, either as raw bytes or decoded with a
 * named charset. Each helper sizes its buffer from available() and fills it with a single read.
 * Failures are printed and give null for the byte versions and "" for the string version.
 */
package com.zalrator.common.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

	public static byte[] readFile(Context context, String filePath){
		byte[] buffer = null;
		try {
			InputStream in = context.getAssets().open(filePath);
			int length = in.available();
			buffer = new byte[length];
			in.read(buffer, 0, length);
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return buffer;
	}
	
	public static String readAssetsFile(Context context, String filePath, String encoding){
		int length =0;
		byte[] buffer = null;
		String strRet = "";
		try {
			InputStream ins = context.getAssets().open(filePath);
			length = ins.available();
			buffer = new byte[length];
			ins.read(buffer, 0, length);
			ins.close();
			// An unknown encoding name also ends in the catch and returns "".
			strRet = new String(buffer, encoding);
		} catch (Exception e) {
			e.printStackTrace();
			return strRet;
		}
		return strRet;
	}


	public static byte[] readAssetsFile(Context context, String filePath){
		try {
			InputStream instream =context.getAssets().open(filePath);
			byte[] buffer = new byte[instream.available()];
			instream.read(buffer);
			instream.close();
			return buffer;

		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
