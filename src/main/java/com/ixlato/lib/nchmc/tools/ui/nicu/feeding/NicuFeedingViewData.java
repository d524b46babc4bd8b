/*
 * The row model for one feeding entry: the source journal entry, four display strings named by
 * their corner position, and an icon resource id. Fields are set only in the constructor and have
 * no setters. equals and hashCode use all six fields, and both call methods on the entry and the
 * four strings, so none of them may be null.
 */
package com.ixlato.lib.nchmc.tools.ui.nicu.feeding;

import com.ixlato.lib.nchmc.tools.api.responses.ChildJournalEntry;
import com.ixlato.lib.nchmc.tools.ui.base.recent.JournalRecentContract;

public class NicuFeedingViewData implements JournalRecentContract.IViewModel {
  private ChildJournalEntry journalEntry;
  private String leftTop, leftBottom, rightTop, rightBottom;
  private int iconResId;

  public NicuFeedingViewData(ChildJournalEntry journalEntry, String leftTop, String leftBottom, String rightTop, String rightBottom, int iconResId) {
    this.journalEntry = journalEntry;
    this.leftTop = leftTop;
    this.leftBottom = leftBottom;
    this.rightTop = rightTop;
    this.rightBottom = rightBottom;
    this.iconResId = iconResId;
  }

  /**
   * Required by the contract, linking a displayed row back to the stored entry it came from.
   */
  @Override
  public ChildJournalEntry getJournalEntry() {
    return journalEntry;
  }

  public String getLeftTop() {
    return leftTop;
  }

  public String getLeftBottom() {
    return leftBottom;
  }

  public String getRightTop() {
    return rightTop;
  }

  public String getRightBottom() {
    return rightBottom;
  }

  public int getIconResId() {
    return iconResId;
  }

  @Override
  public boolean equals(Object o) {
    if(this == o) return true;
    if(!(o instanceof NicuFeedingViewData)) return false;

    NicuFeedingViewData that = (NicuFeedingViewData) o;

    // The int field is compared first, so a mismatch there skips the object comparisons.
    if(iconResId != that.iconResId) return false;
    if(!journalEntry.equals(that.journalEntry)) return false;
    if(!leftTop.equals(that.leftTop)) return false;
    if(!leftBottom.equals(that.leftBottom)) return false;
    if(!rightTop.equals(that.rightTop)) return false;
    return rightBottom.equals(that.rightBottom);

  }

  @Override
  public int hashCode() {
    // Combines the same six fields as equals with the usual multiplier of 31, so equal rows always
    // get equal hash codes.
    int result = journalEntry.hashCode();
    result = 31 * result + leftTop.hashCode();
    result = 31 * result + leftBottom.hashCode();
    result = 31 * result + rightTop.hashCode();
    result = 31 * result + rightBottom.hashCode();
    result = 31 * result + iconResId;
    return result;
  }
}
