package com.calsaren.base;

import com.calsaren.bean.SnsLoginInfo;
import com.calsaren.util.KakaoLoginHelper;
import com.calsaren.util.NaverLoginHelper;

/**
 * Base of the screens that sign in through Kakao or Naver: keeps the two helpers and the flag
 * that blocks a second tap while a login runs.
 */
public abstract class SnsBaseActivity extends ActionBarSubActivity {
    private boolean loginFlag;
    private KakaoLoginHelper snsAuthHelper;
    private NaverLoginHelper snsLoginHelper;

    /** Told how an SNS login ended. */
    public interface SnsLoginCallback {
        void onSuccess(SnsLoginInfo info);

        void onError(String message);

        void onCancel(String message);
    }

    public boolean getLoginFlag() {
        return loginFlag;
    }

    public void setLoginFlag(boolean loginFlag) {
        this.loginFlag = loginFlag;
    }

    public KakaoLoginHelper getSnsAuthHelper() {
        return snsAuthHelper;
    }

    public void setSnsAuthHelper(KakaoLoginHelper snsAuthHelper) {
        this.snsAuthHelper = snsAuthHelper;
    }

    public NaverLoginHelper getSnsLoginHelper() {
        return snsLoginHelper;
    }

    public void setSnsLoginHelper(NaverLoginHelper snsLoginHelper) {
        this.snsLoginHelper = snsLoginHelper;
    }
}
