@file:JvmName("ChecklistAdultControllerKt")

package com.ixlato.lib.nchmc.tools.epilepsy.checklist.ui.adult

import android.widget.CompoundButton

/**
 * [CompoundButton.setChecked] variant for CompoundButtons shown inside a ViewPager. The check
 * state is only changed when it differs, and [CompoundButton.jumpDrawablesToCurrentState] makes
 * sure that the drawable state matches the CompoundButton's check state.
 */
fun CompoundButton.setCheckedInViewPager(value: Boolean) {
  if (isChecked != value) {
    isChecked = value
  }
  // Runs even when the value is unchanged, so the drawable shows the final state without
  // animating.
  jumpDrawablesToCurrentState()
}

fun CompoundButton.isCheckedInViewPager(): Boolean {
  return isChecked
}
