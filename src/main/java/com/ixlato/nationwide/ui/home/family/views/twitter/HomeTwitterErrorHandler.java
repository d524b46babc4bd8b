/*
 * Maps any Throwable from the tweet load to one fixed localized error string and ignores the
 * throwable itself. It holds the application context rather than the caller's context.
 */
package com.ixlato.nationwide.ui.home.family.views.twitter;

import android.content.Context;

import com.ixlato.lib.mvp2.Mvp;
import com.ixlato.nationwide.R;

public class HomeTwitterErrorHandler implements Mvp.ErrorHandler {

  private Context context;

  public HomeTwitterErrorHandler(Context context) {
    this.context = context.getApplicationContext();
  }

  @Override
  public String onError(Throwable throwable) {
    return context.getString(R.string.home_family_error_twitter);
  }

}
