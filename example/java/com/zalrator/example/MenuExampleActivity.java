/*
 * Shows a spoken menu built from the title and items in the launching intent, and toasts the text
 * of the item the user enters. onCreate creates the shared TtsUtils before the MenuView is built.
 * Each key goes to the MenuView first and reaches the activity only when the menu does not consume
 * it. onDestroy releases the menu before it destroys the shared TtsUtils.
 */
package com.zalrator.example;

import android.os.Bundle;
import android.view.KeyEvent;

import com.zalrator.common.menu.BaseActivity;
import com.zalrator.common.menu.MenuConstant;
import com.zalrator.common.menu.MenuView;
import com.zalrator.common.menu.menulistadapter.OnEnterListener;
import com.zalrator.common.tts.TtsUtils;
import com.zalrator.common.utils.ZalratorToast;

/**
 * An app's screen built on the library: a spoken menu whose entered item is shown in a toast.
 * The intent carries the title and the items under MenuConstant.INTENT_KEY_TITLE and INTENT_KEY_LIST.
 */
public class MenuExampleActivity extends BaseActivity implements OnEnterListener {

	private MenuView menuView;

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		// Creates the shared instance with no listener, so that the no-argument getInstance in
		// onDestroy finds it.
		TtsUtils.getInstance( this, null );
		menuView = new MenuView( this, getIntent().getStringExtra( MenuConstant.INTENT_KEY_TITLE ),
				getIntent().getStringArrayListExtra( MenuConstant.INTENT_KEY_LIST ), this );
		setContentView( menuView.getView() );
	}

	@Override
	protected void onResume() {
		super.onResume();
		menuView.onResume();
	}

	@Override
	protected void onDestroy() {
		menuView.onDestroy();
		TtsUtils.getInstance().destroy();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event ) {
		return menuView.onKeyDown( keyCode, event ) || super.onKeyDown( keyCode, event );
	}

	@Override
	public boolean onKeyUp( int keyCode, KeyEvent event ) {
		return menuView.onKeyUp( keyCode, event ) || super.onKeyUp( keyCode, event );
	}

	@Override
	public void onEnterCompleted( int nIndex, String strText ) {
		// Receives the text of the entered row, so the toast needs no lookup by index.
		new ZalratorToast( this ).show( strText );
	}
}
