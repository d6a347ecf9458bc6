/*
 * Opens a screen from the activity_slide_tnk layout, titled with the coin-charge string, and keeps
 * references to itself and its root view group.
 */
package com.CalsaRen.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import com.CalsaRen.R;
import com.CalsaRen.base.BaseActivity;

public class SlideTNKActivity extends BaseActivity {

    private Context context;
    private ViewGroup rootView;

    private void initViews() {
        this.context = this;

        this.rootView = (ViewGroup)findViewById(R.id.view_root);



    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view is set before initViews so that findViewById can find view_root.
        setContentView(R.layout.activity_slide_tnk);
        setActionBarTitle(R.string.coocha_slide_title_coin_charge);
        initViews();
    }
}
