/*
 * Callback for a dialog that edits text: doConfirm gets the edited text, doCancel handles
 * dismissal.
 */
package com.zalrator.common.utils.dialog;

public interface ConfirmEditorListener
{
	void doConfirm( String newText );
	void doCancel();
}
