/*
 * Groups the MVP roles of the sickday screen. The presenter asks the interactor for a SickdayModel
 * by id and passes the model's items and question to the view. The interactor's method is marked
 * @CheckReturnValue, so callers are expected to use the returned Observable.
 */
package com.ixlato.api.content.flow.ui.sickday;

import com.ixlato.api.content.flow.model.DhCategory;
import com.ixlato.lib.mvp2.Mvp;

import io.reactivex.Observable;
import io.reactivex.annotations.CheckReturnValue;

import java.util.List;

public class DhContentSickdayContract {

    public interface View extends Mvp.View {

        void setCategories(List<DhCategory> items);

        void setQuestion(String question);
    }

    public interface Presenter extends Mvp.Presenter<View> {

        void getSickdayItems(String id);
    }

    public interface Interactor {

        @CheckReturnValue
        Observable<SickdayModel> getSickdayItems(String id);
    }

    /**
     * The question may be null; the interactor sets it only when the first response held exactly
     * one category, whose name becomes the question.
     */
    public static class SickdayModel {
        private List<DhCategory> items;

        private String question;

        public SickdayModel(String question, List<DhCategory> items) {
            this.question = question;
            this.items = items;
        }

        public String getQuestion() {
            return question;
        }

        public List<DhCategory> getItems() {
            return items;
        }
    }
}
