/*
 * Web screen callbacks: messages, show and dismiss, dialog results as action plus extra, opened
 * links with page name and rank, back navigation, and pause and resume.
 */
package com.calsaren.listener;

public interface WebEventListener extends BaseListener {
	void onMessage(String message);
	void onShow();
	void onDismiss();
	void onDialogResult(String action, String extra);
	void onLinkOpened(String pageName, String pageRank);
	void onBack();
	void onPause();
	void onResume();
}
