package app.ui.observer

import android.webkit.WebViewClient
import android.widget.ImageButton
import com.tortarex.R
import com.peltebex.proxy.model.LocationBean
import com.peltebex.proxy.ui.LocationActivity

/**
 * Fills the location screen from locationBean and touches views, so it must run on the UI thread.
 */
class LocationInfoRunnable(
    private val activity: LocationActivity,
    private val locationBean: LocationBean,
) : Runnable {
    override fun run() {
        activity.findViewById<ImageButton>(R.id.right).isEnabled = true
        activity.mTitle.text = locationBean.ip.toString()
        activity.mCity.text = String.format(activity.getString(com.peltebex.proxy.R.string.location_country), locationBean.city)
        activity.mCountry.text = String.format(activity.getString(com.peltebex.proxy.R.string.location_country), locationBean.country)
        activity.mRegion.text = String.format(activity.getString(com.peltebex.proxy.R.string.location_country), locationBean.region)
        // loc is "lat,lng"; for example "1.5,2.5" gives lat 1.5 and lng 2.5. A value without a
        // comma throws at latLng[1].
        val latLng = locationBean.loc.split(",")
        activity.mLat.text = String.format(activity.getString(com.peltebex.proxy.R.string.location_lat), latLng[0])
        activity.mLng.text = String.format(activity.getString(com.peltebex.proxy.R.string.location_lng), latLng[1])

        // When a page is loaded and loc matches the last address, the map reloads instead of
        // loading a new URL.
        if (activity.mMapView.url != null && activity.mMapView.url!!.isNotEmpty() && activity.address == locationBean.loc.toString()) {
            activity.mMapView.reload()
        } else {
            activity.mMapView.loadUrl("https://www.google.com/maps/@?api=1&map_action=map&center=" + locationBean.loc)
        }
        // Saved after the comparison, so the next run can tell whether the location changed.
        activity.address = locationBean.loc.toString()
        activity.mMapView.setBackgroundResource(com.peltebex.proxy.R.drawable.bg_report)
        activity.mMapView.background.alpha = 0
        activity.mMapView.webViewClient = LocationWebViewClient()
    }

    class LocationWebViewClient : WebViewClient() {
    }
}
