/*
 * Handles one custom close action. In a ProductFragmentActivity it brings that activity back to
 * the top with a close flag in the extras; in any other activity it finishes the activity the
 * receiver was registered in.
 */
package com.CalsaRen.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.CalsaRen.activity.ProductFragmentActivity;

public class CooChaCloseReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("com.CalsaRen.ACTION_COOCHA_CLOSE")) {
			if(context instanceof ProductFragmentActivity) {
				Intent mainIntent = new Intent(context, ProductFragmentActivity.class);
				// CLEAR_TOP with SINGLE_TOP reuses the existing instance and hands it this intent
				// through onNewIntent.
				mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				mainIntent.putExtra("key_coocha_close", true);
				context.startActivity(mainIntent);
			}else if(context instanceof Activity) {
				((Activity)context).finish();
			}
		}
	}
}
