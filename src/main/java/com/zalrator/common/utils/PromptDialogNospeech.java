/*
 * Shows a message in the same layout and style as the speaking prompt, but without any speech. It
 * closes on the first key-up that follows a key-down inside the dialog. It offers no handler or
 * listener, so callers learn of the close only through the Dialog itself.
 */
package com.zalrator.common.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * <p>该类功能和 PromptDialog 基本一致，可参看该类的实现</p>
 * <p>该类区别在于，不朗读提示语</p>
 * */
public class PromptDialogNospeech extends Dialog {

	private Context 	context 		= null;
	private String 		message			= null;

	/**
	 * Set on key-down, so a key-up whose press began before the dialog appeared does not close it.
	 */
	private boolean keyPressed = false;

	/**
	 * <p>该类功能和 PromptDialog 基本一致，可参看该类的实现</p>
	 * <p>该类区别在于，不朗读提示语</p>
	 * @see com.zalrator.common.utils.PromptDialog
	 */
	public PromptDialogNospeech(Context context, String message){
		super(context, ResourceUtils.getIdByName(context, "style", "common_dialog_prompt"));
		this.message = message;
		this.context = context;
	}
	
	/**
	 * <p>该类功能和 PromptDialog 基本一致，可参看该类的实现</p>
	 * <p>该类区别在于，不朗读提示语</p>
	 * @see com.zalrator.common.utils.PromptDialog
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
		
		Window window = getWindow();
		WindowManager.LayoutParams parms = window.getAttributes();

		DisplayMetrics dm = this.context.getResources().getDisplayMetrics();
		// Dialog width is 90% of the screen width.
		parms.width = (int)(dm.widthPixels*0.9);
		
		window.setAttributes(parms);
	}
	
	/**
	 * <p>该类功能和 PromptDialog 基本一致，可参看该类的实现</p>
	 * <p>该类区别在于，不朗读提示语</p>
	 * @see com.zalrator.common.utils.PromptDialog
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		this.keyPressed = true;
		// Returning false leaves the key to default handling.
		return false;
	}

	/**
	 * <p>该类功能和 PromptDialog 基本一致，可参看该类的实现</p>
	 * <p>该类区别在于，不朗读提示语</p>
	 * @see com.zalrator.common.utils.PromptDialog
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (this.keyPressed ) {
			// Closes only after a key-down was seen in this dialog.
			this.dismiss();
		}
		return false;
	}
}
