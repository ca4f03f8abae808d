package com.zalrator.common.menu;

/**
 * Resource names, not ids, for MenuView's second constructor. They are resolved by name at
 * runtime.
 */
public class ViewPara {
	public String layoutName;	// 布局名
	public String idTitle;		// title ID名
	public String idLine;		// 分隔线 ID名
	public String idList;		// list ID名
}
