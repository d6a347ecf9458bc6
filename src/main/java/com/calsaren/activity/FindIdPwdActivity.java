/*
 * Hosts two tabs, one for finding an account id and one for finding a password, each backed by its
 * own fragment placed in the container view. onCreate binds the tab views first, since the tab
 * methods use them, and then opens the tab named by the defaultNavigation extra. Tapping a tab
 * swaps the title, the selected tab state and the fragment.
 */
package com.CalsaRen.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalsaRen.R;
import com.CalsaRen.base.BaseTitleActivity;
import com.CalsaRen.fragment.IdFindFragment;
import com.CalsaRen.fragment.PwdFindFragment;

public class FindIdPwdActivity extends BaseTitleActivity implements View.OnClickListener {
    /**
     * Values accepted in the defaultNavigation extra.
     */
    public static final int FIND_ID = 1;
    public static final int FIND_PWD = 2;

    private RelativeLayout idTabLayout, pwdTabLayout;
    private TextView idTitleText, pwdTitleText;

    private void setDefaultTab() {
        // The launching intent must carry extras. A value other than FIND_ID or FIND_PWD leaves
        // both tabs unselected and the container empty.
        int defaultNavigation = getIntent().getExtras().getInt("defaultNavigation");
        if (defaultNavigation == FIND_ID) {
            showIdTab();
        } else if (defaultNavigation == FIND_PWD) {
            showPwdTab();
        }
    }

    private void init() {
        idTabLayout = (RelativeLayout) findViewById(R.id.id_tab_layout);
        pwdTabLayout = (RelativeLayout) findViewById(R.id.pwd_tab_layout);
        idTitleText = (TextView) findViewById(R.id.id_title_text);
        pwdTitleText = (TextView) findViewById(R.id.pwd_title_text);

        idTabLayout.setOnClickListener(this);
        pwdTabLayout.setOnClickListener(this);
    }

    private void showIdTab() {
        setTitleText(R.string.find_id);
        idTabLayout.setSelected(true);
        pwdTabLayout.setSelected(false);
        // A new fragment is created on every tap, so tapping the current tab again replaces it
        // with one in its starting state.
        replaceFragment(new IdFindFragment());

    }

    private void showPwdTab() {
		setTitleText(R.string.find_pwd);
        idTabLayout.setSelected(false);
        pwdTabLayout.setSelected(true);
        replaceFragment(new PwdFindFragment());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.id_tab_layout:
                showIdTab();
                break;
            case R.id.pwd_tab_layout:
                showPwdTab();
                break;
            default:
                // All other clicks are passed to the base title activity.
                super.onClick(v);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_id_password);
        init();
        setDefaultTab();
    }

    public void replaceFragment(Fragment fragment) {
        if (isFinishing()) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // replace removes whatever fragment sits in the container, so only one tab's fragment is
        // attached at a time.
        ft.replace(R.id.container, fragment);
        ft.commit();
    }
}
