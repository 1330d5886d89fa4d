/*
 * Abstract binding for a tabbed screen: it holds the included header binding, a TabLayout, a
 * NoScrollViewPager and a SwipeRefreshLayout in final fields set from constructor arguments that a
 * concrete subclass supplies.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.peltebex.proxy.ui.view.NoScrollViewPager;

public abstract class TabBaseBinding extends ViewDataBinding {

  /**
   * swipeRefresh comes last here although its slot (3) precedes the pager's (4), so subclass casts
   * must follow this parameter order, not the slot order.
   */
  public TabBaseBinding(Object _bindingComponent, View _root, int _localFieldCount, HeadLayBaseBinding headLay
      , TabLayout tabLayout
      , NoScrollViewPager viewPager
      , SwipeRefreshLayout swipeRefresh) {
    super(_bindingComponent, _root, _localFieldCount);
    this.headLay = headLay;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
    this.swipeRefresh = swipeRefresh;
  }

  public final HeadLayBaseBinding headLay;
  public final TabLayout tabLayout;
  public final NoScrollViewPager viewPager;
  public final SwipeRefreshLayout swipeRefresh;
}
