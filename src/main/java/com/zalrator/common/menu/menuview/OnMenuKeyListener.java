package com.zalrator.common.menu.menuview;

/** @ingroup 按键菜单中按键数字键时的响应回调函数
 * 
 *
 */
public interface OnMenuKeyListener {
    
    /**
     * 按键菜单中按了某个数字键后的回调事件
     * @param nIndex
     */
    public void onMenuKeyCompleted( int nIndex, String strContent );
}
