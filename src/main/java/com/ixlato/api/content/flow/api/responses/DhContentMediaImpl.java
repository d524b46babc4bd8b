/*
 * Holds one media entry as Gson fills it from the url, embed, thumbnail and type keys, and carries
 * it between components as a Parcelable. The four strings are written and read back in the same
 * order, and CREATOR rebuilds instances through the protected Parcel constructor.
 */
package com.ixlato.api.content.flow.api.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ixlato.api.content.flow.model.DhContentMedia;

/**
 * One media attachment of a content item: an image, a PDF, an audio or a video file.
 */
public class DhContentMediaImpl implements DhContentMedia {

  @Expose
  @SerializedName("url")
  private String url;

  @Expose
  @SerializedName("embed")
  private String embed;

  @Expose
  @SerializedName("thumbnail")
  private String thumbnail;

  @Expose
  @SerializedName("type")
  private String type;

  /**
   * Gson builds instances through this no-argument constructor.
   */
  public DhContentMediaImpl() {
  }

  @Override public String getUrl() {
    return url;
  }

  @Override public String getEmbed() {
    return embed;
  }

  @Override public String getThumbnail() {
    return thumbnail;
  }

  @Override public String getType() {
    return type;
  }

  @Override public int describeContents() {
    return 0;
  }

  /**
   * The order here must match the reads in the Parcel constructor, or values would land in the
   * wrong fields.
   */
  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(url);
    dest.writeString(embed);
    dest.writeString(thumbnail);
    dest.writeString(type);
  }

  protected DhContentMediaImpl(Parcel in) {
    url = in.readString();
    embed = in.readString();
    thumbnail = in.readString();
    type = in.readString();
  }

  public static final Parcelable.Creator<DhContentMediaImpl> CREATOR = new Parcelable.Creator<DhContentMediaImpl>() {
    @Override public DhContentMediaImpl createFromParcel(Parcel source) {
      return new DhContentMediaImpl(source);
    }

    @Override public DhContentMediaImpl[] newArray(int size) {
      return new DhContentMediaImpl[size];
    }
  };
}
