/*
 * Shows a filter screen whose sections appear only for the codes in the "filter_list" extra: price
 * with sort order, location, category and shop. onCreate binds the views, reads the extras and
 * finishes when no codes arrive. It then loads each requested filter's stored choice from
 * AppSettings into fields and builds the visible sections. The location, category and shop rows
 * open sub-screens with request codes 1003, 1000 and 1004. onActivityResult copies their picks
 * into the same fields and refreshes the labels. Apply and reset both run saveFilters and then
 * return the search keyword in the result intent. mIsSearchResult decides whether price, sort and
 * shop use the search-specific settings keys or the regular ones.
 */
package com.CalsaRen.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalsaRen.R;
import com.CalsaRen.base.BaseActivity6;
import com.CalsaRen.bean.CategoryCountVo;
import com.CalsaRen.bean.CategoryDB;
import com.CalsaRen.bean.Price;
import com.CalsaRen.bean.SearchVo;
import com.CalsaRen.bean.SortVo;
import com.CalsaRen.database.AppDatabase;
import com.CalsaRen.global.AppSettings;
import com.CalsaRen.util.CategoryManager;
import com.CalsaRen.util.CommonUtil;
import com.CalsaRen.util.SearchUtil;
import com.CalsaRen.util.ShopUtil;
import com.CalsaRen.view.MessageDialog;
import com.CalsaRen.view.RadioTextLayout;

import java.util.ArrayList;
import java.util.Calendar;

@Deprecated
public class FilterAllActivity extends BaseActivity6 implements View.OnClickListener {
    private Context mContext;

    /**
     * Each code in this list shows and saves one section (1048576 price and sort, 65536 location,
     * 256 category, 16777216 shop), and setData handles the codes in list order.
     */
    private ArrayList<Integer> mFilterList = null;

    private TextView mResetButton, mApplyButton, mCloseButton;
    private RelativeLayout mInnerSearchLayout, mPriceLayout, mLocationLayout, mCategoryLayout, mShopLayout; // 메뉴
    private TextView mLocationText, mCategoryText, mShopText;// 메뉴 내용
    private EditText mSearchInput; // 검색어 입력
    private ImageView mClearButton; // 검색어 입력창 내용 삭제

    /**
     * Chosen in buildPriceOptions from the stored code, falling back to the last loaded row or a
     * local "-1" entry, so it is non-null once the price section is built.
     */
    private Price mPrice; // 최고가 설정
    private LinearLayout mPriceContainer;
    /**
     * Button of the appended direct-input entry; when it is checked, saveFilters reads mMinPrice
     * and mMaxPrice instead of a button tag.
     */
    private RadioButton mInputPrice;
    EditText mMinPrice, mMaxPrice;

    private LinearLayout mSortContainer;
    /**
     * One button per price entry, direct input included; every click unchecks all the others, so
     * they act as one radio group across separate rows.
     */
    RadioButton[] mPriceButton;
    RadioTextLayout[] mSortButton;

    /**
     * Taken from the "cid" extra; it is the key for every per-area location setting and is passed
     * on to the area screen.
     */
    private String mAreaCid;
    /**
     * Location type as stored per area; saveFilters writes mLatLon only when this is 0, and reset
     * stores 1.
     */
    private int mLocationType;
    private String mAids, mAname;
    /**
     * Read at index 0 and 1 when location type 0 is saved.
     */
    private String[] mLatLon;
    private String mCategoryCid, mShopParam;
    private String mSearchKeyword, mSearchKeywordHint;

    /**
     * mIsInnerSearch shows the keyword box and lets its text be returned; mCurrentAreaUse is only
     * read from the extras.
     */
    private boolean mIsSearchResult, mCurrentAreaUse, mIsInnerSearch;
    private ArrayList<CategoryCountVo.Category> mCategoryCountList;


    /**
     * These fields are the working copy: the screen edits only them, and nothing reaches
     * AppSettings until saveFilters runs.
     */
    private void loadSelectedValues(){
        if(mFilterList == null){
            return;
        }

        if(mFilterList.contains(65536)){
            // Location values are stored separately for each area id, so the same filter can hold
            // a different choice per mAreaCid.
            mLocationType = AppSettings.getLocationType(mAreaCid);
            mAids = AppSettings.getSelectedAids(mAreaCid);
            mAname = AppSettings.getSelectedAname(mAreaCid);
            mLatLon = AppSettings.getSelectedLatLon();
        }

        if(mFilterList.contains(256)){
            mCategoryCid = AppSettings.getSearchSelectedCategoryId();
        }

        if(mFilterList.contains(16777216)){
            if(mIsSearchResult){
                mShopParam = AppSettings.getSearchShopParam();
            }else{
                mShopParam = AppSettings.getShopParam();
            }
        }
    }

    /**
     * The price and sort containers stay empty here; their buttons and listeners are created in
     * buildPriceOptions and buildSortOptions.
     */
    private void bindViews(){
        mResetButton = findViewById(R.id.filter_cancel_button);
        mApplyButton = (Button) findViewById(R.id.filter_apply_button);
        mCloseButton = findViewById(R.id.filter_exit_button);
        mResetButton.setOnClickListener(this);
        mApplyButton.setOnClickListener(this);
        mCloseButton.setOnClickListener(this);

        mInnerSearchLayout = findViewById(R.id.filter_inner_search_layout);
        mPriceLayout = findViewById(R.id.price_layout);
        mLocationLayout = findViewById(R.id.location_layout);
        mCategoryLayout = findViewById(R.id.category_layout);
        mShopLayout = findViewById(R.id.shop_layout);
        mLocationLayout.setOnClickListener(this);
        mCategoryLayout.setOnClickListener(this);
        mShopLayout.setOnClickListener(this);

        mLocationText = findViewById(R.id.location_text);
        mCategoryText = findViewById(R.id.category_text);
        mShopText = findViewById(R.id.shop_text);

        mSearchInput = findViewById(R.id.filter_inner_search_edittext);
        mClearButton = findViewById(R.id.filter_inner_search_clear_button);
        mClearButton.setOnClickListener(this);

        mPriceContainer = findViewById(R.id.price_container);
        mMinPrice = findViewById(R.id.filter_price_min_text);
        mMaxPrice = findViewById(R.id.filter_price_max_text);

        mSortContainer = findViewById(R.id.sort_container);
    }

    /**
     * 화면에 내용 출력
     */
    private void setData(){
        if(mIsInnerSearch){ // 검색 초기 필터 영역
            if(!TextUtils.isEmpty(mSearchKeywordHint)){ // 검색어 도움말 설정
                mSearchInput.setHint(mSearchKeywordHint);
            }
            if(!TextUtils.isEmpty(mSearchKeyword)){ // 검색어 저장된 값이 있으면 설정
                mSearchInput.setText(mSearchKeyword);
                // Places the cursor after the restored keyword.
                mSearchInput.setSelection(mSearchKeyword.length());
            }

            mInnerSearchLayout.setVisibility(View.VISIBLE);    // 검색 초기필터 사용 시 검색어 영역 노출
        }else{
            mInnerSearchLayout.setVisibility(View.GONE);
        }

        // Every section starts hidden so that only codes in mFilterList reveal one; the price
        // builders clear their containers first, so a repeated code does not double the rows.
        mPriceLayout.setVisibility(View.GONE);
        mLocationLayout.setVisibility(View.GONE);
        mCategoryLayout.setVisibility(View.GONE);
        mShopLayout.setVisibility(View.GONE);


        for(int i = 0; i < mFilterList.size(); i++){
            switch (mFilterList.get(i)){
                case 1048576: // 최고가 설정
                    mPriceLayout.setVisibility(View.VISIBLE);

                    // The price code also builds the sort list; sort has no code of its own.
                    buildPriceOptions(); // 최고가 및 정렬 세팅

                    buildSortOptions();
                    break;

                case 65536: // 지역 설정
                    showLocation(mAname);

                    mLocationLayout.setVisibility(View.VISIBLE);
                    break;

                case 256: // 카테고리 선정
                    showCategory(mCategoryCid);

                    mCategoryLayout.setVisibility(View.VISIBLE);
                    break;

                case 16777216: // 쇼핑몰 선정
                    showShop(mShopParam);

                    mShopLayout.setVisibility(View.VISIBLE);
                    break;

            }
        }
    }

    /**
     * @param cid 카테고리명 출력
     */
    private void showCategory(String cid){
        // The label is blank when nothing is stored or when CategoryManager finds no row for the
        // id.
        if(TextUtils.isEmpty(cid)){ // 저장된 값이 없음
            mCategoryText.setText("");
        }else{
            CategoryDB categoryDB = CategoryManager.instance().searchOneCategoryData(mContext, cid);
            if(categoryDB != null){
                mCategoryText.setText(categoryDB.cname);
            }else{
                mCategoryText.setText("");
            }
        }
    }

    /**
     * 지역명 출력
     */
    private void showLocation(String name){
        // "모든 지역" is the name that a reset stores, and it is shown as a blank label rather than as
        // text.
        if(!"모든 지역".equals(name)){
            mLocationText.setText(name);
        }else{
            mLocationText.setText("");
        }
    }

    /**
     * @param shopParam 쇼핑몰 이름 출력
     */
    private void showShop(String shopParam){
        if(TextUtils.isEmpty(shopParam)){ // 저장된 값이 없으면
            mShopText.setText("");
        }else{
            // ShopUtil turns the stored shop parameter into the label text.
            mShopText.setText(ShopUtil.getSelectedShopText(mContext, shopParam));
        }
    }

    /**
     * 최고가 리스트 초기화
     */
    private void buildPriceOptions(){
        mPriceContainer.removeAllViews();
        mPriceContainer.removeAllViewsInLayout();

        ArrayList<Price> priceList = AppDatabase.priceTable.getAllData(mContext);
        final String selectedCode;
        String selectedName;
        String selectedDirectPrice;

        if(mIsSearchResult){
            selectedCode = AppSettings.getSearchOptionMaximumPrice();
            selectedDirectPrice = AppSettings.getSearchOptionMinMaxPrice();

        }else{
            selectedCode = AppSettings.getOptionMaximumPrice();
            selectedDirectPrice = AppSettings.getOptionMinMaxPrice();
        }

        // The stored code picks mPrice: empty means the last loaded row, "0" means direct input,
        // and any other code means the row with the same code.
        if(TextUtils.isEmpty(selectedCode)){ // 저장된 값이 없을 경우 마지막 row
            if(priceList.size() > 0){
                mPrice = priceList.get(priceList.size()-1);
            }

        }else if("0".equals(selectedCode)){ // 직접 입력
            mPrice = new Price("0", "", 100);
            // A limit of -1 keeps trailing empty parts, so "1000," splits into ["1000", ""] with
            // an empty maximum.
            String[] data = selectedDirectPrice.split(",", -1);
            selectedName = data[0] + "~" + data[1];

        }else{
            for(Price p:priceList){
                if(selectedCode.equals(p.code)){
                    mPrice = p;
                    // The "-1" row takes no name here; it is labelled separately below.
                    if(!"-1".equals(mPrice.code)){  // 전체 선택일 경우 예외 처리
                        selectedName = mPrice.name;

                    }
                    break;
                }
            }
        }

        // This covers an unmatched code and an empty list; the hard-coded "-1" entry is used only
        // when the price table returns no rows.
        if(mPrice == null){ // 선택 된 최고가가 없을 경우
            if(priceList.size() > 0){   // 기본값 표시
                mPrice = priceList.get(priceList.size()-1);
            }else{  // 불러오기 실패시 마지막 방어
                mPrice = new Price("-1", "제한없음", 0);
            }
        }

        // Appended after mPrice is chosen, so the fallback to the last row never lands on direct
        // input; its code "0" matches the stored direct-input code.
        priceList.add(new Price("0", "직접 입력", 100));

        ColorStateList colorList = getResources().getColorStateList(R.drawable.selector_radio_text);
        mPriceButton = new RadioButton[priceList.size()];
        LinearLayout rows = null;
        // Each inflated row holds two buttons: even indexes create a row and use its left button,
        // odd indexes use the right one. With four loaded prices plus direct input (5 entries),
        // the rows hold 0–1, 2–3 and 4 alone.
        for(int i = 0; i < priceList.size(); i++){
            if(i % 2 == 0){ // row 생성
                rows = (LinearLayout)LayoutInflater.from(mContext).inflate(R.layout.filter_top_cheap_rows, null, false);

                // 라디오 버튼 설정
                mPriceButton[i] = rows.findViewById(R.id.radio_button1);
                // Keeps the button of the last entry, the appended direct-input option, when it
                // sits in the left-hand slot.
                if(i == priceList.size() - 1){ // 마지막 row는 direct input
                    mInputPrice = mPriceButton[i];
                }

            }else{  // Right side
                mPriceButton[i] = rows.findViewById(R.id.radio_button2);
                if(i == priceList.size() - 1){ // 마지막 row는 direct input
                    mInputPrice = mPriceButton[i];
                }
            }

            final Price price = priceList.get(i);
            // The tag carries the code, so saveFilters can read the selection from the buttons
            // alone.
            mPriceButton[i].setTag(price.code);
            mPriceButton[i].setTextColor(colorList);

            // Code "-1" is labelled "전체" instead of its own name.
            if("-1".equals(price.code)){
                mPriceButton[i].setText("전체");
            }else{
                mPriceButton[i].setText(price.name);
            }

            // The button starts checked when mPrice equals this entry by Price.equals.
            if(mPrice != null && mPrice.equals(price)){
                mPriceButton[i].setChecked(true);
            }else{
                mPriceButton[i].setChecked(false);
            }

            mPriceButton[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for(RadioButton rb:mPriceButton){
                        rb.setChecked(rb == v);
                    }
                    // Choosing direct input disables its own button while it stays checked and
                    // enables both price fields; any other choice reverses this.
                    if(mInputPrice == v){ // 직접입력 선택하면 입력값 활성화
                        mInputPrice.setEnabled(false);
                        mMinPrice.setEnabled(true);
                        mMaxPrice.setEnabled(true);

                    }else{
                        mInputPrice.setEnabled(true);
                        mMinPrice.setEnabled(false);
                        mMaxPrice.setEnabled(false);
                    }
                }
            });

            // A row is added once its right slot is filled or, for an odd count, after the last
            // entry, so a lone last entry still gets added.
            if(i%2 == 1 || i == priceList.size()-1){    // row 삽입
                mPriceContainer.addView(rows);
            }
        }

        // 기존 값 복원 처리
        if(!TextUtils.isEmpty(selectedDirectPrice) && selectedDirectPrice.contains(",")){
            String[] data = selectedDirectPrice.split(",", -1);
            mMinPrice.setText(data[0]);
            mMaxPrice.setText(data[1]);
        }

        // Sets the same starting state for the direct-input button and price fields that the click
        // handler would set.
        if("0".equals(mPrice.code)){ // 직접 입력을 선택했을 경우
            mInputPrice.setChecked(true);
            mInputPrice.setEnabled(false);
            mMinPrice.setEnabled(true);
            mMaxPrice.setEnabled(true);
        }else{
            mInputPrice.setChecked(false);
            mInputPrice.setEnabled(true);
            mMinPrice.setEnabled(false);
            mMaxPrice.setEnabled(false);
        }
    }

    /**
     * 검색어 가져오기
     * @param isReset 전체 표시
     */
    private String readSearchKeyword(boolean isReset){
        String keyword = mSearchInput.getText().toString().trim();

        // 검색어 체크 처리
        if(!mIsInnerSearch || isReset){
            keyword = "";

        }else{  // 검색어가 유효할 경우
            if(keyword.length() > 0){
                writeSearchHistory(keyword);
            }

        }

        return keyword;
    }

    /**
     * 최근 검색 리스트에 저장
     * @param searchTxt 검색어
     */
    private void writeSearchHistory(String searchTxt){
        String searchKeyword = searchTxt;
        // SearchUtil's split of the keyword is stored alongside it as the separate field.
        String separator = SearchUtil.divide(searchKeyword);

        if (searchKeyword.trim().length() == 0) { // 검색어가 없음
            return;
        }

        ArrayList<SearchVo> list = AppDatabase.searchKeywordTable.getAllData(mContext);
        for (int i = 0; i < list.size(); i++) {
            // Stored entries equal to the keyword are removed, so a repeated search moves to the
            // top instead of appearing twice.
            if (searchKeyword.equals(list.get(i).getCompletion())) { // 검색어 중복 부분에 대해 위로 올리기 위해
                // 기존에 있는 값 삭제
                list.remove(i);
            }
        }
        SearchVo vo = new SearchVo();
        vo.setCompletion(searchKeyword);
        vo.setSeparate(separator);
        vo.setRegdate(Calendar.getInstance().getTimeInMillis());

        // Newest entries go first.
        list.add(0, vo);

        // Caps history at 20 entries: with 20 stored and a new keyword added, the count reaches 21
        // and the oldest entry at the end is dropped.
        if (list.size() > 20) {
            list.remove(list.size() - 1);
        }
        // The whole table is rewritten from the reordered list.
        AppDatabase.searchKeywordTable.insertAfterClear(mContext, list);

        // Flags that the recent-search list has changed.
        AppSettings.setAddRecentSearchKeyowrd(true);
    }

    /**
     * 정렬 리스트 초기화
     */
    private void buildSortOptions(){
        mSortContainer.removeAllViews();
        mSortContainer.removeAllViewsInLayout();

        String param;

        if(mIsSearchResult){
            param = AppSettings.getSearchOptionParam();
        }else{
            param = AppSettings.getOptionParam();
        }

        // 데이터를 가져옴
        ArrayList<SortVo.SortDataDB> sortList = CategoryManager.instance().getSortShoppingData(mContext);

        // On a null list, no sort buttons are built; mSortButton keeps its earlier value, and
        // saveFilters skips sort saving while it is null.
        if(sortList == null){ // 디비 조회 실패 시 처리 처리
            return;
        }

        LinearLayout rowLayouts = null;

        mSortButton = new RadioTextLayout[sortList.size()];

        // 화면에 데이터 표시
        for(int i = 0; i < sortList.size(); i++){
            // With no stored sort code, the first row's code is used so that one button starts
            // marked.
            if(TextUtils.isEmpty(param)){   // 저장된 값이 없을 경우 첫번째 값
                param = sortList.get(0).fd_code;
            }

            // Sort buttons are laid out two per row: each row is 40dp high, and each button takes
            // half its width through weight 1.
            if(i % 2 == 0){ // 레이아웃 추가
                rowLayouts = new LinearLayout(mContext);

                LinearLayout.LayoutParams rowParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtil.getDpToPixel(mContext, 40.0f));
                mSortContainer.addView(rowLayouts, rowParam);
            }
            SortVo.SortDataDB data = sortList.get(i);

            mSortButton[i] = new RadioTextLayout(mContext);
            mSortButton[i].setTextValue(data);
            // Marked only when its fd_code equals param; a null fd_code is never marked.
            mSortButton[i].setImage(data.fd_code != null && data.fd_code.equals(param));
            mSortButton[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 다른 항목 선택 해제 처리
                    for(RadioTextLayout radio:mSortButton){
                        // Clears every mark before marking the tapped one, so only one stays
                        // marked.
                        radio.setImage(false);
                    }
                    // 선택 해준다.
                    ((RadioTextLayout)v).setImage(true);
                }
            });

            LinearLayout.LayoutParams childParam = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);

            rowLayouts.addView(mSortButton[i], childParam);
        }

    }


    /**
     * 넘어온 인자값 읽어오기
     * @param intent 넘어온 인자값
     */
    private boolean readIntent(Intent intent){
        if(intent != null){
            // Missing flags default to false, except is_inner_search_use, which defaults to true.
            mFilterList = intent.getIntegerArrayListExtra("filter_list");    // 선택된 필터 리스트
            mAreaCid = intent.getStringExtra("cid");    // 카테고리 id
            mCurrentAreaUse = intent.getBooleanExtra("isCurrentAreaUse", false);    // 지역설정 사용여부
            mIsInnerSearch = intent.getBooleanExtra("is_inner_search_use", true);

            mIsSearchResult = intent.getBooleanExtra("is_search_result", false);

            if(intent.hasExtra("search_keyword")){
                mSearchKeyword = intent.getStringExtra("search_keyword");
            }
            if(intent.hasExtra("search_keyword_hint")){
                mSearchKeywordHint = intent.getStringExtra("search_keyword_hint");
            }

            if(intent.hasExtra("category_count_list")){
                mCategoryCountList = intent.getParcelableArrayListExtra("category_count_list");
            }
        }

        // A missing or empty list finishes the screen and returns true, so onCreate stops before
        // any code reads the list.
        if(mFilterList == null || mFilterList.size() == 0){
            finish();
            return true;
        }

        return false;
    }

    /**
     * 설정된 내용 저장
     * @param isReset 전체 항목 저장
     */
    private boolean saveFilters(final boolean isReset){

        // Only filters in mFilterList have their settings written; the others stay unchanged.
        if(mFilterList.contains(1048576)){   // 최고가를 사용
            // 최고가 저장
            if(isReset){
                if(mIsSearchResult){
                    AppSettings.setSearchOptionMaximumPrice("");

                }else{
                    AppSettings.setOptionMaximumPrice("");

                }
            }else{  // 전체가 아닌 특정 옵션 사용
                // For any choice other than direct input, the tag of the first checked button is
                // stored.
                if(!mInputPrice.isChecked()){
                    for(RadioButton rb:mPriceButton){
                        if(rb.isChecked()){
                            String selectCode = (String)rb.getTag();
                            if(mIsSearchResult){
                                AppSettings.setSearchOptionMaximumPrice(selectCode);
                            }else{
                                AppSettings.setOptionMaximumPrice(selectCode);
                            }
                            break;
                        }
                    }

                }else{
                    // 가격 체크 로직 실행
                    String minPrice = mMinPrice.getText().toString().replaceAll(",", "");
                    String maxPrice = mMaxPrice.getText().toString().replaceAll(",", "");

                    // An invalid range shows a dialog and returns false before any sort, location,
                    // category or shop setting is written, and onClick then keeps the screen open.
                    if(!isValidPriceRange(minPrice, maxPrice)){ // 가격 조건이 맞지 않을 경우
                        // 다이얼로그 노출
                        MessageDialog dlg = new MessageDialog(mContext);
                        dlg.setTextMessage("가격 정보를 다시 입력해주세요!");

                        dlg.setOnYesBtnClickListener(getString(R.string.ok), new MessageDialog.OnYesBtnClickListener() {
                            @Override
                            public void onYesBtnClick(MessageDialog dlg) {
                                dlg.dismiss();
                            }
                        });
                        dlg.setOnNoBtnClickListener(null, null);

                        dlg.show();

                        return false;
                    }

                    // Stores the code "0" together with "min,max"; buildPriceOptions later splits
                    // this pair back into the two fields.
                    if(mIsSearchResult){
                        AppSettings.setSearchOptionMaximumPrice("0");
                        AppSettings.setSearchOptionMinMaxPrice(minPrice + "," + maxPrice);

                    }else{
                        AppSettings.setOptionMaximumPrice("0");
                        AppSettings.setOptionMinMaxPrice(minPrice + "," + maxPrice);

                    }
                }
            }

            // 정렬 순서 저장
            if(isReset){
                // Reset clears the sort code; otherwise every button reporting isSelected stores
                // its fd_code, and with no break, the last such button wins.
                if(mIsSearchResult){
                    AppSettings.setSearchOptionParam("");
                }else{
                    AppSettings.setOptionParam("");
                }
            }else if(mSortButton != null){
                for(RadioTextLayout rb:mSortButton){
                    if(rb.isSelected()){
                        if(mIsSearchResult){
                            AppSettings.setSearchOptionParam(rb.getValue().fd_code);
                        }else{
                            AppSettings.setOptionParam(rb.getValue().fd_code);
                        }
                    }
                }
            }

        }

        if(mFilterList.contains(65536)){    // 지역 설정 사용시 저장하도록
            if(isReset) {
                // Reset stores type 1, no aids and the name "모든 지역", which showLocation shows as
                // blank.
                AppSettings.setLocationType(mAreaCid, 1);
                AppSettings.setSelectedAids(mAreaCid, "");
                AppSettings.setSelectedAname(mAreaCid, "모든 지역");

            }else{
                AppSettings.setLocationType(mAreaCid, mLocationType);
                if(mLocationType == 0){
                    // Only type 0 writes coordinates, taken from index 0 and 1 of mLatLon.
                    AppSettings.setSelectedLatLon(mLatLon[0], mLatLon[1]);
                }

                AppSettings.setSelectedAids(mAreaCid, mAids);
                AppSettings.setSelectedAname(mAreaCid, mAname);
            }
        }

        if(mFilterList.contains(256)){
            if(isReset){
                // 카테고리 선택 저장
                AppSettings.setSearchSelectedCategoryId("");

            }else{
                // 카테고리 선택 저장
                AppSettings.setSearchSelectedCategoryId(mCategoryCid);
            }
        }

        if(mFilterList.contains(16777216)){
            if(isReset){

                // Reset writes an empty string for the search key but null for the regular key.
                if(mIsSearchResult){
                    AppSettings.setSearchShopParam("");
                }else{
                    AppSettings.setShopParam(null);
                }

            }else{
                if(mIsSearchResult){
                    AppSettings.setSearchShopParam(mShopParam);
                }else{
                    AppSettings.setShopParam(mShopParam);
                }
            }
        }

        return true;
    }

    /**
     * 최고가 입력값이 정상인지 체크
     * @param minPrice 최소가
     * @param maxPrice 최고가
     */
    private boolean isValidPriceRange(String minPrice, String maxPrice){
        // An empty minimum passes whatever the maximum holds.
        if(minPrice.length() == 0){ // 최소값은 없어도 되는 값이기에 true
            return true;

        }

        // Digit counts are compared first, so a shorter minimum counts as smaller without parsing:
        // "5000" against "12000" passes, while "12000" against "5000" fails, and so does a
        // non-empty minimum with an empty maximum.
        if(minPrice.length() < maxPrice.length()){ // 6자 < 7
            return true;

        }else if(minPrice.length() == maxPrice.length()){  // 값의 자리가 같을 경우
            // 최대값보다 작으면 정상 처리
            try{
                // Equal lengths are parsed: "9000" against "8000" fails. A parse failure, from
                // non-digits or from values beyond int range, also returns false.
                if(Integer.parseInt(minPrice) <= Integer.parseInt(maxPrice)){
                    return true;
                }
            }catch(Exception e){
                return false;
            }
        }

        return false;
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Re-reads the extras into the fields and may finish the screen when the new list is
        // empty; the return value is not used here.
        readIntent(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.filter_cancel_button: // 선택 초기화
                // Reset writes the cleared settings and returns an empty keyword.
                if(saveFilters(true)){
                    String searchKeyword = readSearchKeyword(true);    // 검색어 설정

                    Intent intent = new Intent();
                    intent.putExtra("search_keyword", searchKeyword);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;

            case R.id.filter_apply_button:  // 적용
                // Apply stays on screen when saveFilters rejects the price range.
                if(saveFilters(false)){
                    String searchKeyword = readSearchKeyword(false);    // 검색어 설정

                    Intent intent = new Intent();
                    intent.putExtra("search_keyword", searchKeyword);

                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;

            case R.id.filter_exit_button:   // 닫기
                // Closes without calling setResult, so the caller gets the default canceled result
                // and no settings are written.
                finish();
                break;

            case R.id.filter_inner_search_clear_button: // 검색어 지우기
                mSearchInput.setText("");
                break;

            case R.id.location_layout:  // 지역설정 클릭
            {
                // Passes the current working location values; request code 1003 is matched in
                // onActivityResult.
                Intent intent = new Intent(mContext, FilterAreaActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("cid", mAreaCid);
                intent.putExtra("is_not_set", true);
                intent.putExtra("location_type", mLocationType);
                intent.putExtra("selected_aids", mAids);
                intent.putExtra("selected_location", mLatLon);

                if(mContext instanceof SearchResultActivity){
                    intent.putExtra("isCurrentAreaUse", false);
                }
                startActivityForResult(intent, 1003);
            }
                break;

            case R.id.category_layout:  // 카테고리 설정 클릭
                Intent categoryIntent;
                
                // Search results open the search category screen and hand it the current category
                // counts.
                if(mIsSearchResult){
                    categoryIntent = new Intent(mContext, FilterSearchCategoryActivity.class);
                    categoryIntent.putParcelableArrayListExtra("category_count_list", mCategoryCountList);
                }else{
                    categoryIntent = new Intent(mContext, FilterCategoryActivity.class);
                }

                categoryIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                categoryIntent.putExtra("is_not_set", true);
                categoryIntent.putExtra("selected_cid", mCategoryCid);
                // Request code 1000 is matched in onActivityResult.
                startActivityForResult(categoryIntent, 1000);
                break;

            case R.id.shop_layout:
                Intent shopIntent = new Intent(mContext, FilterShopActivity.class);
                shopIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                shopIntent.putExtra("is_not_set", true);
                shopIntent.putExtra("selected_shop", mShopParam);
                // Request code 1004 is matched in onActivityResult.
                startActivityForResult(shopIntent, 1004);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_all);
        mContext = this;

        // Views are bound before the extras are read; when readIntent finishes the screen, nothing
        // is loaded or built.
        bindViews();

        if(readIntent(getIntent())){
            return;
        }

        loadSelectedValues();

        setData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Canceled sub-screens leave the working fields unchanged.
        if(resultCode != RESULT_OK){
            return;
        }

        switch (requestCode) {
            case 1000: // 카테고리
                if(data != null) {
                    mCategoryCid = data.getStringExtra("selected_cid");
                    // The count list is replaced, so the next category launch passes the updated
                    // counts.
                    mCategoryCountList = data.getParcelableArrayListExtra("category_count_list");    // 카테고리 카운트 리스트
                }

                // The label is refreshed even when no data came back.
                showCategory(mCategoryCid);
                
                break;

            
            case 1003: // 지역설정
                if(data != null) {
                    // The type defaults to 1 when the extra is missing.
                    mLocationType = data.getIntExtra("location_type", 1);
                    mLatLon = data.getStringArrayExtra("selected_location");
                    mAname = data.getStringExtra("aname");
                    mAids = data.getStringExtra("aids");
                }

                showLocation(mAname);

                break;

            case 1004:
                if(data != null){
                    mShopParam = data.getStringExtra("selected_shop");
                }

                showShop(mShopParam);
                break;
        }

    }
}
