/*
 * Defines the MVP contract for the ranged history screen: the row ViewModel, an Interactor that
 * loads rows for a child, a Presenter that starts that load, and a View that either shows the rows
 * or closes when there are none.
 */
package com.ixlato.lib.nchmc.tools.ui.base.range;

import com.ixlato.lib.mvp2.Mvp;
import com.ixlato.lib.nchmc.tools.Journal;

import io.reactivex.Observable;

import java.util.List;

public class JournalHistoryRangedContract {

    /**
     * Holds the journal type as a raw string; getType converts it to a Journal each time it is
     * called.
     */
    public static class ViewModel {
        private String entryId;
        private String type;
        private String date;
        private boolean enabled;

        /**
         * Rows built with this constructor are always enabled.
         */
        public ViewModel(String entryId, String type, String date) {
            this.entryId = entryId;
            this.type = type;
            this.date = date;
            this.enabled = true;
        }

        public ViewModel(String entryId, String type, String date, boolean enabled) {
            this.entryId = entryId;
            this.type = type;
            this.date = date;
            this.enabled = enabled;
        }

        public String getEntryId() {
            return entryId;
        }

        /**
         * Converts the stored string with Journal.fromType.
         */
        public Journal getType() {
            return Journal.fromType(type);
        }

        public String getDate() {
            return date;
        }

        public boolean isEnabled() {
            return enabled;
        }
    }

    public interface Interactor {
        Observable<List<ViewModel>> getItems(String childId);
    }

    public interface Presenter extends Mvp.Presenter<View> {
        void getItems(String childId);
    }

    public interface View extends Mvp.View {
        void closeRanged();
        void setItems(List<ViewModel> items);
    }
}
