/*
 * Turns screen refresh on or off by writing "0" or "1" as text to the proc file, enable writing 0
 * and disable writing 1. Nothing happens if the file is absent, and write errors are only logged.
 */
package com.zalrator.common.utils;

import com.zalrator.common.menu.MenuGlobal;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * <p>定制刷屏</p>
 * <p>内部使用定制接口</p>
 * */
public class RefreshScreenUtils
{
	/**
	 * <p>根据value对屏幕进行设置.</p>
	 * @param value -Integer类型，0表示打开屏幕刷新，1表示关闭屏幕刷新。
	 * @return		无返回值。
	 * */
	public static void setRefreshScreenState(int value)
	{
	    File writeFile = new File("/proc/te_gpio");
	    // Skipped silently when the file does not exist.
	    if(writeFile.exists())
	    {
	        // try-with-resources closes the writer even when the write fails.
	        try (FileWriter writer = new FileWriter(writeFile))
	        {
	            writer.write(Integer.toString(value));
	            
				MenuGlobal.debug("[setRefreshScreenState] write te_gpio: value = " + value);
	        }
	        catch (IOException e)
	        {
				MenuGlobal.debug("[setRefreshScreenState] File not found!");
				e.printStackTrace();
	        }
	    }
	}

	/**
	 * <p>打开屏幕刷新功能.</p>
	 * @return		无返回值。
	 **/
	public static void enableRefreshScreen() {
		
		setRefreshScreenState(0);

	}

	/**
	 * <p>关闭屏幕刷新功能.</p>
	 * @return		无返回值。
	 **/
	public static void disableRefreshScreen(){

		setRefreshScreenState(1);
	}
}
