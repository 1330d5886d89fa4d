/*
 * Concrete settings binding with no data of its own to bind. The constructor has mapBindings fill
 * a 13-slot array with the included header in slot 1 and views in slots 2 to 12, casts them into
 * the base constructor, registers the header as a contained binding, tags the root and calls
 * invalidateAll(). invalidateAll(), executeBindings() and hasPendingBindings() each act on this
 * binding's dirty flags and then make the same call on the header, so a rebind of the screen also
 * rebinds the header.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.peltebex.proxy.R;
import com.peltebex.proxy.ui.view.SettingRadioButton;

public class SettingFragmentBinding extends SettingBaseBinding {
  /**
   * Entry 0 says the root view holds an include named head_lay, bound into slot 1 with layout
   * R.layout.head_lay.
   */
  public static final ViewDataBinding.IncludedLayouts sIncludes = new IncludedLayouts(13);

  public static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sIncludes.setIncludes(0, new String[] {"head_lay"}, new int[] {1}, new int[] {R.layout.head_lay});
    sViewsWithIds.put(R.id.txt, 2);
    sViewsWithIds.put(R.id.setting_model, 3);
    sViewsWithIds.put(R.id.setting_auto, 4);
    sViewsWithIds.put(R.id.setting_tcp, 5);
    sViewsWithIds.put(R.id.setting_udp, 6);
    sViewsWithIds.put(R.id.setting_ikev2, 7);
    sViewsWithIds.put(R.id.line, 8);
    sViewsWithIds.put(R.id.txt2, 9);
    sViewsWithIds.put(R.id.setting_about, 10);
    sViewsWithIds.put(R.id.setting_upData, 11);
    sViewsWithIds.put(R.id.setting_privacy, 12);
  }

  public final ConstraintLayout rootLayout;
  public long dirtyFlags = -1;

  public SettingFragmentBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
  }

  private SettingFragmentBinding(androidx.databinding.DataBindingComponent bindingComponent, View root,
                                 Object[] bindings) {
    // Casts follow slot numbers, not argument order: settingAbout is bindings[10]
    // (R.id.setting_about) and settingTcp is bindings[5] (R.id.setting_tcp).
    super(bindingComponent, root, 1
        , (HeadLayBaseBinding) bindings[1]
        , (View) bindings[8]
        , (TextView) bindings[10]
        , (SettingRadioButton) bindings[4]
        , (SettingRadioButton) bindings[7]
        , (RadioGroup) bindings[3]
        , (TextView) bindings[12]
        , (SettingRadioButton) bindings[5]
        , (SettingRadioButton) bindings[6]
        , (TextView) bindings[11]
        , (TextView) bindings[2]
        , (TextView) bindings[9]
        );
    // first included layout
    if (this.headLay != null) {
      // Makes rebinds that the header requests go through this binding.
      setContainedBinding(this.headLay);
    }
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    root.setTag(com.tortarex.R.id.dataBinding, this);
    // Replaces the initial -1 with 4 and schedules the first pass.
    invalidateAll();
  }

  @Override
  public void executeBindings() {
    synchronized (this) {
      // Nothing reads the flags' bits here; clearing them only ends this binding's pending state
      // before the header runs.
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
    // Checked outside the lock, so only one binding's lock is held at a time.
    if (headLay.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Sets bit 0x4, then marks the header dirty as well before requestRebind().
      dirtyFlags = 4;
    }
    headLay.invalidateAll();
    requestRebind();
  }
}
