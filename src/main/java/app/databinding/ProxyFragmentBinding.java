/*
 * Concrete proxy-screen binding that carries a view model into its header. setProxy stores the
 * model, sets dirty bit 0x2, notifies property 5 and requests a rebind; executeBindings later
 * hands the stored model to the header when bit 0x2 or 0x4 is set, then runs the header's pending
 * bindings. The constructor builds a 5-slot array with mapBindings, registers the header as a
 * contained child, tags the root and calls invalidateAll(). The lifecycle owner and
 * pending-binding checks are forwarded to the header too.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.viewmodel.MainViewModelBase;

import com.peltebex.proxy.R;
import com.peltebex.proxy.ui.view.ProxyCheckbox;

public class ProxyFragmentBinding extends ProxyBaseBinding {
  public static final ViewDataBinding.IncludedLayouts sIncludes = new IncludedLayouts(5);

  public static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sIncludes.setIncludes(0, new String[] {"head_lay"}, new int[] {1}, new int[] {R.layout.head_lay});
    sViewsWithIds.put(R.id.proxy_all, 2);
    sViewsWithIds.put(R.id.txt, 3);
    sViewsWithIds.put(R.id.proxy_list, 4);
  }

  public final ConstraintLayout rootLayout;

  public long dirtyFlags = -1;

  public ProxyFragmentBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  private ProxyFragmentBinding(androidx.databinding.DataBindingComponent bindingComponent, View root,
                               Object[] bindings) {
    // Slot 1 is the header from sIncludes, and slots 2 to 4 come from sViewsWithIds, so proxyList
    // is bindings[4] even though it is passed before txt at bindings[3].
    super(bindingComponent, root, 1
        , (HeadLayBaseBinding) bindings[1]
        , (ProxyCheckbox) bindings[2]
        , (RecyclerView) bindings[4]
        , (TextView) bindings[3]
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
  public void setLifecycleOwner(androidx.lifecycle.LifecycleOwner lifecycleOwner) {
    // Forwarding keeps the header observing with the same lifecycle owner as this screen.
    super.setLifecycleOwner(lifecycleOwner);
    // first included layout
    headLay.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  public void setProxy(MainViewModelBase proxy) {
    // The value is stored before the flag is set under the lock, so a pass that sees bit 0x2 also
    // sees this value.
    this.proxy = proxy;
    synchronized(this) {
      // Bit 0x2 marks a new proxy; executeBindings() checks it.
      dirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(5);
    super.requestRebind();
  }

  @Override
  public void executeBindings() {
    long dirtyFlags;
    synchronized (this) {
      // Copies, then clears, the flags under the lock; a setProxy arriving after this point sets
      // bit 0x2 again and is handled on the next pass rather than lost.
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    // Read once into a local so the header gets one value for this pass. Right after construction
    // the flags are 4 and proxy is still null, so 4 & 0x6 = 4 pushes null to the header.
    MainViewModelBase proxy = this.proxy;

    // 0x6 is 0x2 (setProxy) | 0x4 (invalidateAll()), so the header gets the proxy on a new value or a full
    // rebind.
    if ((dirtyFlags & 0x6L) != 0) {
      // first included layout
      this.headLay.setProxy(proxy);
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
    // Checked outside the lock; a pending header keeps the whole screen pending.
    if (headLay.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Bit 0x4 forces the proxy into the header on the next executeBindings().
      dirtyFlags = 4;
    }
    // Cascading marks the header dirty too, so its executePendingBindings() has work on the next
    // pass.
    headLay.invalidateAll();
    super.requestRebind();
  }
}
