/*
 * Shows a message, cuts off current speech and speaks the message. The dialog closes when that
 * speech completes or when a key is pressed and released inside it. Both paths meet in
 * finishPrompt, which stops speech, clears the shared completion listener, posts an empty message
 * to the handler, calls the listener's onComplete and dismisses. setKeyTransfer makes the closing
 * key be re-sent after the dialog ends.
 */
package com.zalrator.common.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalrator.common.tts.TtsCompletedListener;
import com.zalrator.common.tts.TtsUtils;
import com.zalrator.common.utils.dialog.PromptListener;

/**
 * <p>自定义提示对话框，根据上下文创建对象。</p>
 * <p>该对话框用于需要朗读完才会结束的提示，通常是用于提示错误，或者用于结果提示。</p>
 * */
public class PromptDialog extends Dialog {

	private Context 	context 		= null;
	private String 		message			= null;
	private PromptListener listener = null;
	private Handler handler = null;
	private int handlerWhat = 0;
	/**
	 * When true, the key that closes the dialog is injected again so the screen beneath also
	 * receives it.
	 */
	private boolean keyTransfer = false;
	/**
	 * Set on key-down, so a key-up whose press began before the dialog appeared does not close it.
	 */
	private boolean keyPressed = false;

	/**
	 * <p>该对话框用于需要朗读完才会结束的提示，通常是用于提示错误，或者用于结果提示。</p>
	 * <p>请不要使用它来进行确认操作。</p>
	 * <PRE>
	 * new PromptDialog(context, message).show()；
	 * </PRE>
	 * @param context
	 */
	public PromptDialog(Context context, String message){
		super(context, ResourceUtils.getIdByName(context, "style", "common_dialog_prompt"));
		this.message = message;
		this.context = context;
	}

	/**
	 * <p>生成对话框，并朗读提示语，朗读结束或按键后关闭对话框。</p>
	*/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		LayoutInflater inflater = LayoutInflater.from(this.context); 
		View view = inflater.inflate(ResourceUtils.getIdByName(this.context, "layout", "common_dialog_prompt"), null);
		Tools tools = new Tools(this.context);
		view.setBackgroundColor(tools.getDlgBackgroundColor());
		setContentView(view);

		TextView messageView = (TextView) view.findViewById(ResourceUtils.getIdByName(this.context, "id", "common_dialog_prompt_hint"));		
		messageView.setText(this.message);
		messageView.setTextColor(tools.getDlgFontColor());
		messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tools.getFontPixel());

		// Stops earlier speech so the message is heard at once.
		TtsUtils.getInstance().stop();
		
		// Registered before speak so completion of this message ends the dialog.
		TtsUtils.getInstance().setCompletedListener(new TtsCompletedListener()
		{
			@Override
			public void onCompleted(String ttsMessage)
			{
				PromptDialog.this.finishPrompt();
			}
		});
		TtsUtils.getInstance().speak(this.message);

		Window window = getWindow();
		WindowManager.LayoutParams parms = window.getAttributes();

		DisplayMetrics dm = this.context.getResources().getDisplayMetrics();
		parms.width = (int)(dm.widthPixels*0.9);
		
		window.setAttributes(parms);
	}
	
	/**
	 * <p>设置对话框的监听器。</p>
	 * <p>设置后，如果提示结束(onComplete)，就会回调该函数。</p>
	 * @param listener	-监听器实现类。
	 * @return		无返回值。
	 * */
	public void setPromptListener(PromptListener listener) {
		this.listener = listener;
	}

	/**
	 * <p>设置对话框结束时的回调处理。
	 * <p>设置后，提示结束就会发送 msg 到 handler 中处理。</p>
	 * @param handler	-handler，实现类。
	 * @param what		-message 的参数。
	 * @return		无返回值。
	 * */
	public void setHandler(Handler handler, int what)
	{
		this.handler = handler;
		this.handlerWhat = what;
	}

	public void setKeyTransfer(boolean keyTransfer) {
		this.keyTransfer = keyTransfer;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		this.keyPressed = true;
		// Returning false leaves the key to default handling.
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (this.keyPressed ) {
			this.finishPrompt();
			if (this.keyTransfer) {
				CommonUtils.sendKeyEvent(keyCode);
			}
		}
		return false;
	}

	final void finishPrompt() {
		TtsUtils.getInstance().stop();
		// Unregistering prevents later speech by other code from calling finishPrompt again.
		TtsUtils.getInstance().setCompletedListener(null);
		if (this.handler != null) {
			this.handler.sendEmptyMessage(this.handlerWhat);
		}
		if (PromptDialog.this.listener != null) {
			PromptDialog.this.listener.onComplete();
		}
		this.dismiss();
	}
}
