/*
 * Builds a small dictionary in external storage, an SQLite index plus two data files, before
 * DBUtil is made. It then checks that search() finds entries in both directions and turns their
 * HTML into plain lines.
 */
package com.zalrator.dict.utils;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class DBUtilTest {

	/** Writes a dictionary where the device holds one: an index database and data files, each byte stored plus one. */
	private static void install( File dir, String[][] latin, String[][] chinese ) throws IOException {
		dir.mkdirs();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase( new File( dir, "dictidx.bin" ), null );
		write( db, "dictyh", latin, new File( dir, "yhdata.bin" ) );
		write( db, "dicthy", chinese, new File( dir, "hydata.bin" ) );
		db.close();
	}

	private static void write( SQLiteDatabase db, String table, String[][] entries, File data ) throws IOException {
		// exp_start and exp_length locate an entry's explanation as a byte range in the table's
		// data file.
		db.execSQL( "create table " + table + " (word_id integer, word_index text, exp_start integer, exp_length integer)" );
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for ( int i = 0; i < entries.length; i++ ) {
			byte[] explain = entries[i][1].getBytes( StandardCharsets.UTF_8 );
			// The offset is the bytes written so far: "<div>它的</div>" is 5 + 6 + 6 = 17 bytes, so
			// hello starts at 17; word_id counts from 1.
			db.execSQL( "insert into " + table + " values (?, ?, ?, ?)", new Object[] { i + 1, entries[i][0], out.size(), explain.length } );
			for ( byte b : explain ) {
				// write() keeps only the low eight bits, so a byte of 0xFF, which is -1, is stored
				// as 0x00.
				out.write( b + 1 );
			}
		}
		try ( FileOutputStream file = new FileOutputStream( data ) ) {
			out.writeTo( file );
		}
	}

	@Test
	public void searchFindsTheWordAndReturnsTheTextOfItsEntry() throws IOException {
		install( new File( Environment.getExternalStorageDirectory(), "s918p/zalrator_dict" ),
				new String[][] { { "its", "<div>它的</div>" }, { "hello", "<div>你好</div><div><b>问候</b>语</div>" }, { "it's", "<div>它是</div>" } },
				new String[][] { { "你好", "<div>hello</div><div>hi</div>" } } );
		DBUtil dict = new DBUtil();
		// Each div becomes one line and inner tags such as b are dropped; the lookup ignores case
		// but keeps the apostrophe, so it's and its stay apart.
		assertEquals( "你好\n问候语\n", dict.search( "hello" ) );
		assertEquals( "你好\n问候语\n", dict.search( "HELLO" ) );
		assertEquals( "它是\n", dict.search( "it's" ) );
		assertEquals( "hello\nhi\n", dict.search( "你好" ) );
		assertEquals( "", dict.search( "world" ) );
		assertEquals( "", dict.search( "" ) );
		// selectId gives the stored word_id, 2 for the second row, and -1 when no row matches.
		assertEquals( 2, dict.selectId( "hello", "dictyh" ) );
		assertEquals( -1, dict.selectId( "world", "dictyh" ) );
		dict.closeDB();
	}
}
