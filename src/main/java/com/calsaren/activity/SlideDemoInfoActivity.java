/*
 * Shows a list of personal-recommendation options loaded from PersonalRecommendDao and lets the
 * user confirm or dismiss them. initViews wires the two buttons, then initList loads itemList,
 * sizes the header image and binds the DemoInfoAdapter, so itemList and adapter exist before any
 * click is handled. On confirm, onClick checks that every item has a selection, writes each one
 * through AppSettings.setPersonalOption, posts them with sendDemoUpdate and broadcasts a change
 * action before finishing. Closing, by button or back key, only logs a ClickTracker event.
 */
package com.CalsaRen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.CalsaRen.R;
import com.CalsaRen.adapter.DemoInfoAdapter;
import com.CalsaRen.base.BaseActivity2;
import com.CalsaRen.bean.PersonalRecommendVo;
import com.CalsaRen.database.dao.PersonalRecommendDao;
import com.CalsaRen.global.AppSettings;
import com.CalsaRen.net.ApiClient;
import com.CalsaRen.net.ClickTracker;
import com.CalsaRen.util.ImageUtil;
import com.CalsaRen.util.TextUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class SlideDemoInfoActivity extends BaseActivity2 implements View.OnClickListener{

    private RelativeLayout demoInfoLayout;
    private ImageView headerImage;
    private RelativeLayout okButton;
    private RelativeLayout closeButton;
    private ListView demoInfoList;
    private DemoInfoAdapter adapter;
    private ArrayList<PersonalRecommendVo.ItemListVo> itemList;

    private void initViews(){
        demoInfoLayout = (RelativeLayout)findViewById(R.id.rl_demo_info);
        headerImage = (ImageView) findViewById(R.id.iv_header);
        okButton = (RelativeLayout) findViewById(R.id.rl_ok_btn);
        closeButton = (RelativeLayout) findViewById(R.id.rl_close_btn);
        demoInfoList = (ListView) findViewById(R.id.lv_demo_info);

        okButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

    }

    private void initList() {
        itemList = PersonalRecommendDao.getItemList(this);

        ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams)demoInfoLayout.getLayoutParams();
        // The header height is 31% of the layout's usable width. For example, on a 1080 px screen
        // with 40 px left and right margins, (1080 - 40 - 40) * 0.31 = 310 px.
        int imageHeight = (int)((ImageUtil.getScreenWidth(this)-param.leftMargin-param.rightMargin)*0.31f);

        ViewGroup.LayoutParams imgParam = headerImage.getLayoutParams();
        imgParam.height = imageHeight;


        adapter = new DemoInfoAdapter(this, itemList);
        demoInfoList.setAdapter(adapter);
    }

    /**
     * Builds the request from saved settings rather than from the adapter, so it has to run after
     * the selections are written. Keys whose stored value is empty are left out of the map.
     */
    public void sendDemoUpdate(){
        Map<String, String> params = new HashMap<String, String>();

        String paramValue = "";
        for( PersonalRecommendVo.ItemListVo itemVo : itemList){
            paramValue = AppSettings.getPersonalOption(itemVo.param_key);
            if(!TextUtils.isEmpty(paramValue))
                params.put(itemVo.param_key,paramValue);
        }
        // The listener argument is null, so no response is handled here.
        ApiClient.request("http://slide.shopapp.example//slide/demo_update.json", params, null, this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Sends the same event id as the close button, after the base class has handled the back
        // press.
        ClickTracker.sendEvent(SlideDemoInfoActivity.this, "1326", null, null);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_close_btn: {
                ClickTracker.sendEvent(SlideDemoInfoActivity.this, "1326", null, null);
                finish();
            }
            break;

            case R.id.rl_ok_btn: {
                ClickTracker.sendEvent(SlideDemoInfoActivity.this, "1325", null, null);

                HashMap<String,String> mappedData = adapter.getSelectedMap();

                // keySet stays null when the adapter returns null or an empty map, so later steps
                // treat "nothing selected" and null alike.
                Set<String> keySet = null;
                if( mappedData != null && mappedData.size()>0 )
                    keySet = mappedData.keySet();

                int mappedSize = 0;
                if( keySet != null )
                    mappedSize = keySet.size();


                // 아직 선택되지 않은 첫 항목의 제목을 안내한다.
                String showToastText = null;
                // The check compares counts only. For example, with 3 items and keys selected for
                // the first and third, 2 < 3, so the loop finds the second item as the first
                // unselected one and shows its title. If the count equals or exceeds the list
                // size, no toast is shown.
                if( itemList.size() > mappedSize ){
                    showToastText   = itemList.get(0).title;
                    if( keySet == null || keySet.size() == 0)
                        showToastText = itemList.get(0).title;
                    else {
                        for( PersonalRecommendVo.ItemListVo item : itemList ){
                            if( !keySet.contains(item.param_key)){
                                showToastText = item.title;
                                break;
                            }
                        }
                    }
                }

                if( showToastText != null ){
                    // The title is followed by an object particle from TextUtil and a fixed
                    // prompt. Returning keeps the screen open, and nothing is saved or sent.
                    Toast.makeText(this, showToastText+ TextUtil.getObjectParticle(showToastText)+" 설정해주세요", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Selections are saved before sendDemoUpdate, which reads them back from
                // AppSettings.
                if( keySet != null ) {
                    for (String key : keySet) {
                        AppSettings.setPersonalOption(key, mappedData.get(key));
                    }
                }

                sendDemoUpdate();

                // Receivers of this action are told that the personal options changed.
                sendBroadcast(new Intent("com.CalsaRen.ACTION_PERSONAL_RECOMMEND_OPTION_SET_CHANGED"));

                this.finish();
            }
            break;
            default:break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slide_demo_info);
        initViews();
        initList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
