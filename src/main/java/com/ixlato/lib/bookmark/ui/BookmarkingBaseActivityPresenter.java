package com.ixlato.lib.bookmark.ui;

import com.ixlato.lib.bookmark.ui.bookmarking.BookmarkingContract;
import com.ixlato.lib.mvp2.view.MvpDhBaseActivity;

/**
 * A class that is used as a base for all Activities that contain the bookmark component
 */
public abstract class BookmarkingBaseActivityPresenter extends MvpDhBaseActivity<BookmarkingContract.View, BookmarkingContract.Presenter>
        implements BookmarkingContract.View {
}
