/*
 * Callback with a single hook, run when a prompt has finished.
 */
package com.zalrator.common.utils.dialog;

public interface PromptListener
{
	void onComplete();
}
