/*
 * Runs the neighbourhood deals screen, which puts either a list fragment or a map fragment in
 * R.id.container and feeds it the device location. Each onStart checks in order: GPS agreement
 * dialog, then the location permission check or request, then locating. By default locating reads
 * the last known fix; setting locationUpdatesEnabled requests one fresh update instead.
 * updateLocation2 saves coordinates to AppSettings, requests reverse geocoding, and creates the
 * list or refreshes the current fragment. Filter, distance and sort results return through
 * onActivityResult and go to whichever fragment is current, and onResume hands LikeCache contents
 * to that fragment when refreshPending is set.
 */
package com.CalsaRen.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalsaRen.R;
import com.CalsaRen.base.BaseActivity2;
import com.CalsaRen.bean.DistanceRadius;
import com.CalsaRen.bean.SortVo;
import com.CalsaRen.bean.VillageProductDeal;
import com.CalsaRen.fragment.FilterFragment;
import com.CalsaRen.fragment.VillageListFragment;
import com.CalsaRen.fragment.VillageMapFragment;
import com.CalsaRen.global.AppSettings;
import com.CalsaRen.request.ClickTracker;
import com.CalsaRen.request.HttpRequester;
import com.CalsaRen.util.CategoryManager;
import com.CalsaRen.util.FilterUtil;
import com.CalsaRen.util.LikeCache;
import com.CalsaRen.util.Logger;
import com.CalsaRen.view.MessageDialog;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class VillageActivity extends BaseActivity2 implements OnClickListener, SlidingMenu.OnOpenedListener {

	public static final int MODE_ON_CREATE = 1;
	public static final int MODE_ON_RESUME = 2;
	
	LinearLayout filterLayout;
	TextView titleText;

	ProgressDialog progressDialog;
	
	/**
	 * Bundle argument keys shared by showMapFragment and showListFragment, so both fragment types
	 * read the deal list, hot deal count and coordinates under the same names.
	 */
	public static final String KEY_DEAL_LIST = "deal_list";
	public static final String KEY_DEAL_COUNT = "deal_count";
	public static final String KEY_LATITUDE = "lat";
	public static final String KEY_LONGITUDE = "lon";
	
	/**
	 * Receiver for the jjim data-set-changed broadcast; it is null whenever nothing is registered,
	 * which is what unregisterDataReceiver tests.
	 */
	private BroadcastReceiver dataSetReceiver;
	
	View locatingView;
	
	/**
	 * Read and cleared in onResume; when true, the current fragment receives the LikeCache list
	 * and the cache is emptied.
	 */
	boolean refreshPending;
	
	public com.CalsaRen.util.ImageLoader mImageLoader;
	
	private RelativeLayout shopLayout;
	private ImageView mapIconView;

	Location lastLocation;
	
	/**
	 * 위치정보 조회 방식
	 * true : 위치정보 업데이트 콜백
	 * false : 마지막 위치정보 조회 리스너
	 */
	boolean locationUpdatesEnabled = false;
	
	/**
	 * Created in onCreate and used by both locating paths in startLocating, so it exists before
	 * onStart first reaches them.
	 */
	private FusedLocationProviderClient locationClient;
	/**
	 * Used only by requestLocationUpdates, the path taken when locationUpdatesEnabled is true.
	 */
	private LocationCallback locationCallback;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		sendGaEvent("내동네", "목록", "페이지 진입");
		setContentView(R.layout.activity_village);
		// Must exist before onResume, which reads likeManager whenever refreshPending is set.
		likeManager = new LikeCache();
		// Clears any stored category id, so request code 1000 in onActivityResult sees only a
		// category chosen from this screen.
		AppSettings.setSelectedCategoryId("");
		changePopupTitle(null);
		initViews();
		
		locationClient = LocationServices.getFusedLocationProviderClient(this);
		locationCallback = new LocationUpdateCallback(this);
		
		registerDataReceiver();
		// Writes the default distance, sort and region into AppSettings on every creation,
		// replacing values left by an earlier visit.
		initFilterDefaults();
		CategoryManager.instance().initEncodeKey(this, null);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterDataReceiver();
	}
	
	private void registerDataReceiver() {
		// Unregistering first means a repeated call never leaves an older receiver registered
		// alongside the new one.
		unregisterDataReceiver();
		dataSetReceiver = new DataSetReceiver(this);
		registerReceiver(dataSetReceiver, new IntentFilter("com.CalsaRen.ACTION_JJIM_DATA_SET_CHANGED"));
	}
	
	private void unregisterDataReceiver() {
		if (dataSetReceiver != null) {
			unregisterReceiver(dataSetReceiver);
			dataSetReceiver = null;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		if (refreshPending) {
			refreshPending = false;
			Fragment fragment = getCurrentFragment();
			if (fragment != null) {
				// Both fragment types receive the same like list, and the cache is cleared only
				// after a fragment took it; with an empty container the flag is still reset but
				// the cache keeps its items.
				if (fragment instanceof VillageListFragment) {
					((VillageListFragment)fragment).notifyJjimSetChanged(likeManager.getLikeList());
					likeManager.clear();
				}
				else if (fragment instanceof VillageMapFragment) {
					((VillageMapFragment)fragment).notifyJjimSetChanged(likeManager.getLikeList());
					likeManager.clear();
				}
			}
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs each time the activity becomes visible, so the agreement or permission flow
		// and a new location lookup repeat on every return.
		refreshLocationOnStart(); 
	}
	
	/**
	 * 맨 처음 실행될 때 위치정보를 활성화한 다음 위치정보 조회 
	 */
	final void refreshLocationOnStart() {
		
		//권한 여부 상관없이 GPS동의 팝업먼저
		if(!AppSettings.getAGREE_RUNNING_GPS()) {
			// The agreement dialog comes before any permission check, so a user who has not agreed
			// never sees the system permission prompt from here.
			showGpsAgreementDialog();
		} else {
			ensureLocation();
		}
	}
	
	final void ensureLocation() {
		
		// Both coarse and fine permission must be granted; having coarse alone still leads to a
		// request.
		if (!hasLocationPermission()) {
			requestLocationPermission();
		} else {
			startLocating();
		}
	}
	
	/**
	 * android.permission.ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION 권한이 모두 있는지 확인한다.
	 */
	private boolean hasLocationPermission() {
		
		int permissionCoarse = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
		int permissionFine = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
		
		return (permissionCoarse == PackageManager.PERMISSION_GRANTED && permissionFine == PackageManager.PERMISSION_GRANTED);
	}
	
	/**
	 * Requests the {@link android.Manifest.permission#ACCESS_COARSE_LOCATION} and
	 * {@link android.Manifest.permission#ACCESS_FINE_LOCATION} permissions.
	 * If an additional rationale should be displayed, the user has to launch the request from
	 * a SnackBar that includes additional information.
	 */
	private void requestLocationPermission() {
		
		// Permission has not been granted and must be requested.
		if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)
				|| ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
			// Provide an additional rationale to the user if the permission was not granted
			// and the user would benefit from additional context for the use of the permission.
			// For example if the user has previously denied the permission.
			Logger.i("Displaying permission rationale to provide additional context.");
			// The rationale path goes through a snackbar whose OK action is handled by
			// RationaleListener, instead of requesting straight away.
			showSnackbar(R.string.permission_location_rationale, android.R.string.ok, new RationaleListener(this));
		}
		else {
			// Location permission has not been granted yet. Request it directly.
			Logger.i("Requesting permission");
			doRequestPermissions();
		}
	}
	
	/**
	 * Requests the location permissions.
	 */
	final void doRequestPermissions() {
		
		String[] permissions = new String[] { Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION };
		// Request code 34 must match the check in onRequestPermissionsResult, or the result is
		// ignored.
		ActivityCompat.requestPermissions(this, permissions, 34);
	}

	/**
	 * 위치정보를 조회합니다.
	 * 조회 방법에 따라, 위치정보 업데이트 방법을 변경 할 수 있습니다.
	 */
	private void startLocating() {
		
		// The field defaults to false, so the last known location is read; true switches to one
		// high-accuracy update delivered to locationCallback.
		if(locationUpdatesEnabled) {
			/* 위치정보 업데이트*/
			requestLocationUpdates(); 
		} else {
			if(!locationUpdatesEnabled) {
				/* 마지막 위치정보 조회*/
				locationClient.getLastLocation()
				.addOnSuccessListener(this, new LastLocationSuccessListener(this))
				.addOnFailureListener(this, new LastLocationFailureListener(this));
			}
		}
	}
	
	private void initFilterDefaults() {
		
		FilterUtil.setFilterCategory(this, "", "");
		
		DistanceRadius radius = null;
		// Uses the third distance entry only when there are more than three entries, otherwise the
		// first. For example, four entries give index 2, but three entries give index 0. An empty
		// list leaves the stored distance settings unchanged.
		if (CategoryManager.instance().getDistanceList(this).size() > 3) {
			radius = CategoryManager.instance().getDistanceList(this).get(2);
		} else {
			if (CategoryManager.instance().getDistanceList(this).size() > 0) {
				radius = CategoryManager.instance().getDistanceList(this).get(0);
			}
		}
		if (radius != null) {
			AppSettings.setVILLAGE_DISTANCE(radius.code);
			AppSettings.setVILLAGE_DISTANCE_TEXT(radius.name);
			AppSettings.setVILLAGE_POSITION(radius.order);
		}

		SortVo.SortData sortData = null;
		// Uses the second sort entry when there are more than two entries, otherwise the first.
		// For example, three entries give index 1 and two entries give index 0. An empty list
		// leaves the sort settings untouched.
		if (CategoryManager.instance().getSortMytownData(this).size() > 2) {
			sortData = CategoryManager.instance().getSortMytownData(this).get(1);
		} else {
			if (CategoryManager.instance().getSortMytownData(this).size() > 0) {
				sortData = CategoryManager.instance().getSortMytownData(this).get(0);
			}
		}
		if (sortData != null) {
			AppSettings.setVILLAGE_SORT_PARAM(sortData.fd_code);
			AppSettings.setVILLAGE_SORT_TEXT(sortData.fd_name);
		}
		
		// Resets the region selection stored under "pref_mytown_temp", the same key that
		// showFilterFragment passes to FilterFragment, to type 1 with no area ids.
		AppSettings.setLocationType("pref_mytown_temp", 1);
		AppSettings.setSelectedAids("pref_mytown_temp", "");
		AppSettings.setSelectedAname("pref_mytown_temp", "모든 지역");
	}

	private void initViews() {
		
		filterLayout = (LinearLayout)findViewById(R.id.filter_layout);
		filterLayout.setOnClickListener(this);

		titleText = (TextView)findViewById(R.id.title);
		
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("위치를 업데이트중입니다.");

		locatingView = findViewById(R.id.locating_view);
		// The retry button on the locating overlay uses ShopClickListener, not this activity's
		// onClick.
		locatingView.findViewById(R.id.retry_btn).setOnClickListener(new ShopClickListener(this));
		findViewById(R.id.btn_gps).setOnClickListener(this);
		
		mImageLoader = new com.CalsaRen.util.ImageLoader(this);
		
		/*
		 * 지도/목록 전환 버튼
		 */
		shopLayout = (RelativeLayout) findViewById(R.id.map_list_switch);
		// Clicks on the map/list switch go to onClick, which swaps fragments in syncFragmentState
		// before calling the base handler.
		shopLayout.setOnClickListener(this);
		
		/*
		 * 지도 아이콘
		 */
		mapIconView = (ImageView) findViewById(R.id.btn_map);
		
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		
		Logger.i("onRequestPermissionResult");
		if (requestCode == 34) {
			// Request for location permission.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// Permission has been granted. Start locating.
				startLocating();
			} else {
				// Permission request was denied.
				showSnackbar(R.string.permissions_not_granted, R.string.settings, new PermissionDeniedListener(this));
			}
		}
	}

	/**
	 * 위치정보 업데이트 조회<br>
	 * 10000ms 간격 조회 요청<br>
	 * 업데이트횟수 1회
	 */
	@SuppressLint("MissingPermission")
	private void requestLocationUpdates() {

		LocationRequest locationRequest = new LocationRequest();
		// Asks for an update every 10 s, accepts one as often as every 5 s, and with
		// setNumUpdates(1) the request ends after the first fix.
		locationRequest.setInterval(10000);
		locationRequest.setFastestInterval(5000);
		locationRequest.setNumUpdates(1); //한번만 호출
		locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		// The permission lint is suppressed here; this method is reached only through
		// startLocating, which runs after hasLocationPermission passes or after a grant.
		locationClient.requestLocationUpdates(locationRequest, locationCallback, null);
		
	}
	
	/**
	 * Any fragment that is not the list fragment is treated as the map fragment, which also
	 * rebuilds its markers after taking the new category.
	 */
	private void applyCategoryFilter(HashMap<Integer, String> selectedList) {
		sendGaEvent("내동네", "화면접속", "1501");
		ClickTracker.sendClickShop(this, "1501");
		
		Fragment fragment = getCurrentFragment();
		if (fragment instanceof VillageListFragment) {
			sendGaEvent("내동네", "목록", "카테고리 설정 적용");
			VillageListFragment listFragment = (VillageListFragment) fragment;
			listFragment.setCategoryParam(selectedList);
		}
		else {
			sendGaEvent("내동네", "지도", "카테고리 설정 적용");
			VillageMapFragment mapFragment = (VillageMapFragment) fragment;
			mapFragment.setCategoryParam(selectedList);
			mapFragment.initeMarker();
		}
	}
	
	private void showSnackbar(int msg, int actionStr, OnClickListener clickListener) {
		
		Snackbar.make(findViewById(android.R.id.content), getString(msg), Snackbar.LENGTH_LONG).setAction(getString(actionStr), clickListener).show();
	}
	
	/**
	 * Deals and coordinates are added only when non-null, while the hot deal count is always
	 * added, so the receiving fragment must handle missing keys.
	 */
	private void showMapFragment(ArrayList<VillageProductDeal> deals, LatLng latLng, int hotDealCount) {
		
		Fragment fragment = new VillageMapFragment();
		Bundle args = new Bundle();
		if (deals != null) {
			args.putSerializable(KEY_DEAL_LIST, deals);
		}
		args.putInt(KEY_DEAL_COUNT, hotDealCount);
		if (latLng != null) {
			args.putDouble(KEY_LATITUDE, latLng.latitude);
			args.putDouble(KEY_LONGITUDE, latLng.longitude);
		}
		fragment.setArguments(args);
		
		replaceFragment(fragment);
	}
	
	private void showListFragment(ArrayList<VillageProductDeal> deals, LatLng latLng, int hotDealCount) {
		Fragment fragment = new VillageListFragment();
		Bundle args = new Bundle();
		if (deals != null) {
			args.putSerializable(KEY_DEAL_LIST, deals);
		}
		args.putInt(KEY_DEAL_COUNT, hotDealCount);
		if (latLng != null) {
			args.putDouble(KEY_LATITUDE, latLng.latitude);
			args.putDouble(KEY_LONGITUDE, latLng.longitude);
		}
		fragment.setArguments(args);
		
		replaceFragment(fragment);
	}
	
	private void replaceFragment(Fragment fragment) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.container, fragment);
        // Allowing state loss lets the swap run after onSaveInstanceState, for example from a late
        // location or network callback, without throwing; the swap may then be lost on restore.
        ft.commitAllowingStateLoss();
	}
	
	public void showFilterFragment() {
		
		// getFilterList returns null when the container is empty, and then no filter panel is
		// built.
		ArrayList<Integer> filterList = getFilterList();
		
		if (filterList == null) {
			return;
		}
		
		FilterFragment filterFragment = FilterFragment.newFragment("pref_mytown_temp", null, filterList, null, null, null, null, null, new FilterDismissListener(this));
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.filter_panel, filterFragment);
		ft.commit();
		
		// The filter fragment is committed first, and ShowFilterDelayRunnable is posted to run 500
		// ms later on this thread's looper.
		new Handler().postDelayed(new ShowFilterDelayRunnable(this), 500);
	}
	
	public void updateContent(Fragment fragment) {
		if (fragment instanceof VillageMapFragment) {
			sendGaEvent("내동네", "지도", "현위치 클릭");
			VillageMapFragment mapFragment = (VillageMapFragment) fragment;
			mapFragment.updateLocation();
		}
		else {
			sendGaEvent("내동네", "목록", "현위치 클릭");
			VillageListFragment listFragment = (VillageListFragment) fragment;
			listFragment.updateLocation();
		}
	}
	
	private void showDefaultList() {
		// Passes no deals, no coordinates and a count of 0, so the new list fragment's arguments
		// hold only KEY_DEAL_COUNT.
		showListFragment(null, null, 0);
	}
	
	private void updateLocation2(Location location) {
		
		if (locatingView != null) {
			locatingView.setVisibility(View.GONE);
		}
		
		// Coordinates are stored before the geocoding request and the fragment update. The
		// geocoder gets them as "lat,lon", for example 37.5 and 127.0 become "37.5,127.0".
		AppSettings.setCURRENT_LATITUDE(location.getLatitude());
		AppSettings.setCURRENT_LONGITUDE(location.getLongitude());
		setAddressString(location.getLatitude() + "," + location.getLongitude());
		
		FragmentManager fm = getSupportFragmentManager();
		Fragment f = fm.findFragmentById(R.id.container);
		// The first fix with an empty container creates the default list; later fixes ask the
		// existing fragment to update its location.
		if (f == null) {
			showDefaultList();
		} else {
			updateContent(f);
		}
	}
	
	public void setAddressString(String latLong) {
		
		String geoURL = null;
		final AddressResponseListener listener = new AddressResponseListener(this);
		
		// The device locale's language code, such as "ko", sets the language of the geocoding
		// response.
		Locale systemLocale = getResources().getConfiguration().locale;
		String strLanguage = systemLocale.getLanguage();
		
		try {
			// Only the API key is URL-encoded; the coordinates and language are inserted as they
			// are. UTF-8 is always supported in Java, so the catch is not expected to run; if it
			// did, geoURL would stay null.
			geoURL = "https://maps.googleapis.com/maps/api/geocode/json?latlng=" +
					latLong+ "&sensor=true"+"&language="
					+ strLanguage +"&key="+ URLEncoder.encode(getString(R.string.google_api_key), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		// The response is handled by AddressResponseListener.
		HttpRequester.requestGet(geoURL, listener);
	}
	
	public Fragment getCurrentFragment() {
		FragmentManager fm = getSupportFragmentManager();
		Fragment f = fm.findFragmentById(R.id.container);
		return f;
	}
	
	/**
	 * Returns null when the container is empty. The list fragment uses the town list filter set,
	 * and any other fragment uses the map filter set.
	 */
	public ArrayList<Integer> getFilterList() {
		
		ArrayList<Integer> filterList = null;
		
		FragmentManager fm = getSupportFragmentManager();
		Fragment f = fm.findFragmentById(R.id.container);
		if (f != null) {
			if (f instanceof VillageListFragment) {
				filterList = FilterUtil.getFilterListV2(FilterUtil.getFilterMytownList());
			}
			else {
				filterList = FilterUtil.getFilterListV2(FilterUtil.getFilterMytownMap());
			}
		}
		
		return filterList;
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.filter_layout:
			showFilterFragment();
			break;
		case R.id.btn_back:
			finish();
			break;
		case R.id.map_list_switch:
			syncFragmentState();
			super.onClick(v);
			break;
		case R.id.btn_gps:
			
			// The GPS button goes through the same agreement and permission steps as onStart.
			if (AppSettings.getAGREE_RUNNING_GPS()) {
				ensureLocation();
			} else {
				showGpsAgreementDialog();
			}
			break;
		default:
			super.onClick(v);
			break;
		}
	}
	
	private void syncFragmentState() {
		
		FragmentManager fm = getSupportFragmentManager();
		Fragment fragment = fm.findFragmentById(R.id.container);
		if (fragment == null) return;
		
		// Map switches to list and list switches to map. The new fragment gets the old one's deal
		// list, location and hot deal count as arguments, and the icon is updated before the swap.
		if (fragment instanceof VillageMapFragment) {
			VillageMapFragment mapFragment = (VillageMapFragment)fragment;
			if (mapIconView != null) {
				mapIconView.setImageResource(R.drawable.nav_map_icon_map_over);
			}
			showListFragment(mapFragment.dealList, mapFragment.currentMapLocation, mapFragment.mHotDealCount);
		}
		else {
			sendGaEvent("내동네", "지도", "페이지 진입");
			ClickTracker.sendClickShop(this, "1502");
			
			VillageListFragment listFragment = (VillageListFragment)fragment;
			if (mapIconView != null) {
				mapIconView.setImageResource(R.drawable.nav_map_icon_list_over);
			}
			showMapFragment(listFragment.mAdapter.getDealList(), listFragment.currentMapLocation, listFragment.mHotDealCount);
		}
	}
	
	/**
	 * Sorting is applied only to the list fragment; a map fragment is left unchanged.
	 */
	public void setSortParam() {
		
		Fragment fragment = getCurrentFragment();
		if (fragment instanceof VillageListFragment) {
			VillageListFragment listFragment = (VillageListFragment) fragment;
			listFragment.setSortParam(false);
		}
	}
	public void setDistanceParam() {
		
		Fragment fragment = getCurrentFragment();
		if (fragment instanceof VillageListFragment) {
			sendGaEvent("내동네", "목록", "거리 설정 적용");
			VillageListFragment listFragment = (VillageListFragment) fragment;
			listFragment.setDistanceParam();
		} else {
			sendGaEvent("내동네", "지도", "거리 설정 적용");
			VillageMapFragment mapFragment = (VillageMapFragment) fragment;
			mapFragment.setDistanceParam();
		}
	}
	
	public void notifyFilterSetChanged(String key, String value) {
		
		FragmentManager fm = getSupportFragmentManager();
		Fragment fragment = fm.findFragmentById(R.id.container);
		
		if (fragment == null) return;

		// The list fragment reloads its list, while the map fragment requests products from 0 and
		// then rebuilds its markers.
		if (fragment instanceof VillageListFragment) {
			VillageListFragment listFragment = (VillageListFragment)fragment;
			listFragment.requestList(false);
		}
		else if (fragment instanceof VillageMapFragment) {
			VillageMapFragment mapFragment = (VillageMapFragment)fragment;
			mapFragment.requestProductList(0);
			mapFragment.initeMarker();
		}
	}
	
	@Override
	public void onOpened() {
		// Called when the sliding menu opens, and sets the background of every SurfaceView on
		// screen to transparent.
		clearSurfaces(this);
	}

	LikeCache likeManager;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		
		// Cancelled or failed results are dropped for every request code.
		if (resultCode != RESULT_OK) {
			return;
		}
		
		Logger.d("VillageActivity onActivityResult : " + requestCode);
		
		switch (requestCode) {
		// Request codes: 1000 category, 1001 distance, 1002 sort, 1008 combined filter.
		case 1000:
			
			String aids = AppSettings.getSelectedCategoryId();
			String aname = AppSettings.getSelectedCategoryName();
			
			if (aids != null && aids.length() > 0) {
				HashMap<Integer, String> filterMap = new HashMap<Integer, String>();
				// Sends a one-entry map with key 0 and value "ids,name", for example "12" and
				// "Food" become "12,Food". An empty id sends null.
				filterMap.put(0, aids+","+aname);
				
				applyCategoryFilter(filterMap);
			} else {
				applyCategoryFilter(null);
			}
			break;
		case 1001:
			setDistanceParam();
			break;
		case 1002:
			setSortParam();
			break;
		case 1008:
			// If the returned intent carries "request_filter", it is launched again with that
			// value as the new request code. Otherwise defaults are restored and the distance is
			// reapplied.
			if (data != null && data.hasExtra("request_filter")) {
				startActivityForResult(data, data.getIntExtra("request_filter", 0));
			}
			else {
				initFilterDefaults();
				setDistanceParam();
			}
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * GPS 수집 동의 DIALOG
	 */
	private void showGpsAgreementDialog() {

		MessageDialog dlg = new MessageDialog(this);
		dlg.setTextMessage(getString(R.string.GpsAgreementDialogs));
		dlg.setOnYesBtnClickListener("허용", new GpsAgreeListener(this, dlg));
		dlg.setOnNoBtnClickListener("거부", new GpsDisagreeListener(this, dlg));
		dlg.show();
	}
	
	@Override
	public void onBackPressed() {
		
		// The back key first closes an open right drawer, and only otherwise leaves the screen.
		if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
			drawerLayout.closeDrawer(Gravity.RIGHT);
		} else {
			super.onBackPressed();
		}
	}
	
	private void clearSurfaces(Activity activity) {
		View rootView = activity.findViewById(android.R.id.content);
		clearSurfaceViews(rootView, 0);
	}

	private void clearSurfaceViews(View v, int depth) {
		// Recursion visits every descendant of the content root; depth only increases and has no
		// effect on what is changed.
		if (v instanceof SurfaceView) {
			SurfaceView sv = (SurfaceView) v;
			sv.setBackgroundColor(Color.TRANSPARENT);
		}

		if (v instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) v;
			int count = vg.getChildCount();
			
			for (int i = 0; i < count; i++) {
				View child = vg.getChildAt(i);
				clearSurfaceViews(child, depth + 1);
			}
		}
	}
}
