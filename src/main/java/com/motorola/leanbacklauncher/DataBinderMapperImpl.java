/*
 * Turns an inflated layout's root view into its generated data-binding object. getDataBinder first
 * turns the layout resource id into a small position through the static layoutIds table. It then
 * checks the root view's tag against the expected "layout/<name>_0" string and builds the binding
 * class fixed for that position. Layouts missing from the table yield null, while a missing or
 * mismatched tag throws. The array overload repeats only the tag check and never builds a binding,
 * and collectDependencies names the base-adapters mapper as the one mapper this one depends on.
 */
package com.motorola.leanbacklauncher;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.freeform.LayoutIds;

import app.binding.ButtonBindingImpl;
import app.binding.AppCardBinding;
import app.binding.CardItemContentBinding;
import app.binding.DetailPanelBindingImpl;
import app.binding.ExpandableListContentBinding;
import binding.FragmentSettingsBinding;
import app.binding.GridContactsBinding;
import app.binding.GridPageBinding;
import binding.LicenseWebviewBinding;
import app.binding.MainActivityBindingImpl;
import binding.ManageAppActivityBinding;
import binding.ManageAppActivityWorkPersonalBinding;
import binding.ManageAppLayoutBinding;
import app.binding.MenuPanelContentBinding;
import app.binding.EmptyContactsGridBindingImpl;
import app.binding.EmptyGridBindingImpl;
import app.binding.RadioOptionsContentBinding;
import app.binding.RecyclerPanelContentBinding;
import app.binding.ManageContactsBindingImpl;
import app.binding.TileBinding;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  // Layout resource id -> position used by the switch in getDataBinder.
  private static final SparseIntArray layoutIds;
  
  static {
    // Sized for the twenty entries below. Positions run from 1 to 20 with no gaps or repeats, and
    // each one must match a case in getDataBinder's switch or the layout can never be bound.
    layoutIds = new SparseIntArray(20);
    layoutIds.put(LayoutIds.activity_first_applaunch, 1);
    layoutIds.put(LayoutIds.activity_pick_dialog, 2);
    layoutIds.put(LayoutIds.activity_trigger_sidebar_options, 3);
    layoutIds.put(LayoutIds.app_picker_dialog, 4);
    layoutIds.put(LayoutIds.apps_list_item_last_played, 5);
    layoutIds.put(LayoutIds.desktop_mode_app_fragment, 6);
    layoutIds.put(LayoutIds.desktop_mode_app_item_grid, 7);
    layoutIds.put(LayoutIds.desktop_mode_contact_fragment, 8);
    layoutIds.put(LayoutIds.desktop_mode_contact_item_grid, 9);
    layoutIds.put(LayoutIds.desktop_mode_empty_grid, 10);
    layoutIds.put(LayoutIds.desktop_mode_empty_grid_contacts, 11);
    layoutIds.put(LayoutIds.desktop_mode_launcher, 12);
    layoutIds.put(LayoutIds.desktop_mode_menu_item, 13);
    layoutIds.put(LayoutIds.fragment_settings, 14);
    layoutIds.put(LayoutIds.license_webview, 15);
    layoutIds.put(LayoutIds.manage_app_activity, 16);
    layoutIds.put(LayoutIds.manage_app_activity_work_personal, 17);
    layoutIds.put(LayoutIds.manage_app_layout, 18);
    layoutIds.put(LayoutIds.manage_contacts_activity, 19);
    layoutIds.put(LayoutIds.manage_contacts_layout, 20);
  }
  
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get returns 0 for a key it does not hold, so any layout not registered above
    // becomes 0 and reaches the final return null. For example, desktop_mode_app_item_grid becomes
    // 7.
    layoutId = layoutIds.get(layoutId);
    if (layoutId > 0) {
      // The tag is checked before the switch, so a registered layout whose root view has no tag
      // fails with a RuntimeException rather than the per-layout IllegalArgumentException.
      Object tag = view.getTag();
      if (tag == null)
        throw new RuntimeException("view must have a tag"); 
      // Each case accepts only the exact tag of its layout's single variant and otherwise throws,
      // naming the layout and the tag received. For example, position 7 with tag
      // "layout/desktop_mode_app_item_grid_0" builds an AppCardBinding. Binding classes are fixed
      // per case rather than derived from the layout name, so a new layout needs both a table
      // entry and a case.
      switch (layoutId) {
        default:
          return null;
        case 20:
          if ("layout/manage_contacts_layout_0".equals(tag))
            return new CardItemContentBinding(component, view); 
          throw new IllegalArgumentException("The tag for manage_contacts_layout is invalid. Received: " + tag);
        case 19:
          if ("layout/manage_contacts_activity_0".equals(tag))
            return new ManageContactsBindingImpl(component, view); 
          throw new IllegalArgumentException("The tag for manage_contacts_activity is invalid. Received: " + tag);
        case 18:
          if ("layout/manage_app_layout_0".equals(tag))
            return new ManageAppLayoutBinding(component, view); 
          throw new IllegalArgumentException("The tag for manage_app_layout is invalid. Received: " + tag);
        case 17:
          if ("layout/manage_app_activity_work_personal_0".equals(tag))
            return new ManageAppActivityWorkPersonalBinding(component, view); 
          throw new IllegalArgumentException("The tag for manage_app_activity_work_personal is invalid. Received: " + tag);
        case 16:
          if ("layout/manage_app_activity_0".equals(tag))
            return new ManageAppActivityBinding(component, view); 
          throw new IllegalArgumentException("The tag for manage_app_activity is invalid. Received: " + tag);
        case 15:
          if ("layout/license_webview_0".equals(tag))
            return new LicenseWebviewBinding(component, view); 
          throw new IllegalArgumentException("The tag for license_webview is invalid. Received: " + tag);
        case 14:
          if ("layout/fragment_settings_0".equals(tag))
            return new FragmentSettingsBinding(component, view); 
          throw new IllegalArgumentException("The tag for fragment_settings is invalid. Received: " + tag);
        case 13:
          if ("layout/desktop_mode_menu_item_0".equals(tag))
            return new ButtonBindingImpl(component, view); 
          throw new IllegalArgumentException("The tag for desktop_mode_menu_item is invalid. Received: " + tag);
        case 12:
          if ("layout/desktop_mode_launcher_0".equals(tag))
            return new MainActivityBindingImpl(component, view); 
          throw new IllegalArgumentException("The tag for desktop_mode_launcher is invalid. Received: " + tag);
        case 11:
          if ("layout/desktop_mode_empty_grid_contacts_0".equals(tag))
            return new EmptyContactsGridBindingImpl(component, view); 
          throw new IllegalArgumentException("The tag for desktop_mode_empty_grid_contacts is invalid. Received: " + tag);
        case 10:
          if ("layout/desktop_mode_empty_grid_0".equals(tag))
            return new EmptyGridBindingImpl(component, view); 
          throw new IllegalArgumentException("The tag for desktop_mode_empty_grid is invalid. Received: " + tag);
        case 9:
          if ("layout/desktop_mode_contact_item_grid_0".equals(tag))
            return new TileBinding(component, view); 
          throw new IllegalArgumentException("The tag for desktop_mode_contact_item_grid is invalid. Received: " + tag);
        case 8:
          if ("layout/desktop_mode_contact_fragment_0".equals(tag))
            return new GridContactsBinding(component, view); 
          throw new IllegalArgumentException("The tag for desktop_mode_contact_fragment is invalid. Received: " + tag);
        case 7:
          if ("layout/desktop_mode_app_item_grid_0".equals(tag))
            return new AppCardBinding(component, view); 
          throw new IllegalArgumentException("The tag for desktop_mode_app_item_grid is invalid. Received: " + tag);
        case 6:
          if ("layout/desktop_mode_app_fragment_0".equals(tag))
            return new GridPageBinding(component, view); 
          throw new IllegalArgumentException("The tag for desktop_mode_app_fragment is invalid. Received: " + tag);
        case 5:
          if ("layout/apps_list_item_last_played_0".equals(tag))
            return new DetailPanelBindingImpl(component, view); 
          throw new IllegalArgumentException("The tag for apps_list_item_last_played is invalid. Received: " + tag);
        case 4:
          if ("layout/app_picker_dialog_0".equals(tag))
            return new RecyclerPanelContentBinding(component, view); 
          throw new IllegalArgumentException("The tag for app_picker_dialog is invalid. Received: " + tag);
        case 3:
          if ("layout/activity_trigger_sidebar_options_0".equals(tag))
            return new RadioOptionsContentBinding(component, view); 
          throw new IllegalArgumentException("The tag for activity_trigger_sidebar_options is invalid. Received: " + tag);
        case 2:
          if ("layout/activity_pick_dialog_0".equals(tag))
            return new ExpandableListContentBinding(component, view); 
          throw new IllegalArgumentException("The tag for activity_pick_dialog is invalid. Received: " + tag);
        // Position 1 leaves the switch with break and is handled by the check after it, which
        // accepts or rejects the tag the same way the other cases do.
        case 1:
          break;
      } 
      if ("layout/activity_first_applaunch_0".equals(tag))
        return new MenuPanelContentBinding(component, view); 
      throw new IllegalArgumentException("The tag for activity_first_applaunch is invalid. Received: " + tag);
    } 
    return null;
  }
  
  /**
   * Only validates: it throws when the array is non-empty, the layout is registered and the first
   * view has no tag. It returns null in every other case, and views after the first are never
   * checked.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if (views != null && views.length != 0 && layoutIds.get(layoutId) > 0 && views[0].getTag() == null)
      throw new RuntimeException("view must have a tag"); 
    return null;
  }
  
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Builds a new one-element list on each call, holding a fresh base-adapters mapper.
    ArrayList<DataBinderMapper> mappers = new ArrayList(1);
    mappers.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return mappers;
  }
}
