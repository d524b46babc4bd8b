package com.ixlato.api.content.flow.api.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ixlato.api.content.flow.model.DhCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * One level of the content tree: the parent's name, description and search settings, its child
 * categories, or, for a search, the matching categories.
 */
public class DhCategoryResponse {

  @Expose
  @SerializedName("name")
  private String name;

  @Expose
  @SerializedName("description")
  private String description;

  @Expose
  @SerializedName("show_description")
  private boolean showingDescription;

  @Expose
  @SerializedName("searchable")
  private boolean searchable;

  @Expose
  @SerializedName("search_id")
  private String searchId;

  @Expose
  @SerializedName("categories")
  private List<DhCategoryImpl> categories;

  @Expose
  @SerializedName("results")
  private List<DhCategoryImpl> categoriesSearch;

  public String getName() {
    return name;
  }

  public String getDescription() {
    return description;
  }

  public boolean isShowingDescription() {
    return showingDescription;
  }

  public boolean isSearchable() {
    return searchable;
  }

  public String getSearchId() {
    return searchId;
  }

  /** Never null: a missing list reads as empty. */
  public List<DhCategory> getCategories() {
    return categories == null ? new ArrayList<DhCategory>() : new ArrayList<DhCategory>(categories);
  }

  /** Never null: a missing list reads as empty. */
  public List<DhCategory> getCategoriesSearch() {
    return categoriesSearch == null ? new ArrayList<DhCategory>() : new ArrayList<DhCategory>(categoriesSearch);
  }
}
