/*
 * Decodes a stream as it is read by lowering each byte by one with wrap-around, which DBUtil uses
 * to read explanation text. Both read forms decode; skip is passed through and counts stored
 * bytes.
 */
package com.zalrator.dict.utils;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class EncryptInputStream extends FilterInputStream
{
	public EncryptInputStream(InputStream in) {
		super(in);
	}

	public int read() throws IOException
	{
		int c = super.read();
		if (c == -1)
		{
			return -1;
		}
		// Masking keeps the result in 0 to 255, so a stored 0x00 comes back as 0xFF.
		return decryptByte(c) & 0xFF;
	}

	public int read(byte[] b) throws IOException
	{
		return read(b, 0, b.length);
	}

	public int read(byte[] b, int off, int len) throws IOException
	{
		int c = super.read(b, off, len);
		int i;
		for (i = off; i < off + c; i++)
		{
			// Decodes in place only the bytes that were read.
			b[i] = (byte) decryptByte(b[i]);
		}
		return c;
	}

	private static int decryptByte(int x)
	{
		int c = x;
		if (c == -127)
		{
			c = 128;
		}
		else
		{
			c = c - 1;
		}
		return c;
	}
}
