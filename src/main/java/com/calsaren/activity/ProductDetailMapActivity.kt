/*
 * Shows a product's stores on a Google Map; the store list, the selected position and a special
 * message all come from the launching intent. onCreate fills this state and calls init, which
 * shows the first entry's details and asks the map fragment for the map asynchronously. Once the
 * map arrives, showStore draws a marker for each entry that has coordinates and fits the camera to
 * them. Picking a name in the list dialog or tapping a marker sets position and redraws through
 * showStore without refitting. The call icon opens the dialer with the number stored in its tag.
 */
package com.calsaren.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.CalsaRen.R
import com.calsaren.base.ActionBarSubActivity
import com.calsaren.bean.MapInfoVo
import com.calsaren.util.DpUtil
import com.calsaren.view.ListDialog
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

class ProductDetailMapActivity : ActionBarSubActivity() {
    /**
     * Null until onMapReady delivers the map; showStore does nothing while it is null.
     */
    private var googleMap: GoogleMap? = null
    /**
     * Camera move used by showStore when not fitting: the saved bounds for position zero or below,
     * otherwise a move centred on the selected entry.
     */
    private var initialCamera: CameraUpdate? = null
    /**
     * Set only by the first fit to all markers, and reused afterwards as the camera for position
     * zero or below.
     */
    private var boundsCamera: CameraUpdate? = null
    /**
     * Markers in the order they were added, so an index here matches a mapInfoList index only when
     * no earlier entry was skipped for lacking coordinates.
     */
    private val markers = ArrayList<Marker?>()
    private var mapInfoList: ArrayList<MapInfoVo.MapInfo>? = null
    private var specialMsg: String = ""
    /**
     * Selected entry index. Above zero it picks one entry; zero or below with several entries
     * hides the details panel.
     */
    private var position: Int = 0

    var dialog: ListDialog? = null
        private set

    /**
     * Redraws all markers for the given position. isFit true installs a one-shot fit to every
     * marker; false moves the camera to initialCamera instead.
     */
    private fun showStore(position: Int, isFit: Boolean) {
        val googleMap = this.googleMap ?: return
        googleMap.clear()
        markers.clear()

        if (this.mapInfoList != null && this.mapInfoList!!.size > position) {
            val info = this.mapInfoList!![position]
            findViewById<TextView>(R.id.productDetailMapStore).text = info.spotname
            // The name row opens the picker only when there is more than one entry.
            if (this.mapInfoList!!.size != 1) {
                findViewById<TextView>(R.id.productDetailMapStore).setOnClickListener(this)
            }
        }

        val idx = position
        // With three entries, position 2 shows entry 2's details and position 0 hides the panel; a
        // single-entry list shows entry 0 for position zero or below.
        if (idx <= 0 && this.mapInfoList!!.size == 1) {
            showStoreInfo(this.mapInfoList!![0], true)
        } else if (idx > 0) {
            showStoreInfo(this.mapInfoList!![idx], true)
        } else {
            showStoreInfo(null, false)
        }

        // Before the first fit there is no saved bounds, so for position zero or below
        // initialCamera keeps its previous value.
        if (idx <= 0) {
            if (boundsCamera != null) {
                initialCamera = boundsCamera
            }
        } else {
            val info = this.mapInfoList!![idx]
            val latlng = LatLng(info.spot_langitude, info.spot_longitude)
            initialCamera = CameraUpdateFactory.newLatLng(latlng)
        }

        val defaultIcon: Bitmap = BitmapFactory.decodeResource(resources, R.drawable.map_default)
        val selectedIcon: Bitmap = BitmapFactory.decodeResource(resources, R.drawable.map_04_on)

        for (i in 0 until this.mapInfoList!!.size) {
            val lat = this.mapInfoList!![i].spot_langitude
            val lng = this.mapInfoList!![i].spot_longitude
            // Entries whose latitude and longitude are both zero or negative get no marker.
            if (lat <= 0 && lng <= 0) continue

            // The entry whose list index equals position gets the selected icon, and all others
            // get the default one.
            if (i == idx) {
                googleMap.addMarker(MarkerOptions().position(LatLng(lat, lng))
                        .icon(BitmapDescriptorFactory.fromBitmap(selectedIcon))).let { marker ->
                    markers.add(marker)
                }
            } else {
                googleMap.addMarker(MarkerOptions().position(LatLng(lat, lng))
                        .icon(BitmapDescriptorFactory.fromBitmap(defaultIcon))).let { marker ->
                    markers.add(marker)
                }
            }
        }

        val cameraZoom = CameraUpdateFactory.zoomTo(15f)

        if (isFit) {
            // The fit waits for the map's first camera change instead of moving now, then builds
            // bounds around every current marker with 50 dp padding.
            googleMap.setOnCameraChangeListener(object : GoogleMap.OnCameraChangeListener {
                override fun onCameraChange(cameraPosition: CameraPosition) {
                    if (markers.size > 0) {
                        val builder = LatLngBounds.Builder()
                        for (marker in markers) {
                            builder.include(marker!!.position)
                        }
                        val padding = DpUtil.dpToPx(this@ProductDetailMapActivity, 50)
                        boundsCamera = CameraUpdateFactory.newLatLngBounds(builder.build(), padding)
                        if (boundsCamera != null) {
                            // Bounds built from one marker cover a single point, so the fixed zoom
                            // of 15 is applied after them.
                            if (markers.size == 1) {
                                googleMap.moveCamera(boundsCamera!!)
                                googleMap.moveCamera(cameraZoom)
                            } else {
                                googleMap.moveCamera(boundsCamera!!)
                            }
                        }
                        // The listener removes itself only after a fit with markers; with none, it
                        // tries again on the next camera change.
                        googleMap.setOnCameraChangeListener(null)
                    }
                }
            })
        } else if (this.initialCamera != null) {
            // With exactly one marker, the camera stays where it is.
            if (markers.size == 1) return
            // Position 0 uses the stored move as is. Any other position applies it and then the
            // fixed zoom.
            if (idx == 0) {
                googleMap.moveCamera(this.initialCamera!!)
            } else {
                googleMap.moveCamera(this.initialCamera!!)
                googleMap.moveCamera(cameraZoom)
            }
        }
    }

    /**
     * isShow true makes the details panel visible, and a null info leaves its fields unchanged.
     * The call icon keeps the phone number in its tag for onClick.
     */
    private fun showStoreInfo(info: MapInfoVo.MapInfo?, isShow: Boolean) {
        if (isShow) {
            findViewById<View>(R.id.containerStoreInfo).visibility = View.VISIBLE
            if (info == null) return
            val tvMsg = findViewById<TextView>(R.id.productDetailMapSpecialMsg)
            val ivCall = findViewById<ImageView>(R.id.productDetailMapCall)
            val tvAddress = findViewById<TextView>(R.id.productDetailMapAddress)
            val tvTel = findViewById<TextView>(R.id.productDetailMapTel)

            ivCall.visibility = View.VISIBLE
            ivCall.tag = info.spot_tel
            tvAddress.text = info.spot_address
            tvTel.text = info.spot_tel
            // The special message comes from the intent and is the same for every entry.
            tvMsg.text = this.specialMsg

            ivCall.setOnClickListener(this)
        } else {
            findViewById<View>(R.id.containerStoreInfo).visibility = View.GONE
        }
    }

    /**
     * One dialog is reused for every call; title, rows and listener are refreshed each time, and
     * the current position is preselected.
     */
    private fun showListDialog(title: String, textList: ArrayList<String>, itemClickListener: AdapterView.OnItemClickListener) {
        if (dialog == null) {
            dialog = ListDialog(this)
        }

        dialog!!.setDialogTitle(title)
        dialog!!.setListData(this, textList)
        dialog!!.itemClickListener = itemClickListener
        dialog!!.selectedPosition = this.position
        dialog!!.show()
    }

    private val itemClickListener = object : AdapterView.OnItemClickListener {
        // The row index serves as the mapInfoList index, since onClick builds one row per entry in
        // list order.
        override fun onItemClick(parent: AdapterView<*>?, v: View, position: Int, id: Long) {
            this@ProductDetailMapActivity.position = position
            showStore(position, false)
            dialog?.dismiss()
        }
    }

    /* 마커 터치 이벤트 */
    class MapMarkerClickListener internal constructor(private val activity: ProductDetailMapActivity) : GoogleMap.OnMarkerClickListener {

        /**
         * Looks up the tapped marker in the current list. With several markers, a match at index i
         * sets position to i + 1, so the third marker (i = 2) selects entry 3. A single marker
         * leaves position unchanged.
         */
        override fun onMarkerClick(marker: Marker): Boolean {
            for (i in 0..activity.markers.size - 1) {
                if (activity.markers[i] != null && activity.markers[i] == marker) {
                    if (activity.markers.size != 1) {
                        activity.position = i + 1
                    }
                    activity.showStore(activity.position, false)
                }
            }
            // Returning false keeps the map's default marker handling as well.
            return false
        }
    }

    /**
     * mapInfoList must hold at least one entry, because the first entry's details are shown before
     * the map exists.
     */
    private fun init() {
        val title = intent.getStringExtra(EXTRA_TITLE) ?: ""
        setTitleText(title)
        showStoreInfo(this.mapInfoList!![0], true)

        // Google Play 서비스 이용 가능 여부 체크
        val api = GoogleApiAvailability.getInstance()
        // Without Play services only a toast appears; the map is never delivered, and every
        // showStore call returns at once.
        if (api.isGooglePlayServicesAvailable(this) != ConnectionResult.SUCCESS) {
            Toast.makeText(this, "지도 서비스를 제공할 수 없는 환경입니다.", Toast.LENGTH_SHORT).show()
        } else {
            val mapFragment = supportFragmentManager.findFragmentById(R.id.productDetailMoreMap) as SupportMapFragment
            mapFragment.getMapAsync(object : OnMapReadyCallback {
                // The map must be stored before showStore runs, since showStore draws nothing
                // while googleMap is null.
                override fun onMapReady(googleMap: GoogleMap) {
                    this@ProductDetailMapActivity.googleMap = googleMap
                    this@ProductDetailMapActivity.googleMap!!.uiSettings.isZoomControlsEnabled = false
                    this@ProductDetailMapActivity.googleMap!!.setOnMarkerClickListener(MapMarkerClickListener(this@ProductDetailMapActivity))
                    showStore(this@ProductDetailMapActivity.position, true)
                }
            })
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.productDetailMapStore -> {
                val storeNameList = ArrayList<String>()
                // Null names become empty rows, so row indexes stay aligned with mapInfoList.
                for (mapInfoVo in this.mapInfoList!!) {
                    storeNameList.add(mapInfoVo.spotname ?: "")
                }
                showListDialog("업체 선택", storeNameList, this.itemClickListener)
            }
            R.id.productDetailMapCall -> {
                // The tag was set by showStoreInfo. Hyphens are stripped, so 12-34 dials 1234, and
                // ACTION_DIAL only opens the dialer with the number filled in.
                val tel = (v.tag as String).replace("-", "")
                startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$tel")))
            }
            else -> super.onClick(v)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        logEvent("상세보기", "화면접속", "1303")
        setContentView(R.layout.activity_product_detail_map)
        if (getIntent() != null) {
            this.position = getIntent().getIntExtra(EXTRA_POSITION, 0)
            this.mapInfoList = getIntent().getSerializableExtra(EXTRA_MAP_INFO_LIST) as? ArrayList<MapInfoVo.MapInfo>
            this.specialMsg = getIntent().getStringExtra(EXTRA_SPECIAL_MSG) ?: ""
            init()
            // If the map has not been delivered yet, this call returns at once and onMapReady
            // draws instead.
            showStore(this.position, true)
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Intent extra keys. The list must be stored as a serializable ArrayList of MapInfo, or the
     * cast yields null.
     */
    companion object {
        val EXTRA_TITLE = "title"
        val EXTRA_POSITION = "position"
        val EXTRA_MAP_INFO_LIST = "map_info_list"
        val EXTRA_SPECIAL_MSG = "special_msg"
    }
}
