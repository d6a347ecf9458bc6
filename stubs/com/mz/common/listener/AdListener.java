// Stand-in for the MMC AdMan SDK's ad listener (not served).
package com.mz.common.listener;

public interface AdListener {
    void onAdEvent(Object view, String unit, String eventType, String url, String reserved);

    void onAdErrorCode(Object view, String unit, String result, String errorMsg, String adType);

    void onAdFailCode(Object view, String unit, String result, String errorMsg, String adType);

    void onAdSuccessCode(Object view, String unit, String result, String status, String jsonData);

    void onPermissionSetting(Object view, String unit);
}
