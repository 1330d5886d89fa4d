/*
 * Concrete menu binding. mapBindings fills a 9-slot array from the root view and sViewsWithIds,
 * and the private constructor casts slots 1 to 8 into the base fields, clears the root's layout
 * tag, tags the root with this binding and calls invalidateAll(). invalidateAll() sets the dirty
 * flag, executeBindings() clears it and hasPendingBindings() reads it; MainBinding makes these
 * calls through its menu field.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltebex.proxy.R;

public class MenuBinding extends MenuBaseBinding {
  public static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.app_name, 1);
    sViewsWithIds.put(R.id.menu_account, 2);
    sViewsWithIds.put(R.id.menu_premium, 3);
    sViewsWithIds.put(R.id.menu_proxy, 4);
    sViewsWithIds.put(R.id.menu_feedback, 5);
    sViewsWithIds.put(R.id.menu_share, 6);
    sViewsWithIds.put(R.id.menu_setting, 7);
    sViewsWithIds.put(R.id.menu_about, 8);
  }

  public final LinearLayout rootLayout;
  /**
   * Starts at -1, but the constructor's invalidateAll() overwrites it with 0x1.
   */
  public long dirtyFlags = -1;

  public MenuBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, null, sViewsWithIds));
  }

  private MenuBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Each cast uses the slot from sViewsWithIds: R.id.menu_about is slot 8 and is passed as
    // menuAbout, and appName comes from slot 1.
    super(bindingComponent, root, 0
        , (TextView) bindings[1]
        , (LinearLayout) bindings[8]
        , (LinearLayout) bindings[2]
        , (LinearLayout) bindings[5]
        , (LinearLayout) bindings[3]
        , (LinearLayout) bindings[4]
        , (LinearLayout) bindings[7]
        , (LinearLayout) bindings[6]
        );
    this.rootLayout = (LinearLayout) bindings[0];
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
      // Only bit 0x1 is used; hasPendingBindings() reports dirty until executeBindings() clears it.
      dirtyFlags = 0x1;
    }
    requestRebind();
  }
}
