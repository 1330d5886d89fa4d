/*
 * Lists installed apps, each with a checkbox, so the user can choose which apps go through the
 * proxy. All three lateinit fields must be set before the RecyclerView first asks for a count or
 * binds, or access throws. Each bind attaches a new ProxyItemClickListener, which flips the item's
 * selection and pushes the whole list back into the view model.
 */
package app.adapter

import android.content.pm.PackageManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.viewmodel.MainViewModelBase
import com.peltebex.proxy.R
import com.peltebex.proxy.model.AppProxyInfo

class ProxyAppAdapter : RecyclerView.Adapter<ProxyAppAdapter.ProxyAppHolder>() {

	lateinit var packageManager: PackageManager
	lateinit var appProxyInfos: ArrayList<AppProxyInfo>
	lateinit var model: MainViewModelBase

	override fun getItemCount(): Int {
		return appProxyInfos.size
	}

	override fun onBindViewHolder(holder: ProxyAppHolder, position: Int) {
		val appProxy = appProxyInfos[position]
		// The checkbox only reflects isSelect; the click listener on the row changes the value.
		holder.checkBox.isChecked = appProxy.isSelect
		holder.name.text = appProxy.packName

		val info = appProxy.packageInfo
		// The icon is loaded through the package manager on every bind.
		val icon = info.loadIcon(packageManager)
		holder.icon.setImageDrawable(icon)
		holder.itemView.setOnClickListener(ProxyItemClickListener(this, appProxy, holder))
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProxyAppHolder {
		val view = LayoutInflater.from(parent.context).inflate(R.layout.item_proxy, parent, false)
		return ProxyAppHolder(view)
	}

	class ProxyAppHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
		var icon: ImageView
		var name: TextView
		var checkBox: CheckBox

		init {
			icon = itemView.findViewById(R.id.item_proxy_icon)
			name = itemView.findViewById(R.id.item_proxy_txt)
			checkBox = itemView.findViewById(R.id.item_proxy_box)
		}


	}
}
