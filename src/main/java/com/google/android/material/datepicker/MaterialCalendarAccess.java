package com.google.android.material.datepicker;

/**
 * Calls MaterialCalendar's package-private day/year toggle for compat.backnav.ClickDispatcher.
 */
public final class MaterialCalendarAccess {
  private MaterialCalendarAccess() {
  }

  /**
   * Takes Object and casts, so any other argument fails with ClassCastException.
   */
  public static void toggleVisibleSelector(Object calendar) {
    ((MaterialCalendar<?>) calendar).toggleVisibleSelector();
  }
}
