/*
 * Callback interface that receives the chosen index and its text once a dialog is confirmed.
 */
package com.zalrator.common.menu.menulistadapter;

public interface OnEnterListener {
    
    /**
     * 对话框点击确定后的回调事件
     * @param nIndex
     */
    public void onEnterCompleted( int nIndex, String strText );
}
