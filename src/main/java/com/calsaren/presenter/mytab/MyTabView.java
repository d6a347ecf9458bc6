/*
 * Presenter-facing view for the tab screen: it shows and hides loading, launches intents for
 * results, shares, shows toasts, loads URLs, saves images and reports login state.
 */
package com.calsaren.presenter.mytab;

import android.content.Intent;

import com.calsaren.base.presenter.PresenterView;

public interface MyTabView extends PresenterView {
	void showLoading();

	void hideLoading();

	void startActivityForResult(Intent intent, int requestCode);

	void showShareDialog(String shareMsg, String shareLink, String attachmentPath, String shareChannel);

	void onBackPressed();

	void showToast(String msg);

	boolean isLoggedIn();

	void loadUrl(String url);

	void saveImage(String imageUrl, byte[] rawData);

	void hideKeyboard();

	void launchForResult(Intent intent, int requestCode);
}
