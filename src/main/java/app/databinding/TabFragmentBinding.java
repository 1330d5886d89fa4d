/*
 * Concrete tab-screen binding. The constructor has mapBindings fill a 5-slot array with the
 * head_lay include in slot 1 and the tab, refresh and pager views in slots 2 to 4. It casts them
 * into the base, registers the header as a contained binding, tags the root and calls
 * invalidateAll(). invalidateAll(), executeBindings() and hasPendingBindings() update this
 * binding's flags and make the same call on the header.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.peltebex.proxy.R;
import com.peltebex.proxy.ui.view.NoScrollViewPager;

public class TabFragmentBinding extends TabBaseBinding {
  public static final ViewDataBinding.IncludedLayouts sIncludes = new IncludedLayouts(5);

  public static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sIncludes.setIncludes(0, new String[] {"head_lay"}, new int[] {1}, new int[] {R.layout.head_lay});
    sViewsWithIds.put(R.id.tab, 2);
    sViewsWithIds.put(R.id.vpnRefresh, 3);
    sViewsWithIds.put(R.id.viewpager, 4);
  }

  public final ConstraintLayout rootLayout;
  public long dirtyFlags = -1;

  public TabFragmentBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  private TabFragmentBinding(androidx.databinding.DataBindingComponent bindingComponent, View root,
                             Object[] bindings) {
    // The pager is bindings[4] and the refresh layout is bindings[3], matching R.id.viewpager and
    // R.id.vpnRefresh in sViewsWithIds.
    super(bindingComponent, root, 1
        , (HeadLayBaseBinding) bindings[1]
        , (TabLayout) bindings[2]
        , (NoScrollViewPager) bindings[4]
        , (SwipeRefreshLayout) bindings[3]
        );
    // first included layout
    if (this.headLay != null) {
      setContainedBinding(this.headLay);
    }
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    root.setTag(com.tortarex.R.id.dataBinding, this);
    invalidateAll();
  }

  @Override
  public void executeBindings() {
    synchronized (this) {
      dirtyFlags = 0;
    }
    // first included layout
    headLay.executePendingBindings();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    // A pending header keeps this screen pending even when its own flags are zero.
    if (headLay.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Bit 0x2 replaces the initial -1; the header is invalidated next, so both are pending
      // before requestRebind().
      dirtyFlags = 2;
    }
    headLay.invalidateAll();
    requestRebind();
  }
}
