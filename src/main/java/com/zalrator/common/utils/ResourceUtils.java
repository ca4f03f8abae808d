package com.zalrator.common.utils;

import android.content.Context;

import java.lang.reflect.Field;

/**
 * <p>用于获取R.[type].[name]在当前包下资源的ID。</p>
 * */
public class ResourceUtils
{
	/**
	 * <p>获取R.[type].[name]在当前包下资源的ID。</p>
	 * <p>使用方式：</p>
	 * <pre>
	 * int id = ResourceUtils.getIdByName(this.context, "string", "common_dialog_confirm_cancel");
	 * 然后，可以使用 cancelText = context.getResources().getString(id) 的方式来获取
	 * 或者，使用 cancelText = this.context.getString(id) 方式来获取
	 * </pre>
	 * @param context	-应用程序的上下文。
	 * @param className	-要获取的资源所在的类名。
	 * @param name		-要获取的资源名称。
	 * @return			为相应的ID。
	 * */
	public static int getIdByName(Context context, String className, String name)
	{
		// Looks in the R class of the context's package, so the resource must be present in that
		// app.
		String r = context.getPackageName() + ".R";
		Class<?> cls = null;
		int id = 0;
		try
		{
			cls = Class.forName(r + "$" + className);
			Field field = cls.getField(name);
			// The field is static, so the argument passed to getInt is not used.
			id = field.getInt(cls);			
		}
		catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		catch (SecurityException e) {
			e.printStackTrace();
		}
		catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
		// Returns 0 if the class or field is not found; errors are only printed.
		return id;
	}

}
