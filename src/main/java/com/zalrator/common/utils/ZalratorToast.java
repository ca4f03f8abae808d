/*
 * Shows a centered custom toast in the current color scheme and also speaks the same text.
 * Settings are read again on each show, so a scheme change takes effect with the next message.
 */
package com.zalrator.common.utils;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrator.common.tts.TtsUtils;

public class ZalratorToast {
	
	private Context context;
	private boolean longDuration = false;

	//短时间显示Toast
	public ZalratorToast(Context context) {
		this.context = context;
	}
	
	public ZalratorToast(Context context, boolean longDuration) {
		this.context = context;
		this.longDuration = longDuration;
	}
	
    //显示Toast信息
    public void show(String message) {
		Tools tools = new Tools(context);
		Toast toast = new Toast(context);
    	// The context must be an Activity; any other Context fails this cast.
    	LayoutInflater inflater =((Activity)context).getLayoutInflater();
    	View layout = inflater.inflate(ResourceUtils.getIdByName(context, "layout", "common_toast_layout"), null);
    	TextView text = (TextView) layout.findViewById(ResourceUtils.getIdByName(context, "id", "common_toast_layout_tv"));

    	text.setText(message);
		// Colors are the main palette inverted: text in the scheme's background color on its font
		// color.
		text.setTextColor(tools.getBackgroundColor());
		text.setBackgroundColor(tools.getFontColor());

		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		toast.setView(layout);
		toast.show();
		
		// Passes TTS_QUEUE_ADD, where the dialog uses the one-argument speak.
		TtsUtils.getInstance().speak(message, TtsUtils.TTS_QUEUE_ADD); //朗读消息内容
	}
    
    //显示Toast信息
    public void show(int resId) {
    	String message = context.getResources().getString(resId);
    	show(message);
	}
}
