/*
 * Base activity that passes every touch event to a gesture detector and turns a fling longer than
 * 120 px into one of four empty slip hooks for subclasses to override. It applies the system
 * language through Tools before its own creation. On each restart it records in wakeupFlag whether
 * it is the top activity and the power state reads 1. Key handling records the star or pound key
 * at press and at release, together with key codes 224 and 225, and compares them before sending a
 * special-key broadcast.
 */
package com.zalrator.common.menu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.zalrator.common.utils.CommonUtils;
import com.zalrator.common.utils.Tools;

public class BaseActivity extends Activity implements OnGestureListener {
	/**
	 * Recomputed on every onRestart. It is true only when both checks pass there, and false after
	 * any restart that fails either one.
	 */
	public boolean 		wakeupFlag = false;
	/**
	 * Holds the star or pound key last pressed, or 0 once a broadcast check has reset it.
	 */
	private int 		downModifierKey = 0;
	/**
	 * Holds the star or pound key last released. Every key press clears it, so it only matches
	 * downModifierKey when no press came after that release.
	 */
	private int 		upModifierKey = 0;
	/**
	 * Set by a press of key 224 or 225. A following star or pound release then sends no broadcast
	 * and clears the flag.
	 */
	private boolean 	otherKeyPressed = false;
	private GestureDetector gestureDetector;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 识别手势
		gestureDetector = new GestureDetector(this);

		// Applied ahead of super.onCreate, so the language is in place before the base Activity
		// creation runs.
		Tools tools = new Tools(this);
		tools.setSysLanguage();

		super.onCreate(savedInstanceState);
	}
	
	@Override
    protected void onRestart() {
        super.onRestart();

        // Builds this activity's full class name from the package name plus its class name
        // relative to that package.
        if (CommonUtils.isTopActivity(this, getPackageName() + "." + getLocalClassName())
                && 1 == CommonUtils.getPowerStateAwake()) {
        	wakeupFlag = true;
        } else {
        	wakeupFlag = false;
        }
    }
	
	/**
	 * 触摸检测 
	 */
	public boolean dispatchTouchEvent(MotionEvent ev){
		// The detector's result is ignored, and normal dispatch always follows, so gesture
		// detection never consumes a touch.
		gestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	//以下是手势识别及处理
	@Override
	public boolean onDown(MotionEvent e) {
		// Returning false here does not stop fling detection, because events are fed to the
		// detector directly from dispatchTouchEvent.
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
	  float x1 = e1.getX();
	  float x2 = e2.getX();
	  float y1 = e1.getY();
	  float y2 = e2.getY();
	  
	  // Horizontal distance is tested before vertical, and velocity is ignored. For example, from
	  // (300,100) to (150,400), x1-x2 is 150, so this counts as a left slip even though the
	  // vertical move is 300.
	  if (x1 - x2 > 120) {
		  //To left
		  Log.e(getClass().getName(), "To LEFT("+x1+","+x2+")");
		  leftSlip();
		  return true;
	  } else if (x2 - x1 > 120) {
		  //To right
		  Log.e(getClass().getName(), "To Right("+x1+","+x2+")");
		  rightSlip();
		  return true;
	  } else if (y1 - y2 > 120) {
		  //To up
		  Log.e(getClass().getName(), "To up("+x1+","+x2+")");
		  upSlip();
		  return true;
	  } else  if (y2 - y1 > 120) {
		  //To down
		  Log.e(getClass().getName(), "To down("+x1+","+x2+")");
		  downSlip();
		  return true;
	  } else {
		  return false;
	  }
	}

	@Override
	public void onLongPress(MotionEvent arg0) {
		//To do something, 重载这个函数
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent ev) {
		return false;
	}
	
	/**
	 * 手势识别动作 
	 */
	//往左滑动 
	public void leftSlip(){
		//处理过程放在子类实现 
	}
	//往右滑动 
	public void rightSlip(){
		//处理过程放在子类实现   
	}	
	//往上滑动 
	public void upSlip(){
		//处理过程放在子类实现   
	}	
	//往下滑动 
	public void downSlip(){
		//处理过程放在子类实现   
	}
	
	/* (non-Javadoc)
	 * @see android.view.KeyEvent.Callback#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((KeyEvent.KEYCODE_STAR == keyCode) || (KeyEvent.KEYCODE_POUND == keyCode)) {
				downModifierKey = keyCode;
		} else if((224 == keyCode) || (225 == keyCode)) {
			otherKeyPressed = true;
		} 
		
		// For example, press star: down=star, up=0. Release star: up=star, and the values match.
		upModifierKey = 0;

		return super.onKeyDown(keyCode, event);
	}

	/* (non-Javadoc)
	 * @see android.view.KeyEvent.Callback#onKeyUp(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if ((KeyEvent.KEYCODE_STAR == keyCode) || (KeyEvent.KEYCODE_POUND == keyCode)) {
				upModifierKey = keyCode;
		}

		// processSpecialBroadcast returns false on every path, so the superclass onKeyUp always
		// runs as well.
		if (processSpecialBroadcast(keyCode, event)) {
			return true;
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}
	
	public void sendSpecialBroadcast(int keyCode, KeyEvent event) {
		Intent intent = new Intent();
		// The receiver gets the key code and the event's action. Because the only caller is
		// onKeyUp, that action is the key-up action.
		intent.setAction("com.sochip.specialkey");
		intent.putExtra("key_code", keyCode);
		intent.putExtra("key_action", event.getAction());
		sendBroadcast(intent);
	}
	
	public boolean processSpecialBroadcast(int keyCode, KeyEvent event) {
		if ((KeyEvent.KEYCODE_STAR == keyCode) || (KeyEvent.KEYCODE_POUND == keyCode)) {
			// Trace: star pressed, then 224 pressed and released, then star released. The 224
			// release compares star with 0, sends nothing and resets all state. The star release
			// then compares 0 with star, so neither release broadcasts.
			if (false == otherKeyPressed) {
				if (downModifierKey == upModifierKey) {
					sendSpecialBroadcast(keyCode, event);
					downModifierKey = 0;
					upModifierKey = 0;
				}
			}

			otherKeyPressed = false;
		} else if ((224 == keyCode) || (225 == keyCode)) {
			// A lone 224 or 225 press and release leaves both modifier fields at 0, so they match
			// and the broadcast is sent.
			if (downModifierKey == upModifierKey) {
				sendSpecialBroadcast(keyCode, event);
			}

			otherKeyPressed = false;
			downModifierKey = 0;
			upModifierKey = 0;
		}
		
		return false;
	}
}
