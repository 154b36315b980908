/*
 * Turns off the item-shifting behaviour of a Material bottom navigation bar. It writes false into
 * the private mShiftingMode field of the bar's menu view through reflection. It then clears each
 * item's shifting flag and re-applies its checked state so the items redraw.
 */
package com.teldalin.caishiwangxiao;

import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.lang.reflect.Field;

public class BottomNavigationViewHelper {
  public static void disableShiftMode(BottomNavigationView view) {
    // Assumes the bar's first child is its BottomNavigationMenuView; any other child makes this
    // cast throw ClassCastException.
    BottomNavigationMenuView menuView = (BottomNavigationMenuView) view.getChildAt(0);

    try {
      // If the menu view class has no field by this name, NoSuchFieldException jumps past the item
      // loop too, so no item is changed at all.
      Field mShiftingMode = menuView.getClass().getDeclaredField("mShiftingMode");
      mShiftingMode.setAccessible(true);
      mShiftingMode.setBoolean(menuView, false);
      mShiftingMode.setAccessible(false);
      for (int i = 0; i < menuView.getChildCount(); i++) {
        BottomNavigationItemView item = (BottomNavigationItemView) menuView.getChildAt(i);
        item.setShifting(false);

        // set once again checked value, so view will be updated
        item.setChecked(item.getItemData().isChecked());
      }
    } catch (NoSuchFieldException e) {
    } catch (IllegalAccessException e) {
    }
  }
}
