/*
 * Fetches the search service list from the server and shows it as quick links in a vertical
 * RecyclerView. onCreate stores context and builds the adapter in initViews before calling
 * loadQuickLinks, because the response handler both checks context and feeds the adapter. A
 * successful response is cached as JSON in AppPrefs and, when it is non-empty, handed to
 * QuickLinkAdapter; errors are ignored.
 */
package com.CalsaRen.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.CalsaRen.R;
import com.CalsaRen.adapter.QuickLinkAdapter;
import com.CalsaRen.base.BaseActivity2;
import com.CalsaRen.bean.SlideSearchServiceVo;
import com.CalsaRen.global.AppPrefs;
import com.CalsaRen.global.AppSettings;
import com.CalsaRen.net.ApiClient;
import com.CalsaRen.net.JsonResponseListener;
import com.CalsaRen.util.JsonParser;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SlideQuickLinkActivity extends BaseActivity2 {

    private SlideSearchServiceVo searchServiceVo;
    public QuickLinkAdapter adapter;
    private Context context;
    private RecyclerView recyclerView;
    private RelativeLayout actionBarLeft;

    /**
     * Makes the left action-bar area act as a back button.
     */
    View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onBackPressed();
        }
    };

    private void initViews() {
        actionBarLeft = (RelativeLayout) findViewById(R.id.rl_action_bar_left);
        recyclerView = (RecyclerView) findViewById(R.id.rv_quick_link);

        actionBarLeft.setOnClickListener(backClickListener);

        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(llm);
        adapter = new QuickLinkAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    private void loadQuickLinks() {
        JsonResponseListener listener = new JsonResponseListener() {

            @Override
            public void onError(VolleyError error) {
                // Errors leave the screen as it is, with whatever the adapter already holds.
                if (context != null && !isFinishing()) {

                }
            }

            @Override
            public void onResponse(JSONObject response) throws JSONException {
                // Responses that arrive before context is set, or after the activity starts
                // finishing, are dropped.
                if (context != null && !isFinishing()) {
                    searchServiceVo = JsonParser.fromJson(response.toString(), SlideSearchServiceVo.class);
                    // Only a code of "200" counts as success. The list is cached even when it is
                    // empty, but the adapter is updated only when the list has at least one entry.
                    if (searchServiceVo != null && "200".equals(searchServiceVo.code)){
                        AppPrefs.setSearchServiceList(JsonParser.toJson(searchServiceVo.slide_search_service_list));
                        if(searchServiceVo.slide_search_service_list != null && searchServiceVo.slide_search_service_list.size() != 0)
                            adapter.setData(searchServiceVo);
                    }
                }
            }
        };

        Map<String, String> params = new HashMap<String, String>();
        // mid is sent only when AppSettings holds a non-empty value.
        if(!TextUtils.isEmpty(AppSettings.getMid()))
            params.put("mid", AppSettings.getMid());
        ApiClient.request("http://slide.shopapp.example//slide/search_service_list.json", params, listener, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slide_quick_link);
        context = this;
        initViews();
        loadQuickLinks();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
