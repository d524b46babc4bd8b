/*
 * Holds one article as Gson fills it from the id, title and content keys. The media list has no
 * Gson annotation and is attached afterwards through setMedia. As a Parcelable it writes the three
 * strings and then the media list, and the Parcel constructor reads them back in that order. Its
 * type comes from a string resource, not a field, so it needs a Context.
 */
package com.ixlato.api.content.flow.api.responses;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ixlato.api.content.flow.R;
import com.ixlato.api.content.flow.model.DhContent;
import com.ixlato.api.content.flow.model.DhContentMedia;

import java.util.ArrayList;

/**
 * One content item (an article): its title, its HTML body and the media that the response sends
 * beside it (see DhContentResponseWithMedia.setMediaToContent).
 */
public class DhContentImpl implements DhContent {

  @Expose
  @SerializedName("id")
  private String id;

  @Expose
  @SerializedName("title")
  private String title;

  @Expose
  @SerializedName("content")
  private String content;

  /**
   * Stays null until setMedia runs, so getMedia returns null for an instance that Gson built
   * alone.
   */
  private ArrayList<DhContentMedia> media;

  public DhContentImpl() {
  }

  /** The type every content item has, as bookmarks and analytics name it. */
  public static String getStaticType(Context context) {
    return context.getString(R.string.content_type_content);
  }

  public String getId() {
    return id;
  }

  @Override public String getTitle() {
    return title;
  }

  @Override public String getContent() {
    return content;
  }

  @Override public ArrayList<DhContentMedia> getMedia() {
    return media;
  }

  /**
   * Package-private, so only classes in this package can attach media.
   */
  void setMedia(ArrayList<DhContentMedia> media) {
    this.media = media;
  }

  @Override public String getType(Context context) {
    return getStaticType(context);
  }

  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(id);
    dest.writeString(title);
    dest.writeString(content);
    // writeList records each element's class, which readList needs to rebuild the items.
    dest.writeList(media);
  }

  protected DhContentImpl(Parcel in) {
    id = in.readString();
    title = in.readString();
    content = in.readString();
    ArrayList<DhContentMedia> list = new ArrayList<>();
    // The class loader of DhContentMediaImpl lets readList find that class; media ends up as this
    // new list, not null, after unparcelling.
    in.readList(list, DhContentMediaImpl.class.getClassLoader());
    media = list;
  }

  public static final Parcelable.Creator<DhContentImpl> CREATOR = new Parcelable.Creator<DhContentImpl>() {
    @Override public DhContentImpl createFromParcel(Parcel source) {
      return new DhContentImpl(source);
    }

    @Override public DhContentImpl[] newArray(int size) {
      return new DhContentImpl[size];
    }
  };
}
