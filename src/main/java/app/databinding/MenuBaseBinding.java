/*
 * Abstract binding for the drawer menu. Its constructor receives the root view, a local field
 * count, an app-name text view and the menu row layouts, and keeps the rows in public final
 * fields.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class MenuBaseBinding extends ViewDataBinding {

  /**
   * The row arguments are positional and all of type LinearLayout, so a subclass that swaps two
   * compiles but binds the wrong row.
   */
  public MenuBaseBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView appName
      , LinearLayout menuAbout
      , LinearLayout menuAccount
      , LinearLayout menuFeedback
      , LinearLayout menuPremium
      , LinearLayout menuProxy
      , LinearLayout menuSetting
      , LinearLayout menuShare) {
    super(_bindingComponent, _root, _localFieldCount);
    this.menuAbout = menuAbout;
    this.menuAccount = menuAccount;
    this.menuFeedback = menuFeedback;
    this.menuPremium = menuPremium;
    this.menuProxy = menuProxy;
    this.menuSetting = menuSetting;
    this.menuShare = menuShare;
  }

  public final LinearLayout menuAbout;
  public final LinearLayout menuAccount;
  public final LinearLayout menuFeedback;
  public final LinearLayout menuPremium;
  public final LinearLayout menuProxy;
  public final LinearLayout menuSetting;
  public final LinearLayout menuShare;
}
