/*
 * Abstract binding for the splash layout: it keeps final references to a Lottie animation view and
 * two text views, supplied by a concrete subclass along with the root view and local field count.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;

public abstract class SplashBaseBinding extends ViewDataBinding {

  public SplashBaseBinding(Object _bindingComponent, View _root, int _localFieldCount, LottieAnimationView appIcon
      , TextView tips1
      , TextView tips2) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appIcon = appIcon;
    this.tips1 = tips1;
    this.tips2 = tips2;
  }

  public final LottieAnimationView appIcon;
  public final TextView tips1;
  public final TextView tips2;
}
