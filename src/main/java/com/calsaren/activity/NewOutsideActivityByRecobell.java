/*
 * The close button marks the web view as closed, sends an event and relaunches NewOutsideActivity
 * with webview_all_close in a new task. Other clicks go to the parent.
 */
package com.CalsaRen.activity;

import android.content.Intent;
import android.view.View;

import com.CalsaRen.R;
import com.CalsaRen.global.AppSettings;

public class NewOutsideActivityByRecobell extends NewOutsideActivity {

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.btnClose:
				AppSettings.setHasBeenWebviewClose(true);
				sendGaEvent("상세보기", "웹뷰", "웹뷰 닫기");
				Intent intent = new Intent(this, NewOutsideActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
				intent.putExtra("webview_all_close", true);
				startActivity(intent);
				return;
		}

		super.onClick(v);
	}

}
