/*
 * Checks BaseActivity through Slips, a subclass that records its four slip callbacks in order. The
 * tests cover four behaviours: a touch fling on each side, the broadcast sent for a lone star key,
 * the locale taken from the settings package on create, and the wake flag across restarts. Each
 * test builds its activity with Robolectric's setup, so the activity is resumed before any touch
 * or key arrives.
 */
package com.zalrator.common.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.zalrator.Host;
import com.zalrator.common.utils.CommonConstant;
import com.zalrator.common.utils.SharedPrefUtils;
import com.zalrator.common.utils.Tools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

	/** An app's activity that records the slips. */
	public static class Slips extends BaseActivity {
		final List<String> slips = new ArrayList<String>();
		@Override public void leftSlip() { slips.add( "left" ); }
		@Override public void rightSlip() { slips.add( "right" ); }
		@Override public void upSlip() { slips.add( "up" ); }
		@Override public void downSlip() { slips.add( "down" ); }
	}

	/**
	 * Sends a down, one move at the midpoint and an up, 10 ms apart, so the whole gesture from
	 * (x1, y1) to (x2, y2) lasts 20 ms.
	 */
	private static void fling( Slips activity, float x1, float y1, float x2, float y2 ) {
		long t = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent( MotionEvent.obtain( t, t, MotionEvent.ACTION_DOWN, x1, y1, 0 ) );
		activity.dispatchTouchEvent( MotionEvent.obtain( t, t + 10, MotionEvent.ACTION_MOVE, ( x1 + x2 ) / 2, ( y1 + y2 ) / 2, 0 ) );
		activity.dispatchTouchEvent( MotionEvent.obtain( t, t + 20, MotionEvent.ACTION_UP, x2, y2, 0 ) );
	}

	/**
	 * Sends only the down event. A caller sends the up itself where the release matters.
	 */
	private static void key( Slips activity, int keyCode ) {
		activity.onKeyDown( keyCode, new KeyEvent( KeyEvent.ACTION_DOWN, keyCode ) );
	}

	@Test
	public void flingsBecomeSlips() {
		Slips activity = Robolectric.buildActivity( Slips.class ).setup().get();
		fling( activity, 300, 200, 150, 200 );
		// This fling moves only 50 pixels down and yields no slip, since the expected list has no
		// "down". The other three flings move 130 pixels or more and each yields a slip.
		fling( activity, 100, 200, 100, 250 );
		fling( activity, 100, 400, 100, 200 );
		fling( activity, 100, 200, 230, 200 );
		assertEquals( Arrays.asList( "left", "up", "right" ), activity.slips );
	}

	@Test
	public void aLoneStarPressIsBroadcast() {
		Slips activity = Robolectric.buildActivity( Slips.class ).setup().get();
		key( activity, KeyEvent.KEYCODE_STAR );
		activity.onKeyUp( KeyEvent.KEYCODE_STAR, new KeyEvent( KeyEvent.ACTION_UP, KeyEvent.KEYCODE_STAR ) );
		List<Intent> sent = shadowOf( RuntimeEnvironment.getApplication() ).getBroadcastIntents();
		// Exactly one broadcast exists after both events, and it carries ACTION_UP, so the star
		// key's press alone sent nothing.
		assertEquals( 1, sent.size() );
		assertEquals( "com.sochip.specialkey", sent.get( 0 ).getAction() );
		assertEquals( KeyEvent.KEYCODE_STAR, sent.get( 0 ).getIntExtra( "key_code", 0 ) );
		assertEquals( KeyEvent.ACTION_UP, sent.get( 0 ).getIntExtra( "key_action", -1 ) );

		key( activity, KeyEvent.KEYCODE_POUND );
		// A second key is pressed before the release of pound. The count stays at one, so this
		// pound press sends no broadcast.
		key( activity, 224 );
		activity.onKeyUp( KeyEvent.KEYCODE_POUND, new KeyEvent( KeyEvent.ACTION_UP, KeyEvent.KEYCODE_POUND ) );
		assertEquals( 1, sent.size() );
	}

	@Test
	public void languageFromSettingsOnCreateAndWakeFlagOnRestart() {
		Host.installSettings();
		// Saves the English language index in the settings package installed above. The activity's
		// locale after setup is expected to be English.
		SharedPrefUtils.saveSettings( RuntimeEnvironment.getApplication(), CommonConstant.SP_LANGUAGE_ITEM, CommonConstant.LANG_ENG_INDEX );
		ActivityController<Slips> controller = Robolectric.buildActivity( Slips.class ).setup();
		// Sets the static speaker list in Tools back to the default language index, so later tests
		// start from the default.
		Tools.setSpeakerList( CommonConstant.DEFAULT_LANGUAGE_INDEX );
		Slips activity = controller.get();
		assertEquals( Locale.ENGLISH, activity.getResources().getConfiguration().locale );

		controller.pause().stop().restart();
		// After a plain restart, with no running tasks and no power-state property, the flag is
		// false.
		assertFalse( activity.wakeupFlag );
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName( activity, Slips.class );
		shadowOf( (ActivityManager) activity.getSystemService( Context.ACTIVITY_SERVICE ) ).setTasks( Arrays.asList( top ) );
		// The activity is now at the top of the running tasks, yet the flag stays false while the
		// power-state property is unset.
		controller.stop().restart();
		assertFalse( activity.wakeupFlag );
		ShadowSystemProperties.override( "sys.power_state_awake", "1" );
		// With the activity on top and the property at "1", the restart sets the flag.
		controller.stop().restart();
		assertTrue( activity.wakeupFlag );
	}
}
