/*
 * Shows VPN server groups with a flag, a name, a selection checkbox and a three-level signal icon
 * chosen from the ping. Each bind gives a ServerClickListener the adapter, the holder, the bound
 * server and its position. updateServers swaps in a new list: while the current list is empty it
 * does a full refresh, and otherwise it uses a DiffUtil pass keyed on host and selection.
 * largePingRange widens the signal thresholds, and the click listener also reads it.
 */
package app.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.ui.vps.dialog.ChangeServerDialog
import app.ui.vps.dialog.ServerSelection
import com.peltebex.proxy.R
import com.peltebex.proxy.model.VPNBean

class ServerAdapter(
		var servers: List<VPNBean.ServersBean>,
		var serverSelection: ServerSelection?,
		var changeDialog: ChangeServerDialog?,
		val largePingRange: Boolean = false
) : RecyclerView.Adapter<ServerAdapter.ServerHolder>() {

    override fun getItemCount(): Int {
        return servers.size
    }

    override fun onBindViewHolder(holder: ServerHolder, position: Int) {
        val server = servers[position]

        holder.checkBox.isChecked = server.isSelect
        holder.name.text = server.group_name

        val bmp = server.flag
       // When flag is null the holder keeps whatever image it showed before it was recycled.
       bmp?. let{
            holder.flagIcon.setImageBitmap(it)
        }

        // Default buckets are 0..300, 300..600 and everything else. With largePingRange they are
        // 0..500 and 500..1000. For example, a ping of 450 gets i_signal_2 by default but
        // i_signal_1 with the large range. A ping exactly on b1 takes the first branch, and a
        // negative ping falls through to i_signal_3.
        var b1 = 300.0f
        var b2 = 600.0f
        if (largePingRange) {
            b1 = 500.0f
            b2 = 1000.0f
        }

        val ping = server.ping
        if (ping >= 0f && ping <= b1) {
            holder.signalIcon.setBackgroundResource(R.mipmap.i_signal_1)
        } else if (ping >= b1 && ping <= b2) {
            holder.signalIcon.setBackgroundResource(R.mipmap.i_signal_2)
        } else {
            holder.signalIcon.setBackgroundResource(R.mipmap.i_signal_3)
        }

        // The position is captured at bind time and goes to the listener as it stands then.
        holder.itemView.setOnClickListener(ServerClickListener(this, holder, server, position))
        if (server.isSelect) {
            holder.itemView.setBackgroundResource(R.drawable.bg_item_vps_select)
        } else {
            holder.itemView.setBackgroundResource(R.drawable.bg_item_vps)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ServerHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_vps, parent, false)
        return ServerHolder(view)
    }

    fun updateServers(list: List<VPNBean.ServersBean>) {
        // The first non-empty list is assigned and shown whole.
        if (servers.isEmpty()) {
            servers = list
            notifyDataSetChanged()
			} else {
            // The callback reads servers while it still holds the old list. The assignment below
            // must come after calculateDiff and before dispatchUpdatesTo, so the adapter already
            // reports the new size when the updates arrive.
            val diff: DiffUtil.DiffResult =
                    DiffUtil.calculateDiff(object : DiffUtil.Callback() {
                        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                            return servers[oldItemPosition].isSelect == list[newItemPosition].isSelect
                        }

                        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                            val newItem = list[newItemPosition]
                            val oldItem = servers[oldItemPosition]
                            // Entries match only when both host and selection agree, so a server
                            // whose selection flipped is treated as removed and reinserted.
                            val same = newItem.isSelect == oldItem.isSelect &&
                                    newItem.host == oldItem.host
                            return same
                        }

                        override fun getNewListSize(): Int {
                            return list.size
                        }

                        override fun getOldListSize(): Int {
                            return servers.size
                        }

                    })
            servers = list
            diff.dispatchUpdatesTo(this)
        }
			}

    class ServerHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var flagIcon: ImageView
        var signalIcon: ImageView
        var name: TextView
        var checkBox: CheckBox

        init {
            flagIcon = itemView.findViewById(R.id.item_vps_icon)
            signalIcon = itemView.findViewById(R.id.item_vps_sing)
            name = itemView.findViewById(R.id.item_vps_txt)
            checkBox = itemView.findViewById(R.id.item_vps_box)
        }
    }
}
