/*
 * Constants for the menu classes. The press thresholds, in milliseconds, drive MenuView's
 * key-repeat and long-press logic. The MSG values are Handler message codes posted through
 * MenuGlobal. The INTENT_KEY strings name Intent extras.
 */
package com.zalrator.common.menu;

public class MenuConstant {
	
	/**
	 * MenuView handles a held key's repeats at most once per this interval. Holding up or down
	 * this long from the first press starts scanning.
	 */
	public final static int SHORT_PRESS_TIME = 1000;				// 判断是否是短按事件的时间
	public final static int LONG_PRESS_TIME = 2000;					// 判断是否是长按事件的时间

	public static final int MSG_TTSSPEAKING_END = 		1;			// TTS播放完成消息标志
	public static final int MSG_LONG_PRESS = 			2;			// 长按事件消息处理
	public static final int MSG_DIALOGUE_HANDLE = 		3;			// 提示对话框确定事件后处理
	public static final int MSG_SHOW_TOAST =			4;			// 显示提示信息框
	public static final int MSG_SPEECH_RECOGNIZER = 	5;			// 语音识别完成标志
	public static final int MSG_SET_FOCUSITEM = 		6;			// 设数组当前选中选项
	public static final int MSG_READ_TITLE = 			7;			// 读标题
	public static final int MSG_READ_FOCUSITEM = 		8;			// 读当前选中内容

	public static final String INTENT_KEY_TITLE = 		"title";	// 标题
	public static final String INTENT_KEY_LIST = 		"list";		// 数组列表
	public static final String INTENT_KEY_SELECTEDITEM ="selectItem";
}
