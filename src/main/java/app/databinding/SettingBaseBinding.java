/*
 * Abstract binding for the settings screen. The constructor takes the root view, a local field
 * count, the included header binding and the screen's views, and keeps references in public final
 * fields. The concrete subclass supplies each argument from the slots that mapBindings fills.
 */
package app.databinding;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.peltebex.proxy.ui.view.SettingRadioButton;

public abstract class SettingBaseBinding extends ViewDataBinding {

  /**
   * The arguments are positional, and four SettingRadioButton and five TextView parameters share
   * types, so the subclass must pass them in exactly this order or views end up swapped without a
   * compile error.
   */
  public SettingBaseBinding(Object _bindingComponent, View _root, int _localFieldCount, HeadLayBaseBinding headLay
      , View line
      , TextView settingAbout
      , SettingRadioButton settingAuto
      , SettingRadioButton settingIkev2
      , RadioGroup settingModel
      , TextView settingPrivacy
      , SettingRadioButton settingTcp
      , SettingRadioButton settingUdp
      , TextView settingUpData
      , TextView txt
      , TextView txt2) {
    super(_bindingComponent, _root, _localFieldCount);
    this.headLay = headLay;
    this.line = line;
    this.settingAbout = settingAbout;
    this.settingAuto = settingAuto;
    this.settingIkev2 = settingIkev2;
    this.settingModel = settingModel;
    this.settingPrivacy = settingPrivacy;
    this.settingTcp = settingTcp;
    this.settingUdp = settingUdp;
    this.settingUpData = settingUpData;
  }

  /**
   * The included header's binding, invalidated and executed through this screen's binding.
   */
  public final HeadLayBaseBinding headLay;
  public final View line;
  public final TextView settingAbout;
  public final SettingRadioButton settingAuto;
  public final SettingRadioButton settingIkev2;
  public final RadioGroup settingModel;
  public final TextView settingPrivacy;
  public final SettingRadioButton settingTcp;
  public final SettingRadioButton settingUdp;
  public final TextView settingUpData;
}
