/*
 * Day-of-week codes running from Sunday 0 to Saturday 6; adding JAVA_DAY_OFFSET gives
 * java.util.Calendar numbering, where Sunday is 1.
 */
package com.ixlato.lib.medicine.models;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ReminderDayOfWeek {
  int SUNDAY = 0;
  int MONDAY = 1;
  int TUESDAY = 2;
  int WEDNESDAY = 3;
  int THURSDAY = 4;
  int FRIDAY = 5;
  int SATURDAY = 6;

  int JAVA_DAY_OFFSET = 1;
}
