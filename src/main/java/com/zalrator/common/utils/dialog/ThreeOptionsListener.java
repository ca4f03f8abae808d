/*
 * Callback for a dialog with three choices: confirm, cancel and neutral.
 */
package com.zalrator.common.utils.dialog;

//三项操作
public interface ThreeOptionsListener
{
	void doConfirm();
	void doCancel();
	void doNuetral();
}
