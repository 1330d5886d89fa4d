/*
 * Concrete splash binding. mapBindings fills a 4-slot array from sViewsWithIds: slots 1 to 3 go to
 * the base fields, and slot 0 is kept as the root layout. The root is tagged with this binding,
 * and invalidateAll() schedules the first rebind; executeBindings() only clears the dirty flags
 * that hasPendingBindings() reports.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.peltebex.proxy.R;

public class SplashBinding extends SplashBaseBinding {
  public static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.app_icon, 1);
    sViewsWithIds.put(R.id.tips1, 2);
    sViewsWithIds.put(R.id.tips2, 3);
  }

  public final ConstraintLayout rootLayout;
  /**
   * -1 sets every bit, so hasPendingBindings() reports dirty until executeBindings() clears it.
   */
  public long dirtyFlags = -1;

  public SplashBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
  }

  private SplashBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (LottieAnimationView) bindings[1]
        , (TextView) bindings[2]
        , (TextView) bindings[3]
        );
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
      // Bit 0x1 replaces the initial -1 at construction; any nonzero value keeps
      // hasPendingBindings() true until executeBindings() runs.
      dirtyFlags = 1;
    }
    requestRebind();
  }
}
