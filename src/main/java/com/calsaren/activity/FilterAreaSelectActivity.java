/*
 * Lets the user pick the area filter for one category: either the current device location or a set
 * of regions from the local area database, saved when Confirm is pressed. onCreate builds the
 * location client first, then the views, then the data, because initData feeds both views and may
 * start a location lookup at once. The selected-id list and the location flag are shared state;
 * they are changed by the listener given to both the category view and the adapter, by the
 * location callback and by the reverse-geocode callback. A lookup runs in this order: stored
 * consent or dialog, runtime permission, one location fix, then an HTTP geocode whose place names
 * are matched against area names to fill the id list.
 */
package com.CalsaRen.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.CalsaRen.BuildConfig;
import com.CalsaRen.R;
import com.CalsaRen.adapter.FilterAreaSelectAdapter;
import com.CalsaRen.base.BaseActivity6;
import com.CalsaRen.bean.AreaDB;
import com.CalsaRen.database.AppDatabase;
import com.CalsaRen.global.AppSettings;
import com.CalsaRen.listener.OnFilterAreaSelectListener;
import com.CalsaRen.request.HttpRequester;
import com.CalsaRen.request.ResultCallback;
import com.CalsaRen.util.FilterUtil;
import com.CalsaRen.util.Logger;
import com.CalsaRen.view.FilterAreaSelectCateView;
import com.CalsaRen.view.MessageDialog;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class FilterAreaSelectActivity extends BaseActivity6 implements View.OnClickListener
{
    /**
     * Set only when a location fix arrives and cleared when the geocode reply can't be parsed;
     * Confirm saves the location type only while this is non-null.
     */
    Location mCurrentLocation; // 현재위치

    // View
    FilterAreaSelectCateView mCateView;// 첫번째, 현재위치, 자신이 선택한 지역 tab 들어 있는 View

    private RelativeLayout mResetLayout;// 초기화 버튼

    private Button mConfirmButton;// 완료 버튼

    private ImageView mCloseButton;// 닫기 버튼

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    FilterAreaSelectAdapter areaAdapter;
    private FusedLocationProviderClient mLocationClient; // 현재위치를 얻어 오기 위한 변수
    private LocationCallback mLocationCallback;
    
    /**
     * Maps each group area to its child areas. A LinkedHashMap keeps the database order, and that
     * order decides which checked item getFirstCheckedItem returns.
     */
    LinkedHashMap<AreaDB, ArrayList<AreaDB>> mAllmapData; // DB를 통해 읽어 들여진 데이터
    /**
     * Filled from the geocode result as an area name plus "내". Confirm saves it as the filter
     * label when the location option is chosen.
     */
    String mAreaName; // 첫번째, 현재위치 tab 정보를 저장한다.

    private String mCategoryCid; // 카테고리 cid

    private OnFilterAreaSelectListener mAreaSelectListener; // 리스너

    /**
     * Compared with the size of mSelectedAreaIds in canSelectArea.
     */
    private final int MAX_SELECT_COUNT = 50;// 최대 선택가능한 개수
    MessageDialog mDialog = null;
    /**
     * Holds area aid strings. When the saved type isn't 0, initData replaces this list with the
     * one loaded from FilterUtil, so other code must read the field and not keep its own
     * reference.
     */
    ArrayList<String> mSelectedAreaIds = new ArrayList<>(); // 선택된 지역 id 를 담는 list

    /**
     * The listener keeps this flag and the id list apart. Choosing the location clears the ids,
     * and choosing any area item clears the flag.
     */
    boolean mIsSelectedGPS = false; // 현재위치가 선택되었는지여부

    /**
     * Matched against the request code in onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_ACCESS_LOCATION = 36;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_area_select);

        // Must come before initData, which may call requestLocationIfAgreed and so needs
        // mLocationClient and mLocationCallback.
        initLocationClient();
        // Must come before initData, which hands data to mCateView and areaAdapter.
        initViews();
        initData();
    }

    private void initData()
    {
        Intent _Intent = getIntent();
        String _Cid = _Intent.getStringExtra("cid");
        // Drops any suffix after '_', for example "30_5" becomes "30". The two temp keys are kept
        // whole.
        mCategoryCid = parseCategoryId(_Cid);
        // Starts from an empty list. It is then either left empty (location mode, type 0) or
        // replaced by the saved list.
        mSelectedAreaIds.clear();

        // 0: 현재위치, 1: 선택된 지역
        if (AppSettings.getLocationType(mCategoryCid) == 0)
            mIsSelectedGPS = true;
        else
            mSelectedAreaIds = FilterUtil.getFilterAreaOptionList(mCategoryCid);

        // One listener object is set on both mCateView and areaAdapter, so clicks in either view
        // update the same id list and flag.
        mAreaSelectListener = new OnFilterAreaSelectListener() {

            // Choosing the location empties the area ids. If the user unticks it while no area is
            // chosen, the flag goes back to true, so the screen stays on "current location" rather
            // than having no selection.
            @Override
            public void onFilterAreaGpsClick(View view, boolean isSelected, AreaDB group, ArrayList<AreaDB> list)
            {
                if (isSelected) // 선택되었을경우
                {
                    mIsSelectedGPS = true;
                    mSelectedAreaIds.clear();
                } else
                    mIsSelectedGPS = false;

                // Computed before the fallback below, so it reflects the flag as the user left it.
                boolean _HasSelection = hasSelection();// 선택된 값이 있는지 확인
                mResetLayout.setSelected(_HasSelection);// 있을경우 초기화버튼 파란색으로 처리

                if (!mIsSelectedGPS) // 현재위치가 선택된게 아닐경우
                {
                    if (!_HasSelection) // 선택된게 아닌경우 일단 "현재 위치로 설정" 으로 적용한다.
                    {
                        mIsSelectedGPS = true;
                    }
                }

                mCateView.refreshLocationTitleCount();
               
                // With the location off, the child rows' flags are rebuilt from the id list.
                // Otherwise only the adapter's location tab state is switched on.
                if (!mIsSelectedGPS)
                    refreshAreaList(list);
                else
                    areaAdapter.toggleLocationTabSelection(mIsSelectedGPS);
             

                areaAdapter.refresh();
            }

            @Override
            public void onFilterAreaGroupSelect(View view, AreaDB group, ArrayList<AreaDB> list)
            {
                areaAdapter.setData(group, list); // 첫번째 tab 누를경우 2rd, 3rd 리스트 출력 
            }

            // A null item means the group's "all" row was clicked; a non-null item means a single
            // child row.
            @Override
            public void onFilterAreaItemMasterClick(View view, boolean isSelected, AreaDB group, AreaDB item)
            {
                // 1. 전체 선택의 경우
                if (item == null)// 첫번째 tab 에서 전체를 선택한 경우
                {
                    switch (view.getId())
                    {
                        case R.id.select_label: // 전체라벨 선택
                            if (isSelected) // tab 전체가 선택되었을경우 해당 item 만 선택되어야 하므로 checkbox 를 모두 해제한다.
                            {
                                // Removes every child aid of the group from the id list. The
                                // group's own aid is left as it is.
                                deselectChildren(group);
                            } else
                            {
                                // Brings each shown row's isSelected flag back in line with the id
                                // list.
                                refreshAreaList(areaAdapter.getAreaDBList()); // 3rd tap 에 select 여부를 update;
                                areaAdapter.refresh();
                            }

                            // Only changes the group's flag when the id list is non-empty. With an
                            // empty list the group keeps its previous flag.
                            updateAreaSelection(group); // 두번째 tab 의 데이터 들에 대한 select 여부를 update;
                            mCateView.refreshGroupCount(); // 두번째 tab group selecte count update;
                            break;
                        default:
                            break;
                    }
                }
                // 2. 일반 집계에 대한 선택
                else
                {
                    // For a single child only the reset button and the group's dot count are
                    // refreshed here.
                    boolean _HasSelection = hasSelection();
                    mResetLayout.setSelected(_HasSelection);
                    mCateView.refreshSelectCount(group); // 두번째 tab 데이터이 선택되었을경우 점을 찍어주는 부분 
                }
            }

            @Override
            public void onFilterAreaItemSelect(View view, boolean isSelected, AreaDB group, AreaDB item)
            {
            	// Picking a real item switches off the location option and redraws the location
            	// tab and its title count.
            	if(item != null){
            		mIsSelectedGPS = false;
            		areaAdapter.toggleLocationTabSelection(mIsSelectedGPS);
            		mCateView.refreshLocationTitleCount();
            	}
            	
                // The flag is cleared even when item is null.
                mIsSelectedGPS = false;
                boolean _HasSelection = hasSelection();
                mResetLayout.setSelected(_HasSelection);
            }
        };

        // If this returns null, the method stops here: the views get no data and no location
        // lookup starts.
        mAllmapData = AppDatabase.AreaTableDao.getAllMapData(this);

        if (mAllmapData == null)
            return;

        // 선택된 id 가 있을경우 체크 처리
        if (mSelectedAreaIds != null && mSelectedAreaIds.size() > 0 && mAllmapData != null)
        {
            ArrayList<AreaDB> _Keyset = new ArrayList<AreaDB>(mAllmapData.keySet());

            for (AreaDB _DB : _Keyset)
            {
            	_DB.isSelected = false;
                if (mSelectedAreaIds.contains(_DB.aid))
                    _DB.selectCount = 1;
                else
                {
                    int _Count = 0;
                    for (AreaDB _Item : mAllmapData.get(_DB))
                    {
                        if (mSelectedAreaIds.contains(_Item.aid))
                            _Count++;
                    }
                    _DB.selectCount = _Count;
                }

            }
        }

        if (mCateView != null)
        {
            mCateView.setOnFilterAreaSelectListener(mAreaSelectListener);
            // Passes the groups in map order, together with the location flag, so the category
            // view can choose its starting tab.
            mCateView.setAreaDBGroupData(mIsSelectedGPS, new ArrayList<AreaDB>(mAllmapData.keySet()));
        }

        if (areaAdapter != null)
        {
            areaAdapter.setOnFilterAreaSelectListener(mAreaSelectListener);
            // Shows the children of whichever group mCateView chose in setAreaDBGroupData.
            areaAdapter.setData(mCateView.getSelectAreaDB(), mAllmapData.get(mCateView.getSelectAreaDB()));
            areaAdapter.refresh();
        }

        // A one_depth of "location_tab" marks the current-location tab. A lookup starts on open
        // only when that tab is the one selected.
        if (mCateView.getSelectAreaDB() != null && "location_tab".equals(mCateView.getSelectAreaDB().one_depth))
            requestLocationIfAgreed();

        refreshResetState();
    }

    private void initLocationClient()
    {
        mLocationClient = LocationServices.getFusedLocationProviderClient(this);
        // The request asks for a single update, and both branches below also remove the callback,
        // so it handles one result per request.
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                Location location = locationResult.getLastLocation();
                if (location == null) {// 위치를 얻어오지 못한 경우

                    // No fix: if saved areas exist, the screen falls back to them by clearing the
                    // location flag. With none saved, the flag is left as it was.
                    if (mSelectedAreaIds != null && mSelectedAreaIds.size() > 0) {
                        mIsSelectedGPS = false;
                        refreshResetState();
                    }
                    areaAdapter.toggleLocationTabSelection(mIsSelectedGPS);
                    mCateView.refreshLocationTitleCount();

                    mLocationClient.removeLocationUpdates(mLocationCallback);
                } else {
                    // With a fix, earlier area ids are dropped; the geocode callback then adds the
                    // ids it matches.
                    mSelectedAreaIds.clear();// id 초기화
                    refreshResetState();
                    mCurrentLocation = location;
                    requestAddressFromLocation(location);
                    mLocationClient.removeLocationUpdates(mLocationCallback);
                }
            }
        };
        
    }

    private void initViews()
    {
        recyclerView = (RecyclerView)findViewById(R.id.activity_filter_area_select_recyclerview);
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        
        // 생성하면서 RecyclerView 에 set 을 해준다.
        areaAdapter = new FilterAreaSelectAdapter(this);
        recyclerView.setAdapter(areaAdapter);
        
        mCateView = (FilterAreaSelectCateView)findViewById(R.id.activity_filter_area_select_catagory);


        // 닫기 버튼
        mCloseButton = (ImageView)findViewById(R.id.close_button);
        mCloseButton.setOnClickListener(this);

        // 확인 버튼
        mConfirmButton = (Button)findViewById(R.id.confirm_button);
        mConfirmButton.setOnClickListener(this);

        // 초기화 버튼
        mResetLayout = (RelativeLayout)findViewById(R.id.reset_layout);
        mResetLayout.setOnClickListener(this);


    }

    @Override
    public void onBackPressed()
    {
        // Back ends the screen with a cancelled result, just as the close button does.
        super.onBackPressed();
        setResult(RESULT_CANCELED);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.confirm_button:// 완료

                // The location is saved only when a fix was obtained. With the location chosen but
                // no fix, the else branch saves type 1 instead.
                if (mIsSelectedGPS && mCurrentLocation != null) // 현재위치가 선택되었을 경우
                {
                	// 현재위치를 선택시 해당 DB에 저장한다. GPS: 0, 선택된 지역: 1
                    setFilterStatusSave(0, mAreaName);
                    // 위치정보를 업데이트 한다.
                    AppSettings.setSelectedLatLon(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude()); 
                }
                else
                {
                    if (mSelectedAreaIds.size() > 0)// 지역이 선택되었을경우 선택된 값 중 첫번째 것을 문구로 표시한다.
                    {
                    	// Takes the first checked item in map order, checking a group before its
                    	// children. Its name, or an empty string, becomes the label.
                    	AreaDB _SelectAreaDB = getFirstCheckedItem();
                    	setFilterStatusSave(1, _SelectAreaDB != null ? _SelectAreaDB.aname : "");
                    }
                    else
                        setFilterStatusSave(1, "모든 지역");// 모든지역이 저장됨.

                }
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.close_button:// 닫기

                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.reset_layout:// 초기화, 모든 데이터 지운다.
                // Clears both the flag and the ids, so hasSelection becomes false and
                // refreshResetState turns the reset button off.
                mIsSelectedGPS = false;
                mSelectedAreaIds.clear();
                mCateView.clearAllCount();
                areaAdapter.setItemSelectClearAll();
                refreshResetState();
                break;

            default:
                break;
        }
    }

    /**
     * Sets each row's isSelected from whether its aid is in the id list. These AreaDB objects are
     * the ones the adapter shows. A null or empty list does nothing.
     */
    private void refreshAreaList(ArrayList<AreaDB> list)
    {
        if (list != null && list.size() > 0)
        {
            for (int i = 0; i < list.size(); i++)
            {
                if (mSelectedAreaIds.contains(list.get(i).aid))
                    list.get(i).isSelected = true;
                else
                    list.get(i).isSelected = false;
            }
        }
    }

    private void updateAreaSelection(AreaDB areaDB)
    {
        if (mSelectedAreaIds != null && mSelectedAreaIds.size() > 0 && areaDB != null)
        {
            if (mSelectedAreaIds.contains(areaDB.aid))
                areaDB.isSelected = true;
            else
                areaDB.isSelected = false;
        }
    }

    /**
     * Stores the type for this category. The label and the current id list are saved only when a
     * text argument is given, and both callers in onClick pass one.
     */
    public void setFilterStatusSave(int type, String... text)
    {
        AppSettings.setLocationType(mCategoryCid, type);
        if (text.length > 0)
            FilterUtil.setFilterAreaOption(mCategoryCid, text[0], mSelectedAreaIds);
    }

    /**
     * Goes through the groups in map order. It returns a flagged group, otherwise that group's
     * first flagged child, and null if nothing is flagged or the map is null. It reads the
     * isSelected flags, not mSelectedAreaIds.
     */
    public AreaDB getFirstCheckedItem()
    {
    	synchronized (this)
		{
	        if (mAllmapData != null)
	        {
	            for (AreaDB group : mAllmapData.keySet())
	            {
	                if (group.isSelected)
	                    return group;
	                for (AreaDB item : mAllmapData.get(group))
	                {
	                    if (item.isSelected)
	                        return item;
	                }
	            }
	        }
            return null;
		}
    }

    private boolean hasSelection()
    {
        // True when the location option is on or at least one area id is held. The reset button's
        // highlight is drawn from this.
        return mIsSelectedGPS || mSelectedAreaIds.size() > 0;
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        // Stops any pending location request, so the callback can't touch views after the activity
        // is gone.
        if (mLocationClient != null && mLocationCallback != null)
            mLocationClient.removeLocationUpdates(mLocationCallback);
        // Dismisses a consent dialog that is still open before the activity's window goes away.
        if (mDialog != null && mDialog.isShowing())
        {
            mDialog.dismiss();
            mDialog = null;
        }
        super.onDestroy();
    }

    final void refreshResetState()
    {
        boolean _hasSelection = hasSelection();// 선택된 값이 있는지 확인
        mResetLayout.setSelected(_hasSelection);// 있을경우 초기화버튼 파란색으로 처리
    }

    /**
     * 선택된 지역 개수가 최대 개수(50개)에 도달했는지 확인한다.
     */
    synchronized final boolean canSelectArea(boolean isAll, AreaDB areaDB)
    {
        // Returns true when a new pick should be refused. Null inputs or no data give true, an
        // item already selected gives false, and fewer than 50 ids give false. At 50 or more, a
        // child gives true, and a group gives false only if one of its children is already in the
        // list. Example: with 50 ids, a group that owns one of them returns false.
        if (areaDB == null)
            return true;
        if (mSelectedAreaIds == null)
            return true;
        if (mAllmapData == null || mAllmapData.size() <= 0)
            return true;
        if (areaDB.isSelected)// 이미 선택되었다면 false.
            return false;

        if (mSelectedAreaIds.size() >= MAX_SELECT_COUNT)
        {
            if (!isAll)// 자신의 타입이 자식일경우
                return true;

            if (areaDB == null)
                return true;
            ArrayList<AreaDB> list = mAllmapData.get(areaDB);
            if (list == null || list.size() <= 0)
                return true;
            for (int i = 0; i < list.size(); i++)
            {
                if (mSelectedAreaIds.contains(list.get(i).aid))
                    return false;
            }
        } else
            return false;
        return true;
    }

    /**
     * Removes the aid of each child of the group from mSelectedAreaIds; the id list is the only
     * thing changed.
     */
    private synchronized void deselectChildren(AreaDB areaDB)
    {
        if (areaDB != null)
        {
            ArrayList<AreaDB> list = mAllmapData.get(areaDB);
            if (list != null && list.size() > 0)
            {
                for (int i = 0; i < list.size(); i++)
                    mSelectedAreaIds.remove(list.get(i).aid);
            }
        }
    }

    /**
     * 현재위치 설정
     */
    final void requestLocationIfAgreed()
    {
        // Stored consent goes straight to the permission flow; otherwise the consent dialog is
        // shown first.
        if (AppSettings.getAGREE_RUNNING_GPS())// 사용자의 경위치 설정허용 여부, 허용
            startLocationFlow();
        else
            showDialogAgreeGps(true); // 아직 동의하지 않았다면 동의하라는 gps 동의 dialog 를 띄운다.
    }

    public void showDialogAgreeGps(final boolean isDontAskAgain)
    {
        if (isFinishing())
            return;

        // Only one dialog is shown at a time. Yes stores consent and starts the flow. No or cancel
        // store refusal, so the dialog appears again on the next visit.
        if (mDialog == null || !mDialog.isShowing())
        {
            mDialog = new MessageDialog(this);
            mDialog.setTextMessage(getString(R.string.dialog_alert_msg_agree_gps));
            mDialog.setOnYesBtnClickListener("허용", new View.OnClickListener() {

                @Override
                public void onClick(View v)
                {
                    AppSettings.setAGREE_RUNNING_GPS(true);// 동의
                    startLocationFlow();
                }
            });

            mDialog.setOnNoBtnClickListener("거부", new View.OnClickListener() {

                @Override
                public void onClick(View v)
                {
                    AppSettings.setAGREE_RUNNING_GPS(false);// 거절

                }
            });

            mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog)
                {
                    AppSettings.setAGREE_RUNNING_GPS(false);// 취소
                }
            });

            if (!isFinishing())
                mDialog.show();
        }
    }

    /**
     * Start permissions flow
     */
    private void startLocationFlow()
    {
        // Check if the user revoked runtime permissions.
        if (!hasLocationPermission())
            showLocationRationale();
        else
            requestLocation(false);// 위치정보 접근 권한 확인후 위치정보 요청한다.
    }

    /**
     * Return the current state of the permissions needed.
     */
    private boolean hasLocationPermission()
    {
        // Both coarse and fine location must be granted; with either one missing the permission
        // flow runs.
        int permissionState = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        int permissionState2 = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        return permissionState == PackageManager.PERMISSION_GRANTED && permissionState2 == PackageManager.PERMISSION_GRANTED;
    }

    private void showLocationRationale()
    {
        // True when the system reports an earlier denial. The Snackbar explains why, and its
        // action asks again.
        boolean shouldProvideRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION);

        if (shouldProvideRationale)
        {
            Logger.i("Displaying permission rationale to provide additional context.");
            showSnackbar(R.string.permission_rationale, android.R.string.ok, new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    requestLocationPermission();
                }
            });
        } else
        {
            Logger.i("Requesting permission");
            requestLocationPermission();
        }
    }

    /**
     * Requests permissions necessary to start location updates.
     */
    final void requestLocationPermission()
    {
        ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_ACCESS_LOCATION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == MY_PERMISSIONS_REQUEST_ACCESS_LOCATION)
        {
            // Only the first result, coarse location (the first entry in the request array), is
            // checked before location updates are requested.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                requestLocationUpdates(false);
            else
                showSnackbar(R.string.permission_denied_explanation, R.string.settings, new View.OnClickListener() {

                    @Override
                    public void onClick(View view)
                    {
                        // Build intent that displays the App settings screen.
                        Intent intent = new Intent();
                        // Opens the system details page for this app's package, where the user can
                        // grant the permission by hand.
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", BuildConfig.APPLICATION_ID, null);
                        intent.setData(uri);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                });
        }
    }

    private void requestLocation(boolean isFromButton)
    {
        requestLocationUpdates(isFromButton);
    }

    private String parseCategoryId(String cid)
    {
        // Null or empty becomes "", and "".split("_") gives [""], so "" is returned.
        if (TextUtils.isEmpty(cid))
            cid = "";

        if (!"pref_temp".equals(cid) && !"pref_mytown_temp".equals(cid))
        {
            String[] _Array = cid.split("_");
            if (_Array.length > 0)
                return _Array[0];
        }
        return cid;
    }

    private void showSnackbar(final int mainTextStringId, final int actionStringId, View.OnClickListener listener)
    {
        // Attached to the content root, with a long duration and one action button.
        Snackbar.make(findViewById(android.R.id.content), getString(mainTextStringId), Snackbar.LENGTH_LONG).setAction(getString(actionStringId), listener).show();
    }
    
    /**
     * Requests location updates from the FusedLocationApi. Note: we don't call this unless location
     * runtime permission has been granted.
     */
    @SuppressLint("MissingPermission")
    private void requestLocationUpdates(final boolean isFromButton)
    {
        // With no Geocoder present a toast is shown and no location is requested, so the callback
        // never runs and mCurrentLocation stays null.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD)
        {
            if (!Geocoder.isPresent())
            {
                Toast.makeText(this, R.string.no_geocoder_available, Toast.LENGTH_LONG).show();
                return;
            }
        }

        // Asks for exactly one high-accuracy update. The interval values only pace that one fix.
        // Using the main looper runs the callback on the UI thread, where it changes views.
        LocationRequest mLocationRequest = new LocationRequest().setInterval(10000).setFastestInterval(5000).setNumUpdates(1).setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.getMainLooper());
    }

    /**
     * 위치 좌표로 주소를 조회한다.
     */
    private void requestAddressFromLocation(final Location pos)
    {
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onSuccess(int requestCode, String response)
            {
                // Row flags are re-synced before parsing; only a reply whose status is "OK" is
                // used below.
                refreshAreaList(areaAdapter.getAreaDBList());// 3rd tap 에 select 여부를 update;
                try
                {
                    JSONObject json = new JSONObject(response);
                    String status = json.getString("status");
                    Logger.e("[Geocode Status] " + status);
                    if (status != null && "OK".equals(status))
                    {

                        String areaName = null;
                        if (json.has("plus_code"))
                        {
                            JSONObject jsonPlusCode = json.getJSONObject("plus_code");
                            String plus_code = jsonPlusCode.getString("compound_code");
                            
                            if (plus_code != null)
                            {
                                // Splits compound_code on whitespace and skips the first token.
                                // Each later token, with "동" removed, is matched by substring
                                // against every area name; the first match per token adds its id.
                                // For example, a three-token code checks tokens 2 and 3. The first
                                // match overall also supplies the label and renames the location
                                // tab.
                                String[] splitTokens = plus_code.split("\\s");
                                if (splitTokens.length > 1) // 시, 구
                                {
                                    ArrayList<AreaDB> allList = AppDatabase.AreaTableDao.getFullDataList(FilterAreaSelectActivity.this);
                                    for (int i = 1; i < splitTokens.length; i++)
                                    {
                                    	String name = splitTokens[i].replace("동", "");
                                        for (AreaDB area : allList)
                                        {
                                            if (area.aname.contains(name))
                                            {
                                            	if(TextUtils.isEmpty(areaName)){
                                            		areaName = area.aname + "내";
                                            		mCateView.getSelectAreaDB().aname = areaName;
                                            	}
                                                mSelectedAreaIds.add(area.aid);
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        
                        if (areaName != null){
                        	mAreaName = areaName;
	                        refreshAreaList(areaAdapter.getAreaDBList());
	                        areaAdapter.refresh();
                        }else{
                        	// If no name matched, an area is looked up by the "lat,lon" string,
                        	// and its aid and two_depth are copied into the location tab.
                        	AreaDB areaDB = AppDatabase.AreaTableDao.getOneAreaDB(FilterAreaSelectActivity.this, pos.getLatitude() + "," + pos.getLongitude());
                        	if (TextUtils.isEmpty(areaName) && areaDB != null ){
                        		
                        		AreaDB selectedDB = mCateView.getSelectAreaDB();
                        		selectedDB.aid = areaDB.aid;
                        		selectedDB.two_depth = areaDB.two_depth;
                        		selectedDB.one_depth = mCateView.getSelectAreaDB().one_depth; 
                        		selectedDB.aname = areaDB.aname + "내";
                        		mAreaName = selectedDB.aname;
                        		mSelectedAreaIds.add(areaDB.aid);
                        		refreshAreaList(areaAdapter.getAreaDBList());
                        		areaAdapter.refresh();
                        	}
                        }
                        
                        refreshResetState();
                    }
                } catch (JSONException e)
                {
                    Logger.e("[Geocode Error] " + e.getMessage());
                    // Clearing the location makes Confirm save the area type rather than the
                    // location type.
                    mCurrentLocation = null;
                }
            }
        };

        // The locale's language code, for example "ko", sets the language of the geocode reply.
        String locale_key = getResources().getConfiguration().locale.getLanguage();
        String latlon_key = pos.getLatitude() + "," + pos.getLongitude();
        String paramUrl;
		try
		{
			// The key is URL-encoded as UTF-8. If encoding fails the URL is null, and it is still
			// passed to requestGet.
			paramUrl = "https://maps.googleapis.com/maps/api/geocode/json?latlng=" + latlon_key + "&sensor=true&language=" + locale_key + "&key=" + URLEncoder.encode(getString(R.string.google_geocode_key), "UTF-8");
		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
			paramUrl = null;
		}

		// API 키는 로그에 남기지 않는다.
		Logger.d(paramUrl != null ? paramUrl.replaceFirst("&key=.*$", "&key=***") : null);
		HttpRequester.requestGet(paramUrl, callback);

    }

}
