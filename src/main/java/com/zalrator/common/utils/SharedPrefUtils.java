package com.zalrator.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager.NameNotFoundException;

/**
 * <p>共享参数工具类。</p>
 * */
public class SharedPrefUtils {

	/**
	 * <p>根据给定参数值，读取共享参数中的整数值。</p>
	 * @param context		-上下文（Context）。
	 * @param prefName		-共享参数名字。
	 * @param mode			-共享参数模式。
	 * @param itemName		-要获取共享参数项的名字。
	 * @param defaultValue	-要获取的值的默认值。
	 * @return				返回读取到的整数值。
	 * */
	public static int getSharedPrefInt(Context context, String prefName, int mode, String itemName, int defaultValue)
	{
		int retValue = defaultValue;
		
		SharedPreferences sharedPref = context.getSharedPreferences(prefName, mode);
		// If no preferences object is returned, defaultValue is used.
		if(sharedPref != null)
		{
			retValue = sharedPref.getInt(itemName, defaultValue);
		}
		
		return retValue;
	}

	public static String getSharedPrefString(Context context, String prefName, int mode, String itemName, String defaultValue)
	{
		String retValue = defaultValue;

		SharedPreferences sharedPref = context.getSharedPreferences(prefName, mode);
		if(sharedPref != null)
		{
			// Returns defaultValue when the item is missing.
			retValue = sharedPref.getString(itemName, defaultValue);
		}

		return retValue;
	}
	/**
	 * <p>将给定的字符串保存在share preference中。</p>
	 * @param context		-上下文（Context）。
	 * @param prefName		-共享参数名字。
	 * @param mode			-共享参数模式。
	 * @param itemName		-要获取共享参数项的名字。
	 * @param itemValue		-共享参数项的值。
	 * @return		无返回值。
	 * */
	public static void setSharedPrefString(Context context, String prefName, int mode, String itemName, String itemValue)
	{
		SharedPreferences sharedPref = context.getSharedPreferences(prefName, mode);
		Editor editor = sharedPref.edit();	
		editor.putString(itemName, itemValue);
		// commit() writes synchronously; its success flag is not checked.
		editor.commit();
	}
	
	public static void setSharedPrefInt(Context context, String prefName, int mode, String itemName, int itemValue)
	{
		SharedPreferences sharedPref = context.getSharedPreferences(prefName, mode);
		Editor editor = sharedPref.edit();
		// The value is written synchronously by commit() below.
		editor.putInt(itemName, itemValue);
		editor.commit();
	}
	
	/**
	 * <p>设置程序独立出来一个配置xml，供各个程序来访问，写入内容</p>
	 * @param context	-当前应用的上下文
	 * @param key		-参数名
	 * @param value		-参数值
	 * @return			无返回值
	 * */
	public static void saveSettings(Context context, String key, int value) {
		Context settingsContext;
		try {
			// Writes into the "config" preferences of the com.zalrator.settings package through its
			// package context. If that package is not installed, nothing is written.
			settingsContext = context.createPackageContext(CommonConstant.SP_SETTINGS_PACKAGE, Context.CONTEXT_IGNORE_SECURITY);
			setSharedPrefInt(settingsContext, CommonConstant.SP_FILE_NAME, Context.MODE_WORLD_READABLE, key, value);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
	}	
	
}
