/*
 * Static helpers that post a message to a Handler with arg1 and arg2 set to 0 and the payload in
 * obj; a null handler drops the message silently. Also holds a debug logger using one shared tag.
 */
package com.zalrator.common.menu;

import android.os.Handler;
import android.util.Log;

public class MenuGlobal {
	public static final String TAG = "CommonMenu";//调试TAG
	public static void sendMessage( Handler handler, int id, Object obj ) {
		if( null != handler ) {
			handler.sendMessage( handler.obtainMessage( id, 0, 0, obj ) );
		}
	}
	
	public static void Toast( Handler handler, String message ) {
		if( null != handler ) {
			handler.sendMessage( handler.obtainMessage( MenuConstant.MSG_SHOW_TOAST, 0, 0, message) );
		}
	}
	
	public static void debug( String message ) {
		Log.d( TAG, message );
	}
}
