/*
 * Describes one media attachment of content as a Parcelable: a url, embed text, a thumbnail, and a
 * type string that lint limits to video, audio, image or pdf.
 */
package com.ixlato.api.content.flow.model;

import android.os.Parcelable;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Interface to be implemented by retrofit response object class
 */
public interface DhContentMedia extends Parcelable {
  String TYPE_VIDEO = "video";
  String TYPE_AUDIO = "audio";
  String TYPE_IMAGE = "image";
  String TYPE_PDF = "pdf";

  @StringDef({TYPE_VIDEO, TYPE_AUDIO, TYPE_IMAGE, TYPE_PDF})
  @Retention(RetentionPolicy.SOURCE)
  @interface Type {}

  String getUrl();

  String getEmbed();

  String getThumbnail();

  @Type
  String getType();
}
