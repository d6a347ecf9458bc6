/*
 * Signs a member in either with an id and password typed into two fields or through Naver,
 * Facebook or Kakao accounts, and hands the member back to the calling screen as a result. Every
 * button and text click arrives in one onClick switch. The id/password path validates the fields,
 * shows inline errors, then posts the credentials through HttpRequester with a
 * LoginResponseListener. The SNS buttons lazily build a login helper that reports to the shared
 * mSnsLoginListener, and a click is ignored while the inherited isSnslogin flag is set. When an
 * SNS account has no member yet, a join screen is opened for result and its member data is passed
 * straight back through returnMemberResult.
 */
package com.CalsaRen.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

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
import com.CalsaRen.util.MessageUtil;
import com.CalsaRen.util.NaverLoginUtil;
import com.kakao.usermgmt.LoginButton;

import java.util.HashMap;
import java.util.Map;

/**
 * 로그인
 */
public class LoginActivity extends BaseActivity3 implements View.OnClickListener, TextWatcher, CompoundButton.OnCheckedChangeListener {

	/**
	 * Request code for SnsJoinActivity, started from goToSnsJoin; onActivityResult only reads
	 * member data for this code.
	 */
	public static final int REQUEST_CODE_SELECT_SNS = 1321;
	/**
	 * Equal to Activity.RESULT_FIRST_USER, so it differs from RESULT_OK (-1) and RESULT_CANCELED
	 * (0); onActivityResult expects it from the join screen, and returnMemberResult sends it to
	 * this screen's caller.
	 */
	public static final int RESULT_LOGIN_SUCCESS = 1;

	/**
	 * One extra key used both ways: to read the TMembersVo from the join screen's result and to
	 * write it into this screen's own result.
	 */
	public static final String PARAM_MEMBER_DATA = "member_data";

	private LinearLayout root;
	private EditText mId;
	EditText mPwd;
	private Button mSubBtn;

	/**
	 * Kakao SDK button that is never tapped directly; the visible Kakao container triggers it with
	 * callOnClick.
	 */
	private LoginButton mKakaoLoginButton;

	private RelativeLayout mNaverLoginBtn;
    private ImageView mClearIdImageView;
    private ImageView mClearPwdImageView;
	/**
	 * Toggles whether the password is shown; autoLogin is its text label, which flips the box when
	 * clicked and is recoloured to match its state.
	 */
	private CheckBox checkBox;
	private TextView autoLogin;

	private TextView tvJoin, tvFindId, tvFindPwd;
	private RelativeLayout btnLoginFacebook, btnLoginKakao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		sendGaEvent("설정", "로그인 설정", "페이지 진입");

		initViews();
	}


	// =========================================================
	// --------------------- Sns Callback ----------------------
	// =========================================================
	//
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other request code or result code, including a cancelled join, is ignored here.
		if (requestCode == REQUEST_CODE_SELECT_SNS && resultCode == RESULT_LOGIN_SUCCESS) {
			// A success result with no intent or no member extra leaves this screen open instead
			// of finishing with empty data.
			if (data == null || !data.hasExtra(PARAM_MEMBER_DATA)) return;
			TMembersVo model = (TMembersVo) data.getSerializableExtra(PARAM_MEMBER_DATA);
			// Relays the joined member to this screen's own caller and finishes, so the caller
			// sees the same result code and extra key as after a normal login.
			returnMemberResult(model);
		}
	}

	/**
	 * One listener instance is handed to every SNS helper created in onClick, so all three
	 * providers report to the same callback object.
	 */
	public SnsLoginListener mSnsLoginListener = new SnsLoginCallback(this);


	// =========================================================
	// ---------------- OnClickListener & etc ------------------
	// =========================================================

	
	@Override
	public void onClick(View v) {
		// Every view registered in initViews routes here; ids not handled below go to the base
		// class onClick.
		switch (v.getId()) {
			case R.id.tv_join:
                Intent intent = new Intent(LoginActivity.this, JoinActivity.class);
                startActivity(intent);
				break;
            // Both find links open FindIdPwdActivity, passing 1 for the id link and 2 for the
            // password link as the defaultNavigation extra.
            case R.id.tv_id_find:
                openFindIdPwd(1);
                break;
            case R.id.tv_pwd_find:
                openFindIdPwd(2);
                break;
			case R.id.feed_nonmember_login:
				requestLogin();
				break;
			case R.id.container_login_naver:

				// Ignore the click while an SNS login is flagged as running, so a double tap
				// cannot start a second one.
				if (isSnslogin()) return;

                // The helper is built once on first use and kept, and the shared listener is
                // attached only at creation.
                if (mNaverLoginUtils == null) {
                    mNaverLoginUtils = new NaverLoginUtil(this);
                    mNaverLoginUtils.setSnsLoginListener(mSnsLoginListener);
                }
                // The flag is set before login() starts, so clicks during the SNS flow hit the
                // guard above.
                setSnsLogin(true);
                mNaverLoginUtils.login();
				break;
			case R.id.container_login_facebook:
				if (isSnslogin()) return;

                if (mFaceBookUtils == null) {
                    mFaceBookUtils = new FacebookLoginUtil(this);
                    mFaceBookUtils.setSnsLoginListener(mSnsLoginListener);
                }
                setSnsLogin(true);
                mFaceBookUtils.login();
				break;
			case R.id.container_login_kakao:
				if(isSnslogin()) return;

				// Unlike the other two providers, the Kakao login is started by clicking the SDK
				// LoginButton; the helper is still created first, with the shared listener
				// attached.
				if (mKakaoLoginUtil == null){
					mKakaoLoginUtil = new KakaoLoginUtil(this);
					mKakaoLoginUtil.setSnsLoginListener(mSnsLoginListener);
				}
				setSnsLogin(true);
                mKakaoLoginButton.callOnClick();
				break;

			case R.id.auto_login:
				// Clicking the label flips the checkbox, which then runs onCheckedChanged to
				// switch the password display.
				if(checkBox.isChecked()){
					checkBox.setChecked(false);
				} else{
					checkBox.setChecked(true);
				}

				break;
            case R.id.login_id_clear:
                // Clearing the text fires onTextChanged, which hides this clear icon again through
                // updateClearButtons.
                mId.setText("");
                focusEditText(mId);
                break;
            case R.id.login_pw_clear:
                mPwd.setText("");
                focusEditText(mPwd);
                break;
			default:
				super.onClick(v);
				break;
		}
	}

	/**
	 * Hides the soft keyboard for the window holding the password field; called after each input
	 * type change.
	 */
	public void closePwdSoftKeyboard(){
        InputMethodManager im = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(mPwd.getWindowToken(), 0);
    }

	// 체크 상태에 따라 비밀번호 입력 방식 전환
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean buttonView2) {
		switch (buttonView.getId()){
			case R.id.checkBox:
				// Checked gives a black label and a plain text variation that shows the password
				// characters; unchecked gives a translucent black label (alpha 0x66, about 40%)
				// and the password variation that masks them.
				if(buttonView2){
					autoLogin.setTextColor(Color.parseColor("#000000"));
					mPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
					// The keyboard is closed and focus moved to the root layout, so the field is
					// left after its input type changes.
					closePwdSoftKeyboard();
                    root.requestFocus();

				}else{
					autoLogin.setTextColor(Color.parseColor("#66000000"));
					mPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					closePwdSoftKeyboard();
                    root.requestFocus();

				}
				break;
		}
	}

	// =========================================================
	// ------------------------ Binding ------------------------
	// =========================================================

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Stretches the outer login container to the scroll view's measured height; the menu
		// itself is left to the base class.
		RelativeLayout rootView = (RelativeLayout) findViewById(R.id.container_login_outline_1);
		ScrollView scrollView = (ScrollView) findViewById(R.id.sv_login);
		rootView.getLayoutParams().height = scrollView.getMeasuredHeight();
		rootView.requestLayout();

		return super.onCreateOptionsMenu(menu);
	}


	/**
	 * Must run after setContentView; updateClearButtons comes last because it reads both fields
	 * and both clear icons.
	 */
	private void initViews() {
		setHeaderTitle(R.string.title_login);

        root = (LinearLayout) findViewById(R.id.root);

		mId = (EditText) findViewById(R.id.feed_nonmember_id_input_01);
		// Both fields share this activity as TextWatcher, so editing either one recomputes both
		// clear icons.
		mId.addTextChangedListener(this);
		mPwd = (EditText) findViewById(R.id.feed_nonmember_id_input_02);
		mPwd.addTextChangedListener(this);

		mSubBtn = (Button) findViewById(R.id.feed_nonmember_login);
		mSubBtn.setOnClickListener(this);

		tvJoin = (TextView) findViewById(R.id.tv_join);
		tvJoin.setOnClickListener(this);
        tvFindId = (TextView) findViewById(R.id.tv_id_find);
        tvFindId.setOnClickListener(this);
		tvFindPwd = (TextView) findViewById(R.id.tv_pwd_find);
		tvFindPwd.setOnClickListener(this);

        checkBox = (CheckBox) findViewById(R.id.checkBox);
		autoLogin = (TextView) findViewById(R.id.auto_login);

		mNaverLoginBtn = (RelativeLayout) findViewById(R.id.container_login_naver);
		btnLoginFacebook = (RelativeLayout) findViewById(R.id.container_login_facebook);
		btnLoginKakao = (RelativeLayout) findViewById(R.id.container_login_kakao);
		mKakaoLoginButton = (LoginButton) findViewById(R.id.com_kakao_login);

        mClearIdImageView = findViewById(R.id.login_id_clear);
        mClearIdImageView.setOnClickListener(this);
        mClearPwdImageView = findViewById(R.id.login_pw_clear);
        mClearPwdImageView.setOnClickListener(this);

        // The label, not the checkbox, gets the click listener; the checkbox only reports state
        // changes.
        autoLogin.setOnClickListener(this);
		checkBox.setOnCheckedChangeListener(this);
		mNaverLoginBtn.setOnClickListener(this);
		btnLoginFacebook.setOnClickListener(this);
		btnLoginKakao.setOnClickListener(this);
        updateClearButtons();
	}

    /**
     * Each clear icon is visible only while its field holds at least one character; e.g. typing
     * "a" in the id field shows the id icon, and deleting it sets the icon to GONE.
     */
    private void updateClearButtons() {
        if(!TextUtils.isEmpty(mId.getText().toString())){
            mClearIdImageView.setVisibility(View.VISIBLE);
        } else {
            mClearIdImageView.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(mPwd.getText().toString())){
            mClearPwdImageView.setVisibility(View.VISIBLE);
        } else {
            mClearPwdImageView.setVisibility(View.GONE);
        }
    }

	private void requestLogin() {
		if(!validateInput()) {
			return;
		}

        // Passing null and 0 matches no error view id, so both error texts are hidden and no field
        // is focused.
        showFieldError(null, 0, null);
		// Values are sent as typed; trim is only used in validateInput, so " abc " is posted with
		// its spaces.
		String id = mId.getText().toString();
		String pwd = mPwd.getText().toString();

		LoginResponseListener setListener = new LoginResponseListener(this);

		Map<String, String> params = new HashMap<String, String>();
		params.put("mid", id);
		params.put("mpwd", pwd);
		showProgressDialog();
		// The progress dialog is shown first; the reply is handled by LoginResponseListener, which
		// holds this activity.
		HttpRequester.requestTimeOutDoubleNotRetryPost(ApiUrls.COOCHA_MEMBER_LOGIN, params, setListener, this);
	}

	private boolean validateInput() {
		String id = mId.getText().toString();
		String pwd = mPwd.getText().toString();
		// Whitespace-only input counts as empty; the id is checked first, so with both fields
		// empty only the id error appears and focus goes to the id field.
		if(id.trim().length() == 0) {
			showFieldError(mId, R.id.tv_login_id_error, getString(R.string.login_id_error));
			return false;
		}
        if(pwd.trim().length() == 0) {
			showFieldError(mPwd, R.id.tv_login_pw_error, getString(R.string.login_pw_error));
			return false;
		}
		return true;
	}

	/**
	 * Focuses editText, shows errorString in the view whose id equals errorViewId and hides the
	 * other error view if visible; e.g. (mPwd, tv_login_pw_error, msg) shows the password error
	 * and hides a visible id error.
	 */
	private void showFieldError(EditText editText, int errorViewId, String errorString) {
		focusEditText(editText);
		int[] errorViews = new int[] { R.id.tv_login_id_error, R.id.tv_login_pw_error };
		for(int index=0; index<errorViews.length; index++) {
			TextView textView = (TextView) findViewById(errorViews[index]);
			if(errorViews[index] == errorViewId) {
				textView.setText(errorString);
				textView.setVisibility(View.VISIBLE);
			} else if(textView != null && textView.getVisibility() == View.VISIBLE) {
				textView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Focus is cleared first when already held, so the following requestFocus takes it again; null
	 * is a no-op, as used when clearing errors.
	 */
	private void focusEditText(EditText editText) {
		if(editText == null) {
			return;
		}
		if(editText != null) {
			if(editText.hasFocus()) {
				editText.clearFocus();
			}
			editText.requestFocus();
		}
	}


	//----------------------------------------------//
	/**
	 * 아이디 패스워드 찾기
	 */
	private void openFindIdPwd(int navigationType) {
		Intent intent = new Intent(LoginActivity.this, FindIdPwdActivity.class);
		intent.putExtra("defaultNavigation", navigationType);
		startActivity(intent);
	}
	// ======================================================
	// ---------------------- Callback ----------------------
	// ======================================================
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before,
			int count) {
        updateClearButtons();
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}
	@Override
	public void afterTextChanged(Editable s) {
	}

	/**
	 * Packs the member under PARAM_MEMBER_DATA with RESULT_LOGIN_SUCCESS and closes the screen, so
	 * a caller that started it for result can read both.
	 */
	protected void returnMemberResult(TMembersVo member) {
		Intent intent = new Intent();
		intent.putExtra(PARAM_MEMBER_DATA, member);
		setResult(RESULT_LOGIN_SUCCESS, intent);
		finish();
	}

	/**
	 * Maps the SNS type code to a Korean provider name with a trailing space for the toast: "NV"
	 * gives Naver, "CT" Kakao, "FB" Facebook; a null info or any other code leaves the prefix
	 * empty.
	 */
	private void goToSnsJoin(SnsLoginInfo info) {
		String userTypeName = "";
		if (info != null) {
			switch (info.type) {
				case "NV":
					userTypeName = "네이버 ";
					break;
				case "CT":
                    userTypeName = "카카오 ";
					break;
                case "FB":
                    userTypeName = "페이스북 ";
                    break;
			}
		}

		MessageUtil.show(this, userTypeName + "계정으로 가입된 회원정보가 없습니다. 회원가입 후 로그인을 시도해주세요!");
		Intent intent = new Intent(this, SnsJoinActivity.class);
		intent.putExtra("key_sns_login_info", info);
		// Opened for result with REQUEST_CODE_SELECT_SNS, so the member it returns comes back
		// through onActivityResult.
		startActivityForResult(intent, REQUEST_CODE_SELECT_SNS);
	}

	private void requestSnsLogin(SnsLoginInfo info) {
		// Null info sends nothing; otherwise the provider code and SNS id are posted, and the
		// reply goes to a SnsLoginResponseListener that also holds info.
		if (info == null) return;

		SnsLoginResponseListener listener = new SnsLoginResponseListener(this, info);

		Map<String, String> params = new HashMap<>();
		params.put("join_class_cg_cid", info.type);
		params.put("sns_id", info.id);

		runOnUiThread(new DismissProgressTask(this));
		HttpRequester.requestPost(ApiUrls.COOCHA_MEMBER_LOGIN_SNS, params, listener, this);
	}

	private void showErrorDialog(String msg) {
		ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.setTextTitle(0);
		// Null or empty messages fall back to the login_warn_text1 string.
		if (!TextUtils.isEmpty(msg)) {
			dialog.setTextStatus(msg);
		} else {
			dialog.setTextStatus(getString(R.string.login_warn_text1));
		}
		dialog.setOnClickListenerYes("확인", new ErrorConfirmListener(this));
		dialog.setOnClickListenerNo("취소", new ErrorCancelListener(this));
		dialog.show();
	}

	private void loadJjimList(MemberLoginVo result) {
		JjimListListener listener = new JjimListListener(this, result);
		// Network errors from this request raise no toast; the listener is built with the login
		// result.
		listener.setNetworkErrorToast(false);
		JjimUtil.requestJjimDidList(this, listener);
	}
}
