/*
 * Shows one level of the category tree. The id, title and display type come from the fragment
 * arguments, and once the activity exists the presenter is asked for that id's categories, which
 * are then added to the adapter. Row clicks go to the host activity, which must implement
 * DhContentCategoriesListener or attaching throws. When the presenter shows the search field, text
 * changes are debounced and sent back to the presenter with the same id. The one live search
 * subscription is kept in a single field and disposed when the view is destroyed.
 */
package com.ixlato.api.content.flow.ui.categories;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlato.api.content.flow.DhContentAnalytics;
import com.ixlato.api.content.flow.R;
import com.ixlato.api.content.flow.api.responses.DhCategoryImpl;
import com.ixlato.api.content.flow.model.DhCategory;
import com.ixlato.lib.component.recycler.DhDividerItemDecoration;
import com.ixlato.lib.component.recycler.RecyclerItemClickSupport;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.component.widget.DhSearchView;
import com.ixlato.lib.mvp2.view.MvpFragment;
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2Compat;
import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.koin.java.KoinJavaComponent;

import timber.log.Timber;

/**
 * Fragment for displaying list of categories and/or items from network api.
 * Throughout this package, the word content refers to
 * DhContent data and category refers to DhCategory data
 */
public class DhContentFragmentCategories
    extends MvpFragment<DhContentCategoriesContract.View, DhContentCategoriesContract.Presenter>
    implements DhContentCategoriesContract.View, RecyclerItemClickSupport.OnItemClickListener {

  /**
   * Argument keys written by newInstance and read back in onCreate; both sides must use the same
   * constants.
   */
  private static final String EXTRA_ID = "extra_id";
  private static final String EXTRA_TITLE = "extra_title";
  private static final String EXTRA_CONTENT_TYPE = "extra_content_type";
  /**
   * Milliseconds of typing pause before a query is sent, so quick typing followed by a stop yields
   * one search rather than one per keystroke.
   */
  private static final int SEARCH_DELAY = 400;
  final static public String TAG = "DhContentFragmentCategories";

  /**
   * Set in onAttach and cleared in onDetach, which is why most callers check it for null first.
   */
  private DhContentCategoriesListener mListener;
  private DhContentCategoriesAdapter mAdapter;
  private DhSearchView mSearchLayout;
  private EditText mEtSearch;
  /**
   * Holds the current search subscription. subscribe disposes the previous one before storing a
   * new one, so at most one is held at a time.
   */
  private Disposable mSearchDisposable;
  private View mDescriptionLayout;
  private TextView mTvDescription;

  private String mId;
  private String mTitle;
  private String mContentType;

  public static DhContentFragmentCategories newInstance(String id,
      String title, String contentType) {
    DhContentFragmentCategories fragment = new DhContentFragmentCategories();
    Bundle args = new Bundle();
    args.putString(EXTRA_ID, id);
    args.putString(EXTRA_TITLE, title);
    args.putString(EXTRA_CONTENT_TYPE, contentType);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Arguments are read before super.onCreate, so mId, mTitle and mContentType are already set
    // when the base class's creation runs.
    Bundle args = getArguments();
    if (args != null) {
      mId = args.getString(EXTRA_ID);
      mTitle = args.getString(EXTRA_TITLE);
      mContentType = args.getString(EXTRA_CONTENT_TYPE);
    }
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // The host must implement the listener. Otherwise the fragment throws at attach time instead
    // of failing later on the first click.
    if (context instanceof DhContentCategoriesListener) {
      mListener = (DhContentCategoriesListener) context;
    } else {
      throw new IllegalStateException("ERROR context is not an implementing DhContentCategoriesListener");
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.content_fragment_categories, container, false);

    RecyclerView recyclerView = rootView.findViewById(R.id.contentCategoriesRecycler);
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    recyclerView.addItemDecoration(new DhDividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
    // Row taps are delivered to onItemClick with the adapter position.
    RecyclerItemClickSupport.addTo(recyclerView).setOnItemClickListener(this);

    mSearchLayout = rootView.findViewById(R.id.contentCategoriesSearchView);
    mSearchLayout.setHint(getString(R.string.content_search_hint));
    mEtSearch = mSearchLayout.getEditText();

    mDescriptionLayout = rootView.findViewById(R.id.contentCategoriesLayoutDescription);
    mTvDescription = rootView.findViewById(R.id.contentCategoriesTvDescription);

    mAdapter = new DhContentCategoriesAdapter(getContext());
    recyclerView.setAdapter(mAdapter);



    return rootView;
  }

  @Override public void onStart() {
    super.onStart();
    // Sent on each onStart, so coming back to this screen from the back stack or the background
    // reports the category again.
    DhContentAnalytics.sendCategoryViewed(mId);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // The title from the arguments is shown as soon as the activity exists; setSubtitleText later
    // keeps it in place of any server text.
    if (getBaseActionListener() != null) {
      getBaseActionListener().setSubtitle(mTitle);
    }

    // Loading starts here, after onCreateView has built the views the presenter's callbacks will
    // update.
    getPresenter().getCategories(mId);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // The search subscription holds the view, so it is dropped with the view.
    unsubscribe();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // unsubscribe accepts a null or already disposed subscription, so running it again here after
    // onDestroyView is harmless.
    unsubscribe();
  }

  @Override
  public void onDetach() {
    super.onDetach();
    mListener = null;
  }

  @Override
  public void setCategories(List<DhCategory> categories) {
    mAdapter.addItems(categories);
  }

  @Override
  public void restoreSearchQuery(String searchQuery) {
    // A null or empty query leaves the search field as it is.
    if (!TextUtils.isEmpty(searchQuery)) {
      mEtSearch.setText(searchQuery);
    }
  }

  @Override
  public void setSearchEmptyState() {
    // Empties the adapter so the list shows nothing for an empty search result.
    mAdapter.clear(true);
  }

  @Override
  public void showSearchLayout(boolean show) {
    DhUtils.setViewVisibility(mSearchLayout, show);

    // Each call with true replaces any earlier subscription through subscribe, so the field never
    // feeds two listeners.
    if (show) {
      // Debounce timing runs on the main scheduler, and values are observed on the main thread
      // before the presenter is called.
      subscribe(RxTextView.textChanges(mEtSearch)
          .debounce(SEARCH_DELAY, TimeUnit.MILLISECONDS,
              IObservableSchedulerRx2Compat.getMain())
          .observeOn(IObservableSchedulerRx2Compat.getMain()).subscribe(
              new Consumer<CharSequence>() {
                // count belongs to this Consumer instance, so each new subscription skips its own
                // first value. After that it stays at 1 and every value is passed on.
                int count = 0;
                @Override
                public void accept(CharSequence charSequence) throws Exception {
                  // Use this count to skip first start up call because it always fires
                  if (count == 0) {
                    count++;
                  } else if (count > 0) {
                    // The query is trimmed, so " abc " and "abc" search the same, and
                    // whitespace-only text sends an empty query.
                    getPresenter().getCategoriesSearch(mId, charSequence.toString().trim());
                  }
                }
              }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) {
                  // An error ends this subscription, so search stops reacting to typing until
                  // showSearchLayout(true) subscribes again.
                  Timber.e(throwable, "Error with categories search");
                }
              }));
    } else {
      // Hiding the field also stops listening, so hidden text changes send no searches.
      unsubscribe();
    }
  }

  private void subscribe(Disposable disposable) {
    // Disposing first keeps a replaced subscription from running alongside the new one.
    unsubscribe();
    mSearchDisposable = disposable;
  }

  private void unsubscribe() {
    if (mSearchDisposable != null && !mSearchDisposable.isDisposed()) {
      mSearchDisposable.dispose();
    }
    // Cleared even when already disposed, so a later check sees no subscription.
    mSearchDisposable = null;
  }

  @Override
  public void showProgressIndicatorSearch(boolean value) {
    if (mListener != null) {
      mListener.showProgressIndicatorSearch(value);
    }
  }

  @Override
  public void setSubtitleText(String text) {
    // Nothing changes when the server text is empty or there is no base action listener. When a
    // title came from the arguments, it wins over the server text.
    if (!TextUtils.isEmpty(text) && getBaseActionListener() != null) {
      if (!TextUtils.isEmpty(mTitle)) {
        // we do not want generic category title, we want the pass in title
        // if it exist
        getBaseActionListener().setSubtitle(mTitle);
      } else {
        getBaseActionListener().setSubtitle(text);
      }
    }
  }

  @Override
  public void showProgress(boolean show) {
    // General progress goes through the host's search indicator too, so both kinds share one
    // toolbar indicator.
    if (mListener != null) {
      mListener.showProgressIndicatorSearch(show);
    }
  }

  @Override
  public void showDescriptionLayout(boolean show) {
    // The container and the text view are toggled together so neither stays visible alone.
    DhUtils.setViewVisibility(mDescriptionLayout, show);
    DhUtils.setViewVisibility(mTvDescription, show);
  }

  @Override
  public void setDescriptionText(String descriptionText) {
    if (TextUtils.isEmpty(descriptionText)) {
      // Null or empty text clears any earlier description. Other text is trimmed and parsed as
      // HTML, the same way the adapter's description rows are.
      mTvDescription.setText(null);
    } else {
      mTvDescription.setText(Html.fromHtml(descriptionText.trim()));
    }
  }

  /**
   * Routes a tapped row by its type. A content item opens the detail screen, or its external url
   * when one is set. Topics, service lines and categories open a deeper list, and any other type
   * is only logged. Each branch passes this fragment's mContentType, not the row's own display
   * type.
   */
  @Override public void onItemClick(RecyclerView recyclerView, View itemView, int position, long id) {
    DhCategory category = mAdapter.getItem(position);
    @DhCategory.Type String type = category.getType();

    if (DhCategoryImpl.isContentItem(category)) {
      if (mListener != null) {
        String externalUrl = category.getExternalUrl();
        if (DhUtils.isEmpty(externalUrl)) {
          mListener.onContentItemClicked(category.getRemoteId(), category.getName(), mContentType,
              itemView);
        } else {
          mListener.onContentExternalUrlClicked(category.getRemoteId(), category.getName(), mContentType,
              itemView, externalUrl);
          // Only the external url path sends the content viewed event from this fragment.
          DhContentAnalytics.sendContentViewed(category.getRemoteId());
        }
      }
    } else if (DhCategoryImpl.isTopic(category)
                || DhCategoryImpl.isTypeServiceLine(category)
                || DhCategoryImpl.isTypeCategory(category)) {
      mListener.onContentCategoryClicked(category.getRemoteId(), category.getName(), mContentType,
          itemView);
    } else {
      Timber.e("ERROR unsupported type: %s item: %s", type, category);
    }
  }

  @Override public DhContentCategoriesContract.Presenter createPresenter() {
    // The presenter is looked up from Koin, so its dependencies come from that module setup rather
    // than being built here.
    return KoinJavaComponent.get(DhContentCategoriesContract.Presenter.class);
  }
}
