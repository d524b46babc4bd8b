/*
 * Turns the API's content response into the pair that the detail presenter caches: the content
 * itself, plus its parts as produced by a ContentPartConverter built from that content, the
 * requested id and the analytic type.
 */
package com.ixlato.api.content.flow.ui.detail;

import androidx.core.util.Pair;

import com.ixlato.api.content.flow.ContentPartConverter;
import com.ixlato.api.content.flow.api.DhContentApiService;
import com.ixlato.api.content.flow.api.responses.DhContentImpl;
import com.ixlato.api.content.flow.api.responses.DhContentResponseWithMedia;
import com.ixlato.api.content.flow.model.DhContent;
import com.ixlato.lib.content3.view.models.DhContentPart;

import io.reactivex.Observable;
import io.reactivex.annotations.CheckReturnValue;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class DhContentDetailInteractor implements DhContentDetailContract.Interactor {

  private final String analyticType;
  private final DhContentApiService apiService;

  public DhContentDetailInteractor(String analyticType, DhContentApiService apiService) {
    this.apiService = apiService;
    this.analyticType = analyticType;
  }

  @CheckReturnValue @Override public Observable<Pair<DhContent, List<DhContentPart>>> getContentItem(final String id) {
    return apiService.getContent(id).map(new Function<DhContentResponseWithMedia, Pair<DhContent, List<DhContentPart>>>() {
      @Override public Pair<DhContent, List<DhContentPart>> apply(DhContentResponseWithMedia item) {
        // Runs first, so the content read on the next line is the one after the response's media
        // has been applied to it.
        item.setMediaToContent();
        DhContentImpl content = item.getContent();
        ContentPartConverter parser = new ContentPartConverter(content, id, analyticType);
        // The converter output is copied into a new ArrayList, so the pair carries a list separate
        // from the converter's result.
        final List<DhContentPart> parts = new ArrayList<>(parser.convert());
        return new Pair<DhContent, List<DhContentPart>>(content, parts);
      }
    });
  }
}
