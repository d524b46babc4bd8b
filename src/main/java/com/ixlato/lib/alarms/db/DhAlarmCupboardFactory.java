/*
 * Keeps one annotation-aware Cupboard, which the open helper registers the alarm entity on and the
 * repository uses to map rows.
 */
package com.ixlato.lib.alarms.db;

import nl.qbusict.cupboard.Cupboard;
import nl.qbusict.cupboard.CupboardBuilder;

/**
 * Static access to Cupboard.
 */
public class DhAlarmCupboardFactory {

  private static Cupboard INSTANCE = new CupboardBuilder()
      .useAnnotations()
      .build();

  public static Cupboard getCupboard() {
    return INSTANCE;
  }
}
