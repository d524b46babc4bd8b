/*
 * Holds one node of the content tree as Gson fills it from JSON through the annotated fields, and
 * passes it between Android components as a Parcelable. The static helpers classify any DhCategory
 * by comparing its type or display type with constants from DhCategory. Each comparison starts
 * from the constant, so a null type gives false. writeToParcel and the Parcel constructor must
 * keep the same field order, which CREATOR relies on to rebuild an instance.
 */
package com.ixlato.api.content.flow.api.responses;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ixlato.api.content.flow.model.DhCategory;

/**
 * A category, topic, service line or content item of the content tree, as the api sends it.
 */
public class DhCategoryImpl implements DhCategory {

  @Expose
  @SerializedName("id")
  private String remoteId;

  @Expose
  @SerializedName("type")
  private String type;

  @Expose
  @SerializedName("name")
  private String name;

  @Expose
  @SerializedName("description")
  private String description;

  @Expose
  @SerializedName("thumbnail")
  private String thumbnail;

  @Expose
  @SerializedName("module_id")
  private String moduleId;

  @Expose
  @SerializedName("search_id")
  private String searchId;

  @Expose
  @SerializedName("display_type")
  private String displayType;

  /**
   * A missing searchable key leaves this false.
   */
  @Expose
  @SerializedName("searchable")
  private boolean searchable;

  @Expose
  @SerializedName("external_url")
  private String externalUrl;

  /**
   * Gson uses this no-argument constructor and then sets only the fields present in the JSON.
   */
  public DhCategoryImpl() {
  }

  public static boolean isContentItem(DhCategory category) {
    return TYPE_CONTENT_ITEM.equals(category.getType());
  }

  public static boolean isTopic(DhCategory category) {
    return TYPE_TOPIC.equals(category.getType());
  }

  public static boolean isTypeServiceLine(DhCategory category) {
    return TYPE_SERVICE_LINE.equals(category.getType());
  }

  public static boolean isTypeCategory(DhCategory category) {
    return TYPE_CATEGORY.equals(category.getType());
  }

  public static boolean isDisplayTypeDescription(DhCategory category) {
    return DISPLAY_TITLE_DESCRIPTION.equals(category.getDisplayType());
  }

  @Override public String getType() {
    return type;
  }

  @NonNull @Override public String getName() {
    // A missing name reads as an empty string, to honour NonNull; the other getters return null
    // for missing fields.
    return name == null ? "" : name;
  }

  @Override public String getDescription() {
    return description;
  }

  @Nullable @Override public String getThumbnail() {
    return thumbnail;
  }

  @Override public String getRemoteId() {
    return remoteId;
  }

  @Override public String getModuleId() {
    return moduleId;
  }

  @Override public String getSearchId() {
    return searchId;
  }

  @Override public String getDisplayType() {
    return displayType;
  }

  @Override public boolean isSearchable() {
    return searchable;
  }

  @Nullable @Override public String getExternalUrl() {
    return externalUrl;
  }

  @Override public String toString() {
    // Shows only id, type and the raw name, which prints as null when missing.
    return "DhCategoryImpl{id='" + remoteId + "', type='" + type + "', name='" + name + "'}";
  }

  @Override public int describeContents() {
    return 0;
  }

  /**
   * Writes ten values in a fixed order that the Parcel constructor reads back in the same order,
   * so a new field has to go in the same place in both.
   */
  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(remoteId);
    dest.writeString(type);
    dest.writeString(name);
    dest.writeString(description);
    dest.writeString(thumbnail);
    dest.writeString(moduleId);
    dest.writeString(searchId);
    dest.writeString(displayType);
    // searchable travels as a byte, 1 for true and 0 for false; reading treats any non-zero byte
    // as true.
    dest.writeByte(searchable ? (byte) 1 : (byte) 0);
    dest.writeString(externalUrl);
  }

  protected DhCategoryImpl(Parcel in) {
    remoteId = in.readString();
    type = in.readString();
    name = in.readString();
    description = in.readString();
    thumbnail = in.readString();
    moduleId = in.readString();
    searchId = in.readString();
    displayType = in.readString();
    searchable = in.readByte() != 0;
    externalUrl = in.readString();
  }

  /**
   * Android uses this to rebuild single instances and arrays from a Parcel.
   */
  public static final Parcelable.Creator<DhCategoryImpl> CREATOR = new Parcelable.Creator<DhCategoryImpl>() {
    @Override public DhCategoryImpl createFromParcel(Parcel source) {
      return new DhCategoryImpl(source);
    }

    @Override public DhCategoryImpl[] newArray(int size) {
      return new DhCategoryImpl[size];
    }
  };
}
