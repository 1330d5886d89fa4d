/*
 * Abstract binding for the header layout. It holds final references to a back button, a right
 * button and a title text, and passes the root view and local field count to ViewDataBinding. A
 * concrete subclass must implement setProxy(MainViewModelBase).
 */
package app.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import app.viewmodel.MainViewModelBase;

public abstract class HeadLayBaseBinding extends ViewDataBinding {

  public HeadLayBaseBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageButton backButton
      , ImageButton rightButton
      , TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backButton = backButton;
    this.rightButton = rightButton;
    this.titleText = titleText;
  }

  public final ImageButton backButton;
  public final ImageButton rightButton;
  public final TextView titleText;

  public abstract void setProxy(MainViewModelBase proxy);
}
