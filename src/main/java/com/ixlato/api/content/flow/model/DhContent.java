package com.ixlato.api.content.flow.model;

import android.content.Context;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Interface to be implemented by retrofit response object class
 */
public interface DhContent extends Parcelable {


  String getTitle();

  String getContent();

  ArrayList<DhContentMedia> getMedia();

  /**
   * Unlike the other getters, this one needs a Context to produce the type.
   */
  String getType(Context context);
}
