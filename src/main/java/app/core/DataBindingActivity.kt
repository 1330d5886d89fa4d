/*
 * Activity base that lets setContentView inflate the layout, then wraps the content children in a
 * data binding. It uses the single-view lookup for one child and the array lookup otherwise, and
 * passes fullScreen false so content is not laid out behind the status bar.
 */
package app.core

import android.view.View
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import com.peltebex.proxy.DataBinderMapperImpl

abstract class DataBindingActivity(layoutId: Int)
 : BaseActivity(layoutId, fullScreen = false) {

    lateinit var dataBinding: ViewDataBinding

    override fun setupLayout() {
        // dataBinding is assigned only here, so reading it before onCreate reaches setupLayout
        // throws UninitializedPropertyAccessException.
        setContentView(layoutId)
        val contentView: ViewGroup = window.decorView.findViewById(android.R.id.content)
        val childCount = contentView.childCount
        dataBinding = if (childCount == 1) {
            DataBinderMapperImpl().getDataBinder(null, contentView.getChildAt(childCount - 1), layoutId)
        } else {
            val children = arrayOfNulls<View>(childCount)
            for (i in 0 until childCount) {
                children[i] = contentView.getChildAt(i)
            }
            DataBinderMapperImpl().getDataBinder(null, children, layoutId)!!
        }
    }


}
