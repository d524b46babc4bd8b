/*
 * Declares the view, presenter and interactor roles for the journal entry screen and the ViewModel
 * that pairs a form with its starting answers. The view calls the presenter's getEntryForm,
 * saveAnswers and deleteEntry. The interactor offers the same three operations as Observables, and
 * the view receives setEntryFormAndAnswers and onAnswersSaved.
 */
package com.ixlato.lib.nchmc.tools.ui.base.entry;

import com.ixlato.lib.forms.IEntryForm;
import com.ixlato.lib.mvp2.Mvp;

import io.reactivex.Observable;
import io.reactivex.annotations.CheckReturnValue;

import java.util.Map;

public class JournalEntryContract {

    public static class ViewModel {

        private IEntryForm entryForm;
        private Map<String, String> answers;

        public ViewModel(IEntryForm entryForm, Map<String, String> answers) {
            this.entryForm = entryForm;
            this.answers = answers;
        }

        public IEntryForm getEntryForm() {
            return entryForm;
        }

        public Map<String, String> getAnswers() {
            return answers;
        }
    }

    public interface View extends Mvp.View {
        void setEntryFormAndAnswers(IEntryForm entryForm, Map<String, String> answers);
        void onAnswersSaved();
    }

    public interface Presenter extends Mvp.Presenter<View> {

        void getEntryForm();
        void saveAnswers(Map<String, String> answers);

        void deleteEntry();
    }

    public interface Interactor {

        @CheckReturnValue
        Observable<ViewModel> getEntryForm();

        @CheckReturnValue
        Observable<Boolean> saveAnswers(Map<String, String> answers);

        @CheckReturnValue
        Observable<Boolean> deleteEntry();
    }
}
