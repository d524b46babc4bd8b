/*
 * Hosts the content detail screen. It reads the id, title, type and content params from the launch
 * intent, decides whether the share and bookmark buttons in the action header are shown, and adds
 * a DhContentFragmentDetail that loads and renders the content. The fragment reports the loaded
 * DhContent back through onContentItemLoaded, which makes sharing possible and moves progress
 * display from the full-screen loading view to the toolbar. Bookmark state goes through the
 * bookmarking presenter: getBookmarkStatus runs on creation and toggleBookmark on click, and the
 * results arrive in setBookmarkStatus.
 */
package com.ixlato.api.content.flow.ui.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.ixlato.api.content.flow.ContentParams;
import com.ixlato.api.content.flow.ContentProvider;
import com.ixlato.api.content.flow.DhContentUtils;
import com.ixlato.api.content.flow.R;
import com.ixlato.api.content.flow.model.DhContent;
import com.ixlato.lib.bookmark.ui.BookmarkingBaseActivityPresenter;
import com.ixlato.lib.bookmark.ui.bookmarking.BookmarkingContract;
import com.ixlato.lib.bookmark.ui.bookmarking.BookmarkingParams;
import com.ixlato.lib.component.ui.ActivityUtils;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.content3.view.DhContentActionButton;
import com.ixlato.lib.content3.view.DhContentActionHeader;

import org.koin.java.KoinJavaComponent;

public class DhContentDetailActivity extends BookmarkingBaseActivityPresenter implements DhContentDetailListener {

  public static final String TAG = "DhContentDetailActivity";

  private static final String EXTRA_TYPE = "extra_type";
  private static final String EXTRA_ID = "extra_id";
  private static final String EXTRA_TITLE = "extra_title";
  private static final String EXTRA_SHOW_BOOKMARKING = "extra_show_bookmarking";
  private static final String EXTRA_SHOW_SHARING = "extra_show_sharing";

  private String mType;
  private String mId;
  private String mTitle;

  private ContentParams mParams;
  private BookmarkingParams mBookmarkingParams;
  private DhContent mContent;
  private View mLoading;
  private DhContentActionHeader mActionHeader;
  private DhContentActionButton mBtnBookmark;
  private DhContentActionButton mBtnShare;

  /**
   * The params extra must be present because onCreate dereferences it to build the bookmarking
   * params; this overload sets no visibility extras, so the provider defaults apply.
   */
  public static Intent getLaunchIntent(Context context, ContentParams params, String id, String title, String type) {
    return new Intent(context, DhContentDetailActivity.class)
        .putExtra(EXTRA_ID, id)
        .putExtra(EXTRA_TITLE, title)
        .putExtra(EXTRA_TYPE, type)
        .putExtra("extra_content_params", params);
  }

  /**
   * Adds explicit visibility flags that override the provider's sharing and bookmarking defaults.
   */
  public static Intent getLaunchIntent(Context context, ContentParams params, String id, String title, String type, boolean isBookmarkVisible, boolean isSharedVisible) {
    return getLaunchIntent(context, params, id, title, type)
        .putExtra(EXTRA_SHOW_BOOKMARKING, isBookmarkVisible)
        .putExtra(EXTRA_SHOW_SHARING, isSharedVisible);
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    // The extras and the bookmarking params are read before super.onCreate, so they are already
    // set when the base activity's creation runs.
    final Intent launchIntent = getIntent();
    mId = launchIntent.getStringExtra(EXTRA_ID);
    mTitle = launchIntent.getStringExtra(EXTRA_TITLE);
    mType = launchIntent.getStringExtra(EXTRA_TYPE);
    mParams = launchIntent.getParcelableExtra("extra_content_params");
    // Without the content params extra this line throws a NullPointerException, so callers should
    // build the intent with getLaunchIntent.
    mBookmarkingParams = new BookmarkingParams(mId, mType, mParams.getChildId(), mParams.getToolKitId());

    super.onCreate(savedInstanceState);

    final ContentProvider provider = KoinJavaComponent.get(ContentProvider.class);

    mLoading = findViewById(R.id.dh_include_loading);
    mActionHeader = findViewById(R.id.contentDetailContentActionHeader);
    mBtnBookmark = mActionHeader.getButtonLeft();
    mBtnShare = mActionHeader.getButtonRight();

    // An explicit intent flag wins, and the provider's setting applies only when the flag is
    // absent; e.g. with no EXTRA_SHOW_SHARING and sharingEnabled() true, the share button is
    // shown.
    boolean shouldShareContent = launchIntent.hasExtra(EXTRA_SHOW_SHARING)
        ? launchIntent.getBooleanExtra(EXTRA_SHOW_SHARING, provider.sharingEnabled())
        : provider.sharingEnabled();
    boolean shouldBookmarkContent = launchIntent.hasExtra(EXTRA_SHOW_BOOKMARKING)
        ? launchIntent.getBooleanExtra(EXTRA_SHOW_BOOKMARKING, provider.bookmarkingEnabled())
        : provider.bookmarkingEnabled();

    if (shouldShareContent) {
      mBtnShare.setup(
          getString(R.string.content_view_btn_share),
          ContextCompat.getDrawable(this, R.drawable.dh_ic_btn_share)
      );

      mBtnShare.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          // Clicks that come before the fragment has reported the loaded content are ignored,
          // since there is nothing to share yet.
          if (mContent != null) {
            onClickShare(mContent);
          }
        }
      });
    } else {
      // Hiding either button also hides the separator between the two buttons.
      DhUtils.setViewVisibility(mBtnShare, false);
      DhUtils.setViewVisibility(mActionHeader.getDividerSeparator(), false);
    }

    if (shouldBookmarkContent) {
      getPresenter().getBookmarkStatus(mBookmarkingParams);
      mBtnBookmark.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          getPresenter().toggleBookmark(mBookmarkingParams);
        }
      });
    } else {
      DhUtils.setViewVisibility(mBtnBookmark, false);
      DhUtils.setViewVisibility(mActionHeader.getDividerSeparator(), false);

    }

    // When neither action is available, the whole header and the divider under it are hidden.
    if (!shouldBookmarkContent && !shouldShareContent) {
      DhUtils.setViewVisibility(findViewById(R.id.contentDetailDividerAction), false);
      DhUtils.setViewVisibility(mActionHeader.getDividerSeparator(), false);
      DhUtils.setViewVisibility(mActionHeader, false);
    }

    // After recreation the fragment manager may already hold the fragment, so it is looked up by
    // tag to avoid adding a second copy; a detached one is reattached instead.
    Fragment fragment =
        getSupportFragmentManager().findFragmentByTag(DhContentFragmentDetail.TAG);
    if (fragment == null) {
      fragment = DhContentFragmentDetail.newInstance(mId, mTitle, mType);
      ActivityUtils.addFragment(getSupportFragmentManager(), fragment,
          DhContentFragmentDetail.TAG, false, false);
    } else if (fragment.isDetached()) {
      getSupportFragmentManager().beginTransaction().attach(fragment).commit();
    }
  }

  protected void onClickShare(DhContent item) {
    DhContentUtils.shareContent(this, item);
  }

  @Override protected int getContentLayoutId() {
    return R.layout.content_activity_detail;
  }

  @Override public void onContentItemLoaded(DhContent item) {
    mContent = item;
  }

  /**
   * Before content arrives, progress uses the full-screen loading view; once mContent is set,
   * later loads show only the toolbar indicator.
   */
  @Override public void showProgressIndicator(boolean visible) {
    if (mContent == null) {
      DhUtils.setViewVisibility(mLoading, visible);
    } else {
      getToolbarHelper().showProgress(visible);
    }
  }

  /**
   * Called by the bookmarking presenter with the current status; both states set up the same
   * button and differ only in label and icon.
   */
  @Override public void setBookmarkStatus(boolean isBookmarked) {
    if (isBookmarked) {
      mBtnBookmark.setup(
          getString(R.string.tools_bookmark_status_bookmarked),
          ContextCompat.getDrawable(this, R.drawable.tools_bookmark_ic_filled)
      );
    } else {
      mBtnBookmark.setup(
          getString(R.string.tools_bookmark_status_bookmark),
          ContextCompat.getDrawable(this, R.drawable.tools_bookmark_ic_filled_grey)
      );
    }
  }

  @Override public BookmarkingContract.Presenter createPresenter() {
    return KoinJavaComponent.get(BookmarkingContract.Presenter.class);
  }
}
