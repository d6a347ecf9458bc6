/*
 * Sign-up form for a user who arrived through an SNS login. onCreate reads SnsLoginInfo from the
 * intent and wires the views. Check boxes, labels, the birth picker and the email field then
 * update the shared state: birthCalendar, isBirthSet, isBirthValid and the check states. The join
 * button runs validateInput and, if it passes, posts the SNS id and type, the opt-in flags, the
 * email and a yyyyMMdd birth date, keeping the request handle. syncCheckBoxes keeps the "all" box
 * in line with the three required boxes; the SMS box is outside that group.
 */
package com.CalsaRen.activity;

import a.b.c.d.d;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.CalsaRen.R;
import com.CalsaRen.bean.SnsLoginInfo;
import com.CalsaRen.network.ApiUrls;
import com.CalsaRen.network.HttpRequester;
import com.CalsaRen.network.RequestHandle;
import com.CalsaRen.util.CommonUtil;
import com.CalsaRen.util.MessageUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.IllegalFormatConversionException;
import java.util.Map;

public class SnsJoinActivity extends com.CalsaRen.base.BaseActivity5 implements View.OnClickListener, TextWatcher, CompoundButton.OnCheckedChangeListener, DatePickerDialog.OnDateSetListener {

	// default value
	private SnsLoginInfo loginInfo;
	RequestHandle joinRequest;
	/**
	 * Starts as the activity; the birth-picker branch reassigns it before each dialog, and
	 * showDatePicker builds the dialog from whatever was assigned last.
	 */
	private Context context;

	// form state
	private boolean isBirthValid;
	/**
	 * isBirthSet turns true on the first picked date, and isBirthValid holds whether the latest
	 * pick is more than 14 years ago. validateInput reads both.
	 */
	private boolean isBirthSet;

	// views
	private TextView snsTypeText;
	private CheckBox checkAll;
	private CheckBox checkService;
	private CheckBox checkPrivacy;
	private CheckBox checkThirdParty;
	private CheckBox checkSms;
	private TextView labelAll;
	private TextView labelService;
	private TextView labelPrivacy;
	private TextView labelThirdParty;
	private TextView labelSms;
	private TextView agreementText;
	private TextView privacyText;
	private TextView locationText;
	private TextView birthErrorText;
	private Button joinButton;
	private TextView birthText;
	private LinearLayout birthLayout;
	private EditText emailEdit;
	private ImageView emailClearButton;
	private TextView emailErrorText;

	// calendar object
	private Calendar birthCalendar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sns_join);
		context = this;

		readLoginInfo();
		initViews();
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
		// Checked labels turn opaque black; unchecked ones use "#33000000", which is black at an
		// alpha of 0x33, about 20%.
		if (isChecked) {
			switch (compoundButton.getId()) {
				case R.id.sns_join_check_all:
					labelAll.setTextColor(Color.parseColor("#000000"));
					break;
				case R.id.sns_join_check_sms:
					labelSms.setTextColor(Color.parseColor("#000000"));
					break;
				case R.id.sns_join_check_third_party:
					labelThirdParty.setTextColor(Color.parseColor("#000000"));
					break;
				case R.id.sns_join_check_privacy:
					labelPrivacy.setTextColor(Color.parseColor("#000000"));
					break;
				case R.id.sns_join_check_service:
					labelService.setTextColor(Color.parseColor("#000000"));
					break;
			}
		} else {
			switch (compoundButton.getId()) {
				case R.id.sns_join_check_all:
					labelAll.setTextColor(Color.parseColor("#33000000"));
					break;
				case R.id.sns_join_check_sms:
					labelSms.setTextColor(Color.parseColor("#33000000"));
					break;
				case R.id.sns_join_check_third_party:
					labelThirdParty.setTextColor(Color.parseColor("#33000000"));
					break;
				case R.id.sns_join_check_privacy:
					labelPrivacy.setTextColor(Color.parseColor("#33000000"));
					break;
				case R.id.sns_join_check_service:
					labelService.setTextColor(Color.parseColor("#33000000"));
					break;
			}
		}
		// Each setChecked inside syncCheckBoxes re-enters this method for that box. So after a tap
		// on "all", the last required box to change recomputes the "all" state, and the final
		// state agrees with the three boxes.
		syncCheckBoxes(compoundButton.getId());
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.sns_join_text_all:
				// Tapping a label flips its box, which then goes through onCheckedChanged just
				// like a direct tap on the box.
				if (checkAll.isChecked()) {
					checkAll.setChecked(false);
				} else {
					checkAll.setChecked(true);
				}
				break;
			case R.id.sns_join_text_service:
				if (checkService.isChecked()) {
					checkService.setChecked(false);
				} else {
					checkService.setChecked(true);
				}
				break;
			case R.id.sns_join_text_privacy:
				if (checkPrivacy.isChecked()) {
					checkPrivacy.setChecked(false);
				} else {
					checkPrivacy.setChecked(true);
				}
				break;
			case R.id.sns_join_text_third_party:
				if (checkThirdParty.isChecked()) {
					checkThirdParty.setChecked(false);
				} else {
					checkThirdParty.setChecked(true);
				}
				break;
			case R.id.sns_join_text_sms:
				if (checkSms.isChecked()) {
					checkSms.setChecked(false);
				} else {
					checkSms.setChecked(true);
				}
				break;
			case R.id.sns_join_linear_birth:
				Calendar calendar = Calendar.getInstance();

				if (birthCalendar == null) {
					birthCalendar = Calendar.getInstance();
					// clear zeroes the time fields, so the seeded date sits at midnight;
					// isOlderThan14 relies on this.
					birthCalendar.clear();
					birthCalendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
				}

				int year = birthCalendar.get(Calendar.YEAR);
				int month = birthCalendar.get(Calendar.MONTH);
				int day = birthCalendar.get(Calendar.DAY_OF_MONTH);

				try {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						context = new d(this, android.R.style.Theme_DeviceDefault_Light_Dialog);
						MessageUtil.show(R.string.sns_join_desc_birth_choose);
					} else {
						context = new d(this, android.R.style.Theme_Holo_Light_Dialog);
					}

					// calendar (now) becomes the latest selectable date, and year, month and day
					// preselect the date picked last.
					showDatePicker(calendar, year, month, day);
				} catch (IllegalFormatConversionException e) {}
				break;

			case R.id.sns_join_text_agreement:
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("http://m.deals.example/etc/agreement.do?chnl=a&appYn=1"));
				startActivity(intent);
				break;

			case R.id.sns_join_text_privacy_policy:
				Intent intent2 = new Intent(Intent.ACTION_VIEW);
				intent2.setData(Uri.parse("http://m.deals.example/etc/privacy.do?chnl=a&appYn=1"));
				startActivity(intent2);
				break;

			case R.id.sns_join_text_location:
				Intent intent3 = new Intent(Intent.ACTION_VIEW);
				intent3.setData(Uri.parse("http://m.deals.example/etc/locAgreement.do"));
				startActivity(intent3);
				break;

			case R.id.sns_join_button_join:
				// false means validateInput runs first.
				submitJoin(false);
				break;

			case R.id.sns_join_image_email_clear:
				if (emailEdit != null) {
					emailEdit.setText("");
					// afterTextChanged would also hide the button once the text becomes empty.
					emailClearButton.setVisibility(View.GONE);
				}
				break;

			default:
				super.onClick(view);
				break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence text, int start, int before, int count) {}

	@Override
	public void onTextChanged(CharSequence text, int start, int before, int count) {}

	@Override
	public void afterTextChanged(Editable editable) {
		// This reads emailEdit directly; it is the only field registered with this watcher, so it
		// matches the editable passed in.
		if (emailEdit.getText().toString().length() > 0) {
			emailClearButton.setVisibility(View.VISIBLE);
		} else {
			emailClearButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDateSet(DatePicker dp, int year, int month, int day) {
		// birthCalendar is non-null here because the picker opens only after the birth-row tap has
		// seeded it.
		birthCalendar.set(year, month, day);
		// The month is zero-based; picking March 5 of 2000 arrives as month 2 and displays as
		// "2000년 03월 05일".
		birthText.setText(String.format("%04d년 %02d월 %02d일", year, month+1, day));
		birthText.setTextColor(Color.parseColor("#000000"));

		// check valid
		isBirthValid = isOlderThan14(birthCalendar);
		isBirthSet = true;
	}

	// 자동가입 정보를 내부로 독출한다.
	private void readLoginInfo() {
		// finish only asks for the screen to close, and onCreate still goes on to initViews, which
		// is why initViews checks loginInfo for null.
		if (getIntent().getExtras().containsKey("key_sns_login_info")) {
			loginInfo = (SnsLoginInfo) getIntent().getSerializableExtra("key_sns_login_info");
		}

		if (loginInfo == null) {
			finish();
		}
	}

	// view 초기화
	private void initViews() {
		initTitle(R.string.sns_join_join_title);
		snsTypeText = (TextView) findViewById(R.id.sns_join_text_sns_type);

		if (loginInfo != null) {
			// Each of the three known type codes sets a formatted label and a brand color; any
			// other code leaves the text as the layout defines it.
			switch (loginInfo.type) {
				case "NV":
					snsTypeText.setText(String.format(getString(R.string.sns_join_desc_sns_type), getString(R.string.login_desc_naver)));
					snsTypeText.setTextColor(getResources().getColor(R.color.sns_login_naver));
					break;
				case "FB":
					snsTypeText.setText(String.format(getString(R.string.sns_join_desc_sns_type), getString(R.string.login_desc_facebook)));
					snsTypeText.setTextColor(getResources().getColor(R.color.sns_login_facebook));
					break;
				case "CT":
					snsTypeText.setText(String.format(getString(R.string.sns_join_desc_sns_type), getString(R.string.login_desc_cocktail)));
					snsTypeText.setTextColor(getResources().getColor(R.color.sns_login_cocktail));
					break;
				default:
					break;
			}
		}

		checkAll =  findViewById(R.id.sns_join_check_all);
        checkService = findViewById(R.id.sns_join_check_service);
        checkPrivacy = findViewById(R.id.sns_join_check_privacy);
        checkThirdParty = findViewById(R.id.sns_join_check_third_party);
        checkSms = findViewById(R.id.sns_join_check_sms);
        labelAll = findViewById(R.id.sns_join_text_all);
        labelService = findViewById(R.id.sns_join_text_service);
        labelPrivacy = findViewById(R.id.sns_join_text_privacy);
        labelThirdParty = findViewById(R.id.sns_join_text_third_party);
        labelSms = findViewById(R.id.sns_join_text_sms);
		agreementText = (TextView) findViewById(R.id.sns_join_text_agreement);
		privacyText = (TextView) findViewById(R.id.sns_join_text_privacy_policy);
		locationText = (TextView) findViewById(R.id.sns_join_text_location);
		joinButton = (Button) findViewById(R.id.sns_join_button_join);
		birthLayout = (LinearLayout) findViewById(R.id.sns_join_linear_birth);
		birthText = (TextView) findViewById(R.id.sns_join_text_birth);
		emailEdit = (EditText) findViewById(R.id.sns_join_input_email);
		emailClearButton = (ImageView) findViewById(R.id.sns_join_image_email_clear);
		emailErrorText = (TextView) findViewById(R.id.sns_join_error_email);
		birthErrorText = (TextView) findViewById(R.id.sns_join_error_birth);

        checkAll.setOnCheckedChangeListener(this);
        checkService.setOnCheckedChangeListener(this);
        checkPrivacy.setOnCheckedChangeListener(this);
        checkThirdParty.setOnCheckedChangeListener(this);
        checkSms.setOnCheckedChangeListener(this);
        labelAll.setOnClickListener(this);
        labelService.setOnClickListener(this);
        labelPrivacy.setOnClickListener(this);
        labelThirdParty.setOnClickListener(this);
        labelSms.setOnClickListener(this);
		agreementText.setOnClickListener(this);
		privacyText.setOnClickListener(this);
		locationText.setOnClickListener(this);
		emailClearButton.setOnClickListener(this);
		joinButton.setOnClickListener(this);
		birthLayout.setOnClickListener(this);
		// The watcher is attached before the email is prefilled below, so a prefilled address
		// fires afterTextChanged and shows the clear button.
		emailEdit.addTextChangedListener(this);

		if (loginInfo != null && !TextUtils.isEmpty(loginInfo.email)) {
			emailEdit.setText(loginInfo.email);
		}
	}

	// 폼 값 체크
	private boolean validateInput() {
		// The checks run in a fixed order: birth empty, birth age, service, third party, privacy,
		// email empty, email format. The first failure stops. Birth and email failures show inline
		// text through showError, and consent failures show a toast.
		if (isBirthSet && isBirthValid) {
			birthErrorText.setVisibility(View.GONE);
		}

		if (!isBirthSet) {
			showError(R.id.sns_join_error_birth, getString(R.string.sns_join_desc_error_birth_empty));
			return false;
		}

		if (!isBirthValid) {
			showError(R.id.sns_join_error_birth, getString(R.string.sns_join_desc_error_birth_age));
			return false;
		}

		if (!checkService.isChecked()) {
			Toast.makeText(this, R.string.error_agreement_service, Toast.LENGTH_SHORT).show();
			return false;
		}

		if (!checkThirdParty.isChecked()) {
			Toast.makeText(this, R.string.sns_join_desc_error_hint_info_use, Toast.LENGTH_SHORT).show();
			return false;
		}

		if (!checkPrivacy.isChecked()) {
			Toast.makeText(this, R.string.sns_join_desc_error_third_party, Toast.LENGTH_SHORT).show();
			return false;
		}

		if (emailEdit.getText().toString().trim().length() == 0) {
			showError(R.id.sns_join_error_email, getString(R.string.sns_join_desc_error_email_empty));
			return false;
		}

		if (!CommonUtil.isEmail(emailEdit.getText().toString())) {
			showError(R.id.sns_join_error_email, getString(R.string.sns_join_desc_error_email_address));
			return false;
		}

		return true;
	}

	// 날짜를 문자열로 변환한다.
	private String getBirthString() {
		// Returns an empty string when no date was picked or formatting throws, and submitJoin
		// then leaves out "birth". For example, March 5 of 2000 gives "20000305".
		String date = "";

		try {
			if (birthCalendar != null) {
				Date dt = birthCalendar.getTime();
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
				date = simpleDateFormat.format(dt);
			}
		} catch (Exception e) {}

		return date;
	}

	// 회원가입 요청
	private void submitJoin(boolean ignoreCheck) {
		// 입력값 검증 실패
		if (!ignoreCheck && !validateInput()) {
			return;
		}

		// Only false is passed from this class, so validation always runs before a request.
		JoinCallback callback = new JoinCallback(this);

		// Both opt-in flags follow the SMS box: "1" when it is checked, otherwise "0".
		String smsYn = checkSms.isChecked() ? "1" : "0";
		String emailYn = checkSms.isChecked() ? "1" : "0";
		String email = emailEdit.getText().toString();
		String birth = getBirthString();

		Map<String, String> map = new HashMap<>();
		map.put("sns_id", loginInfo.id);
		map.put("join_class_cg_cid", loginInfo.type);
		map.put("smsyn", smsYn);
		map.put("emailyn", emailYn);
		map.put("email", email);
		if (!TextUtils.isEmpty(birth)) {
			map.put("birth", birth);
		}
		showProgressDialog();
		// The progress dialog is shown before posting, and the handle is kept in joinRequest.
		joinRequest = HttpRequester.requestTimeOutDoubleRetryPost(ApiUrls.COOCHA_MEMBER_MEMBER_ADD_SNS, map, callback, this);
	}

	// 날짜 피커 보여주기
	private void showDatePicker(Calendar calendar, int year, int month, int day) {
		DatePickerDialog dpd = new DatePickerDialog(context, SnsJoinActivity.this, year, month, day);

		// 1900년 1월 1일 ~ 전달받은 날짜
		Calendar minCalendar = Calendar.getInstance();
		// The minimum is January 1, 1900 at the current time of day. The maximum comes from the
		// caller, so dates after now cannot be picked.
		minCalendar.set(Calendar.YEAR, 1900);
		minCalendar.set(Calendar.MONTH, Calendar.JANUARY);
		minCalendar.set(Calendar.DAY_OF_MONTH, 1);
		dpd.getDatePicker().setMinDate(minCalendar.getTimeInMillis());
		dpd.getDatePicker().setMaxDate(calendar.getTimeInMillis());
		dpd.getDatePicker().setCalendarViewShown(false);
		dpd.show();
	}

	// 전달받은 날짜가 14세 이상인지 체크
	private boolean isOlderThan14(Calendar birthCal) {
		Calendar today = Calendar.getInstance();
		// The cutoff is this moment 14 years ago. A birth date on that same calendar day sits at
		// midnight, so it is before the cutoff and counts as older than 14; a date one day later
		// does not.
		today.add(Calendar.YEAR, -14);
		return birthCal.before(today);
	}

	// 특정 필드에 해당되는 부분에만 문구를 표시
	private void showError(int viewId, String message) {
		// The matching field shows the message, and the other one is hidden; a viewId not in this
		// list hides both.
		int[] errorIds = {R.id.sns_join_error_birth, R.id.sns_join_error_email};

		for (int i=0; i<errorIds.length; i++) {
			TextView currentText = (TextView) findViewById(errorIds[i]);

			if (errorIds[i] == viewId) {
				currentText.setText(message);
				currentText.setVisibility(View.VISIBLE);
			} else {
				if (currentText != null && currentText.getVisibility() == View.VISIBLE) {
					currentText.setVisibility(View.GONE);
				}
			}
		}
	}

	// 전체 동의와 개별 약관 동의 체크 상태를 동기화
	private void syncCheckBoxes(int viewId) {

		// Only the "all" box loses its listener, so the programmatic changes to it below do not
		// re-enter. The required boxes keep theirs, so their labels still recolor.
		checkAll.setOnCheckedChangeListener(null);

		if(viewId == R.id.sns_join_check_all) {
			if(checkAll.isChecked()) {
				checkService.setChecked(true);
				checkPrivacy.setChecked(true);
				checkThirdParty.setChecked(true);
			} else {
				checkService.setChecked(false);
				checkPrivacy.setChecked(false);
				checkThirdParty.setChecked(false);
			}
		}
		else {
			if (checkService.isChecked() &&
					checkPrivacy.isChecked() &&
					checkThirdParty.isChecked() ) {
				checkAll.setChecked(true);
				labelAll.setTextColor(Color.parseColor("#000000"));
			} else {
				checkAll.setChecked(false);
				labelAll.setTextColor(Color.parseColor("#33000000"));
			}
		}
		checkAll.setOnCheckedChangeListener(this);
	}
}
