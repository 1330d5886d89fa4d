/*
 * Abstract binding for the proxy list screen. It holds the included header binding, a
 * ProxyCheckbox and a RecyclerView in final fields, plus a mutable view model. The subclass's
 * setProxy stores that view model, and its executeBindings passes it on to the header.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.viewmodel.MainViewModelBase;

import com.peltebex.proxy.ui.view.ProxyCheckbox;

public abstract class ProxyBaseBinding extends ViewDataBinding {

  public ProxyBaseBinding(Object _bindingComponent, View _root, int _localFieldCount, HeadLayBaseBinding headLay
      , ProxyCheckbox proxyAll
      , RecyclerView proxyList
      , TextView txt) {
    super(_bindingComponent, _root, _localFieldCount);
    this.headLay = headLay;
    this.proxyAll = proxyAll;
    this.proxyList = proxyList;
  }

  public final HeadLayBaseBinding headLay;
  /**
   * Not final: setProxy replaces it, and executeBindings reads it, possibly as null, when bindings
   * run.
   */
  public MainViewModelBase proxy;
  public final ProxyCheckbox proxyAll;
  public final RecyclerView proxyList;

  public abstract void setProxy(MainViewModelBase proxy);
}
