/*
 * Shows the temporary coin charge layout titled from the intent's "title" extra, then reads the
 * stored slide key and writes it to the error log.
 */
package com.CalsaRen.activity;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.CalsaRen.R;
import com.CalsaRen.base.BaseActivity5;
import com.CalsaRen.global.SlidePreference;
import com.CalsaRen.util.Logger;

public class SlideCoinChargeTempActivity extends BaseActivity5 {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slide_coin_temp);
        if (getIntent() != null) {
            String title = getIntent().getStringExtra("title");
            a(title);
        }

        String uId =  SlidePreference.getSlideMkey();

        LinearLayout btnCoinCharge = (LinearLayout)findViewById(R.id.btn_coin_charge);
        Logger.e("######## uId : "+uId);
    }
}
