/*
 * Lets the user choose how to join: the join button opens JoinActivity, and three layouts start a
 * Naver, Facebook or Kakao login. The login helpers are created on first tap and all share
 * mSnsLoginListener. setSnsLogin(true) marks a login as running, and further SNS taps are ignored
 * while isSnslogin is true. checkSnsJoin, showSnsJoinConfirm, goToSnsJoin and returnMemberData can
 * be called from this package's listener and callback classes. A RESULT_OK from the
 * SnsJoinActivity request closes this screen as well.
 */
package com.CalsaRen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.CalsaRen.R;
import com.CalsaRen.base.BaseActivity3;
import com.CalsaRen.bean.MemberLoginVo;
import com.CalsaRen.bean.SnsLoginInfo;
import com.CalsaRen.bean.TMembersVo;
import com.CalsaRen.dialog.ConfirmDialog;
import com.CalsaRen.request.ApiUrls;
import com.CalsaRen.request.HttpRequester;
import com.CalsaRen.util.FacebookLoginUtil;
import com.CalsaRen.util.JjimUtil;
import com.CalsaRen.util.KakaoLoginUtil;
import com.CalsaRen.util.NaverLoginUtil;
import com.kakao.usermgmt.LoginButton;

import java.util.HashMap;
import java.util.Map;

public class SelectJoinActivity extends BaseActivity3 implements View.OnClickListener {

    private Button joinButton;
    private RelativeLayout naverLayout, facebookLayout, kakaoLayout;
    private LoginButton kakaoLoginButton;

    /**
     * Request code for SnsJoinActivity; when that activity returns RESULT_OK, this screen finishes
     * too.
     */
    private final int requestCode = 1000;

    /**
     * One listener, built with this activity, is shared by all three login helpers.
     */
    public BaseActivity3.SnsLoginListener mSnsLoginListener = new SelectJoinSnsLoginListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_join);
        initViews();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == this.requestCode && resultCode == RESULT_OK) {
            finish();
        }
    }

    private void initViews() {
        setActionBarTitle(R.string.nav_join_select);
        joinButton = (Button) findViewById(R.id.join_btn);
        naverLayout = (RelativeLayout) findViewById(R.id.select_join_sns_naver);
        facebookLayout = (RelativeLayout) findViewById(R.id.select_join_sns_facebook);
        kakaoLayout = (RelativeLayout) findViewById(R.id.select_join_sns_kakao);
        kakaoLoginButton = (LoginButton) findViewById(R.id.com_kakao_login_btn);

        joinButton.setOnClickListener(this);
        naverLayout.setOnClickListener(this);
        facebookLayout.setOnClickListener(this);
        kakaoLayout.setOnClickListener(this);
    }

    final void checkSnsJoin(final SnsLoginInfo info) {
        // A null info is ignored. Otherwise the SNS type and id are posted to the join-check
        // endpoint after a progress runnable is queued on the UI thread.
        if (info == null) return;
        final SnsJoinCheckCallback callback = new SnsJoinCheckCallback(this, info);
        final Map<String, String> params = new HashMap<>();
        params.put("join_class_cg_cid", info.type);
        params.put("sns_id", info.id);
        runOnUiThread(new ProgressShowRunnable(this));
        HttpRequester.requestPost(ApiUrls.COOCHA_MEMBER_CHECK_SNS_JOIN, params, callback, this);
    }


    final void goToSnsJoin(SnsLoginInfo info) {
        Intent intent = new Intent(this, SnsJoinActivity.class);
        // The SNS login info travels under "key_sns_login_info", and the request is started for a
        // result with requestCode.
        intent.putExtra("key_sns_login_info", info);
        startActivityForResult(intent, requestCode);
    }

    private void loginWithSns(SnsLoginInfo info) {
        if (info == null) return;
        SnsLoginResponseCallback callback = new SnsLoginResponseCallback(this);
        Map<String, String> params = new HashMap<>();
        params.put("join_class_cg_cid", info.type);
        params.put("sns_id", info.id);
        // Queues ProgressHideRunnable on the UI thread, then posts the login request with the same
        // two parameters checkSnsJoin uses.
        runOnUiThread(new ProgressHideRunnable(this));
        HttpRequester.requestPost(ApiUrls.COOCHA_MEMBER_LOGIN_SNS, params, callback, this);
    }


    private void loadJjimDidList(MemberLoginVo memberLoginVo) {
        JjimListCallback callback = new JjimListCallback(this, memberLoginVo);
        // Network errors from this request produce no toast.
        callback.setNetworkErrorToast(false);
        JjimUtil.requestJjimDidList(this, callback);
    }

    final void showSnsJoinConfirm(final SnsLoginInfo info) {
        ConfirmDialog dialog = new ConfirmDialog(this);
        // The dialog's title is set with 0, and the confirm and cancel listeners each hold this
        // activity, the confirm one also the SNS info.
        dialog.setTextTitle(0);
        dialog.setTextStatus(getString(R.string.select_join_sns_dialog_join_message));
        dialog.setOnClickListenerYes("확인", new SnsJoinConfirmListener(this, info));
        dialog.setOnClickListenerNo("취소", new SnsJoinCancelListener(this));
        dialog.show();
    }

    protected void returnMemberData(TMembersVo memberData) {
        Intent intent = new Intent();
        intent.putExtra("member_data", memberData);
        // Returns the member data under "member_data" with result code 1 and closes the screen.
        setResult(1, intent);
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.select_join_sns_naver:
                // Each SNS branch stops while a login is already running, so a second tap starts
                // nothing; the helper is created once and then reused.
                if(isSnslogin()) break;
                if(mNaverLoginUtils == null)
                {
                    mNaverLoginUtils = new NaverLoginUtil(this);
                    mNaverLoginUtils.setSnsLoginListener(mSnsLoginListener);
                }
                setSnsLogin(true);
                mNaverLoginUtils.login();
                break;
            case R.id.select_join_sns_facebook:
                if(isSnslogin()) break;
                if (mFaceBookUtils == null) {
                    mFaceBookUtils = new FacebookLoginUtil(this);
                    mFaceBookUtils.setSnsLoginListener(mSnsLoginListener);
                }
                setSnsLogin(true);
                mFaceBookUtils.login();
                break;
            case R.id.select_join_sns_kakao:
                if(isSnslogin()) break;
                if(mKakaoLoginUtil == null)
                {
                    mKakaoLoginUtil = new KakaoLoginUtil(this);
                    mKakaoLoginUtil.setSnsLoginListener(mSnsLoginListener);
                }
                setSnsLogin(true);
                // The Kakao login is started by clicking the Kakao LoginButton in the layout; the
                // helper only receives the shared listener.
                kakaoLoginButton.callOnClick();
                break;
            case R.id.join_btn:
                // Started with startActivity, so JoinActivity's outcome never reaches
                // onActivityResult here.
                Intent intent = new Intent(this, JoinActivity.class);
                startActivity(intent);
                break;
            default:
                super.onClick(view);
                break;
        }}
}
