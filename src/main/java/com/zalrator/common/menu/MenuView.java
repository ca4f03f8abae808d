/*
 * A menu screen built from an inflated layout with a title, a divider line and a ListView. It
 * wraps a MenuListAdapter and drives it from key events forwarded by the host: up and down move
 * one item, left and right page by the number of visible rows, enter or centre activates, menu
 * reports the selection, and 5 starts a voice command. The host calls onResume to apply the
 * current style and onDestroy to release the wake lock and recognizer. onKeyDown, onKeyUp,
 * processKeyEnevt and processLongKey share the press-timing and scanning fields. A long press of
 * up or down sets scanning, and after release processLongKey keeps stepping the selection.
 */
package com.zalrator.common.menu;

import android.content.Context;
import android.os.Handler;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrator.common.menu.menulistadapter.OnEnterListener;
import com.zalrator.common.menu.menulistadapter.ShowView;
import com.zalrator.common.menu.menuview.OnMenuKeyListener;
import com.zalrator.common.tts.SpeechRecognizerListener;
import com.zalrator.common.tts.SpeechRecognizerUtils;
import com.zalrator.common.tts.TtsUtils;
import com.zalrator.common.utils.PromptDialog;
import com.zalrator.common.utils.ResourceUtils;
import com.zalrator.common.utils.Tools;
import com.zalrator.common.utils.dialog.PromptListener;

import java.util.ArrayList;

public class MenuView extends View implements SpeechRecognizerListener {
	Context 				context = null;			// 上下文
	private Handler 		handler;				// 消息处理器

	private View 				rootView = null;	// 根布局
	private TextView 			titleView = null;	// 标题
	private View 				lineView = null;
	private ListView 			listView = null;	// 列表视图
	MenuListAdapter 			adapter = null;		// 列表适配器
	/**
	 * Starts true, but the first key press clears it before any key is processed.
	 */
	private boolean 			scanning = true;
	private long 				firstPressTime = 0;
	private long 				lastPressTime = 0;
	/**
	 * Set by every key release and cleared by the next key press. With scanning, it marks the
	 * state after a long-pressed key has been released.
	 */
	private boolean 			keyUpPending = false;
	/**
	 * Records the key once it has been held for LONG_PRESS_TIME. processLongKey reads it to choose
	 * a step direction.
	 */
	private int 				pressedKeyCode = 0;
	private int 				itemHeight;
	/**
	 * Derived by calcItemCount from the list height and the first row. Used as the page size and
	 * as the last on-screen row index plus one.
	 */
	private int 				visibleItemCount;
	SpeechRecognizerUtils 		speechRecognizer = null;
	private OnMenuKeyListener 	menuKeyListener = null;
	/**
	 * Non-null only while a lock is held. releaseWakeLock sets it back to null.
	 */
	private WakeLock 			wakeLock = null;
	
	public MenuView( Context context, String title, ArrayList menuitems, OnEnterListener listener ) {
		super( context );

		this.context = context;
		rootView = LayoutInflater.from( context ).inflate( ResourceUtils.getIdByName( this.context.getApplicationContext(), "layout", "common_menu_view" ), null );
		
		titleView = (TextView) rootView.findViewById( ResourceUtils.getIdByName( this.context.getApplicationContext(), "id", "common_menu_view_title" ) );
		lineView = rootView.findViewById( ResourceUtils.getIdByName( this.context.getApplicationContext(), "id", "line" ) );
		listView = (ListView) rootView.findViewById( ResourceUtils.getIdByName( this.context.getApplicationContext(), "id", "common_menu_view_menu_list" ) );

		titleView.setText( title );
		adapter = new MenuListAdapter( this.context, menuitems, listener );
		listView.setAdapter( adapter );
		// The ListView does not take key focus, so selection changes come only from the adapter's
		// index.
		listView.setFocusable( false );
	}
	
	public MenuView( Context context, String title, ArrayList menuitems, OnEnterListener listener, ViewPara para ) {
		super( context );

		this.context = context;
		// Resource names come from ViewPara, looked up against the given context instead of the
		// application context.
		rootView = LayoutInflater.from( context ).inflate( ResourceUtils.getIdByName( context, "layout", para.layoutName ), null );
		
		titleView = (TextView) rootView.findViewById( ResourceUtils.getIdByName( context, "id", para.idTitle ) );
		lineView = rootView.findViewById( ResourceUtils.getIdByName( context, "id", para.idLine ) );
		listView = (ListView) rootView.findViewById( ResourceUtils.getIdByName( context, "id", para.idList ) );

		titleView.setText( title );
		adapter = new MenuListAdapter( this.context, menuitems, listener );
		listView.setAdapter( adapter );
		listView.setFocusable( false );
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}
	
	public View getView() {
		return rootView;
	}

	/**
	 * 获取当前选中项
	 * 
	 * @return
	 */
	public int getSelectItem() {
		return adapter.getSelectItem();
	}

	/**
	 * 获取当前选中项的内容
	 * 
	 * @return
	 */
	public String getSelectItemContent() {
		return adapter.getSelectItemContent();
	}

	public String getSelectItemContent(int index) {
		return adapter.getSelectItemContent(index);
	}
	/**
	 * 设置当前选中项
	 * 
	 * @param number
	 */
	public void setSelectItem( int number ) {
		// Silent change that also scrolls the list so the item sits at the top. The two-argument
		// overload does not scroll.
		adapter.setSelectItem( number, false );
		listView.setSelection( number );
	}

	public void setSelectItem( int number, Boolean bTts ) {
		adapter.setSelectItem( number, bTts );
	}
	
	/**
	 * 获取数组数据源对象
	 * @return
	 */
	public ArrayList getListData() {
		return adapter.getListData();
	}

	/**
	 * 单独设置每一项的内容
	 */
	public void setListDataItem( int indx, String content ) {
		adapter.setListDataItem(indx, content);
	}

	/**
	 * 设置数组数据源对象
	 */
	public void setListData(ArrayList list) {
		adapter.setListData(list);
	}
	
	/**
	 * 设置标题名
	 * @param title 标题名
	 */
	public void setTitle( String title ) {
		if( null != titleView ) {
			titleView.setText( title );
		}
	}
	
	/**
	 * 设置Item View
	 */
	public void setShowView (ShowView view) {
		adapter.setShowView(view);
	}
	
	public void setMenuKeyListener( OnMenuKeyListener listener ) {
		menuKeyListener = listener;
	}
	
	public ListView getListView() {
		return listView;
	}
	
	/**
	 * 在Activity的onResume函数中需要调用，用于刷新显示风格
	 */
	public void onResume() {
		// A fresh Tools is read on each resume, so style changes made while paused take effect.
		Tools tools = new Tools(context);
		rootView.setBackgroundColor(tools.getBackgroundColor());
		titleView.setTextColor( tools.getFontColor() );
		int textSize = tools.getFontSize();
		titleView.setTextSize( TypedValue.COMPLEX_UNIT_PX, tools.getFontPixel() );
		titleView.setHeight( tools.convertSpToPixel(textSize) );
		lineView.setBackgroundColor(tools.getFontColor());

		if ( null != adapter ) {
			adapter.updateTools();
			// Re-selects the current item silently, which repaints the rows with the new style and
			// scrolls the item to the top.
			setSelectItem( adapter.getSelectItem() );
		}


	}

	public void createTtsRecognizer() {
		if( null == speechRecognizer ) {
			// Does nothing if a recognizer already exists.
			speechRecognizer = new SpeechRecognizerUtils( context, this );
		}
	}
	
	public void destroyTtsRecognizer() {
		if( null != speechRecognizer ) {
			speechRecognizer.destroy();
			speechRecognizer = null;
		}
	}

	public void onDestroy() {
		releaseWakeLock();
		destroyTtsRecognizer();
	}
	
	public void readFocusItem() {
		if( null != adapter ) {
			// Queues the item after the current speech, then redraws and scrolls to the selection
			// silently.
			TtsUtils.getInstance().speak( adapter.getSelectItemContent(), TtsUtils.TTS_QUEUE_ADD );
			setSelectItem( adapter.getSelectItem() );
		}
	}
	
	public void up() {
		adapter.up();
	}
	
	public void down() {
		adapter.down();
	}
	
	public void enter() {
		adapter.enter();
	}
	
	public boolean isScanning() {
		return scanning;
	}
	
	public void setScanning( boolean state ) {
		scanning = state;
	}
	
	public boolean onKeyDown( int keyCode, KeyEvent event ) {
		boolean result = false;
		long eventTime = event.getEventTime(); 
		
		// A press after a release ends any scanning left from an earlier long press.
		if( true == keyUpPending ) {
			keyUpPending = false;
			pressedKeyCode = 0;
			setScanning( false );
		}

		// First press at t=0 is handled at once. While the key is held, a repeat at t=600 is
		// ignored, one at t=1000 is handled, and one at t=2000 is handled and also starts
		// scanning.
		if( 0 == event.getRepeatCount() ) {
			firstPressTime = eventTime;
			lastPressTime = eventTime;
			setScanning( false );
			result = processKeyEnevt( keyCode, event );
		} else {
			if( eventTime - lastPressTime >= MenuConstant.SHORT_PRESS_TIME ) {
				lastPressTime = eventTime;
				result = processKeyEnevt( keyCode, event );
			}
		}
		
		// Measured from the first press, not from the last handled repeat.
		if( eventTime - firstPressTime >= MenuConstant.LONG_PRESS_TIME ) {
			pressedKeyCode = keyCode;
			
			//长按上、下键进入扫描状态
			if( KeyEvent.KEYCODE_DPAD_UP == keyCode || KeyEvent.KEYCODE_DPAD_DOWN == keyCode ) {
				if( false == isScanning() ) {
					setScanning( true );
				}
			}
		}

		return result;
	}
	
	public boolean onKeyUp( int keyCode, KeyEvent event )
	{
		// Marked before processing, so the release of a key that started scanning is swallowed by
		// processKeyEnevt.
		keyUpPending = true;
		return processKeyEnevt( keyCode, event );
	}
	
	
	public void scrollPgup() {
        int selectItem;
        int first_pos;
        int offset = 0;

        if (0 == listView.getChildCount()) return; // an empty list has no rows: keys do nothing
        // Needs at least one child row, which the guard above ensures.
        calcItemCount();
        selectItem = adapter.getSelectItem();
        first_pos = listView.getFirstVisiblePosition();
        // Example with 8 visible rows of 60 px, first visible 10 and selection 12: offset 120 and
        // selection 4. Row 4 is drawn 120 px down, the same screen spot the highlight had.
        if (first_pos >= visibleItemCount) {
            offset = itemHeight * (selectItem - first_pos);

            selectItem -= visibleItemCount;
            adapter.setSelectItem(selectItem);

            listView.setSelectionFromTop(selectItem, offset);
        } else {
            // Page up from the first item wraps to the last, queued after the current speech.
            if (0 == selectItem) {
                selectItem = adapter.getCount() - 1;
                adapter.setSelectItem(selectItem, TtsUtils.TTS_QUEUE_ADD);

                // With 20 items and 8 visible, the wrap selects 19 and places it at 7*60, on the
                // bottom visible row.
                offset = selectItem >= visibleItemCount ? visibleItemCount - 1
                        : selectItem - 1;
                listView.setSelectionFromTop(selectItem, itemHeight * offset);
            } else {
                // With first visible 3 and selection 9, the selection becomes 1. Its offset of 60
                // px matches where row 1 sits with the list scrolled to the top.
                if (selectItem >= visibleItemCount) {
                    selectItem -= visibleItemCount;
                    adapter.setSelectItem(selectItem);

                    listView.setSelectionFromTop(selectItem, itemHeight
                            * selectItem);
                } else {
                    // Selections closer than one page to the start go to item 0 at the top.
                    adapter.setSelectItem(0);
                    listView.setSelectionFromTop(0, 0);
                }
            }
        }
	}
	
	public void scrollPgdn() {
        int selectItem;
        int first_pos;
        int offset;

        if (0 == listView.getChildCount()) return; // an empty list has no rows: keys do nothing
        calcItemCount();
        selectItem = adapter.getSelectItem();
        first_pos = listView.getFirstVisiblePosition();
        // 如果最后可视项+可视项数 < 项总数
        if (listView.getLastVisiblePosition() + visibleItemCount < adapter
                .getCount()) {
            // selectItem-first_pos是高亮项所在的位置
            offset = itemHeight * (selectItem - first_pos);

            // Example with 30 items, 8 visible of 60 px, rows 0 to 7 on screen and selection 3:
            // last visible plus 8 is 15, below 30. The offset is 180, and selection 11 is drawn
            // 180 px down.
            selectItem += visibleItemCount;
            adapter.setSelectItem(selectItem);

            listView.setSelectionFromTop(selectItem, offset);
        } else {
            // 如果高亮项为最后一项
            if ((adapter.getCount() - 1) == selectItem) {
                // Page down from the last item wraps to the first, queued after the current speech.
                adapter.setSelectItem(0, TtsUtils.TTS_QUEUE_ADD);
                listView.setSelectionFromTop(0, 0);
            } else {

                // Near the end, with 20 items, 8 visible and selection 11, the target 19 is below
                // 20. Its offset is 60*(19-12)=420, which puts it on the bottom row.
                if (selectItem + visibleItemCount < adapter.getCount()) {
                    selectItem = selectItem + visibleItemCount;
                    adapter.setSelectItem(selectItem);
                    // adapter.getCount()-visibleItemCount为第一可视项
                    offset = itemHeight
                            * (selectItem - (adapter.getCount() - visibleItemCount));
                } else {
                    // A jump past the end stops at the last item on the bottom visible row.
                    selectItem = adapter.getCount() - 1;
                    adapter.setSelectItem(selectItem);

                    offset = itemHeight * (adapter.getCount() >= visibleItemCount ? visibleItemCount - 1
                            : selectItem - 1);
                }
                listView.setSelectionFromTop(selectItem, offset);
            }
        }
	}
	
	/**
	 * Returns true for keys it consumes. On press, up and down move one item, and left and right
	 * page. Centre, enter and menu are consumed on press and act on release.
	 */
	public boolean processKeyEnevt( int keyCode, KeyEvent event ) {
		boolean result = true;
		int action;

		action = event.getAction();
		
		//如果处于扫描状态，且键已经释放则直接返回
		if( true == isScanning() && true == keyUpPending  ) {
			// This swallows the release of a long-pressed up or down key, so that release has no
			// effect of its own.
			return true;
		}

		if ( action == KeyEvent.ACTION_DOWN ) {
			switch( keyCode ) {
				case KeyEvent.KEYCODE_DPAD_UP:			//上
					adapter.up();
					ensureSelectionVisible();
					break;
					
				case KeyEvent.KEYCODE_DPAD_DOWN:		//下
					adapter.down();
					ensureSelectionVisible();
					break;

				case KeyEvent.KEYCODE_DPAD_LEFT:	
					scrollPgup();
					break;

				case KeyEvent.KEYCODE_DPAD_RIGHT:	
					scrollPgdn();
					break;
					
				case KeyEvent.KEYCODE_DPAD_CENTER:
				case KeyEvent.KEYCODE_ENTER:
				case KeyEvent.KEYCODE_MENU:
					break;
					
				default:
					result = false;
					break;
			}
		} else if( KeyEvent.ACTION_UP == action ) {
			switch( keyCode ) {
			case KeyEvent.KEYCODE_MENU:
				if( null != menuKeyListener ) {
					menuKeyListener.onMenuKeyCompleted( adapter.getSelectItem(), adapter.getSelectItemContent() );
				}
				break;
				
			// Key 5 acts on release by opening the voice-command prompt.
			case KeyEvent.KEYCODE_5:
				speechRecognizerCommon();
				break;
			
			case KeyEvent.KEYCODE_STAR:
				// Star is reported as unhandled on release, so the host's own key-up handling
				// still sees it.
				result = false;
				break;
				
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_ENTER:
				adapter.enter();
				break;
			
			case KeyEvent.KEYCODE_DPAD_LEFT:
			case KeyEvent.KEYCODE_DPAD_RIGHT:	
				break;
				
			default:
				result = false;
				break;
			}
		}

		return result; 
	}


	private void ensureSelectionVisible() {
	    if (0 == listView.getChildCount()) return; // an empty list has no rows: keys do nothing
	    calcItemCount();
        int selectItem;
        int firstVisiblePosition;
        int last_pos;

        // Scrolls only when the selection is off screen or cut off. A row already fully visible
        // causes no scroll.
        selectItem = adapter.getSelectItem();
        firstVisiblePosition = listView.getFirstVisiblePosition();
        last_pos = listView.getLastVisiblePosition();

        View itemView = listView.getChildAt(0);
        int offset = itemView.getTop();

        if (selectItem < firstVisiblePosition) {
            listView.setSelection(selectItem);
        } else if (selectItem == firstVisiblePosition && offset < 0) {
            listView.setSelection(selectItem);
        } else if (selectItem >= last_pos) {
            // With 8 visible rows of 60 px, a selection at or past the last visible row is placed
            // 420 px down, on the bottom row.
            offset = (visibleItemCount - 1) * itemHeight;
            listView.setSelectionFromTop(selectItem, offset);
        }
	}
	
	/**
	 * 处理长按事件
	 */
	public void processLongKey() {
		//键不在按下的状态
		if( false == keyUpPending ) {
			// Meant to be called repeatedly. While a key is down, each call only drops the wake lock;
			// after the long-pressed up or down key is released, each call moves one item.
			releaseWakeLock();
		} else {
			// Each call moves one item and holds the wake lock, so the screen stays on while
			// scanning continues.
			if( KeyEvent.KEYCODE_DPAD_UP == pressedKeyCode ) {
				acquireWakeLock( context );
				adapter.up();
				ensureSelectionVisible();
			} else if( KeyEvent.KEYCODE_DPAD_DOWN == pressedKeyCode ) {
				acquireWakeLock( context );
				adapter.down();
				ensureSelectionVisible();
			} else {
				// Any other released key ends the long-press state.
				releaseWakeLock();
				setScanning( false );
				pressedKeyCode = 0;
			}
		}
	}
	
	/**
	 * 计算ListView的相关项
	 */
	public void calcItemCount() {
		int listHeight = 0;
		int dividerHeight = 0;

		listHeight = listView.getHeight();
		itemHeight = listView.getChildAt( 0 ).getHeight();
		dividerHeight = listView.getDividerHeight();
		
		// Only whole rows count: a 500 px list with 60 px rows and no divider gives 8.
		visibleItemCount = listHeight / ( itemHeight + dividerHeight ); 
	}

	/**
	 * 通用语音命令解析
	 */
	protected void speechRecognizerCommon() {
		PromptDialog promptDialog;
		String prompt = "";
		// The prompt text comes from a string resource looked up by name.
		prompt = context.getString( ResourceUtils.getIdByName( context, "string", "common_tts_command_speak" ) );
		promptDialog = new PromptDialog( context, prompt );
		promptDialog.setPromptListener( new PromptListener () {
			@Override
			public void onComplete() {
				// On the first use this only creates the recognizer. A later key-5 release updates
				// the lexicon, which then starts recognition through onLexiconUpdated.
				if( null == speechRecognizer ) {
					speechRecognizer = new SpeechRecognizerUtils( context, MenuView.this );
				} else {
					ArrayList items = adapter.getListData();
					StringBuffer lexicon = new StringBuffer();

					// Each menu item becomes one newline-terminated lexicon line, so recognition
					// is limited to the menu's own labels.
					for( int i = 0; i < items.size(); i++ ) {
						lexicon.append( (String) items.get( i ) );
						lexicon.append( "\n" );
					}

					if( null != speechRecognizer ) {
						speechRecognizer.updateLocalLexicon( lexicon.toString() );
					}
				}
			}
		});
		promptDialog.show();
	}

	@Override
	public void onResult( String result, boolean isLast ) {
		// isLast is ignored, so every result is posted. A null handler drops it.
		MenuGlobal.sendMessage( handler, MenuConstant.MSG_SPEECH_RECOGNIZER, result );
	}

	@Override
	public void onBuildFinish() {
		//do nothing
	}

	@Override
	public void onLexiconUpdated( String lexiconName, String errorCode ) {
		if( null != speechRecognizer ) {
			// Recognition starts only once the lexicon update has been reported, whatever error
			// code comes back.
			speechRecognizer.recognizeSpeech();
		}
	}
	/**
	 * 防止休眠
	 */
	private void acquireWakeLock( Context context ) {
		// Creates and acquires a lock only when none is held, so repeated calls from
		// processLongKey keep a single lock.
		if (null == wakeLock) {
			PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, context.getClass().getName());
			wakeLock.acquire();
		}
	}

	/**
	 * 取消防止休眠
	 */
	private void releaseWakeLock() {
		// Releases only a lock that is still held, then clears the field so the next acquire
		// creates a new one.
		if (null != wakeLock && wakeLock.isHeld()) {
			wakeLock.release();
			wakeLock = null;
		}
	}
}
