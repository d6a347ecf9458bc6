/*
 * Passes every received broadcast to two SDK receivers. Google Analytics' campaign receiver gets
 * it only when the action is the install-referrer broadcast.
 */
package com.CalsaRen.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.analytics.CampaignTrackingReceiver;
import com.igaworks.IgawReceiver;
import com.mobileapptracker.Tracker;

public class MyReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		new IgawReceiver().onReceive(context, intent);
		new Tracker().onReceive(context, intent);

		if ("com.android.vending.INSTALL_REFERRER".equals(intent.getAction())) {
			new CampaignTrackingReceiver().onReceive(context, intent);
		}
	}
}
