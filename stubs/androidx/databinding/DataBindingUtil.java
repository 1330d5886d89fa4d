// Stand-in for the data binding runtime's DataBindingUtil: binds an included layout's root through the app's mapper.
package androidx.databinding;

import android.view.View;

/**
 * Unlike the library, has no public inflate, bind or setContentView.
 */
public class DataBindingUtil {
    /** The app's generated mapper (androidx.databinding.DataBinderMapperImpl). */
    private static final DataBinderMapper sMapper = new DataBinderMapperImpl();

    private DataBindingUtil() {
    }

    @SuppressWarnings("unchecked")
    static <T extends ViewDataBinding> T bind(DataBindingComponent bindingComponent, View root, int layoutId) {
        return (T) sMapper.getDataBinder(bindingComponent, root, layoutId);
    }
}
