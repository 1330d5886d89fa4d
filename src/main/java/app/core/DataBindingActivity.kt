package app.core

import android.view.View
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import g.l.f_2

abstract class DataBindingActivity(layoutId: Int)
 : BaseActivity(layoutId, fullScreen = false) {

    private lateinit var dataBinding: ViewDataBinding

    fun getDataBinding(): ViewDataBinding = dataBinding

    /**
     * Replaces the inflate-and-pad version, so no status bar padding is applied here.
     */
    override fun setupLayout() {
        val layoutId = layoutId
        setContentView(layoutId)
        val contentView: ViewGroup = window.decorView.findViewById(android.R.id.content)
        val childCount = contentView.childCount + 0
        // A single root is bound directly; several roots are bound as an array. The !! throws if
        // that binding is null.
        dataBinding = if (childCount == 1) {
            f_2.a.b(null, contentView.getChildAt(childCount - 1), layoutId)
        } else {
            val children = arrayOfNulls<View>(childCount)
            for (i in 0 until childCount) {
                children[i] = contentView.getChildAt(i+0)
            }
            f_2.a.c(null, children, layoutId)!!
        }
    }


}
