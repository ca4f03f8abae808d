/*
 * Drives MenuView on a plain Activity, with Host's TtsUtils doing the speaking. The tests cover
 * moves and wrapping, paging, entering by key and by tap, styling from settings, long-press
 * scanning, and recognition on key 5. show builds a menu of count rows, each named by a common
 * prefix plus its index; it then resumes the menu and idles the looper. The key helper idles after
 * every event, so spoken text and callbacks are in place by the time a test asserts. Each entered
 * row is recorded as "index:text" in entered, and tearDown destroys the TtsUtils that setUp
 * created.
 */
package com.zalrator.common.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.TextView;

import com.zalrator.Host;
import com.zalrator.common.R;
import com.zalrator.common.tts.TtsUtils;
import com.zalrator.common.utils.PromptDialog;
import com.zalrator.common.utils.SharedPrefUtils;
import com.zalrator.service.tts.StandInRecognizerService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MenuViewTest {

	private Activity activity;
	private final List<String> entered = new ArrayList<String>();

	@Before
	public void setUp() {
		Host.startTts( null );
		activity = Robolectric.buildActivity( Activity.class ).setup().get();
	}

	@After
	public void tearDown() {
		TtsUtils.getInstance().destroy();
	}

	private MenuView show( int count, ViewPara para ) {
		ArrayList items = new ArrayList();
		for ( int i = 0; i < count; i++ ) {
			items.add( "项" + i );
		}
		// The two constructors differ only in the ViewPara argument, and a null para picks the one
		// without it.
		MenuView menu = null == para
				? new MenuView( activity, "主菜单", items, ( i, text ) -> entered.add( i + ":" + text ) )
				: new MenuView( activity, "主菜单", items, ( i, text ) -> entered.add( i + ":" + text ), para );
		activity.setContentView( menu.getView() );
		menu.onResume();
		Host.idle();
		return menu;
	}

	private static void key( MenuView menu, int action, int keyCode, long time, int repeat ) {
		// The arguments are down time 0, the event time, the action, the code and the repeat
		// count. The hold test varies the event time and the repeat count to stand for the time
		// held.
		KeyEvent event = new KeyEvent( 0, time, action, keyCode, repeat );
		if ( KeyEvent.ACTION_DOWN == action ) {
			menu.onKeyDown( keyCode, event );
		} else {
			menu.onKeyUp( keyCode, event );
		}
		Host.idle();
	}

	private static void press( MenuView menu, int keyCode ) {
		// Both events carry time 0 and repeat 0, so a press never reaches the long-press time.
		key( menu, KeyEvent.ACTION_DOWN, keyCode, 0, 0 );
		key( menu, KeyEvent.ACTION_UP, keyCode, 0, 0 );
	}

	@Test
	public void keysMoveWrapSpeakAndEnter() {
		MenuView menu = show( 3, null );
		assertEquals( "主菜单", ( (TextView) menu.getView().findViewById( R.id.common_menu_view_title ) ).getText().toString() );
		assertEquals( "项0", ( (TextView) menu.getListView().getChildAt( 0 ).findViewById( R.id.common_menu_item ) ).getText().toString() );

		// Up from the first row wraps to the last, so index 0 becomes 2 in this three-row menu.
		press( menu, KeyEvent.KEYCODE_DPAD_UP );
		assertEquals( 2, menu.getSelectItem() );
		press( menu, KeyEvent.KEYCODE_DPAD_DOWN );
		press( menu, KeyEvent.KEYCODE_DPAD_DOWN );
		// Each move speaks the newly selected row: up goes to 2, then down wraps to 0 and goes on
		// to 1.
		assertEquals( Arrays.asList( "项2", "项0", "项1" ), Host.spoken() );

		press( menu, KeyEvent.KEYCODE_ENTER );
		List<String> menuKeys = new ArrayList<String>();
		menu.setMenuKeyListener( ( i, text ) -> menuKeys.add( i + ":" + text ) );
		// The menu key reports the selected row, 1, to the listener set just before it. Enter
		// reported the same row to the listener given to the constructor.
		press( menu, KeyEvent.KEYCODE_MENU );
		assertEquals( Arrays.asList( "1:项1" ), entered );
		assertEquals( Arrays.asList( "1:项1" ), menuKeys );

		// A tap selects and speaks; a second tap on the selected row enters it.
		menu.getListView().getChildAt( 2 ).findViewById( R.id.common_menu_item ).performClick();
		menu.getListView().getChildAt( 2 ).findViewById( R.id.common_menu_item ).performClick();
		assertEquals( Arrays.asList( "1:项1", "2:项2" ), entered );
	}

	@Test
	public void pagesWrapAtTheEnds() {
		MenuView menu = show( 40, null );
		press( menu, KeyEvent.KEYCODE_DPAD_RIGHT );
		int page = menu.getSelectItem();
		assertTrue( page > 1 );
		// Left from the row reached by paging returns to 0. Left again at 0 wraps to the last row,
		// 39, and right from 39 wraps back to 0.
		press( menu, KeyEvent.KEYCODE_DPAD_LEFT );
		assertEquals( 0, menu.getSelectItem() );
		press( menu, KeyEvent.KEYCODE_DPAD_LEFT );
		assertEquals( 39, menu.getSelectItem() );
		press( menu, KeyEvent.KEYCODE_DPAD_RIGHT );
		assertEquals( 0, menu.getSelectItem() );
	}

	@Test
	public void anEmptyMenuIgnoresTheKeys() {
		MenuView menu = show( 0, null );
		// With no rows, no move or enter changes the selection from 0 or reports anything.
		for ( int keyCode : new int[] { KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_DOWN,
				KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_ENTER } ) {
			press( menu, keyCode );
		}
		assertEquals( 0, menu.getSelectItem() );
		assertTrue( entered.isEmpty() );
	}

	@Test
	public void viewParaNamesTheLayoutAndOnResumeRestylesFromSettings() {
		// Saved before show, so the restyling in onResume finds it. Colour index 1 is expected to
		// give a white background.
		SharedPrefUtils.saveSettings( activity, "colorIndex", 1 );
		ViewPara para = new ViewPara();
		// ViewPara names the layout and the view ids by resource name. These names are those of
		// the layout already tested, so the keys behave as in the menu without a ViewPara.
		para.layoutName = "common_menu_view";
		para.idTitle = "common_menu_view_title";
		para.idLine = "line";
		para.idList = "common_menu_view_menu_list";
		MenuView menu = show( 3, para );
		assertEquals( Color.WHITE, ( (ColorDrawable) menu.getView().getBackground() ).getColor() );
		press( menu, KeyEvent.KEYCODE_DPAD_DOWN );
		// DPAD_CENTER enters the selected row just as ENTER does.
		press( menu, KeyEvent.KEYCODE_DPAD_CENTER );
		assertEquals( Arrays.asList( "1:项1" ), entered );
	}

	@Test
	public void holdingDownScansAfterTheReleaseUntilTheNextPress() {
		MenuView menu = show( 5, null );
		key( menu, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, 0, 0 );
		// The first down already moved the selection to row 1. A repeat 500 ms later neither moves
		// it nor starts scanning.
		key( menu, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, 500, 1 );
		assertEquals( 1, menu.getSelectItem() );
		assertFalse( menu.isScanning() );
		// A repeat whose event time reaches LONG_PRESS_TIME after the down turns scanning on.
		key( menu, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, MenuConstant.LONG_PRESS_TIME, 2 );
		assertTrue( menu.isScanning() );
		key( menu, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN, MenuConstant.LONG_PRESS_TIME, 0 );
		int held = menu.getSelectItem();

		// Each call advances the selection one row, wrapping at 5, so two calls take it from held
		// to (held + 2) % 5; meanwhile a wake lock is held.
		menu.processLongKey();
		menu.processLongKey();
		assertEquals( ( held + 2 ) % 5, menu.getSelectItem() );
		assertTrue( ShadowPowerManager.getLatestWakeLock().isHeld() );

		// A fresh press ends scanning, and the next processLongKey then releases the wake lock.
		key( menu, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP, 5000, 0 );
		assertFalse( menu.isScanning() );
		menu.processLongKey();
		assertFalse( ShadowPowerManager.getLatestWakeLock().isHeld() );
	}

	@Test
	public void keyFivePromptsThenTheRecognizedItemReachesTheHandler() {
		List<Message> messages = new ArrayList<Message>();
		MenuView menu = show( 3, null );
		// Message.obtain(msg) keeps a copy, because the looper recycles the dispatched message.
		menu.setHandler( new Handler( Looper.getMainLooper(), msg -> messages.add( Message.obtain( msg ) ) ) );
		// The recognizer must be created and connected before key 5 is pressed, so the looper is
		// idled right after.
		menu.createTtsRecognizer();
		Host.idle();
		// StandInRecognizerService takes the text it hears from this property.
		System.setProperty( StandInRecognizerService.UTTERANCE, "项2" );

		// Key 5 shows a PromptDialog and speaks the speak-command string. When recognition ends,
		// the dialog is closed and the heard text reaches the handler.
		press( menu, KeyEvent.KEYCODE_5 );
		assertTrue( ShadowDialog.getLatestDialog() instanceof PromptDialog );
		assertTrue( Host.spoken().contains( activity.getString( R.string.common_tts_command_speak ) ) );
		assertFalse( ShadowDialog.getLatestDialog().isShowing() );
		assertEquals( 1, messages.size() );
		assertEquals( MenuConstant.MSG_SPEECH_RECOGNIZER, messages.get( 0 ).what );
		assertEquals( "项2", messages.get( 0 ).obj );
		// Clears the property so it does not carry over into later tests in the same process.
		System.clearProperty( StandInRecognizerService.UTTERANCE );
		menu.destroyTtsRecognizer();
	}
}
