/*
 * Shows subscription prices and turns taps into purchase requests. initViews wires four buttons to
 * BillingClickListener, connects Util and registers this screen as Util.listener. updatePrices
 * then fills the price views from Util's values, and each onPricesChanged callback repeats it
 * until onDestroy unregisters the screen.
 */
package com.fenrizo.billing

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.core.BaseActivity
import com.peltebex.proxy.R

class BillingActivity : BaseActivity(R.layout.activity_billing), Util.BillingListener {

    lateinit var yearPrice: TextView
    lateinit var monthPrice: TextView
    lateinit var yearHintPrice: TextView
    lateinit var save: TextView

    /**
     * The index picks the action: 0 closes the screen, 1 to 3 each pass one product id to
     * Util.skuDetail, and any other index does nothing. target must be a BillingActivity, or the
     * cast throws.
     */
    class BillingClickListener(private val index: Int, private val target: Any) : View.OnClickListener {
        override fun onClick(view: View) {
            when (index) {
                0 -> (target as BillingActivity).finish()
                1 -> Util.skuDetail(target as BillingActivity, arrayListOf("3day_free_1year"), true)
                2 -> Util.skuDetail(target as BillingActivity, arrayListOf("nofreetrial_1year"), true)
                3 -> Util.skuDetail(target as BillingActivity, arrayListOf("nofreetrial_1month"), true)
            }
        }
    }

    override fun initViews() {
        findViewById<ImageView>(R.id.close).setOnClickListener(BillingClickListener(0, this@BillingActivity))
        findViewById<TextView>(R.id.premium_free_year).setOnClickListener(BillingClickListener(1, this@BillingActivity))
        findViewById<RelativeLayout>(R.id.premium_year).setOnClickListener(BillingClickListener(2, this@BillingActivity))
        findViewById<RelativeLayout>(R.id.premium_month).setOnClickListener(BillingClickListener(3, this@BillingActivity))
        Util.startConnection()

        yearHintPrice = findViewById(R.id.premium_free_year_hint)
        save = findViewById(R.id.save)
        yearPrice = findViewById(R.id.year_perice)
        monthPrice = findViewById(R.id.month_perice)
        // Registered only after the four views are assigned, so a price callback can't reach
        // updatePrices while a lateinit field is still unset.
        Util.listener = this
        updatePrices()
    }

    fun updatePrices() {
        yearPrice.text = Util.yearPrice
        monthPrice.text = Util.monthPrice
        yearHintPrice.text = String.format(getString(R.string.premium_free_year_hint), Util.yearPrice)
        // falls back to the ratio of the default prices (79.99 / 12 / 19.99)
        val yearEq = if (Util.monthPriceAmount != 19.99 && Util.yearPriceAmount != 79.99) ((Util.yearPriceAmount / 12) / Util.monthPriceAmount) else 0.33345839586459897
        // The computed ratio is used only when both amounts differ from the defaults. For example,
        // 60 a year and 10 a month give 60 / 12 / 10 = 0.5, shown as 50%. The fallback gives (1 -
        // 0.3334...) * 100 = 66.65, which toInt cuts to 66%.
        save.text = String.format(getString(R.string.save), "${((1 - yearEq) * 100).toInt()}%")
    }

    override fun onPricesChanged() = updatePrices()

    override fun onDestroy() {
        super.onDestroy()
        // A closed screen no longer takes price callbacks, nor stays held by Util.
        if (Util.listener === this) Util.listener = null
    }
}
