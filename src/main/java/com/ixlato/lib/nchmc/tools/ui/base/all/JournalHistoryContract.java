/*
 * Defines the parts of the journal history screen and the row data they pass between them. The
 * presenter's getItems(childId) asks the interactor for an Observable list of view models and
 * delivers the result to the view's setItems. Each ViewModel carries a time range, a label, an
 * entry count, an enabled flag and the journal type key.
 */
package com.ixlato.lib.nchmc.tools.ui.base.all;

import com.ixlato.lib.mvp2.Mvp;
import com.ixlato.lib.nchmc.tools.Journal;

import io.reactivex.Observable;

import java.util.List;

public class JournalHistoryContract {

  public interface View extends Mvp.View {
    void setItems(List<ViewModel> items);
  }

  public interface Presenter extends Mvp.Presenter<View> {
    void getItems(String childId);
  }

  public interface Interactor {
    Observable<List<ViewModel>> getItems(String childId);
  }

  /**
   * Row data with no setters; key is the journal type string, which is turned back into a Journal
   * when needed.
   */
  public static class ViewModel {

    private boolean enabled;
    private String key;
    private long startTime;
    private long endTime;
    private String display;
    private int entryCount;

    /**
     * Rows built with this constructor are enabled.
     */
    public ViewModel(String key, long startTime, long endTime, String display, int entryCount) {
      this.key = key;
      this.startTime = startTime;
      this.endTime = endTime;
      this.display = display;
      this.entryCount = entryCount;
      this.enabled = true;
    }

    public ViewModel(String key, long startTime, long endTime, String display, int entryCount, boolean enabled) {
      this.key = key;
      this.startTime = startTime;
      this.endTime = endTime;
      this.display = display;
      this.entryCount = entryCount;
      this.enabled = enabled;
    }

    public int getEntryCount() { return entryCount; }

    /**
     * Rebuilt from key through Journal.fromType on each call.
     */
    public Journal getJournal() { return Journal.fromType(key); }

    public long getStartTime() {
      return startTime;
    }

    public long getEndTime() {
      return endTime;
    }

    public String getDisplay() {
      return display;
    }

    public boolean isEnabled() {
      return enabled;
    }

    /**
     * Compares all six fields; key and display must be non-null, since both equals and hashCode
     * call methods on them.
     */
    @Override public boolean equals(Object o) {
      if (this == o) return true;
      if (!(o instanceof ViewModel)) return false;

      ViewModel viewModel = (ViewModel) o;

      if (startTime != viewModel.startTime) return false;
      if (endTime != viewModel.endTime) return false;
      if (entryCount != viewModel.entryCount) return false;
      if (enabled != viewModel.enabled) return false;
      if (!key.equals(viewModel.key)) return false;
      return display.equals(viewModel.display);
    }

    @Override public int hashCode() {
      int result = key.hashCode();
      // Folds each 64-bit time into an int by XORing its high and low halves, the same scheme as
      // Long.hashCode.
      result = 31 * result + (int) (startTime ^ (startTime >>> 32));
      result = 31 * result + (int) (endTime ^ (endTime >>> 32));
      result = 31 * result + entryCount;
      result = 31 * result + display.hashCode();
      result = 31 * result + (enabled ? 1 : 0);
      return result;
    }
  }
}
