/*
 * Robolectric tests of the small helpers. They cover BrightnessUtils on an activity window and the
 * system brightness, and CommonUtils on the activity manager, system properties and secure
 * settings. They also cover FileUtils on assets, ArrayUtils conversions, ResourceUtils lookups and
 * MenuGlobal posting to a Handler. Each test builds the Android state it needs through Robolectric
 * and shares nothing with the others but the application.
 */
package com.zalrator.common.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.WindowManager;

import com.zalrator.Host;
import com.zalrator.common.R;
import com.zalrator.common.menu.MenuConstant;
import com.zalrator.common.menu.MenuGlobal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void brightnessModesLevelsAndKeepScreenOn() {
		// A set-up activity is needed because several calls act on its window attributes, not only
		// on settings.
		Activity activity = Robolectric.buildActivity( Activity.class ).setup().get();
		BrightnessUtils.startAutoBrightness( activity );
		assertTrue( BrightnessUtils.isAutoBrightness( activity ) );
		BrightnessUtils.stopAutoBrightness( activity );
		assertFalse( BrightnessUtils.isAutoBrightness( activity ) );
		BrightnessUtils.setBrightness( activity, 100 );
		assertEquals( 100, BrightnessUtils.getBrightness( activity ) );
		// saveBrightness1 changes the level that getBrightness() reads, replacing the 100 set
		// above.
		BrightnessUtils.saveBrightness1( activity, 77 );
		assertEquals( 77, BrightnessUtils.getBrightness( activity ) );
		BrightnessUtils.saveBrightness( activity, 128 );
		// saveBrightness sets the window's brightness as a fraction of 255, here 128 / 255, about
		// 0.502.
		assertEquals( 128 / 255.0F, activity.getWindow().getAttributes().screenBrightness, 0.0001 );
		BrightnessUtils.requireScreenOn( activity );
		assertTrue( ( activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON ) != 0 );
		BrightnessUtils.releaseScreenOn( activity );
		assertEquals( 0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );

		// The LCD and refresh switches are device files, absent here: the calls do nothing.
		BrightnessUtils.setScreenBrightness( activity, 3 );
		BrightnessUtils.setWakeDisp( 1 );
		RefreshScreenUtils.disableRefreshScreen();
		RefreshScreenUtils.enableRefreshScreen();
		// With the device file absent the LCD reads as off and no exception is raised.
		assertFalse( BrightnessUtils.isLcdOn() );
		// Confirms the path is missing on the machine running the test, which the expectations
		// above rest on.
		assertFalse( new File( "/proc/te_gpio" ).exists() );
	}

	@Test
	public void foregroundTopActivityPowerStateAndSecureSettings() {
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName( app.getPackageName(), "com.zalrator.common.Main" );
		ActivityManager am = (ActivityManager) app.getSystemService( Context.ACTIVITY_SERVICE );
		// No running tasks are known yet, so the app cannot be in front.
		assertFalse( CommonUtils.isAppOnForeground( app ) );
		shadowOf( am ).setTasks( Arrays.asList( top ) );
		assertTrue( CommonUtils.isAppOnForeground( app ) );
		assertTrue( CommonUtils.isTopActivity( app, "com.zalrator.common.Main" ) );
		assertFalse( CommonUtils.isTopActivity( app, "com.zalrator.common.Other" ) );
		// The same RunningTaskInfo object was handed to the shadow, so changing its top activity
		// alters the next answer without another setTasks call.
		top.topActivity = new ComponentName( "com.other", "com.other.Main" );
		assertFalse( CommonUtils.isAppOnForeground( app ) );

		// With the property unset the result is 0.
		assertEquals( 0, CommonUtils.getPowerStateAwake() );
		ShadowSystemProperties.override( "sys.power_state_awake", "1" );
		assertEquals( 1, CommonUtils.getPowerStateAwake() );

		assertNull( CommonUtils.getSettingSecureString( app, "zalrator_missing" ) );
		Settings.Secure.putString( app.getContentResolver(), "zalrator_mode", "key" );
		assertEquals( "key", CommonUtils.getSettingSecureString( app, "zalrator_mode" ) );
	}

	@Test
	public void assetsAreReadAsBytesAndText() {
		byte[] expected = "你好, asset\n".getBytes( StandardCharsets.UTF_8 );
		assertArrayEquals( expected, FileUtils.readFile( app, "greeting.txt" ) );
		assertArrayEquals( expected, FileUtils.readAssetsFile( app, "greeting.txt" ) );
		assertEquals( "你好, asset\n", FileUtils.readAssetsFile( app, "greeting.txt", "UTF-8" ) );
		// The two byte readers give null for a missing asset while the charset reader gives an
		// empty string, so callers must test each differently.
		assertNull( FileUtils.readFile( app, "missing.txt" ) );
		assertNull( FileUtils.readAssetsFile( app, "missing.txt" ) );
		assertEquals( "", FileUtils.readAssetsFile( app, "missing.txt", "UTF-8" ) );
	}

	@Test
	public void charsBytesListsAndArraysConvertBothWays() {
		char[] chars = "中文 ok".toCharArray();
		byte[] bytes = ArrayUtils.getBytesFromChars( chars );
		// UTF-8 both ways: the 5 characters of 中文 ok become 9 bytes, three for each Chinese
		// character and one for each of the others.
		assertArrayEquals( "中文 ok".getBytes( StandardCharsets.UTF_8 ), bytes );
		assertArrayEquals( chars, ArrayUtils.getCharsFromBytes( bytes ) );
		ArrayList list = ArrayUtils.strArray2List( new String[] { "甲", "乙" } );
		assertEquals( Arrays.asList( "甲", "乙" ), list );
		assertArrayEquals( new String[] { "甲", "乙" }, ArrayUtils.arrayList2StrArray( list ) );
	}

	@Test
	public void resourceIdsAreFoundByNameInTheAppsR() {
		assertEquals( R.layout.common_menu_view, ResourceUtils.getIdByName( app, "layout", "common_menu_view" ) );
		assertEquals( R.array.langtype_list, ResourceUtils.getIdByName( app, "array", "langtype_list" ) );
		// An unknown name or an unknown resource type both give 0, which is never a valid resource
		// id.
		assertEquals( 0, ResourceUtils.getIdByName( app, "string", "no_such_string" ) );
		assertEquals( 0, ResourceUtils.getIdByName( app, "nokind", "common_menu_view" ) );
	}

	@Test
	public void menuGlobalSendsMessagesAndToastsToTheHandler() {
		List<Message> messages = new ArrayList<Message>();
		// The callback copies each message because the looper recycles the original once it has
		// been handled.
		Handler handler = new Handler( Looper.getMainLooper(), msg -> messages.add( Message.obtain( msg ) ) );
		MenuGlobal.sendMessage( handler, MenuConstant.MSG_READ_TITLE, "标题" );
		MenuGlobal.Toast( handler, "提示" );
		// A null handler makes both calls drop their text silently, so only two messages arrive.
		MenuGlobal.sendMessage( null, MenuConstant.MSG_READ_TITLE, "丢弃" );
		MenuGlobal.Toast( null, "丢弃" );
		// Nothing is delivered until the main looper runs, so the count is taken only after
		// Host.idle().
		Host.idle();
		assertEquals( 2, messages.size() );
		assertEquals( MenuConstant.MSG_READ_TITLE, messages.get( 0 ).what );
		assertEquals( "标题", messages.get( 0 ).obj );
		assertEquals( MenuConstant.MSG_SHOW_TOAST, messages.get( 1 ).what );
		assertEquals( "提示", messages.get( 1 ).obj );
	}
}
