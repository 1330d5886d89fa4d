/*
 * Concrete header binding. Its constructor has mapBindings collect the root and three id-tagged
 * views into a 4-slot array, hands slots 1 to 3 to the base class, tags the root with itself and
 * calls invalidateAll() to schedule the first rebind. invalidateAll() sets the dirty flags,
 * executeBindings() clears them and hasPendingBindings() reads them, each under the instance lock.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.viewmodel.MainViewModelBase;

import com.peltebex.proxy.R;

public class HeadLayBinding extends HeadLayBaseBinding {
  /**
   * Maps view ids to slots in the array that mapBindings fills; slot 0 is the root, so the size
   * passed is 4.
   */
  public static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.back, 1);
    sViewsWithIds.put(com.tortarex.R.id.title, 2);
    sViewsWithIds.put(com.tortarex.R.id.right, 3);
  }

  public final ConstraintLayout rootLayout;
  /**
   * Starts at -1, but the constructor's invalidateAll() runs after field initializers and
   * overwrites it with 0x2.
   */
  public long dirtyFlags = -1;

  public HeadLayBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
  }

  /**
   * Casts follow slot numbers rather than argument order: back is slot 1, right is slot 3 and
   * title is slot 2, matching sViewsWithIds.
   */
  private HeadLayBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (ImageButton) bindings[1]
        , (ImageButton) bindings[3]
        , (TextView) bindings[2]
        );
    this.rootLayout = (ConstraintLayout) bindings[0];
    // Clears the layout tag on the root once mapBindings has read it.
    this.rootLayout.setTag(null);
    root.setTag(com.tortarex.R.id.dataBinding, this);
    invalidateAll();
  }

  @Override
  public void executeBindings() {
    synchronized (this) {
      dirtyFlags = 0;
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Only bit 0x2 is used; hasPendingBindings() reports dirty until executeBindings() clears it.
      dirtyFlags = 0x2;
    }
    requestRebind();
  }

  /**
   * Leaves the dirty flags unchanged, so a call here schedules no rebind.
   */
  @Override
  public void setProxy(MainViewModelBase proxy) {
  }
}
