/*
 * Adapter for a list of strings that keeps one selected index, highlights that row and speaks its
 * text through the shared TtsUtils instance when the selection moves. up and down wrap around the
 * ends. enter, or a tap on the already-selected row, passes the index and text to the
 * OnEnterListener, while a tap on another row selects it. Row style comes from a Tools object
 * created at construction; updateTools rebuilds it to pick up changed settings. When a ShowView is
 * set, row drawing is handed to it entirely.
 */
package com.zalrator.common.menu;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrator.common.menu.menulistadapter.OnEnterListener;
import com.zalrator.common.menu.menulistadapter.ShowView;
import com.zalrator.common.tts.TtsUtils;
import com.zalrator.common.utils.ResourceUtils;
import com.zalrator.common.utils.Tools;

import java.util.ArrayList;

/**
 * 菜单列表显示的适配器，采用ViewHolder避免重复获取字段
 *
 */
public class MenuListAdapter extends BaseAdapter implements View.OnClickListener {
	/**
	 * Cached in each inflated row's tag, so a recycled row skips the findViewById lookup.
	 */
	static class ViewHolder {
		TextView textView = null;
	}
	private Context 			context = null;					// 上下文
	/**
	 * Elements are cast to String on every read, so the list must hold only Strings.
	 */
	private ArrayList 			listData = null;				// 数组列表
	/**
	 * setListData and setListDataItem leave this unchanged, so after replacing the list a caller
	 * must keep it within the new size.
	 */
	private int 				selectItem = 0;					// 当前选中项
	private OnEnterListener 	enterListener = null;			// 监听当前选中项的回车事件
	
	private ShowView showView = null;
	private Tools tools;

	public void setOnEnterListener( OnEnterListener listener ) {
		enterListener = listener;
	}

	/**
	 * 第一次初始化的时候调用
	 */
	public MenuListAdapter( Context context, ArrayList listData, OnEnterListener enterListener ) {
		this.context = context;
		this.listData = listData;
		selectItem = 0;
		this.enterListener = enterListener;
		// Snapshot of the font and colour settings used by getView until updateTools replaces it.
		tools = new Tools(this.context);
	}
	
	public void updateTools() {
		tools = new Tools(this.context);
	}

	public void setSelectItem( int number ) {
		setSelectItem( number, true );
	}
	
	/**
	 * need_speak true speaks the new item in flush mode before the redraw. The one-argument
	 * overload always speaks.
	 */
	public void setSelectItem( int number, Boolean need_speak ) {
		selectItem = number;
		if( need_speak ) {
			readSelectItemContent();
		}
		notifyDataSetChanged();
	}

	/**
	 * 设置当前选中项
	 * @param number 新选中项
	 * @param queueMode 朗读的队列模式，TtsUtils.TTS_QUEUE_FLUSH 或 TtsUtils.TTS_QUEUE_ADD
	 */
	public void setSelectItem( int number, int queueMode )
	{
		selectItem = number;
		readSelectItemContent( queueMode );
		notifyDataSetChanged();
	}

	/**
	 * 读取当前选中项
	 * @return
	 */
	public int getSelectItem()
	{
		return selectItem;
	}
	
	/**
	 * 读取当前选中项的内容
	 * @return
	 */
	public String getSelectItemContent()
	{
		// Only checks that the list is non-empty, so it relies on selectItem being below the size.
		if( null != listData && listData.size() > 0 )
		{
			return (String) listData.get( selectItem );
		}
		return "";
	}
	
	/**
	 * 读取指定项的内容
	 * @return
	 */
	public String getSelectItemContent( int index )
	{
		// Returns an empty string for a null or empty list or an index at or past the end.
		if( null != listData && listData.size() > 0 && index < listData.size() )
		{
			return (String) listData.get( index );
		}
		return "";
	}

	/**
	 * 当前选项上移
	 */
	public void up() {
		if( null == listData || listData.size() == 0 ) {
			return;
		}
		
		// Wraps around: with 5 items and selectItem 0, up moves to 4.
		if( selectItem > 0 ) {
			selectItem -= 1;
		} else {
			selectItem = listData.size() - 1;
		}
		readSelectItemContent(TtsUtils.TTS_QUEUE_FLUSH);
		notifyDataSetChanged();
	}

	/**
	 * 当前选项下移
	 */
	public void down() {
		if( null == listData || listData.size() == 0 ) {
			return;
		}
		
		// Wraps around: with 5 items and selectItem 4, down moves to 0.
		if( selectItem < listData.size() - 1 ) {
			selectItem += 1;
		} else {
			selectItem = 0;
		}
		readSelectItemContent(TtsUtils.TTS_QUEUE_FLUSH);
		notifyDataSetChanged();
	}

	/**
	 * 执行当前选中项的回车事件
	 */
	public void enter() {
		if( enterListener == null || listData == null || listData.size() == 0 ) {
			return;
		}
		// Passes the current index and its text. Nothing happens without a listener or without
		// items.
		enterListener.onEnterCompleted( selectItem, (String) listData.get( selectItem ) );
	}

	/**
	 * 读取当前选中项
	 */
	public void readSelectItemContent() {
		readSelectItemContent(TtsUtils.TTS_QUEUE_FLUSH);
	}
	
	/**
	 * 读取当前选中项
	 * @param queueMode 朗读的队列模式，TtsUtils.TTS_QUEUE_FLUSH 或 TtsUtils.TTS_QUEUE_ADD
	 */
	public void readSelectItemContent( int queueMode ) {
		// Speech is skipped when the index is at or past the end of the list.
		if( null != listData && listData.size() > selectItem ) { 
			String content = (String) listData.get( selectItem );
			TtsUtils.getInstance().speak(content, queueMode);
		}
	}
	
	/**
	 * 获取数组数据源对象
	 * @return
	 */
	public ArrayList getListData() {
		return listData;
	}

	/**
	 * 单独设置每一项的内容
	 */
	public void setListDataItem( int indx, String content ) {
		if( null != listData && listData.size() > indx ) { 
			// Changes the entry in place without notifyDataSetChanged, so the screen updates only
			// on the next redraw.
			listData.set( indx, content );
		}
	}
	
	/**
	 * 设置数组数据源对象
	 */
	public void setListData(ArrayList listData) {
		this.listData = listData;
	}
	
	@Override
	public int getCount() {
		if( null == listData ) {
			return 0;
		}
		return listData.size();
	}

	@Override
	public Object getItem( int position ) {
		if( null != listData && listData.size() > position ) {
			return listData.get( position );
		}
		return null;
	}

    @Override
	public long getItemId( int position ) {
		if( null != listData && listData.size() > position ) {
			// The item id is the position itself, or 0 when the position is at or past the end.
			return position;
		} else {
			return 0;
		}
	}

	@Override
    public View getView( int position, View convertView, ViewGroup parent ) {
		if (showView != null) {
			// The ShowView takes full control of the row, so no highlight, position tag or click
			// handling is applied here.
			return showView.getView(context, position, convertView, parent);
		} else {
			ViewHolder holder;
			if( null == convertView ) {
				holder = new ViewHolder();
				// The layout and id are looked up by name through ResourceUtils at run time.
				convertView = LayoutInflater.from( context ).inflate( ResourceUtils.getIdByName( context.getApplicationContext(), "layout", "common_menu_item" ), null );
				holder.textView = (TextView) convertView.findViewById( ResourceUtils.getIdByName( context.getApplicationContext(), "id", "common_menu_item" ) );
				holder.textView.setOnClickListener( this );
				convertView.setTag( holder );
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Rewritten on every bind because a recycled row can move to another position. onClick
			// parses this tag back to an index.
			holder.textView.setTag( String.valueOf( position ) );
			
			int textSize = tools.getFontSize();
			holder.textView.setTextSize( TypedValue.COMPLEX_UNIT_PX, tools.getFontPixel() );
			// Row height is the font size in sp converted to pixels.
			holder.textView.setHeight( tools.convertSpToPixel( textSize ) );

			TextView text = (TextView) convertView.findViewById(  ResourceUtils.getIdByName( context.getApplicationContext(), "id", "common_menu_item" ) );
			
			// Only the row at selectItem is highlighted, so every selection change needs
			// notifyDataSetChanged to repaint.
			if( selectItem == position ) {
				convertView.setBackgroundColor(tools.getHighlightColor());
				text.setSelected( true );
			} else {
				convertView.setBackgroundColor(tools.getBackgroundColor());
				text.setSelected( false );
			}

			if( !TextUtils.isEmpty((CharSequence) listData.get( position ) )) {
				holder.textView.setText( (CharSequence) listData.get( position ) );
			} else {
				holder.textView.setText( "" );
			}

			holder.textView.setTextColor(tools.getFontColor());

			return convertView;
		}
	}

	@Override
	public void onClick( View v )
	{
		int viewId = v.getId();
		String tag = (String) v.getTag();
		int position = Integer.parseInt( tag );
		if( ResourceUtils.getIdByName( context.getApplicationContext(), "id", "common_menu_item" ) == viewId ) {
			// First tap selects and speaks, a second tap enters. For example, with selectItem 2,
			// tapping row 4 selects row 4, and tapping it again calls onEnterCompleted(4, text of
			// row 4).
			if( selectItem != position ) {
				setSelectItem( position );
			} else {
				enter();
			}
		}
	}
	
	public void setShowView (ShowView view) {
		showView = view;
	}
}
