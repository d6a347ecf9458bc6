/*
 * Delivery callbacks: a history item is chosen, a refresh is requested, or a delivery code is
 * picked along with its display name.
 */
package com.calsaren.listener;

import com.calsaren.bean.DeliveryCodeVo;
import com.calsaren.bean.DeliveryHistory;

public interface DeliveryListener {
	void onHistoryItemSelected(DeliveryHistory.DeliveryHistoryItem item);

	void onDeliveryRefresh();

	void onCodeSelected(DeliveryCodeVo.DeliveryCode code, String name);
}
