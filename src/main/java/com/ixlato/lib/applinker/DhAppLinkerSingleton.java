/*
 * Process-wide holder for the LinkHandler that DhAppLinkerShadowActivity uses to resolve URIs.
 * Call init once, with a Builder carrying a handler, before getInstance, which otherwise throws.
 */
package com.ixlato.lib.applinker;

import com.ixlato.lib.applinker.R;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import io.reactivex.Single;
import io.reactivex.annotations.CheckReturnValue;

public class DhAppLinkerSingleton {

  private static DhAppLinkerSingleton sInstance;
  public LinkHandler linkHandler;

  private DhAppLinkerSingleton() {}

  public static void init(Context context, final Builder builder) {
    sInstance = builder.build();
    // Fails when the dh_app_linker_scheme string resource still contains PLACEHOLDER; this check
    // runs after the instance has already been stored.
    if (context.getString(R.string.dh_app_linker_scheme).contains("PLACEHOLDER")) {
      throw new IllegalStateException(
          "Error R.string.dh_app_linker_scheme contains PLACEHOLDER");
    }
  }

  public static DhAppLinkerSingleton getInstance() {
    final DhAppLinkerSingleton instance = sInstance;
    if (instance == null) {
      throw new IllegalStateException("Error instance is null you need to call init");
    }
    return instance;
  }

  public LinkHandler getLinkHandler() {
    return linkHandler;
  }

  private DhAppLinkerSingleton(Builder builder) {
    linkHandler = builder.linkHandler;
  }

  @SuppressWarnings("unused")
  public interface LinkHandler {
    /**
     * Sentinel shared by all handlers: getIntentForUri emits this exact instance for unroutable
     * URIs, and the shadow activity tests it by reference, not equals.
     */
    Intent NONE = new Intent();
    @CheckReturnValue Single<AppLinkerItem> getAppLinkerItem(Uri uri);
    @CheckReturnValue Single<Intent> getIntentForUri(Uri schemeUri);
    Intent[] getBackStackForUri(Uri schemeUri, Intent intent);
  }

  public static final class Builder {
    private LinkHandler linkHandler;

    public Builder() {
    }

    public Builder linkHandler(LinkHandler linkHandler) {
      this.linkHandler = linkHandler;
      return this;
    }

    public DhAppLinkerSingleton build() {
      // A handler is mandatory, so every instance built here starts with a non-null handler.
      if (linkHandler == null) {
        throw new IllegalStateException("Error linkHandler is null");
      }
      return new DhAppLinkerSingleton(this);
    }
  }
}
