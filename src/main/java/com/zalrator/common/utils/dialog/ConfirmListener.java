/*
 * Callback for a two-button confirmation dialog, with one method for confirm and one for cancel.
 */
package com.zalrator.common.utils.dialog;

public interface ConfirmListener
{
	void doConfirm();
	void doCancel();
}
