package com.ixlato.lib.nchmc.timeline.timeline.history;

import com.ixlato.lib.mvp2.Mvp;
import com.ixlato.lib.nchmc.child.api.Child;
import com.ixlato.lib.nchmc.timeline.data.TimelineData;

import io.reactivex.Observable;
import io.reactivex.annotations.CheckReturnValue;

import java.util.List;
import java.util.Map;

public class TimelineHistoryContract {

  /**
   * Supplies the data behind the completed-events history screen.
   */
  public interface Interactor {

    /**
     * Get completed timeline items for the specified child ID.
     *
     * @param childId The child ID
     * @return An Observable which when subscribed to will return a list of completed timeline items.
     */
    @CheckReturnValue
    Observable<ViewModel> getItems(String childId);

    /**
     * Get the child for the specified child ID.
     *
     * @param childId The child ID
     * @return An Observable which when subscribed to will return the child.
     */
    @CheckReturnValue
    Observable<Child> getChild(String childId);
  }

  /**
   * Receives the loaded items and child on behalf of the history screen.
   */
  public interface View extends Mvp.View {
    /**
     * Display the specified completed timeline items.
     * @param viewModel A {@link ViewModel}
     */
    void setItems(ViewModel viewModel);

    /**
     * Set the child for the specified ID
     * @param child The loaded child
     */
     void setChild(Child child);
  }

  /**
   * Starts the loads. Results are delivered through the attached View.
   */
  public interface Presenter extends Mvp.Presenter<View> {
    /**
     * Loads completed timeline items for the specified child ID.
     * @param childId The child ID.
     */
    void getItems(String childId);

    /**
     * Loads the child  for the specified child ID.
     * @param childId The child ID.
     */
     void getChild(String childId);
  }

  /**
   * Data for TimelineHistoryAdapter. The adapter pairs group i with children i. Both maps are
   * keyed by content type name: one maps to an icon URL, the other to a plural display name.
   */
  public static class ViewModel {
    private List<String> group;
    private List<List<TimelineData>> children;
    private Map<String,String> contentTypeUrlMap;
    private Map<String,String> pluralNameMap;


    public ViewModel(List<String> group,
                     List<List<TimelineData>> children,
                     Map<String, String> contentTypeUrlMap,
                     Map<String, String> pluralNameMap) {
      this.group = group;
      this.children = children;
      this.contentTypeUrlMap = contentTypeUrlMap;
      this.pluralNameMap = pluralNameMap;
    }

    public List<String> getGroup() {
      return group;
    }

    public List<List<TimelineData>> getChildren() {
      return children;
    }

    public Map<String, String> getContentTypeUrlMap() {
      return contentTypeUrlMap;
    }

    public Map<String, String> getPluralNameMap() {
      return pluralNameMap;
    }
  }
}
