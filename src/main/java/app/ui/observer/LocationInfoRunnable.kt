/*
 * Fills LocationActivity from a LocationBean. The IP becomes the title; city, country and region
 * are formatted into their views; latitude and longitude come from loc; and the map WebView is
 * pointed at loc. The activity's address holds the last loc shown, so a repeat run for the same
 * place reloads the page instead of loading a new URL. Enabling the right button makes it usable
 * once the data is shown.
 */
package app.ui.observer

import android.webkit.WebViewClient
import android.widget.ImageButton
import com.tortarex.R
import com.peltebex.proxy.model.LocationBean
import com.peltebex.proxy.ui.LocationActivity

class LocationInfoRunnable(
    private val activity: LocationActivity,
    private val locationBean: LocationBean,
) : Runnable {
    override fun run() {
        activity.findViewById<ImageButton>(R.id.right).isEnabled = true
        activity.titleView.text = locationBean.ip.toString()
        // City, country and region all use the location_country string as their format.
        activity.cityView.text = String.format(activity.getString(com.peltebex.proxy.R.string.location_country), locationBean.city)
        activity.countryView.text = String.format(activity.getString(com.peltebex.proxy.R.string.location_country), locationBean.country)
        activity.regionView.text = String.format(activity.getString(com.peltebex.proxy.R.string.location_country), locationBean.region)
        // For "12.3,45.6" latLng is ["12.3", "45.6"]. A loc without a comma leaves one element,
        // and then latLng[1] throws.
        val latLng = locationBean.loc.split(",")
        activity.latView.text = String.format(activity.getString(com.peltebex.proxy.R.string.location_lat), latLng[0])
        activity.lngView.text = String.format(activity.getString(com.peltebex.proxy.R.string.location_lng), latLng[1])

        // Reloads only when a page is already loaded and loc equals the stored address.
        if (activity.mapView.url != null && activity.mapView.url!!.isNotEmpty() && activity.address == locationBean.loc.toString()) {
            activity.mapView.reload()
        } else {
            activity.mapView.loadUrl("https://www.google.com/maps/@?api=1&map_action=map&center=" + locationBean.loc)
        }
        // Stored after the check, so the next run compares against this location.
        activity.address = locationBean.loc.toString()
        activity.mapView.setBackgroundResource(com.peltebex.proxy.R.drawable.bg_report)
        // Alpha 0 makes the bg_report background fully transparent.
        activity.mapView.background.alpha = 0
        activity.mapView.webViewClient = LocationWebViewClient()
    }

    /**
     * Overrides nothing, so with default handling, navigations stay inside this WebView.
     */
    class LocationWebViewClient : WebViewClient() {
    }
}
