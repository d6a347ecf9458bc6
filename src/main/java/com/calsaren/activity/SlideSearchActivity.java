/*
 * Shows a list of search services in a RecyclerView sized to fit its entries; the activity is
 * opened with the list, a message and a side margin passed as intent extras. onCreate reads the
 * intent list, starts a server refresh, sizes the view from the intent list's length and binds
 * that list through bindList. The refresh caches a successful response in AppPrefs and replaces
 * searchList. dispatchTouchEvent consumes move events and drops a release that ends a vertical
 * drag.
 */
package com.CalsaRen.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.CalsaRen.R;
import com.CalsaRen.adapter.SearchServiceAdapter;
import com.CalsaRen.base.BaseActivity2;
import com.CalsaRen.bean.SlideSearchServiceVo;
import com.CalsaRen.global.AppPrefs;
import com.CalsaRen.global.AppSettings;
import com.CalsaRen.net.ApiClient;
import com.CalsaRen.net.JsonResponseListener;
import com.CalsaRen.util.ImageUtil;
import com.CalsaRen.util.JsonParser;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SlideSearchActivity extends BaseActivity2 implements View.OnClickListener{

    private String searchServiceMsg;
    private ArrayList<SlideSearchServiceVo.SlideSearchService> searchList;
    private SearchServiceAdapter adapter;
    private RecyclerView recyclerView;
    private ImageView closeButton;
    private Context context;
    /**
     * scrolling and touchStartY carry state from one touch event to the next within a gesture, and
     * ACTION_DOWN resets both.
     */
    private boolean scrolling = false;
    private float touchStartY;


    private void initViews() {
        recyclerView = (RecyclerView)findViewById(R.id.rv_search_list);
        closeButton = (ImageView)findViewById(R.id.btn_close);

        closeButton.setOnClickListener(this);

        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(llm);
        adapter = new SearchServiceAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * The adapter gets nothing while searchList is null.
     */
    private void bindList() {
        if (searchList != null) {
            adapter.setData(searchList);
        }
    }
    private void loadSearchServices() {
        JsonResponseListener listener = new JsonResponseListener() {

            @Override
            public void onError(VolleyError error) {
                if (context != null && !isFinishing()) {

                }
            }

            @Override
            public void onResponse(JSONObject response) throws JSONException {
                // Responses that arrive before context is set, or after the activity starts
                // finishing, are ignored.
                if (context != null && !isFinishing()) {
                    SlideSearchServiceVo searchServiceVo = JsonParser.fromJson(response.toString(), SlideSearchServiceVo.class);
                    if (searchServiceVo != null && "200".equals(searchServiceVo.code)){
                        AppPrefs.setSearchServiceList(JsonParser.toJson(searchServiceVo.slide_search_service_list));
                        // An empty or missing list leaves searchList unchanged, though the cache
                        // is still written.
                        if(searchServiceVo.slide_search_service_list != null && searchServiceVo.slide_search_service_list.size() != 0) {
                            searchList = null;
                            searchList = searchServiceVo.slide_search_service_list;
                        }
                    }
                }
            }
        };

        Map<String, String> params = new HashMap<String, String>();
        if(!TextUtils.isEmpty(AppSettings.getMid()))
            params.put("mid", AppSettings.getMid());
        ApiClient.request("http://slide.shopapp.example//slide/search_service_list.json", params, listener, this);
    }

    /**
     * 이동 이벤트는 소비하고, 이동 후 세로로 20px 넘게 움직여 뗀 경우에는 터치를 전달하지 않는다.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // getAction is compared without masking, so the pointer actions of a second finger fall
        // through to the default dispatch.
        int action = event.getAction();
        if(action == MotionEvent.ACTION_DOWN){
            scrolling = false;
            touchStartY = event.getY();
        }else if(action == MotionEvent.ACTION_MOVE){
            //Some content is being scrolled
            scrolling = true;
            // Returning true without calling super means views below never receive move events.
            return true;
        }else if(action == MotionEvent.ACTION_UP){

            float touchEndY = event.getY();
            // The threshold is 20 px of raw Y. For example, a press at y=100 released at y=130
            // after moving gives 30 > 20, so the release is dropped. Released at y=110 it gives
            // 10, so scrolling is cleared and the release is dispatched.
            boolean swipeGesture = Math.abs(touchEndY - touchStartY) > 20;
            if(swipeGesture && scrolling){
                return false;
            }else{
                scrolling = false;
            }
        }
        return super.dispatchTouchEvent(event);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slide_search);
        // context is set before loadSearchServices so that the response guard can pass.
        context = this;
        initViews();
        if(getIntent() != null) {
            searchServiceMsg = getIntent().getStringExtra("search_service_msg");
            searchList = (ArrayList<SlideSearchServiceVo.SlideSearchService>)getIntent().getSerializableExtra("slide_search_list");
            loadSearchServices();
            int listSize = searchList.size();
            if(listSize != 0) {
                // The caller's side margin is reduced by 10 dp converted to pixels. When the extra
                // is absent, the margin is 0 minus that amount.
                int sideMargin = getIntent().getIntExtra("side_margin", 0) - ImageUtil.dpToPx(this, 10);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)recyclerView.getLayoutParams();
                float dp_44 = getResources().getDimension(R.dimen.dp_size_44dp);
                float dp_32 = getResources().getDimension(R.dimen.dp_size_32dp);
                float dp_40 = getResources().getDimension(R.dimen.dp_size_40dp);
                float dp_8 = getResources().getDimension(R.dimen.dp_size_8dp);
                // Each row takes 44 + 8 dp, and a fixed 32 + 40 dp is added. If these resolve to
                // 88, 16, 64 and 80 px, three rows give (int)(3 * 104) + (int)144 = 456 px.
                int height = (int) (listSize *(dp_44 + dp_8)) + (int) (dp_32 + dp_40);
                layoutParams.height = height;
                layoutParams.setMargins(sideMargin,layoutParams.topMargin,sideMargin,layoutParams.bottomMargin);
                recyclerView.setLayoutParams(layoutParams);
            }
        }
        // Binds the list taken from the intent; this also runs when getIntent() is null.
        bindList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close: {
                // closeActivity is inherited from the base class.
                closeActivity();
            }
            break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
