// Stand-in for the data binding runtime's DataBinderMapper: turns an inflated layout (by layout id) into its binding.
package androidx.databinding;

import android.view.View;

/**
 * Lacks the library's getLayoutId and convertBrIdToString.
 */
public abstract class DataBinderMapper {
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);

    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view, int layoutId);
}
