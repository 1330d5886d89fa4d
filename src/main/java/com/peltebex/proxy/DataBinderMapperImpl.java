/*
 * Maps this module's layout resource ids to generated binding classes. The static block fills a
 * sparse array from resource id to a small local number. getDataBinder switches on that number,
 * checks the root view's tag and constructs the matching binding. Layouts outside the table yield
 * null. A layout in the table whose root has no tag or the wrong tag throws.
 */
package com.peltebex.proxy;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.databinding.HeadLayBinding;
import app.databinding.MainBinding;
import app.databinding.MenuBinding;
import app.databinding.ProxyFragmentBinding;
import app.databinding.SettingFragmentBinding;
import app.databinding.SplashBinding;
import app.databinding.TabFragmentBinding;

/**
 * Layout id to binding class table of this module, in the form data binding generates: a layout is
 * bound only when its root carries the tag "layout/name_0".
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local numbers start at 1 because SparseIntArray.get returns 0 for an absent key, and
   * getDataBinder reads 0 as a layout outside this module.
   */
  private static final int LAYOUT_ACTIVITYLAUNCH = 1;

  private static final int LAYOUT_ACTIVITYMAIN = 2;

  private static final int LAYOUT_ACTIVITYPROXY = 3;

  private static final int LAYOUT_ACTIVITYSETTINGS = 4;

  private static final int LAYOUT_ACTIVITYVPSLIST = 5;

  private static final int LAYOUT_HEADLAY = 6;

  private static final int LAYOUT_MENU = 7;

  /**
   * Sized for the seven entries put in by the static block.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(7);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_launch, LAYOUT_ACTIVITYLAUNCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_proxy, LAYOUT_ACTIVITYPROXY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_settings, LAYOUT_ACTIVITYSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_vps_list, LAYOUT_ACTIVITYVPSLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.head_lay, LAYOUT_HEADLAY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.menu, LAYOUT_MENU);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Example: a layout id that was never put in the table gives 0 here and falls through to
    // return null without reading the tag.
    if (localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if (tag == null) {
        // A root without a tag cannot be matched to any entry, so this fails before the switch.
        throw new RuntimeException("view must have a tag");
      }
      switch (localizedLayoutId) {
        case LAYOUT_ACTIVITYLAUNCH:
          // Only this exact tag string is accepted; any other tag value for this layout is
          // rejected just below.
          if ("layout/activity_launch_0".equals(tag)) {
            // The binding class name need not follow the layout name, here and in several cases
            // below; the table, not the name, decides which class a layout gets.
            return new SplashBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_launch is invalid. Received: " + tag);
        case LAYOUT_ACTIVITYMAIN:
          if ("layout/activity_main_0".equals(tag)) {
            return new MainBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        case LAYOUT_ACTIVITYPROXY:
          if ("layout/activity_proxy_0".equals(tag)) {
            return new ProxyFragmentBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_proxy is invalid. Received: " + tag);
        case LAYOUT_ACTIVITYSETTINGS:
          if ("layout/activity_settings_0".equals(tag)) {
            return new SettingFragmentBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_settings is invalid. Received: " + tag);
        case LAYOUT_ACTIVITYVPSLIST:
          if ("layout/activity_vps_list_0".equals(tag)) {
            return new TabFragmentBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_vps_list is invalid. Received: " + tag);
        case LAYOUT_HEADLAY:
          if ("layout/head_lay_0".equals(tag)) {
            return new HeadLayBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for head_lay is invalid. Received: " + tag);
        case LAYOUT_MENU:
          if ("layout/menu_0".equals(tag)) {
            return new MenuBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for menu is invalid. Received: " + tag);
      }
    }
    return null;
  }

  /**
   * Only layouts with a merge root bind several roots; none of this module's does.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Returning null for every id means multi-root inflation never gets a binding from this
    // mapper.
    return null;
  }
}
