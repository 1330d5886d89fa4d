/*
 * Concrete main-screen binding that also drives the included menu binding. The constructor has
 * mapBindings fill a 16-slot array, using sIncludes for the menu and sViewsWithIds for the rest.
 * It casts the slots into the base constructor, registers the menu as a contained binding and
 * calls invalidateAll(). invalidateAll(), executeBindings() and hasPendingBindings() each act on
 * this binding's dirty flags first and then make the same call on the menu, so one rebind pass
 * covers both layouts.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.peltebex.proxy.R;
import com.peltebex.proxy.ui.view.CircleImageView;

public class MainBinding extends MainBaseBinding {
  /**
   * Sized 16 to match the array that mapBindings builds; entry 0 says the root view holds an
   * include named menu whose binding goes in slot 1.
   */
  public static final ViewDataBinding.IncludedLayouts sIncludes = new IncludedLayouts(16);

  public static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sIncludes.setIncludes(0, new String[] {"menu"}, new int[] {1}, new int[] {R.layout.menu});
    sViewsWithIds.put(R.id.main, 2);
    sViewsWithIds.put(R.id.menu, 3);
    sViewsWithIds.put(R.id.txt, 4);
    sViewsWithIds.put(R.id.fqa, 5);
    sViewsWithIds.put(R.id.location, 6);
    sViewsWithIds.put(R.id.main_change, 7);
    sViewsWithIds.put(R.id.main_flag, 8);
    sViewsWithIds.put(R.id.main_country, 9);
    sViewsWithIds.put(R.id.switch_bg, 10);
    sViewsWithIds.put(R.id.main_connect, 11);
    sViewsWithIds.put(R.id.lay, 12);
    sViewsWithIds.put(R.id.main_connect_anim, 13);
    sViewsWithIds.put(com.tortarex.R.id.time, 14);
    sViewsWithIds.put(R.id.home_ad, 15);
  }

  public long dirtyFlags = -1;

  public MainBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
  }

  /**
   * Slot numbers come from sIncludes and sViewsWithIds: R.id.fqa maps to 5, so bindings[5] becomes
   * fqa, and slot 0 is the drawer root.
   */
  private MainBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 1
        , (ImageView) bindings[5]
        , (LinearLayout) bindings[15]
        , (RelativeLayout) bindings[12]
        , (ImageView) bindings[6]
        , (ConstraintLayout) bindings[2]
        , (LinearLayout) bindings[7]
        , (ImageView) bindings[11]
        , (LottieAnimationView) bindings[13]
        , (TextView) bindings[9]
        , (DrawerLayout) bindings[0]
        , (CircleImageView) bindings[8]
        , (ImageView) bindings[3]
        , (MenuBaseBinding) bindings[1]
        , (ImageView) bindings[10]
        , (Chronometer) bindings[14]
        , (TextView) bindings[4]
        );
    // Clears the root's layout tag once mapBindings has read it.
    this.drawer.setTag(null);
    // first included layout
    if (this.menu != null) {
      // A contained child forwards its rebind requests to this binding, which then runs the menu's
      // bindings inside its own executeBindings().
      setContainedBinding(this.menu);
    }
    // Lets the data binding library find this binding from the root view later, for example
    // through DataBindingUtil.getBinding.
    root.setTag(com.tortarex.R.id.dataBinding, this);
    // Runs after field initializers, so dirtyFlags changes from -1 to 4 and a first rebind is
    // scheduled.
    invalidateAll();
  }

  @Override
  public void executeBindings() {
    // Clearing happens before the menu runs, so an invalidateAll() that lands during the menu's
    // pass leaves the flags nonzero for the next pass.
    synchronized (this) {
      dirtyFlags = 0;
    }
    // first included layout
    menu.executePendingBindings();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    // Queried after the lock is released, so only one binding's lock is held at a time; the screen
    // counts as pending if either layout is.
    if (menu.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Sets bit 0x4, then marks the menu include dirty as well before requestRebind().
      dirtyFlags = 4;
    }
    menu.invalidateAll();
    requestRebind();
  }
}
