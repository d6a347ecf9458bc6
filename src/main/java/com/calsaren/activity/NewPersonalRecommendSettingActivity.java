/*
 * Runs the personal recommendation setup screen where the user picks a gender and a four-digit
 * birth year and submits them. onCreate has to call findViews, bindListeners, readIntentExtras and
 * setData in that order, because setData uses callOnClick on the gender layouts, which only works
 * once the click listeners are bound. The values saved in AppSettings fill the form and are
 * compared against it on back press. Submitting sends a click event and then a GET request whose
 * response goes to the DemoSettingListener built with this activity. The "type" extra picks
 * between the demo layout and the deal layout, and the deal layout also shows a confirm dialog
 * when edited values would be lost.
 */
package com.CalsaRen.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.CalsaRen.R;
import com.CalsaRen.base.BaseActivity5;
import com.CalsaRen.bean.ClickShopData;
import com.CalsaRen.bean.PersonalRecommendVo;
import com.CalsaRen.database.AppDatabase;
import com.CalsaRen.global.AppSettings;
import com.CalsaRen.network.ApiListener;
import com.CalsaRen.network.ApiUrls;
import com.CalsaRen.network.ClickTracker;
import com.CalsaRen.network.HttpRequester;
import com.CalsaRen.util.Logger;
import com.CalsaRen.util.MessageUtil;
import com.CalsaRen.view.MessageDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class NewPersonalRecommendSettingActivity extends BaseActivity5 implements View.OnClickListener {

	private LinearLayout topLayout;
	private LinearLayout demoSettingLayout;
	private LinearLayout dealSettingLayout;

	private Button saveButton;
	private ImageView closeButton;

	private ScrollView scrollView;

	private RelativeLayout maleLayout;
	private ImageView maleIcon, maleLabelIcon;

	private RelativeLayout femaleLayout;
	private ImageView femaleIcon, femaleLabelIcon;

	private ArrayList<PersonalRecommendVo.ItemListVo> itemList;

	private EditText birthInput;
	private ImageView birthClearButton;

	/**
	 * Valid birth years run from 1850 to the current calendar year, inclusive. maxYear is read
	 * once, when the activity instance is created.
	 */
	private final int minYear = 1850;
	private final int maxYear = Calendar.getInstance().get(Calendar.YEAR);

	/**
	 * If the intent has no "type" extra, this stays 0. Neither branch in onCreate then runs, the
	 * layouts keep their XML visibility, and back press takes the plain path.
	 */
	private int settingType;
	public static final int TYPE_DEMO_SETTING = 1000;
	public static final int TYPE_DEAL_SETTING = 2000;

	public static final int REQUEST_CODE = 600;

    boolean isPersonalStyleShop = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_new_personal_recommend);

		findViews();

		bindListeners();

		readIntentExtras();

		setData();

		// Demo mode hides the action bar. Deal mode hides the close button and changes the save
		// button's label.
		if(TYPE_DEMO_SETTING == settingType){
			hideActionBar();
			demoSettingLayout.setVisibility(View.VISIBLE);
			dealSettingLayout.setVisibility(View.GONE);
		}else if(TYPE_DEAL_SETTING == settingType){
			demoSettingLayout.setVisibility(View.GONE);
			dealSettingLayout.setVisibility(View.VISIBLE);

			closeButton.setVisibility(View.GONE);
			saveButton.setText("저장");
		}
	}

	private void bindListeners(){

		saveButton.setOnClickListener(this);

		maleLayout.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		femaleLayout.setOnClickListener(this);

		birthInput.addTextChangedListener(new BirthTextWatcher(this));

		// Any touch-down on the scroll area drops the keyboard. Returning false leaves the event
		// to the ScrollView, so scrolling still works.
		scrollView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN) hideKeyboard();

				return false;
			}
		});
	}

	private void readIntentExtras(){

		if(getIntent().getExtras() != null && getIntent().getExtras().containsKey("type")){
			// The getInt default only applies if "type" exists but holds no int. A missing key
			// never reaches this line.
			settingType = getIntent().getExtras().getInt("type" , TYPE_DEAL_SETTING);

            // Read only when a "type" extra is present; otherwise it stays false.
            isPersonalStyleShop = getIntent().getBooleanExtra("key_personal_recommend_style_shop", false);
        }
	}

	private void findViews(){

		// Loads the stored recommendation items from the local database together with the view
		// lookups.
		itemList = AppDatabase.RecommendDao.getAllData(this);

		birthInput = (EditText) findViewById(R.id.edit_birth_year);
		birthClearButton = (ImageView) findViewById(R.id.image_clear_birth);

		maleLayout = (RelativeLayout) findViewById(R.id.layout_male_position);
		maleIcon = (ImageView) findViewById(R.id.image_male_icon);
		maleLabelIcon = (ImageView) findViewById(R.id.image_male_label);

		femaleLayout = (RelativeLayout) findViewById(R.id.layout_female_position);
		femaleIcon = (ImageView) findViewById(R.id.image_female_icon);
		femaleLabelIcon = (ImageView) findViewById(R.id.image_female_label);

		topLayout = (LinearLayout) findViewById(R.id.layout_top);
		dealSettingLayout = (LinearLayout) findViewById(R.id.layout_deal_setting);
		demoSettingLayout = (LinearLayout) findViewById(R.id.layout_demo_setting);

		closeButton = (ImageView) findViewById(R.id.close_button);
		saveButton = (Button) findViewById(R.id.btn_save);

		scrollView = (ScrollView) findViewById(R.id.scroll_view);
	}

	private void selectFemale(){
		femaleLayout.setSelected(true);
		maleLayout.setSelected(false);
		femaleIcon.setAlpha(1.0f);
		femaleLabelIcon.setAlpha(1.0f);
		// The unselected side's icon is fully hidden, and its label is dimmed to 15% opacity
		// rather than hidden.
		maleIcon.setAlpha(0f);
		maleLabelIcon.setAlpha(0.15f);
	}

	private void selectMale(){

		maleLayout.setSelected(true);
		femaleLayout.setSelected(false);

		maleIcon.setAlpha(1.0f);
		maleLabelIcon.setAlpha(1.0f);
		femaleIcon.setAlpha(0f);
		femaleLabelIcon.setAlpha(0.15f);
	}

	private void hideKeyboard() {

		if(birthInput != null) {
			birthInput.clearFocus();
			// The window token comes from birthInput. The null check covers calls made before
			// findViews.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(birthInput.getWindowToken(), 0);
		}
	}

	private void setData(){

		// Records the dialog show date each time the screen's data is set up, before the stored
		// values are read.
		AppSettings.setPersonalRecommendDialogShowDate();

		String gender_prdid = AppSettings.getPersonalRecommendSetting("gender_prdid");
		String birth = AppSettings.getPersonalRecommendSetting("birth");

		// "1" means female and "2" means male. Any other stored value, including none, defaults to
		// female. callOnClick goes through onClick, so the selection styling and updateSaveButton
		// both run.
		if("1".equals(gender_prdid)){
			femaleLayout.callOnClick();

		}else if("2".equals(gender_prdid)){
			maleLayout.callOnClick();

		}else{
			femaleLayout.callOnClick();
		}


		// If the stored birth is missing or not numeric, parsing fails and birthYear stays 0. That
		// falls below minYear, so the field is left empty.
		int birthYear = 0;
		try {

			birthYear = Integer.parseInt(birth);

		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		if(birthYear >= minYear && birthYear <= maxYear){
			birthInput.setText(birth);
		}
	}

	@Override
	public void onBackPressed() {

		// Deal mode checks before leaving. Validation runs with isNecessary false, so no warnings
		// are shown. Back proceeds normally if either field is invalid or nothing differs from the
		// stored settings; otherwise a confirm dialog asks first.
		if(settingType == TYPE_DEAL_SETTING){

			String gender = "";

			if(femaleLayout.isSelected()){
				gender = "1";

			}else if(maleLayout.isSelected()){
				gender = "2";
			}

			gender = validateGender(gender, false);

			if(TextUtils.isEmpty(gender)){
				super.onBackPressed();
				return;
			}

			String birth = birthInput.getText().toString();
			birth = validateBirth(birth, false);

			if(TextUtils.isEmpty(birth)){
				super.onBackPressed();
				return;
			}

			if(isSettingChanged(gender, birth) == false){
				super.onBackPressed();
				return;
			}

			final MessageDialog dialog = new MessageDialog(context);
			dialog.setTextTitle(getString(R.string.comm_wish_left_title));
			dialog.setTextMessage(getString(R.string.comm_wish_left_text));
			dialog.setOnYesBtnClickListener(getString(R.string.comm_wish_left_ok_btn), new SettingConfirmListener(this, dialog, gender, birth));
			dialog.setOnNoBtnClickListener(getString(R.string.comm_btn_cancel), new SettingCancelListener(this, dialog));
			// The dialog is only shown while the activity is not finishing. Showing it on a
			// closing window would fail.
			if(!NewPersonalRecommendSettingActivity.this.isFinishing())
				dialog.show();
		}else{
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {

		// Save requires a selected gender and a valid year. Each validator shows its own warning
		// (isNecessary true) and returns "" on failure, which stops the save here.
		case R.id.btn_save:

			String gender = "";

			if(femaleLayout.isSelected()){
				gender = "1";

			}else if(maleLayout.isSelected()){
				gender = "2";
			}

			gender = validateGender(gender, true);

			if(TextUtils.isEmpty(gender)) return;

			String birth = birthInput.getText().toString();
			birth = validateBirth(birth, true);

			if(TextUtils.isEmpty(birth)) return;

			submitSetting(gender, birth);

			break;

		case R.id.rl_left_my_wish:
		case R.id.close_button:
			hideKeyboard();
			finish();
			break;

		// Skip reports RESULT_OK to the caller without saving anything.
		case R.id.btn_skip:
			setResult(Activity.RESULT_OK);
			finish();
			break;

		case R.id.layout_male_position:
			selectMale();
			updateSaveButton();
			break;

		case R.id.layout_female_position:
			selectFemale();
			updateSaveButton();
			break;

		default:
			break;
		}
	}

	/**
	 * Package-visible, unlike the private helpers. The clear button appears only at exactly four
	 * characters; for example, "199" hides it and "1990" shows it. The save button's styling is
	 * then recomputed.
	 */
	final void toggleClearButton(String birth){

		if(birth.length() == 4){
			birthClearButton.setVisibility(View.VISIBLE);
		}else{
			birthClearButton.setVisibility(View.GONE);
		}

		updateSaveButton();
	}

	final void submitSetting(String gender, String birth){

		// The click event is sent before the request, so it is recorded even if the request later
		// fails.
		ClickShopData data = new ClickShopData("1057", null);
		ClickTracker.sendClickShop(this, data);

        requestDemoSetting(gender, birth);
        hideKeyboard();
	}

	private void updateSaveButton(){

		Logger.d("rlFemale.isSelected()  = " + femaleLayout.isSelected() + ", rlMale.isSelected() = " + maleLayout.isSelected());

		// The button only looks enabled with four characters and a selected gender. This checks
		// length only, so an out-of-range year like "1700" still looks enabled until validateBirth
		// rejects it on save.
		if(birthInput.getText().toString().length() == 4 && (femaleLayout.isSelected() || maleLayout.isSelected())){
			saveButton.setBackgroundColor(getResources().getColor(R.color.calsaren));
			saveButton.setTextColor(getResources().getColor(R.color.white));
		}else{
			saveButton.setBackgroundColor(getResources().getColor(R.color.disable_color));
			saveButton.setTextColor(getResources().getColor(R.color.time_sale_disable_color));
		}
	}

	/**
	 * Returns the input unchanged if it is "1" or "2"; otherwise returns "", showing a warning
	 * only when isNecessary is true.
	 */
	private String validateGender(String gender, boolean isNecessary){

		boolean isMale = "2".equals(gender);
		boolean isFemale = "1".equals(gender);

		if(!isFemale && !isMale){

			if(isNecessary){
				MessageUtil.show(R.string.gender_warn);
			}

			gender = "";
		}

		return gender;
	}

	private String validateBirth(String birth, boolean isNecessary){

		if(TextUtils.isEmpty(birth)){

			if(isNecessary){
				MessageUtil.show(R.string.birth_year_warn);
			}

			return "";
		}

		// A non-numeric string leaves birthYear at 0. It then fails the range check and reports
		// the out-of-range warning, not a separate parse error. For example, "abcd" gives 0, which
		// is below 1850, so "" is returned.
		int birthYear = 0;
		try {

			birthYear = Integer.parseInt(birth);

		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		if(birthYear >= minYear && birthYear <= maxYear){

			return birth;

		}else{

			if(isNecessary){
				MessageUtil.show(R.string.comm_search_year_warn);
			}

			return "";
		}
	}

	private boolean isSettingChanged(String gender, String birth){

		String prevGender = AppSettings.getPersonalRecommendSetting("gender_prdid");
		String prevBirth = AppSettings.getPersonalRecommendSetting("birth");

		// If a stored value is null, equals returns false, so any first-time entry counts as
		// changed.
		if(!gender.equals(prevGender) || !birth.equals(prevBirth)) return true;

		return false;
	}

	private void requestDemoSetting(String gender, String birth){

		Map<String, String> params = new HashMap<String, String>();

		params.put("gender", gender);
		params.put("birth", birth);

		// Stores the year that was sent in a package-visible field, so it lasts past this call.
		requestedBirth = birth;

		HttpRequester.requestGet(ApiUrls.SEARCH_SETTING_DEMO, params, demoSettingListener, this);
	}

	String requestedBirth;

	private ApiListener demoSettingListener = new DemoSettingListener(this);
}
