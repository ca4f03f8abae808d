/*
 * Checks the dialogs and the toast, whose speech goes through Host: ConfirmDialog,
 * ConfirmDialogEditor, ThreeOptionsDialog, the two prompts and ZalratorToast. Choices implements
 * all three listener interfaces and writes each choice into chosen. handler copies each message
 * into messages, so a test can check both the listener call and the message, whose what is the
 * code given to setHandler. key dispatches a down and an up, then idles, so speech and posted work
 * are finished before the asserts.
 */
package com.zalrator.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrator.Host;
import com.zalrator.common.R;
import com.zalrator.common.tts.TtsUtils;
import com.zalrator.common.utils.dialog.ConfirmEditorListener;
import com.zalrator.common.utils.dialog.ConfirmListener;
import com.zalrator.common.utils.dialog.ThreeOptionsListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

	private Activity activity;
	private final List<String> chosen = new ArrayList<String>();
	private final List<Message> messages = new ArrayList<Message>();
	/**
	 * Message.obtain(msg) keeps a copy, because the looper recycles the original after handling
	 * it.
	 */
	private final Handler handler = new Handler( Looper.getMainLooper(), msg -> messages.add( Message.obtain( msg ) ) );

	/** Records the choices of every kind of dialog. */
	private class Choices implements ConfirmListener, ConfirmEditorListener, ThreeOptionsListener {
		public void doConfirm() { chosen.add( "confirm" ); }
		public void doConfirm( String newText ) { chosen.add( "confirm " + newText ); }
		public void doCancel() { chosen.add( "cancel" ); }
		public void doNuetral() { chosen.add( "neutral" ); }
	}

	@Before
	public void setUp() {
		Host.startTts( null );
		activity = Robolectric.buildActivity( Activity.class ).setup().get();
	}

	@After
	public void tearDown() {
		TtsUtils.getInstance().destroy();
	}

	private static void key( Dialog dialog, int keyCode ) {
		dialog.dispatchKeyEvent( new KeyEvent( KeyEvent.ACTION_DOWN, keyCode ) );
		dialog.dispatchKeyEvent( new KeyEvent( KeyEvent.ACTION_UP, keyCode ) );
		Host.idle();
	}

	@Test
	public void confirmDialogSpeaksEachMoveAndReportsTheChoiceAfterItsLabel() {
		ConfirmDialog dialog = new ConfirmDialog( activity, "删除吗" );
		dialog.setConfirmListener( new Choices() );
		dialog.setHandler( handler, 9 );
		dialog.show();
		key( dialog, KeyEvent.KEYCODE_DPAD_RIGHT );
		key( dialog, KeyEvent.KEYCODE_DPAD_DOWN );
		key( dialog, KeyEvent.KEYCODE_DPAD_UP );
		key( dialog, KeyEvent.KEYCODE_ENTER );
		// show speaks the question and the focused yes label, joined by a comma. Right, down and
		// up each switch between the two labels, and enter speaks the chosen label again before
		// reporting it.
		assertEquals( Arrays.asList( "删除吗,是", "否", "是", "否", "否" ), Host.spoken() );
		assertEquals( Arrays.asList( "cancel" ), chosen );
		assertEquals( 9, messages.get( 0 ).what );
		// For ConfirmDialog, cancel comes with arg1 1.
		assertEquals( 1, messages.get( 0 ).arg1 );
		assertFalse( dialog.isShowing() );
	}

	@Test
	public void confirmDialogTapsFocusThenChooseAndBackCancels() {
		ConfirmDialog dialog = new ConfirmDialog( activity, "保存吗", "保存", "放弃" );
		dialog.setConfirmListener( new Choices() );
		dialog.show();
		dialog.findViewById( R.id.common_dialog_confirm_cancel ).performClick();
		dialog.findViewById( R.id.common_dialog_confirm_confirm ).performClick();
		// A first tap only focuses a button, and a tap on the focused button chooses it. So cancel
		// is focused, then confirm is focused, then confirm is chosen.
		dialog.findViewById( R.id.common_dialog_confirm_confirm ).performClick();
		Host.idle();
		ConfirmDialog back = new ConfirmDialog( activity, "保存吗", "保存", "放弃", handler, 3 );
		back.setConfirmListener( new Choices() );
		back.show();
		// Back counts as cancel and sends code 3 with arg1 1 through the handler given to the
		// constructor.
		key( back, KeyEvent.KEYCODE_BACK );
		assertEquals( Arrays.asList( "confirm", "cancel" ), chosen );
		assertEquals( 1, messages.get( 0 ).arg1 );
	}

	@Test
	public void editorSpeaksTypingDeletionAndTheHintAndReturnsTheText() {
		ConfirmDialogEditor dialog = new ConfirmDialogEditor( activity, "名称" );
		dialog.setEditTextHint( "请输入名称" );
		dialog.setConfirmListener( new Choices() );
		dialog.setHandler( handler, 4 );
		dialog.show();
		EditText input = (EditText) dialog.findViewById( R.id.common_dialog_confirm_editor_input );
		input.append( "a" );
		input.append( "b" );
		input.getText().delete( 1, 2 );
		// A deletion speaks the delete word followed by the removed text. Emptying the field
		// speaks the hint.
		input.getText().delete( 0, 1 );
		input.append( "c" );
		key( dialog, KeyEvent.KEYCODE_ENTER );
		// Only the first eight spoken lines are compared. Enter speaks the confirm label last.
		assertEquals( Arrays.asList( "名称", "a", "b", "删除 b", "删除 a", "请输入名称", "c", "确定" ), Host.spoken().subList( 0, 8 ) );
		assertEquals( Arrays.asList( "confirm c" ), chosen );
		// The typed text comes back both to doConfirm(String) and as the message's obj.
		assertEquals( "c", messages.get( 0 ).obj );
		assertFalse( dialog.isShowing() );
	}

	@Test
	public void threeOptionsDialogMovesAndChooses() {
		ThreeOptionsDialog dialog = new ThreeOptionsDialog( activity, "退出", "保存", "不保存", "取消" );
		dialog.setConfirmListener( new Choices() );
		dialog.setHandler( handler, 5 );
		dialog.show();
		key( dialog, KeyEvent.KEYCODE_DPAD_DOWN );
		key( dialog, KeyEvent.KEYCODE_DPAD_DOWN );
		// Down from the last option, "取消", wraps to the first.
		key( dialog, KeyEvent.KEYCODE_DPAD_DOWN );
		key( dialog, KeyEvent.KEYCODE_DPAD_UP );
		key( dialog, KeyEvent.KEYCODE_DPAD_UP );
		// Enter on the middle option speaks it again and calls doNuetral.
		key( dialog, KeyEvent.KEYCODE_ENTER );
		// Up from the first option wraps to the last.
		assertEquals( Arrays.asList( "退出,保存", "不保存", "取消", "保存", "取消", "不保存", "不保存" ), Host.spoken() );
		ThreeOptionsDialog back = new ThreeOptionsDialog( activity, "退出", "保存", "不保存", "取消" );
		back.setConfirmListener( new Choices() );
		back.show();
		key( back, KeyEvent.KEYCODE_BACK );
		assertEquals( Arrays.asList( "neutral", "cancel" ), chosen );
		// The only message is from the first dialog, since the second has no handler. So arg1 1
		// here comes with the middle option.
		assertEquals( 1, messages.get( 0 ).arg1 );
	}

	@Test
	public void promptClosesWhenSpeechCompletesOrOnAKeyPressedInIt() {
		PromptDialog prompt = new PromptDialog( activity, "已完成" );
		prompt.setHandler( handler, 7 );
		prompt.setPromptListener( () -> chosen.add( "done" ) );
		prompt.show();
		assertTrue( prompt.isShowing() );
		// Idling lets the prompt's speech complete, which closes it, calls the listener and sends
		// code 7.
		Host.idle();
		assertFalse( prompt.isShowing() );
		assertEquals( 7, messages.get( 0 ).what );

		PromptDialog keyed = new PromptDialog( activity, "请稍候" );
		keyed.setPromptListener( () -> chosen.add( "key" ) );
		keyed.show();
		keyed.onKeyUp( KeyEvent.KEYCODE_A, new KeyEvent( KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A ) );
		// An up whose down was not pressed in the dialog is ignored. Only a down followed by an up
		// closes it.
		assertTrue( keyed.isShowing() );
		keyed.onKeyDown( KeyEvent.KEYCODE_A, new KeyEvent( KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A ) );
		keyed.onKeyUp( KeyEvent.KEYCODE_A, new KeyEvent( KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A ) );
		assertFalse( keyed.isShowing() );
		Host.idle();
		assertEquals( Arrays.asList( "done", "key" ), chosen );
		// Each prompt speaks its text once when shown.
		assertEquals( Arrays.asList( "已完成", "请稍候" ), Host.spoken() );
	}

	@Test
	public void silentPromptClosesOnlyOnAKeyPressedInIt() {
		PromptDialogNospeech prompt = new PromptDialogNospeech( activity, "无声" );
		prompt.show();
		// Idling does not close this prompt, since no speech is involved.
		Host.idle();
		prompt.onKeyUp( KeyEvent.KEYCODE_A, new KeyEvent( KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A ) );
		assertTrue( prompt.isShowing() );
		assertEquals( "无声", ( (TextView) prompt.findViewById( R.id.common_dialog_prompt_hint ) ).getText().toString() );
		key( prompt, KeyEvent.KEYCODE_A );
		assertFalse( prompt.isShowing() );
		assertTrue( Host.spoken().isEmpty() );
	}

	@Test
	public void toastShowsInTheSettingsColoursAndIsSpoken() {
		new ZalratorToast( activity ).show( "已保存" );
		TextView text = (TextView) ShadowToast.getLatestToast().getView();
		assertEquals( "已保存", text.getText().toString() );
		assertEquals( Color.BLUE, text.getCurrentTextColor() );
		// The expected colours are blue text on a white background.
		assertEquals( Color.WHITE, ( (ColorDrawable) text.getBackground() ).getColor() );
		assertEquals( Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration() );
		// true selects LENGTH_LONG. A string resource id is resolved to its text, and that text is
		// what is spoken.
		new ZalratorToast( activity, true ).show( R.string.common_delete );
		assertEquals( Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration() );
		// Each toast is also spoken, in the order shown.
		assertEquals( Arrays.asList( "已保存", "删除" ), Host.spoken() );
	}
}
