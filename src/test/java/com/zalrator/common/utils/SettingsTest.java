/*
 * Robolectric tests of how Tools turns stored settings into colours, font size, speaker, voice
 * speed and locale, and of SharedPrefUtils. Tests that expect stored values call
 * Host.installSettings() first. They then write indexes with SharedPrefUtils.saveSettings() and
 * only then build a Tools to read back. A Tools built before the install, or an index out of
 * range, gives the CommonConstant defaults.
 */
package com.zalrator.common.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.provider.Settings;

import com.zalrator.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() {
		// Reset after every test so that a speaker list chosen for one language, held on the Tools
		// class, does not carry into the next test.
		Tools.setSpeakerList( CommonConstant.DEFAULT_LANGUAGE_INDEX );
	}

	@Test
	public void toolsReadWhatSaveSettingsWroteIntoTheSettingsApp() {
		Host.installSettings();
		SharedPrefUtils.saveSettings( app, CommonConstant.SP_COLOR_ITEM, 2 );
		SharedPrefUtils.saveSettings( app, CommonConstant.SP_FONT_ITEM, 2 );
		SharedPrefUtils.saveSettings( app, CommonConstant.SP_SPEAKER_ITEM, 3 );
		SharedPrefUtils.saveSettings( app, CommonConstant.SP_VOICESPEED_ITEM, CommonConstant.VOICE_SPEED_MAX );
		Tools tools = new Tools( app );
		// Colour index 2 selects a set of six colours, compared as one list so a mismatch shows
		// every value at once.
		assertEquals( Arrays.asList( 0xFF9AFF3C, Color.BLACK, Color.WHITE, Color.BLACK, 0xFF9AFF3C, Color.BLUE ),
				Arrays.asList( tools.getBackgroundColor(), tools.getFontColor(), tools.getHighlightColor(),
						tools.getDlgBackgroundColor(), tools.getDlgFontColor(), tools.getDlgHighlightColor() ) );
		assertEquals( 40, tools.getFontSize() );
		assertEquals( "nannan", tools.getSpeaker() );
		assertEquals( 200, tools.getVoiceSpeed() );
		assertEquals( "zh_cn", tools.getLangtype() );
		assertEquals( Locale.SIMPLIFIED_CHINESE, tools.getLocalLanguage() );
	}

	@Test
	public void outOfRangeValuesAndAMissingSettingsAppGiveTheDefaults() {
		// Built before Host.installSettings(), so there is nothing to read and the defaults come
		// back.
		Tools none = new Tools( app );
		assertEquals( CommonConstant.DEFAULT_COLOR_INDEX, none.getColorIndex() );
		assertEquals( CommonConstant.DEFAULT_VOICEVOLUME, none.getVoiceVolume() );

		Host.installSettings();
		// Font index 3 and tone -1 are both out of range and fall back to their defaults, while
		// closing the voice switch forces the volume to 0.
		SharedPrefUtils.saveSettings( app, CommonConstant.SP_FONT_ITEM, 3 );
		SharedPrefUtils.saveSettings( app, CommonConstant.SP_VOICETONE_ITEM, -1 );
		SharedPrefUtils.saveSettings( app, CommonConstant.SP_VOICESWITCH_ITEM, CommonConstant.VOICESWITCH_CLOSE );
		Tools tools = new Tools( app );
		assertEquals( CommonConstant.DEFAULT_FONT_INDEX, tools.getFontIndex() );
		assertEquals( CommonConstant.DEFAULT_VOICETONE, tools.getVoiceTone() );
		assertEquals( 0, tools.getVoiceVolume() );
	}

	@Test
	public void englishPicksTheEnglishSpeakersAndSwitchesTheLocale() {
		Host.installSettings();
		SharedPrefUtils.saveSettings( app, CommonConstant.SP_SPEAKER_ITEM, 3 );
		SharedPrefUtils.saveSettings( app, CommonConstant.SP_LANGUAGE_ITEM, CommonConstant.LANG_ENG_INDEX );
		Tools tools = new Tools( app );
		assertEquals( "catherine", tools.getSpeaker() );
		// In English the speaker comes from SP_SPEAKERENG_ITEM, and the test builds a new Tools to
		// see index 0 take effect.
		SharedPrefUtils.saveSettings( app, CommonConstant.SP_SPEAKERENG_ITEM, 0 );
		tools = new Tools( app );
		assertEquals( "john", tools.getSpeaker() );
		assertEquals( "en_us", tools.getLangtype() );
		// Brightness is set first so the last assertion can show that updateSysLanguage() leaves
		// it at 120.
		BrightnessUtils.setBrightness( app, 120 );
		tools.updateSysLanguage();
		assertEquals( Locale.ENGLISH, app.getResources().getConfiguration().locale );
		assertEquals( "en", CommonUtils.getSettingSecureString( app, "accessibility_captioning_locale" ) );
		assertEquals( 120, BrightnessUtils.getBrightness( app ) );
	}

	@Test
	public void spToPixelScalesByDensity() {
		Tools tools = new Tools( app );
		float factor = app.getResources().getDisplayMetrics().density / 0.75f;
		assertEquals( (int) ( 30 * factor + 0.5 ), tools.convertSpToPixel( 30 ) );
		// Five sixths of the unrounded value, truncated: at density 1, 30 / 0.75 + 0.5 = 40.5
		// gives 40 pixels and 40.5 * 5 / 6 = 33.75 gives 33.
		assertEquals( (int) ( ( 30 * factor + 0.5 ) * 5 / 6 ), tools.getFontPixel() );
	}

	@Test
	public void sharedPrefUtilsReadAndWriteWithDefaults() {
		SharedPrefUtils.setSharedPrefInt( app, "prefs", Context.MODE_PRIVATE, "count", 5 );
		SharedPrefUtils.setSharedPrefString( app, "prefs", Context.MODE_PRIVATE, "name", "甲" );
		assertEquals( 5, SharedPrefUtils.getSharedPrefInt( app, "prefs", Context.MODE_PRIVATE, "count", 0 ) );
		assertEquals( "甲", SharedPrefUtils.getSharedPrefString( app, "prefs", Context.MODE_PRIVATE, "name", "" ) );
		assertEquals( 7, SharedPrefUtils.getSharedPrefInt( app, "prefs", Context.MODE_PRIVATE, "other", 7 ) );
		assertEquals( "无", SharedPrefUtils.getSharedPrefString( app, "prefs", Context.MODE_PRIVATE, "other", "无" ) );
		// This test never calls Host.installSettings(), so Tools reports the default colour index
		// whatever was saved.
		SharedPrefUtils.saveSettings( app, CommonConstant.SP_COLOR_ITEM, 0 );
		assertEquals( CommonConstant.DEFAULT_COLOR_INDEX, new Tools( app ).getColorIndex() );
	}
}
