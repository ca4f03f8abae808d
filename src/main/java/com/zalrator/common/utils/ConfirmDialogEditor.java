/*
 * Shows a speech-guided dialog with a text field and two buttons. The buttons are held in buttons
 * as index 0 for confirm and 1 for cancel, and selectedIndex, shared by every key, click and focus
 * path, decides which one is highlighted and which outcome is reported. Edits in the field are
 * spoken as they happen: inserted characters, deleted characters after a delete label, and the
 * hint once the field is empty. Left and right keys move the highlight. A commit (Enter or center
 * once a button has focus, a click on an already focused button, or Back for cancel) goes through
 * speakSelectedButton, which speaks the label and, only when that speech completes, reports the
 * result and dismisses. setEditTextHint reaches the field only if called before onCreate, while
 * setEditTextDefault needs the field that onCreate looks up, so it is called after show().
 */
package com.zalrator.common.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrator.common.menu.MenuGlobal;
import com.zalrator.common.tts.TtsCompletedListener;
import com.zalrator.common.tts.TtsUtils;
import com.zalrator.common.utils.dialog.ConfirmEditorListener;

/** 
 * <p>自定义的确认对话框，仅用于有编辑框的确认对话框。</p>
 * <p>该对话框仅用于有编辑框的确认操作，不同于普通的确认对话框，以下是该对话框的一些特点：</p>
 * <ol>
 * 		<li> 有编辑框，可以设置提示语，可以设置编辑框的默认内容。</li>
 *		<li> 该对话框点击了确认按钮后，会关闭对话框。</li>
 * </ol>
 * */
public class ConfirmDialogEditor extends Dialog implements TextWatcher {

	/**
	 * Receives the result message built in speakSelectedButton, for either button, when not null.
	 */
	Handler					handler				= null;
	int						handlerWhat 		= 0;
	private Context 		context				= null;
	private String 			title				= null;
	private String 			confirmText			= null;
	private String 			cancelText			= null;
	ConfirmEditorListener 	listener			= null;
	/**
	 * Index into buttons: 0 means confirm and 1 means cancel; the completion callback turns it
	 * into doConfirm or doCancel.
	 */
	int						selectedIndex		= 0;
	private TextView []	 	buttons 			= new TextView[2];
	private TextView 		confirmView 		= null;
	private TextView 		cancelView 			= null;
	/**
	 * Resource ids are resolved by name at runtime and compared with View.getId() in the focus and
	 * click listeners.
	 */
	int						inputId				= 0;
	int						confirmId			= 0;
	int						cancelId 			= 0;
	EditText 				input 				= null;
	/**
	 * Spoken instead of the text whenever the field is empty, both on focus and after a deletion.
	 */
	String 					hint 				= "";
	private int 			deleteStringId		= 0;
	private int 			fontColor			= 0;
	private int				dlgBackgroundColor	= 0;
	private int 			highlightColor		= 0;
	/**
	 * Set by setEditTextDefault so the next focus gain of the field is not spoken.
	 */
	boolean 				defaultPending 		= false;
	
	/**
	 * Takes the confirm and cancel labels from string resources looked up by name.
	 */
	public ConfirmDialogEditor(Context context, String title)
	{
		super(context, ResourceUtils.getIdByName(context, "style", "common_dialog_confirm"));
		this.context = context;
		this.title = title;

		int confirmTextId = ResourceUtils.getIdByName(context, "string", "common_dialog_confirm_ok");
		this.confirmText = context.getResources().getString(confirmTextId);

		int cancelTextId = ResourceUtils.getIdByName(context, "string", "common_dialog_confirm_cancel");
		this.cancelText = context.getResources().getString(cancelTextId);
	}

	public ConfirmDialogEditor(Context context, String title, String confirmText, String cancelText) {
		super(context, ResourceUtils.getIdByName(context, "style", "common_dialog_confirm"));
		this.context = context;
		this.title = title;
		this.confirmText = confirmText;
		this.cancelText = cancelText;
	}
	
	public ConfirmDialogEditor(Context context, String title, String confirmText, String cancelText, Handler handler, int handlerWhat) {
		super(context, ResourceUtils.getIdByName(context, "style", "common_dialog_confirm"));
		this.context = context;
		this.title = title;
		this.confirmText = confirmText;
		this.cancelText = cancelText;
		this.handler = handler;
		this.handlerWhat = handlerWhat;
	}

	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// The inflated layout must contain the title, input, confirm and cancel ids looked up
		// below.
		View view = LayoutInflater.from(this.context).inflate(ResourceUtils.getIdByName(context, "layout", "common_dialog_confirm_editor"), null);
		
		Tools tools = new Tools(this.context);
		this.dlgBackgroundColor = tools.getDlgBackgroundColor();
		this.fontColor = tools.getDlgFontColor();
		this.highlightColor = tools.getDlgHighlightColor();

		view.setBackgroundColor(dlgBackgroundColor);
		this.setContentView(view);

		TextView titleView = (TextView)view.findViewById(ResourceUtils.getIdByName(context, "id", "common_dialog_confirm_editor_title"));
		this.inputId = ResourceUtils.getIdByName(context, "id", "common_dialog_confirm_editor_input");
		// Looked up through the dialog, so it relies on setContentView having run just above.
		this.input = (EditText)this.findViewById(this.inputId);
		this.input.setTextColor(this.fontColor);
		this.input.setHint(this.hint);
		this.input.setOnKeyListener(this.keyListener);
		this.input.addTextChangedListener(this);
		// Gaining focus speaks the field text or the hint. Losing focus moves the highlight and
		// focus back to the selected button.
		this.input.setOnFocusChangeListener(new View.OnFocusChangeListener(){
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				int id = v.getId();
				if (hasFocus) {
					if (id == ConfirmDialogEditor.this.inputId) {
						String text = ConfirmDialogEditor.this.input.getText().toString();
						if (text == null || text.length() == 0) {
							text = ConfirmDialogEditor.this.hint;
						}
						
						if (ConfirmDialogEditor.this.defaultPending) {
							// 第一次 聚焦时还不想让 系统朗读
							ConfirmDialogEditor.this.defaultPending = false;
						}else {
							// QUEUE_ADD lets this wait behind the title spoken at creation instead
							// of cutting it off.
							TtsUtils.getInstance().speak(text, TextToSpeech.QUEUE_ADD);
						}
					}
				} else {
					ConfirmDialogEditor.this.refreshButtons();
				}
			}
		});

		this.confirmId = ResourceUtils.getIdByName(context, "id", "common_dialog_confirm_editor_confirm");
		this.confirmView = (TextView)view.findViewById(this.confirmId);
		this.cancelId = ResourceUtils.getIdByName(context, "id", "common_dialog_confirm_editor_cancel");
		this.cancelView = (TextView)view.findViewById(this.cancelId);
		
		// This order fixes the index meaning used by handleKey and the completion callback.
		this.buttons[0] = this.confirmView;
		this.buttons[1] = this.cancelView;
		titleView.setText(title);
		titleView.setTextColor(this.fontColor);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tools.getFontPixel());
		
		this.confirmView.setText(this.confirmText);
		this.confirmView.setTextColor(this.fontColor);
		this.confirmView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tools.getFontPixel());
		
		this.cancelView.setText(this.cancelText);
		this.cancelView.setTextColor(this.fontColor);
		this.cancelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tools.getFontPixel());		
				
		// Lets requestFocus in refreshButtons land on the buttons while the device is in touch
		// mode.
		this.confirmView.setFocusableInTouchMode(true);
		this.cancelView.setFocusableInTouchMode(true);
		TtsUtils.getInstance().speak(this.title);
		// selectedIndex starts at 0, so confirm is highlighted first.
		this.buttons[this.selectedIndex].setBackgroundColor(this.highlightColor);	

		// The first click on a button only selects, highlights and focuses it. A click on a button
		// that already has focus commits it.
		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int id = v.getId();
				if (id == ConfirmDialogEditor.this.confirmId) {
					ConfirmDialogEditor.this.selectedIndex = 0;
				}
				else if(id == ConfirmDialogEditor.this.cancelId) {
					ConfirmDialogEditor.this.selectedIndex = 1;
				}
				if (v.isFocused()) {
					ConfirmDialogEditor.this.speakSelectedButton();
				} else {
					ConfirmDialogEditor.this.refreshButtons();
				}
			}
		};
		this.confirmView.setOnClickListener(onClickListener);
		this.cancelView.setOnClickListener(onClickListener);
		
		this.deleteStringId = ResourceUtils.getIdByName(this.context, "string", "common_delete");
		
		Window window = getWindow(); 	
		WindowManager.LayoutParams parms = window.getAttributes();
		DisplayMetrics dm = this.context.getResources().getDisplayMetrics();
		// Dialog width is 90% of the screen, e.g. 1080 px gives 972 px.
		parms.width = (int)(dm.widthPixels * 0.9);
		window.setAttributes(parms);
	}
	
	/**
	 * <p>设置对话框编辑框的提示语，即 hint。编辑框为空时会朗读该提示语。</p>
	 * @param hint	-编辑框的提示语。
	 * @return		无返回值。
	 * */
	public void setEditTextHint(String hint) 
	{
		this.hint = hint;
		
	}

	/**
	 * <p>设置对话框编辑框内的默认内容，即对话框编辑框内显示的内容.</p>
	 * @param def	-要设置的编辑框的默认内容，即编辑框内显示的内容。
	 * @return		无返回值。
	 * */
	public void setEditTextDefault(String def) 
	{
		this.input.setText(def);
		this.defaultPending = true;	// 下一次获得焦点时不朗读
		this.input.setSelection(this.input.getText().length());	// 默认光标置于最后一个字符的后面
	}

	/**
	 * <p>设置确认对话框的监听器。</p>
	 * <p>如果点击了确认(doConfirm)或取消(doCancel)按钮，就会回调相应的函数。</p>
	 * @param listener	-监听器实现类。
	 * @return		无返回值。
	 * */
	public void setConfirmListener(ConfirmEditorListener listener) {
		this.listener = listener;
	}

	/**
	 * <p>设置对话框结束时的回调处理。</p>
	 * <p>设置后，如果点击了确认或取消按钮，就会发送 msg 到 handler 中处理。</p>
	 * @param handler	-handler，实现类。
	 * @param what		-message 的参数。
	 * @return		无返回值。
	 * */
	public void setHandler(Handler handler, int what) {
		this.handler = handler;
		this.handlerWhat = what;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// Only pure deletions get past this: deleting "b" from "abc" gives start=1, count=1,
		// after=0 and speaks the delete label followed by "b".
		if (after != 0 || count <= 0) return;	// 添加文字的时候
		String tmp = s.toString().substring(start, start + count);
		String content = this.context.getResources().getString(this.deleteStringId) + " " + tmp;
		TtsUtils.getInstance().speak(content);	// 正在删除的时候
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// count is the number of new characters, so deletions (count 0) are skipped. Typing "x"
		// after "ab" gives start=2, count=1 and speaks "x".
		if (count <= 0) return;
		String tmp = s.toString().substring(start, start + count);
		TtsUtils.getInstance().speak(tmp, TextToSpeech.QUEUE_ADD);	// 添加
	}

	@Override
	public void afterTextChanged(Editable s) {
		String text = s.toString();
		if (text == null || text.length() == 0) {	// 删除之后如果没有了文字
			text = this.hint;
			TtsUtils.getInstance().speak(text, TextToSpeech.QUEUE_ADD);
		}
	}

	/**
	 * The completion listener is registered before the label is spoken, so the result is reported
	 * only after the user has heard which button was chosen.
	 */
	final void speakSelectedButton()
	{
		TtsUtils.getInstance().setCompletedListener(new TtsCompletedListener(){
			@Override
			public void onCompleted(String ttsMessage)
			{
				String input = ConfirmDialogEditor.this.input.getText().toString();
				
				if(ConfirmDialogEditor.this.handler != null)
				{
					// arg1 carries selectedIndex and obj the field text, which is sent for cancel
					// as well.
					Message msg = ConfirmDialogEditor.this.handler.obtainMessage(ConfirmDialogEditor.this.handlerWhat, ConfirmDialogEditor.this.selectedIndex, 0, input);
					ConfirmDialogEditor.this.handler.sendMessage(msg);
				}
				// Clears the shared listener so later speech from elsewhere does not re-run this
				// callback.
				TtsUtils.getInstance().setCompletedListener(null);
				if(ConfirmDialogEditor.this.listener != null) {
					if(ConfirmDialogEditor.this.selectedIndex == 0) {
						ConfirmDialogEditor.this.listener.doConfirm(input);
					}
					else {
						ConfirmDialogEditor.this.listener.doCancel();
					}
				}
				ConfirmDialogEditor.this.dismiss();
			}
		});
		
		String text = this.buttons[this.selectedIndex].getText().toString();
		TtsUtils.getInstance().speak(text);
	}

	/**
	 * Does not call the superclass, so Back gets no default handling; only handleKey decides.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event) 
	{
		return handleKey(keyCode, event);
	}

	/**
	 * Resets every button's colors, highlights the selected one, speaks its label and moves focus
	 * to it.
	 */
	final void refreshButtons() 
	{
		for(int index = 0; index < this.buttons.length; index++) {
			this.buttons[index].setBackgroundColor(this.dlgBackgroundColor);
			this.buttons[index].setTextColor(this.fontColor);
		}
		int index = this.selectedIndex;
		this.buttons[index].setBackgroundColor(this.highlightColor);
		String text = this.buttons[index].getText().toString();
		TtsUtils.getInstance().speak(text);
		this.buttons[this.selectedIndex].requestFocus();
	}
	
	/**
	 * Attached to the edit field. Left, right, star, Enter and center are consumed on both down
	 * and up, so they never move the cursor or insert text.
	 */
	private View.OnKeyListener keyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			MenuGlobal.debug("[onKey] keyCode=" + keyCode + ", action = " + event.getAction());
			
			if (KeyEvent.KEYCODE_DPAD_RIGHT == keyCode || KeyEvent.KEYCODE_DPAD_LEFT == keyCode ) {
				if (event.getAction() == KeyEvent.ACTION_UP) {
					// Moves focus off the field first; handleKey then shifts the selection and
					// refreshes again.
					ConfirmDialogEditor.this.refreshButtons();
					ConfirmDialogEditor.this.handleKey(keyCode, event);
				}
				return true;
			} else if (KeyEvent.KEYCODE_STAR == keyCode) {	// 倒退删除
				if (event.getAction() == KeyEvent.ACTION_UP) {
					// Injects a delete key so the field removes the character before the cursor.
					CommonUtils.sendKeyEvent(KeyEvent.KEYCODE_DEL);
				}
				return true;
			} else if (KeyEvent.KEYCODE_ENTER == keyCode
					|| KeyEvent.KEYCODE_DPAD_CENTER == keyCode) {
				if (event.getAction() == KeyEvent.ACTION_UP) {
					// Enter in the field only moves focus to the highlighted button; committing
					// needs a further press there.
					ConfirmDialogEditor.this.refreshButtons();
				}
				return true;
			}
			
			return false;
		}
	};

	/**
	 * Acts only on key-up and returns true for everything except unlisted keys.
	 */
	final boolean handleKey(int keyCode, KeyEvent event) 
	{
		boolean bRet = true;
		
		if (KeyEvent.ACTION_UP == event.getAction()) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Back always reports cancel, and the dialog closes only after the cancel label
				// has been spoken.
				this.selectedIndex = 1;
				this.speakSelectedButton();
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				--this.selectedIndex;
				// Wraps with two buttons: from 0, -1 gives abs 1 % 2 = 1; from 1 it gives 0.
				this.selectedIndex = Math.abs(this.selectedIndex) % this.buttons.length;
				this.refreshButtons();
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				++this.selectedIndex;
				// From 1, 2 % 2 wraps to 0.
				this.selectedIndex = Math.abs(this.selectedIndex) % this.buttons.length;
				this.refreshButtons();
				break;
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_ENTER:
				this.speakSelectedButton();
				break;
			// Consumed with no action.
			case KeyEvent.KEYCODE_MENU:
				break;
			default:
				bRet = false;
			}
		}
		
		return bRet;
	}
}
