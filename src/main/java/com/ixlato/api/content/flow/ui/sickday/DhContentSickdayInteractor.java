package com.ixlato.api.content.flow.ui.sickday;

import com.ixlato.api.content.flow.api.DhContentApiService;
import com.ixlato.api.content.flow.api.responses.DhCategoryResponse;
import com.ixlato.api.content.flow.model.DhCategory;

import io.reactivex.Observable;
import io.reactivex.annotations.CheckReturnValue;
import io.reactivex.functions.Function;

import java.util.List;

/**
 * Loads the sickday categories. When the result contains exactly one category, its categories are fetched
 * and displayed together with its name as the question.
 * Cases:
 * ------------------------
 * There is 1 category:
 * 1. Use 1st category "name" as question
 * 2. Use the categories fetched for the 1st category as list of items/categories
 * Otherwise:
 * 1. Use categories as list of items/categories, without a question
 */
public class DhContentSickdayInteractor implements DhContentSickdayContract.Interactor {

    private final DhContentApiService apiService;

    public DhContentSickdayInteractor(DhContentApiService dhContentApiService) {
        apiService = dhContentApiService;
    }

    @Override
    @CheckReturnValue
    public Observable<DhContentSickdayContract.SickdayModel> getSickdayItems(String id) {
        // Makes at most two requests: first for the given id, then for the single child's id when
        // exactly one category comes back.
        return apiService.getCategories(id)
                .map(new Function<DhCategoryResponse, List<DhCategory>>() {
                    @Override
                    public List<DhCategory> apply(DhCategoryResponse dhCategoryResponse) {
                        return dhCategoryResponse.getCategories();
                    }
                })
                .flatMap(new Function<List<DhCategory>, Observable<DhContentSickdayContract.SickdayModel>>() {
                    @CheckReturnValue
                    @Override
                    public Observable<DhContentSickdayContract.SickdayModel> apply(final List<DhCategory> categories) {
                        if (shouldFetchNext(categories)) {
                            final DhCategory category = categories.get(0);
                            // The lone category's name becomes the question shown above its
                            // children. For example, if one category is returned, its children are
                            // listed under its name.
                            final String question = category.getName();
                            return apiService.getCategories(category.getRemoteId())
                                    .map(new Function<DhCategoryResponse, DhContentSickdayContract.SickdayModel>() {
                                        @Override
                                        public DhContentSickdayContract.SickdayModel apply(DhCategoryResponse subDhCategoryResponse) {
                                            return new DhContentSickdayContract.SickdayModel(question, subDhCategoryResponse.getCategories());
                                        }
                                    });
                        }

                        // Zero or several categories are shown as they are, with no question. An
                        // empty list is passed through as well.
                        return Observable.just(new DhContentSickdayContract.SickdayModel(null, categories));
                    }
                });
    }

    /**
     * Only a result of exactly one category triggers the second request. The descent is one level
     * only, even if the second response also holds a single category.
     */
    private boolean shouldFetchNext(List<DhCategory> categories) {
        return categories.size() == 1;
    }
}
