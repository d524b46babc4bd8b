/*
 * Callback contract for receiving player error messages and loading-state changes.
 */
package com.ixlato.lib.videoviewer.listeners;

public interface DhExoPlayerListener {
	void onError(String errorMessage);
	void onLoadingChange(boolean isLoading);
}
