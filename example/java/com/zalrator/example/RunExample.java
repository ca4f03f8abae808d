/*
 * Runs MenuExampleActivity under Robolectric as an example you can start from the command line. It
 * installs the settings package and routes a bind for the TTS action to StandInTtsService. It then
 * starts the activity with the title and items from system properties and replays each named key
 * as a down and up pair. Finally it prints the text of the last toast. With the defaults, DOWN
 * moves from row 0 to row 1 and ENTER enters that row.
 */
package com.zalrator.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.zalrator.Host;
import com.zalrator.common.menu.MenuConstant;
import com.zalrator.host.LegacyContextImpl;
import com.zalrator.service.tts.StandInTtsService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The host's part for the example: Robolectric plays the device. It installs the settings app,
 * binds the stand-in TTS service (which prints what it speaks), starts MenuExampleActivity and
 * presses the keys. System properties: title, items and keys (comma separated, such as
 * DOWN,DOWN,ENTER).
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = LegacyContextImpl.class)
public class RunExample {

	@Test
	public void run() {
		Application app = RuntimeEnvironment.getApplication();
		Host.installSettings();
		// Without this routing, the library's bind for this action would find no service to
		// connect to.
		shadowOf( app ).setComponentNameAndServiceForBindServiceForIntent( new Intent( "com.zalrator.service.tts.START_SERVICE" ),
				new ComponentName( "com.zalrator.service.tts", "TtsService" ), new StandInTtsService() );

		Intent intent = new Intent( app, MenuExampleActivity.class )
				.putExtra( MenuConstant.INTENT_KEY_TITLE, System.getProperty( "title", "水果" ) )
				.putStringArrayListExtra( MenuConstant.INTENT_KEY_LIST,
						new ArrayList<String>( Arrays.asList( System.getProperty( "items", "苹果,香蕉,橙子" ).split( "," ) ) ) );
		// setup runs create, start, resume and visible, so MenuView.onResume has run before the
		// first key.
		ActivityController<MenuExampleActivity> controller = Robolectric.buildActivity( MenuExampleActivity.class, intent ).setup();
		for ( String key : System.getProperty( "keys", "DOWN,ENTER" ).split( "," ) ) {
			// A name is tried first as KEYCODE_<name>, so "enter" and " Enter " both give
			// KEYCODE_ENTER.
			int keyCode = KeyEvent.keyCodeFromString( "KEYCODE_" + key.trim().toUpperCase() );
			if ( KeyEvent.KEYCODE_UNKNOWN == keyCode ) { // UP, DOWN, LEFT, RIGHT, CENTER
				// DOWN is unknown as KEYCODE_DOWN and becomes KEYCODE_DPAD_DOWN here. A name
				// unknown in both forms stays KEYCODE_UNKNOWN and is still sent.
				keyCode = KeyEvent.keyCodeFromString( "KEYCODE_DPAD_" + key.trim().toUpperCase() );
			}
			// Keys reach the Activity as on the key-driven device, where no row of the list takes focus.
			controller.get().onKeyDown( keyCode, new KeyEvent( KeyEvent.ACTION_DOWN, keyCode ) );
			controller.get().onKeyUp( keyCode, new KeyEvent( KeyEvent.ACTION_UP, keyCode ) );
			// Runs the work each key queued on the main looper, so the next key sees the state the
			// previous one left.
			shadowOf( Looper.getMainLooper() ).idle();
		}
		if ( null != ShadowToast.getLatestToast() ) { // no toast when the keys entered no item
			TextView toast = (TextView) ShadowToast.getLatestToast().getView();
			System.out.println( "entered: " + toast.getText() );
		}
		// Destroying the activity calls its onDestroy, which also destroys the shared TtsUtils.
		controller.pause().stop().destroy();
	}
}
