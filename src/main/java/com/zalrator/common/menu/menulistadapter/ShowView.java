/*
 * Contract for building the View of one menu entry from its zero-based index, given a reusable
 * convertView and the parent.
 */
package com.zalrator.common.menu.menulistadapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public interface ShowView {
    
    /**
     * 根据菜单条目索引构建View对象
     * @param nIndex 条目索引, 从 0 开始
     */
    public View getView( Context mContext, int nIndex, View convertView, ViewGroup parent );
}
