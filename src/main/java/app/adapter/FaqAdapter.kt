/*
 * Shows a FAQ list that pairs each question with the answer at the same index in two string
 * arrays, both loaded from resources when the adapter is created. Tapping a row opens or closes
 * that holder's own answer. Binding picks the arrow icon from the answer's current visibility,
 * because no open or closed state is stored per item.
 */
package app.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.peltebex.proxy.App
import com.peltebex.proxy.R

class FaqAdapter : RecyclerView.Adapter<FaqAdapter.FaqHolder>() {

	/**
	 * The item count comes from this array, so the questions array must have at least as many
	 * entries or binding throws an index error.
	 */
	var answers = App.Instance.resources.getStringArray(R.array.faq_answer)
	var questions = App.Instance.resources.getStringArray(R.array.faq_question)

	override fun getItemCount(): Int {
		return answers.size
	}

	override fun onBindViewHolder(holder: FaqHolder, position: Int) {
		val answer = answers[position]
		val question = questions[position]
		// Binding leaves visibility as the recycled view had it, so a row can reappear open at
		// another position; only the icon is matched to it.
		if (holder.answer.visibility != View.VISIBLE) {
			holder.icon.setImageResource(R.mipmap.i_unfold)
		} else {
			holder.icon.setImageResource(R.mipmap.i_receive)
		}
		holder.answer.text = answer
		holder.question.text = question
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FaqHolder {
		val view = LayoutInflater.from(parent.context).inflate(R.layout.item_fqa, parent, false)
		return FaqHolder(view)
	}

	class FaqHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
		var question: TextView
		var answer: TextView
		var icon: ImageView

		init {
			question = itemView.findViewById(R.id.item_question)
			answer = itemView.findViewById(R.id.item_answer)
			icon = itemView.findViewById(R.id.img2)

			itemView.setOnClickListener(object : View.OnClickListener {
				override fun onClick(view: View?) {

					if (answer.visibility != View.VISIBLE) {
						icon.setImageResource(R.mipmap.i_receive)
						answer.visibility = View.VISIBLE
					} else {
						icon.setImageResource(R.mipmap.i_unfold)
						answer.visibility = View.GONE
					}
				}
			})
		}
	}

}
