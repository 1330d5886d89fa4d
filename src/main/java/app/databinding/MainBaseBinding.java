/*
 * Abstract binding for the main screen and its drawer. The constructor takes the root view, a
 * local field count, the screen's views and the included menu binding, and keeps them in public
 * final fields so callers reach views without findViewById. The concrete subclass supplies every
 * argument from the slots that mapBindings fills.
 */
package app.databinding;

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
import com.peltebex.proxy.ui.view.CircleImageView;

public abstract class MainBaseBinding extends ViewDataBinding {

  /**
   * Arguments are positional, and several share a type (ImageView, LinearLayout, TextView), so a
   * subclass that swaps two compiles but binds the wrong view.
   */
  public MainBaseBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView fqa
      , LinearLayout homeAd
      , RelativeLayout lay
      , ImageView location
      , ConstraintLayout main
      , LinearLayout mainChange
      , ImageView mainConnectAnim
      , LottieAnimationView mainConnectAnimView
      , TextView mainCountry
      , DrawerLayout drawer
      , CircleImageView mainFlag
      , ImageView mainMenuIcon
      , MenuBaseBinding menu
      , ImageView switchBg
      , Chronometer timer
      , TextView txt) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fqa = fqa;
    this.homeAd = homeAd;
    this.location = location;
    this.main = main;
    this.mainChange = mainChange;
    this.mainConnectAnim = mainConnectAnim;
    this.mainConnectAnimView = mainConnectAnimView;
    this.mainCountry = mainCountry;
    this.drawer = drawer;
    this.mainFlag = mainFlag;
    this.mainMenuIcon = mainMenuIcon;
    this.menu = menu;
    this.switchBg = switchBg;
    this.timer = timer;
    this.txt = txt;
  }

  public final ImageView fqa;
  public final LinearLayout homeAd;
  public final ImageView location;
  public final ConstraintLayout main;
  public final LinearLayout mainChange;
  public final ImageView mainConnectAnim;
  public final LottieAnimationView mainConnectAnimView;
  public final TextView mainCountry;
  public final DrawerLayout drawer;
  public final CircleImageView mainFlag;
  public final ImageView mainMenuIcon;
  /**
   * The included menu layout's own binding; the menu's views are reached through its fields, not
   * through this class.
   */
  public final MenuBaseBinding menu;
  public final ImageView switchBg;
  public final Chronometer timer;
  public final TextView txt;
}
