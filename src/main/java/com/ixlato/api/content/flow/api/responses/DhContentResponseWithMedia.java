package com.ixlato.api.content.flow.api.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ixlato.api.content.flow.model.DhContentMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * The content api's answer for one item: the content and, beside it, its media list.
 */
public class DhContentResponseWithMedia {

  @Expose
  @SerializedName("content")
  private DhContentImpl content;

  @Expose
  @SerializedName("media")
  private List<DhContentMediaImpl> media;

  /** Hands the media list to the content, which carries it from here on. */
  public void setMediaToContent() {
    if (content != null) {
      content.setMedia(media == null ? new ArrayList<DhContentMedia>() : new ArrayList<DhContentMedia>(media));
    }
  }

  public DhContentImpl getContent() {
    return content;
  }
}
