/*
 * Looks up a word in an SQLite index file on external storage, then reads that word's explanation
 * from a separate data file and turns its markup into plain text. search drives the flow: it picks
 * a table and data file by the key's first character, selectEngWord tries several spellings
 * through selectWord, readFileExplData reads the byte range stored in the row through
 * EncryptInputStream, and extractText flattens the result. All instances share one static database
 * handle, which must be open before lookups find anything.
 */
package com.zalrator.dict.utils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;
import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;

import org.apache.http.util.EncodingUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DBUtil
{
	public static final String TAG = "zalrator";

	public static final int ZALRATOR_INT_BYTES = 4;

	//词典目录路径
	private static final String dictDir = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/s918p/zalrator_dict/";

	//词典索引文件路径, 索引
	private static final String dictIndexPath = dictDir + "dictidx.bin";

	/**
	 * Shared by every DBUtil instance, so closeDB on one closes and clears it for all; selectWord
	 * returns null while it is null.
	 */
	public static SQLiteDatabase db;

	/**
	 * Result of the latest search, replaced on each call, with null when nothing matched.
	 */
	private Word lastWord;

	public DBUtil()
	{
		// When the index file is missing the handle is left as it was, so lookups return nothing
		// until it is opened; opening errors are printed and swallowed.
		File file = new File(dictIndexPath);
		if (!file.exists())
		{
			Log.d(TAG, "File(" + dictIndexPath + ") does not exist！");
			return;
		}

		try
		{
			if (null == db)
			{
				//打开数据库，可能有问题 需要异常捕获
				db = SQLiteDatabase.openOrCreateDatabase(dictIndexPath, null);
			}
			else if (db.isOpen())
			{
				//已经打开，不必再次打开
			}
			else
			{
				db = SQLiteDatabase.openOrCreateDatabase(dictIndexPath, null);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public void openDB()
	{
		// Unlike the constructor, this checks neither that the index file exists nor for
		// exceptions, which reach the caller.
		if (null == db || !db.isOpen())
		{
			db = SQLiteDatabase.openOrCreateDatabase(dictIndexPath, null);
		}
	}

	public void closeDB()
	{
		if (null != db)
		{
			db.close();
			db = null;
		}
	}

	public Word selectWord(String tableName, String key)
	{
		int wordId;
		int start;
		int length;
		String keyStr;
		Cursor cursor;
		Word word = null;

		// Single quotes are doubled because the key sits inside an SQL string literal, e.g. don't
		// becomes don''t.
		if (key.indexOf("'") != -1)
		{
			key = key.replace("'", "''");
		}

		String sql = "select word_id,word_index,exp_start,exp_length from " + tableName
				+ " where word_index='" + key + "'";

		if (null == db)
		{
			return null;
		}

		cursor = db.rawQuery(sql, null);

		if (cursor.moveToNext())
		{
			wordId = cursor.getInt(cursor.getColumnIndex("word_id"));
			start = cursor.getInt(cursor.getColumnIndex("exp_start"));
			length = cursor.getInt(cursor.getColumnIndex("exp_length"));
			keyStr = cursor.getString(cursor.getColumnIndex("word_index"));
			word = new Word(wordId, keyStr, start, length);
		}

		cursor.close();

		return word;
	}

	/**
	 * Tries six spellings in turn and keeps a row only when its word_index equals the spelling
	 * asked for: for Hello-World these are Hello-World, hello-world, HELLO-WORLD, HelloWorld,
	 * helloworld, HELLOWORLD. If none matches, the last query's row, or null, is returned.
	 */
	public Word selectEngWord(String tableName, String key)
	{
		Word word = null;

		String tempKey = key;

		word = selectWord(tableName, tempKey);
		if (word != null && tempKey.equals(word.key))
		{
			return word;
		}

		tempKey = key.toLowerCase();
		word = selectWord(tableName, tempKey);
		if (word != null && tempKey.equals(word.key))
		{
			return word;
		}

		tempKey = key.toUpperCase();
		word = selectWord(tableName, tempKey);
		if (word != null && tempKey.equals(word.key))
		{
			return word;
		}

		tempKey = key.replaceAll("[^a-zA-Z0-9]", "");

		word = selectWord(tableName, tempKey);
		if (word != null && tempKey.equals(word.key))
		{
			return word;
		}

		tempKey = tempKey.toLowerCase();
		word = selectWord(tableName, tempKey);
		if (word != null && tempKey.equals(word.key))
		{
			return word;
		}

		tempKey = tempKey.toUpperCase();
		word = selectWord(tableName, tempKey);
		if (word != null && tempKey.equals(word.key))
		{
			return word;
		}

		return word;
	}

	//从加密数据文件读取内容
	public String readFileExplData(String filePath ,long offset ,int dataLen)
	{
		// Missing files and read errors yield an empty string; offset and dataLen count bytes of
		// the stored file, since skip passes through undecoded while read decodes each byte before
		// the UTF-8 conversion.
		String content = "";
		File file = new File(filePath);
		if (!file.exists())
		{
			Log.d(TAG, "File(" + filePath + ") does not exist！");
			return content;
		}

		try
		{
			FileInputStream fis = new FileInputStream(filePath);
			EncryptInputStream eis = new EncryptInputStream(fis);

			byte[] buff = new byte[dataLen];

			eis.skip(offset);

			eis.read(buff, 0, dataLen);

			content = EncodingUtils.getString(buff, "UTF-8");

			fis.close();
			eis.close();

		}
		catch (Exception ex)
		{
			Log.v(TAG, "readfile" + filePath + " error");
		}

		return content;
	}

	public int selectId(String key, String tableName)
	{
		int wordId = -1;
		Cursor cursor;
		String sql = "select word_id from " + tableName + " where word_index=?";

		// The key is a bound argument, so no quote escaping is needed; -1 means no row matched.
		cursor = db.rawQuery(sql, new String[] { key });

		if (cursor.moveToNext())
		{
			wordId = cursor.getInt(cursor.getColumnIndex("word_id"));
		}

		cursor.close();

		return wordId;
	}

	//提取文本
	private static String extractText(String explain)
	{
		XmlPullParser parser = Xml.newPullParser();

		// Wrapping the fragment in one body root lets text with several top-level elements or bare
		// text parse as a single document.
		String document = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + "<body>" + explain
				+ "</body>";

		ByteArrayInputStream is = new ByteArrayInputStream(document.getBytes());

		//设置输入流
		try
		{
			// If setup fails the input is returned unchanged; errors inside the loop instead stop
			// parsing and keep the text gathered so far.
			parser.setInput(is, "utf-8");
		}
		catch (XmlPullParserException e)
		{
			e.printStackTrace();
			return explain;
		}

		int parserEvent;

		try
		{
			parserEvent = parser.getEventType();
		}
		catch (XmlPullParserException e)
		{
			e.printStackTrace();
			return explain;
		}

		StringBuilder sb = new StringBuilder();
		String parserName = parser.getName();
		String temp = "";

		while (XmlPullParser.END_DOCUMENT != parserEvent)
		{
			switch (parserEvent)
			{
				case XmlPullParser.START_TAG:
				case XmlPullParser.END_TAG:
					// A newline is added at a div tag when the previous event was not a div tag
					// and text exists; TEXT events set temp to their null name, so
					// <div>a</div><div>b</div> gives a, newline, b, newline.
					if (parserName.equals("div"))
					{
						if (!parserName.equals(temp) && sb.length() != 0)
						{
							sb.append('\n');
						}
					}
					temp = parserName;
					break;
				case XmlPullParser.TEXT:// 获取文本内容，还在标签中
					sb.append(parser.getText());
					temp = parserName;
					break;
			}

			try
			{
				parserEvent = parser.next();

				parserName = parser.getName();
			}
			catch (Exception e)
			{
				e.printStackTrace();
				break;
			}
		}

		return sb.toString();
	}

	public String search(String key)
	{
		String dataFilePath;
		String content;
		String exp = "";
		int searchLan;

		String dictNDatabaseName = "dictyh";

		String dictNDataPath = dictDir + "yhdata.bin";

		if (key == null || key.equals(""))
		{
			return exp;
		}

		// Only the first character decides: CJK ideographs, general or CJK punctuation and
		// half/full-width forms switch to dicthy with hydata.bin, while anything else, such as
		// apple, keeps dictyh with yhdata.bin.
		char ch =  key.charAt(0);

        Character.UnicodeBlock ub = Character.UnicodeBlock.of(ch);

        if(ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || ub == Character.UnicodeBlock.GENERAL_PUNCTUATION||ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION||ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS)
        {
            searchLan = 0;
        }
		else
		{
		    searchLan = 1;
		}

		if (searchLan == 0)// 查询中文
		{
			dictNDatabaseName = "dicthy";
			dictNDataPath = dictDir + "hydata.bin";
		}

		lastWord = selectEngWord(dictNDatabaseName, key);
		if (lastWord != null)
		{
			dataFilePath = dictNDataPath;

			content = readFileExplData(dataFilePath, lastWord.start, lastWord.length);

			exp = extractText(content);
		}

		return exp;
	}

	/**
	 * Inner class holding the matched key and the explanation's start offset and length; the id
	 * argument is not stored.
	 */
	class Word
	{
		public Word(int id, String key, int start, int length)
		{
			this.key = key;
			this.start = start;
			this.length = length;
		}

		public String key;

		public int start;

		public int length;
	}
}
