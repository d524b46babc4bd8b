package com.ixlato.lib.bookmark.ui;

/**
 * This class is used as an entry point for all Bookmark updates. If you need to know when
 * the bookmark state has changed, listen on the EventBus.
 *
 * The presenter will then update the UI
 *
 * The implementor should invoke the EventBus when a bookmark state has changed.
 */
public class BookmarkEventBookmarkChanged {
}
