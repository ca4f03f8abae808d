/*
 * Converts char arrays to and from byte arrays through UTF-8 buffers. It also copies String arrays
 * to and from raw ArrayLists, element by element in index order. Each method is stateless and
 * works on its own.
 */
package com.zalrator.common.utils;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;

public class ArrayUtils {
	
	/** 字符数组转换成字节数组 */
	public static byte[] getBytesFromChars( char[] chars ) {
		
		Charset cs = Charset.forName ("UTF-8");
        CharBuffer cb = CharBuffer.allocate (chars.length);
        cb.put (chars);
        cb.flip();
        ByteBuffer bb = cs.encode (cb);
        // The encoder's backing array can hold spare capacity, so only the first limit() bytes are
        // copied; for example, chars {'a','é'} give a 3-byte result.
        return Arrays.copyOf (bb.array(), bb.limit());		
	}
	
	/** 把字节数组转换成字符数组 */
	public static char[] getCharsFromBytes( byte[] bytes ) {
		
		Charset cs = Charset.forName ("UTF-8");
        ByteBuffer bb = ByteBuffer.allocate (bytes.length);
        bb.put (bytes);
        bb.flip();
        CharBuffer cb = cs.decode (bb);
        // Only the first limit() chars of the decoder's backing array are real output, so the copy
        // trims any spare capacity beyond them.
        return Arrays.copyOf (cb.array(), cb.limit());        
	}	
	
	/** 把字符串数组转换成字符串链表 */
	public static ArrayList strArray2List( String[] strArray ) {
		ArrayList strList = new ArrayList();		
		for( int i = 0; i < strArray.length; i++ ) {
			strList.add( strArray[ i ] );  
		}	
		return strList;
	}	
	
	/** 把字符串链表转换成数组 */
	public static String[] arrayList2StrArray( ArrayList strList ) {

		int nCount = strList.size();
		String[] strArray = new String[ nCount ]; 
		
		for( int i = 0; i < nCount; i++ ) {
			// The cast throws ClassCastException if any element is not a String.
			strArray[ i ] = (String)strList.get( i );
		}
		return strArray;
	}
}
