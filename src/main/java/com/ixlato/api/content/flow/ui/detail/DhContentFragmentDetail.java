/*
 * Shows one content item as a sequence of parts in a DhContentItemView. The id, title and type
 * come from the arguments set by newInstance. Once the activity is created, the fragment asks the
 * presenter for the item, and setContentItem passes the content to the host through
 * DhContentDetailListener, sets the subtitle, and renders the parts with this fragment as the
 * launcher for part viewers. Results from those viewers come back in onActivityResult and become
 * analytics events chosen by request code.
 */
package com.ixlato.api.content.flow.ui.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.ixlato.api.content.flow.DhContentAnalytics;
import com.ixlato.api.content.flow.DhContentViewAnalytics;
import com.ixlato.api.content.flow.R;
import com.ixlato.api.content.flow.model.DhContent;
import com.ixlato.lib.component.ui.ActivityUtils;
import com.ixlato.lib.content3.view.DhContentActivityLauncher;
import com.ixlato.lib.content3.view.DhContentItemView;
import com.ixlato.lib.content3.view.holder.ContentImageViewHolder;
import com.ixlato.lib.content3.view.holder.ContentPdfViewHolder;
import com.ixlato.lib.content3.view.holder.ContentVideoViewHolder;
import com.ixlato.lib.content3.view.models.DhContentPart;
import com.ixlato.lib.mvp2.view.MvpFragment;

import java.util.List;

import org.koin.java.KoinJavaComponent;

public class DhContentFragmentDetail extends
    MvpFragment<DhContentDetailContract.View, DhContentDetailContract.Presenter> implements
    DhContentDetailContract.View, DhContentActivityLauncher {

  public static final String TAG = "DhContentFragmentDetail";

  private static final String EXTRA_CONTENT_TYPE = "extra_content_type";
  private static final String EXTRA_ID = "extra_id";
  private static final String EXTRA_TITLE = "extra_title";

  /**
   * Host activity callback, set in onAttach and cleared in onDetach; setContentItem checks it for
   * null before use.
   */
  protected DhContentDetailListener mListener;
  private String mId;
  private String mContentType;
  private String mTitle;
  private DhContentItemView mContentView;

  public static DhContentFragmentDetail newInstance(String id, String title, String type) {
    final DhContentFragmentDetail f = new DhContentFragmentDetail();
    final Bundle args = new Bundle();
    DhContentFragmentDetail.addDefaultArgs(args, id, title, type);
    f.setArguments(args);
    return f;
  }

  /**
   * Shared argument writer; its keys must match the ones onCreate reads back.
   */
  protected static void addDefaultArgs(Bundle args, String id, String title, String type) {
    args.putString(EXTRA_CONTENT_TYPE, type);
    args.putString(DhContentFragmentDetail.EXTRA_ID, id);
    args.putString(DhContentFragmentDetail.EXTRA_TITLE, title);
  }

  @Override public void onAttach(Context context) {
    super.onAttach(context);

    // The host must implement the listener; any other host makes attachment fail with an
    // IllegalStateException.
    if (context instanceof DhContentDetailListener) {
      mListener = (DhContentDetailListener) context;
    } else {
      throw new IllegalStateException("ERROR content is implementing DhContentDetailListener");
    }
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    // Arguments are read before super.onCreate, so the fields are set before the base fragment's
    // creation runs.
    final Bundle args = getArguments();
    if (args != null) {
      mId = args.getString(EXTRA_ID);
      mTitle = args.getString(EXTRA_TITLE);
      mContentType = args.getString(EXTRA_CONTENT_TYPE);
    }
    super.onCreate(savedInstanceState);
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    mContentView = (DhContentItemView) inflater.inflate(R.layout.content_fragment_detail, container, false);
    return mContentView;
  }

  @SuppressWarnings("ConstantConditions")
  @Override public void onStart() {
    super.onStart();
    // Sent on every start, so coming back to the screen from another activity counts as another
    // view.
    DhContentAnalytics.sendContentViewed(mId);
  }

  @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Triggers the load; the presenter answers from its cached item and parts when it holds both,
    // so a recreated fragment need not fetch again.
    getPresenter().getContentItem(mId);
  }

  @Override public void onResume() {
    super.onResume();
    // Shows the launch title until setContentItem replaces it with the loaded item's title.
    if (getBaseActionListener() != null) {
      getBaseActionListener().setSubtitle(mTitle);
    }
  }

  @Override public void onDetach() {
    super.onDetach();
    mListener = null;
  }

  @Override public DhContentDetailContract.Presenter createPresenter() {
    return KoinJavaComponent.get(DhContentDetailContract.Presenter.class);
  }

  @Override public void setContentItem(DhContent item, List<DhContentPart> items) {
    // If either listener is missing, both the host callback and the subtitle are skipped together,
    // but the parts are still rendered.
    if (mListener != null && getBaseActionListener() != null) {
      mListener.onContentItemLoaded(item);
      getBaseActionListener().setSubtitle(item.getTitle());
    }
    mContentView.setContentParts(items, this);
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Request codes are the ones used by the content part viewers
    if (resultCode == Activity.RESULT_OK && data != null) {
      if (requestCode == ContentVideoViewHolder.REQUEST_CODE_VIDEO) {
        // Watch time defaults to -1 when the viewer returns no extra_time_watched; the video and
        // YouTube request codes report the same event.
        DhContentViewAnalytics.sendVideoViewed(data.getIntExtra("extra_time_watched", -1), mId, mContentType);
      } else if (requestCode == ContentVideoViewHolder.REQUEST_CODE_YOUTUBE) {
        DhContentViewAnalytics.sendVideoViewed(data.getIntExtra("extra_time_watched", -1), mId, mContentType);
      } else if (requestCode == ContentImageViewHolder.REQUEST_CODE) {
        DhContentViewAnalytics.sendPhotoClicked(mId, mContentType);
      } else if (requestCode == ContentPdfViewHolder.REQUEST_CODE) {
        DhContentViewAnalytics.sendPdfClicked(mId, mContentType);
      }
    }
  }

  /**
   * Used by the part views to open viewers that report back by request code, and those codes are
   * matched in onActivityResult.
   */
  @Override public void startContentActivityForResult(View view, Intent intent, int requestCode) {
    ActivityUtils.startActivityForResultFragment(this, view, intent, requestCode);
  }

  @Override public void startContentActivity(View view, Intent intent) {
    ActivityUtils.startActivity(requireContext(), view, intent);
  }
}
