/*
 * Describes one entry of a content list as a Parcelable, so entries can be carried in intents and
 * bundles. A type string says whether the entry is a service line, topic, content item or
 * category, and a display type string picks how it is drawn.
 */
package com.ixlato.api.content.flow.model;

import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Interface to be implemented by retrofit response object class
 */
public interface DhCategory extends Parcelable {
  String TYPE_SERVICE_LINE = "service line";
  String TYPE_TOPIC = "topic";
  String TYPE_CONTENT_ITEM = "content item";
  String TYPE_CATEGORY = "category";

  @StringDef({TYPE_SERVICE_LINE, TYPE_TOPIC, TYPE_CONTENT_ITEM, TYPE_CATEGORY})
  @Retention(RetentionPolicy.SOURCE)
  @interface Type {}

  String DISPLAY_STANDARD = "standard";
  String DISPLAY_TITLE_DESCRIPTION = "title_description";

  @StringDef({DISPLAY_STANDARD, DISPLAY_TITLE_DESCRIPTION})
  @Retention(RetentionPolicy.SOURCE)
  @interface DisplayType {}

  @Type
  String getType();

  @NonNull
  String getName();

  String getDescription();

  /**
   * May be null, so callers check for null and empty before loading an image.
   */
  @Nullable
  String getThumbnail();

  String getRemoteId();

  String getModuleId();

  String getSearchId();

  @DisplayType
  String getDisplayType();

  boolean isSearchable();

  @Nullable
  String getExternalUrl();
}
