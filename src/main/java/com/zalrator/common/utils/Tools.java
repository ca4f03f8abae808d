/*
 * Reads the user's settings from the preferences of another installed package and maps the stored
 * indices to speakers, colors, font sizes and locales. Each slot of values lines up with the same
 * slot of settingKeys, defaultValues and maxValues. loadSettings fills values from the preferences
 * and puts each out-of-range entry back to its default. The language setting is read first because
 * it switches the static speaker list and the key and default for slot 0, state shared by every
 * instance. The remaining helpers scale sizes by screen density or push the chosen locale into the
 * app's configuration.
 */
package com.zalrator.common.utils;

import android.app.backup.BackupManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.provider.Settings;

import java.util.Locale;

public class Tools {

	/**
	 * Main palette for the eight color schemes, indexed by the color setting (0 to 7).
	 */
	private final int[] backgroundColors = {Color.BLACK, Color.WHITE, 0xFF9AFF3C, 
			Color.BLACK, Color.BLUE, Color.WHITE, Color.YELLOW, Color.BLUE};
	private final int[] fontColors = {Color.WHITE, Color.BLACK, Color.BLACK, 
			0xFF9AFF3C, Color.WHITE, Color.BLUE, Color.BLUE, Color.YELLOW};
	private final int[] highlightColors = {Color.RED, 0xFF9AFF3C, Color.WHITE, 
			Color.BLUE, 0xFFDC64B4, 0xFF9AFF3C, Color.WHITE, Color.RED};

	/**
	 * Dialog palettes are the main palettes swapped: dlgBackgroundColors matches fontColors and
	 * dlgFontColors matches backgroundColors entry by entry, so dialogs show the inverse of the
	 * screen's scheme.
	 */
	private final int[] dlgBackgroundColors = {Color.WHITE, Color.BLACK, Color.BLACK, 
			0xFF9AFF3C, Color.WHITE, Color.BLUE, Color.BLUE, Color.YELLOW};
	private final int[] dlgFontColors = {Color.BLACK, Color.WHITE, 0xFF9AFF3C, 
			Color.BLACK, Color.BLUE, Color.WHITE, Color.YELLOW, Color.BLUE};
	private final int[] dlgHighlightColors = {0xFF9AFF3C, Color.RED, Color.BLUE, 
			Color.WHITE, 0xFF9AFF3C, 0xFFDC64B4, Color.RED, Color.WHITE};

	/**
	 * Base sizes that getFontPixel scales to pixels, indexed by the font setting 0 to 2.
	 */
	private static final int[] fontSizes = {24, 30, 40};
	public static final String[] mSpeakerChiList = {"xiaofeng", "xiaoyan", "xiaomei", "nannan"};
	public static final String[] mSpeakerEngList = {"john", "catherine"};
	/**
	 * Static and reassigned by setSpeakerList, so the last settings load decides the list every
	 * caller sees, including the static getSpeaker.
	 */
	public static String[] mSpeakerList = mSpeakerChiList;
	/**
	 * Slot i names the preference for values[i]; slot 0 is rewritten by setSpeakerList.
	 */
	private static String[] settingKeys = new String[] {CommonConstant.SP_SPEAKER_ITEM, CommonConstant.SP_VOICESPEED_ITEM,
			CommonConstant.SP_VOICETONE_ITEM, CommonConstant.SP_VOICEVOLUME_ITEM, CommonConstant.SP_VOICESWITCH_ITEM,
			CommonConstant.SP_LANGUAGE_ITEM, CommonConstant.SP_CLOSESCREEN_ITEM, CommonConstant.SP_SHUTDOWN_ITEM,
			CommonConstant.SP_TIMEDSHUTDOWN_ITEM, CommonConstant.SP_SCREENBRIGTNESS_ITEM, CommonConstant.SP_SLEEP_ITEM,
			CommonConstant.SP_COLOR_ITEM, CommonConstant.SP_FONT_ITEM, CommonConstant.SP_WIFISWITCH_ITEM,
			CommonConstant.SP_BTSWITCH_ITEM, CommonConstant.SP_USBSWITCH_ITEM};
	private static int[] defaultValues = new int[] {CommonConstant.DEFAULT_SPEAKER_INDEX, CommonConstant.DEFAULT_VOICESPEED,
			CommonConstant.DEFAULT_VOICETONE, CommonConstant.DEFAULT_VOICEVOLUME, CommonConstant.DEFAULT_VOICESWITCH,
			CommonConstant.DEFAULT_LANGUAGE_INDEX, CommonConstant.DEFAULT_CLOSESCREEN_INDEX, CommonConstant.DEFAULT_SHUTDOWN_INDEX,
			CommonConstant.DEFAULT_TIMEDSHUTDOWN_INDEX, CommonConstant.DEFAULT_SCREENBRIGTNESS_INDEX, CommonConstant.DEFAULT_SLEEP_INDEX,
			CommonConstant.DEFAULT_COLOR_INDEX, CommonConstant.DEFAULT_FONT_INDEX, CommonConstant.DEFAULT_WIFISWITCH_INDEX,
			CommonConstant.DEFAULT_BTSWITCH_INDEX, CommonConstant.DEFAULT_USBSWITCH_INDEX};
	/**
	 * Inclusive upper bound per slot, with 0 as the lower bound; e.g. the color slot allows 0 to
	 * 7, one per palette entry.
	 */
	private final int[] maxValues = {3, CommonConstant.VOICE_SPEED_MAX, CommonConstant.VOICE_TONE_MAX, CommonConstant.VOICE_VOLUME_MAX,
			1, 2, 7, 7, 4, 5, 7, 7, 2, 2, 2, 2};
	private int[] values = new int[16];
	private static final Locale[] locales = new Locale[] {Locale.SIMPLIFIED_CHINESE, Locale.TRADITIONAL_CHINESE, Locale.ENGLISH};
	
	private Context context;

	public Tools(Context context) {
		this.context = context;
		loadSettings(context);
	}

	public int getSpeakerIndex() {
		return values[0];
	}

	public String getSpeaker() {
		return mSpeakerList[getSpeakerIndex()];
	}

	public static String getSpeaker(int index) {
		return mSpeakerList[index];
	}

	public int getVoiceSpeed() {
		return values[1];
	}
	
	public int getVoiceTone() {
		return values[2];
	}
	
	public int getVoiceVolume() {
		return values[3];
	}

	public int getVoiceSwitch() {
		return values[4];
	}

	public int getLanguageIndex() {
		return values[5];
	}
	
	public String getLangtype() {
		// The language index selects an entry of the langtype_list array, so that array needs an
		// entry for each allowed index.
		String langtypes[] = context.getResources().getStringArray(ResourceUtils.getIdByName(context.getApplicationContext(), "array", "langtype_list"));
		return langtypes[getLanguageIndex()];
	}
	
	public int getCloseScreenIndex() {
		return values[6];
	}

	public int getShutdownIndex() {
		return values[7];
	}

	public int getTimedShutdownIndex() {
		return values[8];
	}
	
	public int getScreenBrightnessIndex() {
		return values[9];
	}

	public int getSleepIndex() {
		return values[10];
	}

	public int getColorIndex() {
		return values[11];
	}

	public int getBackgroundColor() {
		return backgroundColors[getColorIndex()];
	}
	
	public int getFontColor() {
		return fontColors[getColorIndex()];
	}
	
	public int getHighlightColor() {
		return highlightColors[getColorIndex()];
	}
	
	public int getDlgBackgroundColor() {
		return dlgBackgroundColors[getColorIndex()];
	}
	
	public int getDlgFontColor() {
		return dlgFontColors[getColorIndex()];
	}
	
	public int getDlgHighlightColor() {
		return dlgHighlightColors[getColorIndex()];
	}
	
	public int getFontIndex() {
		return values[12];
	}

	public int getFontSize() {
		return fontSizes[getFontIndex()];
	}

	public static int getFontSize(int fontIndex) {
		return fontSizes[fontIndex];
	}
	
	public int getWifiSwitch() {
		return values[13];
	}
	
	public int getBluetoothSwitch() {
		return values[14];
	}

	public int getUsbSwitch() {
		return values[15];
	}

	@SuppressWarnings("deprecation")
	private void loadSettings(Context context) {
		// Defaults go in first, so every slot has a value even if the settings package is missing
		// or its preferences are null.
		System.arraycopy(defaultValues, 0, values, 0, values.length);
		try {
			// Throws NameNotFoundException when the settings package is not installed, which
			// leaves the defaults in place.
			Context settingsContext = context.createPackageContext(CommonConstant.SP_SETTINGS_PACKAGE,
                    Context.CONTEXT_IGNORE_SECURITY);  
			SharedPreferences settings = settingsContext.getSharedPreferences(CommonConstant.SP_FILE_NAME,
					Context.MODE_WORLD_READABLE | Context.MODE_MULTI_PROCESS);
			if (null == settings) {
				return;
			}
			
			// Language is read before the loop because setSpeakerList changes settingKeys[0] and
			// defaultValues[0], which the loop then uses for the speaker slot.
			int index = settings.getInt(settingKeys[5], defaultValues[5]);
			setSpeakerList(index);
			
			for (int i = 0; i < defaultValues.length; i++) {
				values[i] = settings.getInt(settingKeys[i], defaultValues[i]);
				// A stored value outside its range falls back to the default, e.g. a stored color
				// of 9 becomes DEFAULT_COLOR_INDEX.
				if (values[i] < 0 || values[i] > maxValues[i]) {
					values[i] = defaultValues[i];
				}
			}
			// With voice announcements switched off, the volume slot is forced to 0 whatever was
			// stored.
			if ( CommonConstant.VOICESWITCH_CLOSE == getVoiceSwitch() ) { //关闭屏幕语音播报功能
				values[3] = 0;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return;
		}
	}
	
	/**
	 * The factor is density divided by 0.75, rounded to nearest: at density 1.5 it is 2, so 20
	 * gives 40.
	 */
	public int convertSpToPixel(int dip) {
		float scale = context.getResources().getDisplayMetrics().density;
		float factor = scale / 0.75f;
		return (int) (dip * factor + 0.5);
	}

	public int getFontPixel() {
		float factor = context.getResources().getDisplayMetrics().density / 0.75f;
		// Scales as convertSpToPixel does, then takes five sixths: font size 30 at density 1.5
		// gives (60 + 0.5) * 5 / 6 = 50.4, so 50 px.
		return (int)((getFontSize() * factor + 0.5) * 5.0 / 6.0);
	}

	public Locale getLocalLanguage() {
		return getLocalLanguage(getLanguageIndex());
	}

	public static Locale getLocalLanguage(int languageIndex) {
		return locales[languageIndex];
	}
	
	/**
	 * 切换系统语言
	 */
	public void setSysLanguage() {
		Resources res = context.getResources();
		Configuration conf = res.getConfiguration();
		// Resets the font scale to 1 along with the locale.
		conf.fontScale = 1;
		conf.locale = getLocalLanguage();
		res.updateConfiguration(conf, null);
		// Tells the backup service that the settings provider's data has changed.
		BackupManager.dataChanged("com.android.providers.settings");
	}
	
	/**
	 * 刷新系统语言
	 */
	 public void updateSysLanguage() {
		 Resources resources = context.getResources();//获得res资源对象  
	     Configuration config = resources.getConfiguration();//获得设置对象 
	     config.setLocale(getLocalLanguage());
	     resources.updateConfiguration(config, null);    //语言更改
	     BackupManager.dataChanged("com.android.providers.settings");
	     ContentResolver resolver = context.getContentResolver();
	     // Also stores the locale string, e.g. "en" for English, as the captioning locale in
	     // secure settings.
	     Settings.Secure.putString(resolver, "accessibility_captioning_locale", config.locale.toString());
	}

    /**
     * Only the English index selects the English speakers; every other index, both Chinese ones
     * included, uses the Chinese list.
     */
    public static void setSpeakerList(int languageIndex) {
        if (CommonConstant.LANG_ENG_INDEX == languageIndex) {
            mSpeakerList = mSpeakerEngList;
            settingKeys[0] = CommonConstant.SP_SPEAKERENG_ITEM;
            defaultValues[0] = CommonConstant.DEFAULT_SPEAKERENG_INDEX;
        }
        else {
            mSpeakerList = mSpeakerChiList;
            settingKeys[0] = CommonConstant.SP_SPEAKER_ITEM;
            defaultValues[0] = CommonConstant.DEFAULT_SPEAKER_INDEX;
        }
    }
}
