/*
 * Shows a three-choice dialog (confirm, neutral, cancel) that can be driven by D-pad keys or by
 * touch, and speaks each change through TtsUtils. The current choice lives in selectedIndex, which
 * the key handler, the three click listeners and exitWithSelection all share. updateSelection
 * repaints, speaks and focuses whichever button that index names. Colors and text size come from a
 * Tools instance created in onCreate. A final choice is spoken first, and only when the speech
 * engine reports completion is the result sent to the Handler and the ThreeOptionsListener and the
 * dialog dismissed.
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
import com.zalrator.common.utils.dialog.ThreeOptionsListener;

public class ThreeOptionsDialog extends Dialog {

    private Context context;
    private String title;
    private String confirmText, neutralText, cancelText;
    private TextView confirmView, neutralView, cancelView;
    /**
     * Index into buttons: 0 is confirm, 1 neutral, 2 cancel. It starts at 0, so the dialog opens
     * with confirm selected.
     */
    int selectedIndex = 0;
    /**
     * Holds the three views in selection order so selectedIndex maps straight to a view; filled in
     * onCreate.
     */
    private TextView[] buttons = new TextView[3];
    Handler handler;
    int handlerWhat;
    /**
     * Resource ids that the click listeners compare with v.getId() to learn which button was
     * tapped.
     */
    int confirmId, neutralId, cancelId;
    ThreeOptionsListener confirmListener;
    
    private int dlgBackgroundColor;
    private int dlgFontColor;
    private int dlgHighlightColor;
    
    public ThreeOptionsDialog(Context context, String title, 
    		String confirmText, String neutralText, String cancelText) {
    	// The dialog theme is looked up by resource name at runtime, as are the layout and view
    	// ids below.
    	super(context, ResourceUtils.getIdByName(context, "style", "common_dialog_confirm"));
        this.context = context;
        this.title = title;
        this.confirmText = confirmText;
        this.neutralText = neutralText;
        this.cancelText = cancelText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(context).inflate(ResourceUtils.getIdByName(context, "layout", "common_dialog_threeoptions"), null);
        
		// Tools loads the settings in its constructor, so the palette and font size follow the
		// current color and font choice each time the dialog is created.
		Tools tools = new Tools(context);
		dlgBackgroundColor = tools.getDlgBackgroundColor();
		dlgFontColor = tools.getDlgFontColor();
		dlgHighlightColor = tools.getDlgHighlightColor();
        view.setBackgroundColor(dlgBackgroundColor);
        setContentView(view);
        
        TextView titleView = (TextView) view.findViewById(ResourceUtils.getIdByName(context, "id", "common_dialog_threeoptions_title"));
        confirmId = ResourceUtils.getIdByName(context, "id", "common_dialog_threeoptions_confirm");
        confirmView = (TextView) view.findViewById(confirmId);
        neutralId = ResourceUtils.getIdByName(context, "id", "common_dialog_threeoptions_neutral");
        neutralView = (TextView) view.findViewById(neutralId);
        cancelId = ResourceUtils.getIdByName(context, "id", "common_dialog_threeoptions_cancel");
        cancelView = (TextView) view.findViewById(cancelId);
        buttons[0] = confirmView;
        buttons[1] = neutralView;
        buttons[2] = cancelView;

        titleView.setText(title);
		titleView.setTextColor(dlgFontColor);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tools.getFontPixel());
        confirmView.setText(confirmText);
		confirmView.setTextColor(dlgFontColor);
		confirmView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tools.getFontPixel());
        neutralView.setText(neutralText);
		neutralView.setTextColor(dlgFontColor);
		neutralView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tools.getFontPixel());
        cancelView.setText(cancelText);
		cancelView.setTextColor(dlgFontColor);
		cancelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tools.getFontPixel());
        
        // The buttons must take focus in touch mode, because requestFocus in updateSelection and
        // isFocused in the click listeners tell a first tap from a second.
        confirmView.setFocusableInTouchMode(true);
        neutralView.setFocusableInTouchMode(true);
        cancelView.setFocusableInTouchMode(true);
        
        buttons[selectedIndex].setBackgroundColor(dlgHighlightColor);
        buttons[selectedIndex].requestFocus();
		
		// The opening announcement joins the title and the selected option with a comma.
		String speakText = title + "," + buttons[selectedIndex].getText().toString();
        TtsUtils.getInstance().speak(speakText);

        // The three listeners have the same body. A tap on an unfocused button only moves the
        // selection there (highlight, speech, focus); a tap on the button that already has focus
        // confirms it. For example, with confirm selected, one tap on cancel selects it and a
        // second tap exits with index 2.
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	int id = v.getId();
            	if ( id == confirmId ) {
                	selectedIndex = 0;
            	}
            	else if ( id == neutralId ) {
                	selectedIndex = 1;
            	}
            	else if ( id == cancelId ) {
                	selectedIndex = 2;
            	}
                if ( v.isFocused() ) {
                	exitWithSelection(); //结束并退出当前对话框
                }
                else {
                	updateSelection();
                }
            }
        });
        neutralView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	int id = v.getId();
            	if ( id == confirmId ) {
                	selectedIndex = 0;
            	}
            	else if ( id == neutralId ) {
                	selectedIndex = 1;
            	}
            	else if ( id == cancelId ) {
                	selectedIndex = 2;
            	}
                if ( v.isFocused() ) {
                	exitWithSelection(); //结束并退出当前对话框
                }
                else {
                	updateSelection();
                }
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	int id = v.getId();
            	if ( id == confirmId ) {
                	selectedIndex = 0;
            	}
            	else if ( id == neutralId ) {
                	selectedIndex = 1;
            	}
            	else if ( id == cancelId ) {
                	selectedIndex = 2;
            	}
                if ( v.isFocused() ) {
                	exitWithSelection(); //结束并退出当前对话框
                }
                else {
                	updateSelection();
                }
            }
        });

        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics();
        // Width is 90 percent of the screen, e.g. 1080 px gives 972 px; the height is left
        // untouched.
        lp.width = (int)(d.widthPixels * 0.9);
        dialogWindow.setAttributes(lp);
    }
    
    /**
     * Read only inside the speech-completion callback, so it can be set at any time before that
     * callback runs.
     */
    public void setConfirmListener(ThreeOptionsListener confirmListener) {
		this.confirmListener = confirmListener;
	}

	/**
	 * On exit the handler gets a message whose what is this value and whose arg1 is the selected
	 * index (0, 1 or 2).
	 */
	public void setHandler(Handler handler, int what) {
		this.handler = handler;
		this.handlerWhat = what;
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys handled here return true and are consumed; any other key returns false.
        boolean result = true;
        switch (keyCode) {
        // Enter and D-pad center both finish with whatever is currently selected.
        case KeyEvent.KEYCODE_ENTER:			//等效DPAD_CENTER
        case KeyEvent.KEYCODE_DPAD_CENTER:		//方向键确认
    		exitWithSelection(); //结束并退出当前对话框
            break;
        case KeyEvent.KEYCODE_DPAD_UP:			//等效DPAD_LEFT
        case KeyEvent.KEYCODE_DPAD_LEFT:		//上翻，等效DPAD_UP
        	// This wraps at the start: from 0, (-1 + 3) % 3 gives 2.
        	selectedIndex = (--selectedIndex + buttons.length) % buttons.length;
            updateSelection();
            break;
        case KeyEvent.KEYCODE_DPAD_DOWN:		//等效DPAD_RIGHT
        case KeyEvent.KEYCODE_DPAD_RIGHT:		//下翻，等效DPAD_DOWN
        	// Moves forward with wrap-around: from 2, 3 % 3 gives 0.
        	selectedIndex = Math.abs(++selectedIndex) % buttons.length;
            updateSelection();
           break;
        case KeyEvent.KEYCODE_BACK:				//返回
        	// Back always resolves as cancel and goes through the same spoken exit as a confirmed
        	// choice, rather than closing at once.
        	selectedIndex = 2;
    		exitWithSelection(); //结束并退出当前对话框
            break;
        default:
            result = false;
            break;
        }
        return result;
    }

    /**
     * 更新被选中的选项。
     */
    void updateSelection() {
        // Every button is reset first, so exactly one stays highlighted after the chosen one is
        // painted.
        for (int i = 0; i < buttons.length; i++) {
            buttons[i].setBackgroundColor(dlgBackgroundColor);
            buttons[i].setTextColor(dlgFontColor);
        }
        buttons[selectedIndex].setBackgroundColor(dlgHighlightColor);

    	TtsUtils.getInstance().speak(buttons[selectedIndex].getText().toString());
    	// Focus follows the selection, so the next tap on this button counts as confirmation.
    	buttons[selectedIndex].requestFocus();
    }

    /**
     * 确定完回复内容后，退出对话框。
     */
    void exitWithSelection() {
    	MenuGlobal.debug("[exitDialog]index = " + selectedIndex);
    	// The completion listener is installed before speaking so it catches the end of this
    	// utterance. The dialog stays open until that callback fires.
    	TtsUtils.getInstance().setCompletedListener(new TtsCompletedListener() {
            @Override
            public void onCompleted(String id) {
                if (handler != null) {
                    // arg1 carries the selected index; arg2 is 0.
                    Message m = handler.obtainMessage(handlerWhat, selectedIndex, 0);
                    handler.sendMessage(m); //通知处理器
                }
                
                // Clears the listener so later speech does not run this exit path again.
                TtsUtils.getInstance().setCompletedListener(null);
                if ( null != confirmListener ) {
                	// Any index other than 0 or 1 goes to doCancel, which covers the back key's 2.
                	if ( 0 == selectedIndex ) {
                		confirmListener.doConfirm();
                	}
                	else if ( 1 == selectedIndex ) {
                		confirmListener.doNuetral();
                	}
                	else {
                		confirmListener.doCancel();
                	}
                }
                // Dismissal comes last, after both the message and the listener callback.
                dismiss();
            }
        });
    	String speakText = buttons[selectedIndex].getText().toString();
        TtsUtils.getInstance().speak(speakText);
    }
}
