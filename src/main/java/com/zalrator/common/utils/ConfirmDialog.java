/*
 * Shows a two-button confirm/cancel dialog, styled with colors and font size from Tools, and
 * speaks its title and focused button through TtsUtils. focusIndex (0 confirm, 1 cancel) is the
 * shared state: D-pad keys and first taps move it and speak the new button. Enter, center, Back or
 * a tap on the already focused button call exitDialog. exitDialog speaks the chosen label and,
 * when speech completes, sends a Handler message, calls the ConfirmListener and dismisses. The
 * text setters touch views made in onCreate, so the dialog must have been created first.
 */
package com.zalrator.common.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalrator.common.menu.MenuGlobal;
import com.zalrator.common.tts.TtsCompletedListener;
import com.zalrator.common.tts.TtsUtils;
import com.zalrator.common.utils.dialog.ConfirmListener;

public class ConfirmDialog extends Dialog {
    
	private Context context;
	private Handler handler;
	private int handlerWhat;
	int focusIndex = 0; //0表示确定，1表示取消
	private String title;
	private String confirmText;
	private String cancelText;
	private TextView titleView;
	private TextView confirmView;
	private TextView cancelView;
	int confirmId;
	int cancelId;
	/**
	 * Set once exitDialog starts; it blocks further keys and repeat exits so the result is
	 * delivered once.
	 */
	private boolean exiting = false;

	ConfirmListener confirmListener;
	private int backgroundColor;
	private int fontColor;
	private int highlightColor;
	/**
	 * Indexed by focusIndex: slot 0 holds the confirm view and slot 1 the cancel view.
	 */
	private TextView[] buttons = new TextView[2];
    
    public ConfirmDialog(Context context, String title) {
        super(context, ResourceUtils.getIdByName(context, "style", "common_dialog_confirm"));
        this.context = context;
        this.title = title;
        
        // Default button labels come from string resources looked up by name.
        int resId = ResourceUtils.getIdByName( this.context, "string", "common_dialog_confirm_yes" );
        this.confirmText = this.context.getResources().getString( resId );
        
        resId = ResourceUtils.getIdByName( context, "string", "common_dialog_confirm_no" );
        this.cancelText = this.context.getResources().getString( resId );
    }

    public ConfirmDialog(Context context, String title, String confirmText, String cancelText) {
        super(context, ResourceUtils.getIdByName(context, "style", "common_dialog_confirm"));
        this.context = context;
        this.title = title;
        this.confirmText = confirmText;
        this.cancelText = cancelText;
    }

    public ConfirmDialog(Context context, String title, String confirmText, String cancelText, Handler handler, int what) {
        super(context, ResourceUtils.getIdByName(context, "style", "common_dialog_confirm"));
		this.context = context;
		this.title = title;
		this.confirmText = confirmText;
		this.cancelText = cancelText;
		this.handler = handler;
		this.handlerWhat = what;
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LayoutInflater inflater = LayoutInflater.from(context);
		int resId = ResourceUtils.getIdByName( this.context, "layout", "common_dialog_confirm" );
		View v = inflater.inflate( resId, null );
		Tools tools = new Tools(this.context);
		this.backgroundColor = tools.getDlgBackgroundColor();
		this.fontColor = tools.getDlgFontColor();
		this.highlightColor = tools.getDlgHighlightColor();
		v.setBackgroundColor(backgroundColor);
		this.setContentView(v);
		int fontSize = tools.getFontPixel();
		
		resId = ResourceUtils.getIdByName( this.context, "id", "common_dialog_confirm_title" );
		this.titleView = (TextView) v.findViewById( resId );
		
		this.confirmId = ResourceUtils.getIdByName( this.context, "id", "common_dialog_confirm_confirm" );
		this.confirmView = (TextView) v.findViewById( confirmId );
		
		this.cancelId = ResourceUtils.getIdByName( this.context, "id", "common_dialog_confirm_cancel" );
		this.cancelView = (TextView) v.findViewById( cancelId );
		this.buttons[0] = this.confirmView;
		this.buttons[1] = this.cancelView;
		
		this.titleView.setText( this.title );
		this.titleView.setTextColor(this.fontColor);
		this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
		this.confirmView.setText( this.confirmText );
		this.confirmView.setTextColor(this.fontColor);
		this.confirmView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
		this.cancelView.setText( this.cancelText );
		this.cancelView.setTextColor(this.fontColor);	
		this.cancelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
		this.confirmView.setFocusableInTouchMode(true);
		this.cancelView.setFocusableInTouchMode(true);
		// The initial button is highlighted and focused before speaking, so the spoken button
		// matches the one shown.
		this.buttons[this.focusIndex].setBackgroundColor(this.highlightColor);
		this.buttons[this.focusIndex].requestFocus();
		readTitleAndFocus();
		
		this.confirmView.setOnClickListener( new ClickListener( this ) );
		this.cancelView.setOnClickListener( new ClickListener( this ) );
		
		Window dialogWindow = this.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();		
		DisplayMetrics d = this.context.getResources().getDisplayMetrics(); 
		// Width is 90% of the screen, so 720 px gives 648.
		lp.width = (int) (d.widthPixels * 0.9); 
		dialogWindow.setAttributes(lp);
	}

	public void setConfirmListener( ConfirmListener confirmListener ) {
		this.confirmListener = confirmListener;
	}
	
	public void setHandler( Handler handler, int what ) {
		this.handler = handler;
		this.handlerWhat = what;
	}

	static class ClickListener implements View.OnClickListener {

		private ConfirmDialog dialog;
		
		ClickListener( ConfirmDialog dialog) {
			this.dialog = dialog;
		}
		
		@Override
		public void onClick(View v) {
			
			int viewId = v.getId();
			if ( viewId == this.dialog.confirmId ) {
				this.dialog.focusIndex = 0;
			} else if ( viewId == this.dialog.cancelId ) {
				this.dialog.focusIndex = 1;
			}
			
			// A tap on an unfocused button only moves focus and speaks it; a second tap on the now
			// focused button completes that choice.
			if ( v.isFocused() ) {
				this.dialog.exitDialog();
			} else {
				this.dialog.speakCurrentButton();
			}
		}		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (exiting) return true;
		boolean ret = true;
		switch ( keyCode ) {
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_ENTER:
				exitDialog();
				break;
			case KeyEvent.KEYCODE_BACK:
				// Back always selects cancel before exiting.
				this.focusIndex = 1;
				exitDialog();
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
			case KeyEvent.KEYCODE_DPAD_UP:
				this.focusIndex = ( this.focusIndex - 1 ); 
				// Wraps between the two buttons: from 0, 0-1 = -1, abs gives 1, and 1 % 2 = 1;
				// from 1, 1-1 = 0. This abs-based wrap holds for exactly two buttons.
				this.focusIndex = Math.abs( this.focusIndex ) % this.buttons.length;
				speakCurrentButton();
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
			case KeyEvent.KEYCODE_DPAD_DOWN:
				this.focusIndex = ( this.focusIndex + 1 ); 
				this.focusIndex = Math.abs( this.focusIndex ) % this.buttons.length;
				speakCurrentButton();
				break;			
			default: 
				// Other keys are reported as not handled.
				ret = false;
				break;
		}  
		return ret;
	}

	final void speakCurrentButton() {
		for( int i = 0; i < this.buttons.length; i++ ) {
			// Both buttons are reset first so that only the focused one stays highlighted.
			this.buttons[ i ].setBackgroundColor( this.backgroundColor );
			this.buttons[ i ].setTextColor( this.fontColor );
		}
		
		this.buttons[this.focusIndex].setBackgroundColor( this.highlightColor );
		String text = this.buttons[this.focusIndex].getText().toString();
        TtsUtils.getInstance().speak(text);	
        this.buttons[this.focusIndex].requestFocus();
	}
	
	final void exitDialog() {
		if (exiting) return;
		exiting = true;

		MenuGlobal.debug("[exitDialog]index = " + this.focusIndex);
		// Delivery of the result waits until the chosen label has been spoken; the completion
		// listener is registered before speak is called.
		TtsUtils.getInstance().setCompletedListener(new TtsCompletedListener() {
			
			@Override
			public void onCompleted(String text) {
				if(null != handler){
					// arg1 carries focusIndex (0 confirm, 1 cancel) and arg2 is 0.
					Message msg = handler.obtainMessage(handlerWhat, focusIndex, 0);
					handler.sendMessage( msg );
				}  
				
				// Clears the shared completion listener so that later speech does not run this
				// exit again.
				TtsUtils.getInstance().setCompletedListener(null);
				if ( confirmListener != null ) {
					if ( focusIndex == 0 ) {
						confirmListener.doConfirm();
					} else {
						confirmListener.doCancel();
					}
				}
				dismiss();
			}
		});	
		
		String text = this.buttons[this.focusIndex].getText().toString();
		TtsUtils.getInstance().speak(text);
    }  	
	
	public void setTitle( String title ) {
		// Needs onCreate to have run, since titleView is assigned there.
		this.title = title;
		this.titleView.setText( this.title );
	}
	
	public void setConfirmText( String confirmText ) {
		this.confirmText = confirmText;
		this.confirmView.setText( this.confirmText );
	}
	
	public void setCancelText( String cancelText ) {
		this.cancelText = cancelText;
		this.cancelView.setText( this.cancelText );
	}	
	
	public void readTitleAndFocus() {
		// Spoken as the title, a comma, then the focused button's label.
		String text = this.title + "," + this.buttons[this.focusIndex].getText().toString();
		TtsUtils.getInstance().speak( text );
	}
}
