/*
 * Shared constants: a root directory, a settings file name with the key names of its items,
 * default values for those items, voice parameter ranges, speaker and language counts, and English
 * month names. Each key constant pairs with a default by name, for example SP_VOICESPEED_ITEM with
 * DEFAULT_VOICESPEED and SP_FONT_ITEM with DEFAULT_FONT_INDEX.
 */
package com.zalrator.common.utils;

public class CommonConstant {

	/**
	 * Both the leading and the trailing slash are kept, so a file or folder name can be appended
	 * directly.
	 */
	public static final String COMMON_ROOT_DIR = "/s918p/";


	/**  配置文件和存储相关常量定义   */
	public static final String SP_FILE_NAME = "config";	
	public static final String SP_MAINMENU_ITEM = "mainMenuIndex";
	/**
	 * This entry is a package name, not an item key like the others in this group.
	 */
	public static final String SP_SETTINGS_PACKAGE = "com.zalrator.settings";
	
	public static final String SP_SPEAKER_ITEM = "speakerIndex";
	public static final String SP_SPEAKERENG_ITEM = "speakerEngIndex";	
	public static final String SP_VOICESPEED_ITEM = "voiceSpeed";
	public static final String SP_VOICETONE_ITEM = "voiceTone";	
	public static final String SP_VOICEVOLUME_ITEM = "voiceVolume";
	public static final String SP_VOICESWITCH_ITEM = "voiceSwitch";
	
	public static final String SP_LANGUAGE_ITEM = "languageIndex";
	public static final String SP_CLOSESCREEN_ITEM = "closescreenIndex";
	public static final String SP_SHUTDOWN_ITEM = "shutdownIndex";
	public static final String SP_TIMEDSHUTDOWN_ITEM = "timedshutdownIndex";	
	public static final String SP_SCREENBRIGTNESS_ITEM = "screenbrightnessIndex";
	public static final String SP_SLEEP_ITEM = "sleepIndex";
	public static final String SP_COLOR_ITEM = "colorIndex";
	public static final String SP_FONT_ITEM = "fontIndex";
	public static final String SP_WIFISWITCH_ITEM = "wifiSwitch";
	public static final String SP_BTSWITCH_ITEM = "bluetoothSwitch";
	public static final String SP_USBSWITCH_ITEM = "usbSwitch";
			
	/** 设置项默认值定义*/
	public static final int DEFAULT_SPEAKER_INDEX = 0;			// 默认发声人：中文	
	public static final int DEFAULT_SPEAKERENG_INDEX = 1;		// 默认发声人：英语
	public static final int DEFAULT_VOICESPEED      = 100;		// 默认语音速度
	public static final int DEFAULT_VOICETONE       = 50;		// 默认语音音调
	public static final int DEFAULT_VOICEVOLUME     = 100;		// 默认语音音量
	/**
	 * 0 is the "on" value; VOICESWITCH_CLOSE (1) is the "off" value for the same switch.
	 */
	public static final int DEFAULT_VOICESWITCH     = 0;	  	// 默认开启语音提示
	
	public static final int DEFAULT_LANGUAGE_INDEX = 0;				// 默认语言
	/**
	 * Like the other *_INDEX defaults, this value is stored under a key ending in "Index" rather
	 * than as a raw duration or level.
	 */
	public static final int DEFAULT_CLOSESCREEN_INDEX = 3;			// 默认息屏时间
	public static final int DEFAULT_SHUTDOWN_INDEX = 2;				// 默认自待机时间
	public static final int DEFAULT_TIMEDSHUTDOWN_INDEX = 4;		// 默认自动关机时间
	public static final int DEFAULT_SCREENBRIGTNESS_INDEX = 1;		// 默认屏幕亮度
	public static final int DEFAULT_SLEEP_INDEX = 0;				// 默认休眠唤醒
	public static final int DEFAULT_COLOR_INDEX = 4;				// 默认屏幕颜色
	public static final int DEFAULT_FONT_INDEX = 1;					// 默认字体大小
	
	public static final int DEFAULT_WIFISWITCH_INDEX = 1;			// Wlan默认打开
	public static final int DEFAULT_BTSWITCH_INDEX = 1;				// 蓝牙默认打开	
	public static final int DEFAULT_USBSWITCH_INDEX = 0;			// USB默认关闭
		
	/**
	 * The value meaning voice prompts off, the counterpart of DEFAULT_VOICESWITCH (0).
	 */
	public static final int VOICESWITCH_CLOSE = 0x01;	
	
	/** 语音相关设置值定义 */
	public static final int VOICE_SPEED_MAX = 200;		// 语音速度取值范围 0~200;
	public static final int VOICE_TONE_MAX = 100;		// 语音音调取值范围 0~100;
	public static final int VOICE_VOLUME_MAX = 100;		// 语音音量取值范围 0~100
	/**
	 * The setting ranges below form a separate, coarser 0-20 scale than the speed, tone and volume
	 * ranges above.
	 */
	public static final int VOICE_SPEEDSETTING_MAX = 20;// 语音速度设置范围 0~20;
	public static final int VOICE_TONESETTING_MAX = 20;	// 语音音调设置范围 0~20;
	public static final int VOICE_VOLUMESETTING_MAX = 20;	// 语音音量设置范围 0~20
	
	/** 语言数目定义 */
	public static final int LANG_ENG_INDEX = 2;			// 支持的中英文语言的数目	
	public static final int SPEAKER_CHI_ITEMS = 4;		// 中文发声人的个数
	public static final int SPEAKER_ENG_ITEMS = 2;		// 英文发声人的个数
	
	/** 英文月份定义 */
	public static final String[] ENG_MONTH = { "January",
	    	                        			"February",
	    	                        			"March",
	    	                        			"April",
	    	                        			"May",
	    	                        			"June",
	    	                        			"July",
	    	                        			"August",
	    	                        			"September",
	    	                        			"October",
	    	                        			"November",      
	    	                        			"December" };
}
