/*
 * Declares the MVP contract for the content detail screen: the presenter fetches an item by id,
 * the interactor supplies the content paired with its parts, and the view receives both.
 */
package com.ixlato.api.content.flow.ui.detail;

import androidx.core.util.Pair;

import com.ixlato.api.content.flow.model.DhContent;
import com.ixlato.lib.content3.view.models.DhContentPart;
import com.ixlato.lib.mvp2.Mvp;

import io.reactivex.Observable;
import io.reactivex.annotations.CheckReturnValue;

import java.util.List;

public class DhContentDetailContract {

  public interface Presenter extends Mvp.Presenter<View> {
    void getContentItem(String id);
  }

  public interface View extends Mvp.View {
    void setContentItem(DhContent item, List<DhContentPart> items);
  }

  public interface Interactor {
    @CheckReturnValue Observable<Pair<DhContent, List<DhContentPart>>> getContentItem(String id);
  }
}
