/*
 * Binds a list of DhCategory entries to RecyclerView rows in one of two layouts. getItemViewType
 * asks DhCategoryImpl whether an entry uses the title-and-description display. onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder hands the entry to that holder's setup.
 * Adding a layout therefore needs a ViewTypes value, a holder class and a branch in both methods.
 */
package com.ixlato.api.content.flow.ui.categories;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlato.api.content.flow.R;
import com.ixlato.api.content.flow.api.responses.DhCategoryImpl;
import com.ixlato.api.content.flow.model.DhCategory;
import com.ixlato.lib.component.recycler.DhBaseRecyclerAdapter;
import com.ixlato.lib.component.utils.DhUtils;
import com.squareup.picasso.Picasso;

/**
 * Adapter to handle the content categories and content items displayed in the
 * DhContentFragmentCategories.
 */
public class DhContentCategoriesAdapter extends DhBaseRecyclerAdapter<DhCategory, DhContentCategoriesAdapter.BaseViewHolder> {

  public DhContentCategoriesAdapter(Context context) {
    super(context);
  }

  /**
   * Any entry that DhCategoryImpl does not report as description display gets the plain name row.
   */
  @Override public int getItemViewType(int position) {
    DhCategory category = getItem(position);

    if (DhCategoryImpl.isDisplayTypeDescription(category)) {
      return ViewTypes.DESCRIPTION;
    } else {
      return ViewTypes.NORMAL;
    }
  }

  @Override public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    BaseViewHolder viewHolder;

    // The viewType here is the value getItemViewType returned, so the two methods must agree on
    // the ViewTypes constants.
    if (viewType == ViewTypes.DESCRIPTION) {
      viewHolder =  new ViewHolderDescription(
          inflater.inflate(R.layout.content_category_description_recycler_item, parent, false));
    } else {
      viewHolder = new ViewHolderNormal(
          inflater.inflate(R.layout.content_category_recycler_item, parent, false));
    }

    return viewHolder;
  }

  @Override public void onBindViewHolder(BaseViewHolder holder, int position) {
    holder.setup(getItem(position));
  }

  /**
   * Each row type implements setup to fill its own views, so onBindViewHolder does not need to
   * know which layout it is binding.
   */
  public static abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
      super(itemView);
    }

    public abstract void setup(DhCategory categoryResponse);
  }

  /**
   * These values must stay distinct, since they are the only thing telling the two layouts apart
   * between getItemViewType and onCreateViewHolder.
   */
  public interface ViewTypes {
    int NORMAL = 0;
    int DESCRIPTION = 1;
  }

  public static class ViewHolderNormal extends BaseViewHolder {

    private TextView tvName;

    public ViewHolderNormal(View itemView) {
      super(itemView);
      tvName = itemView.findViewById(R.id.contentCategoryRecyclerItemTvName);
    }

    @Override public void setup(DhCategory categoryResponse) {
      tvName.setText(categoryResponse.getName());
    }
  }

  public static class ViewHolderDescription extends BaseViewHolder {

    private TextView tvTitle;
    private TextView tvDescription;
    private ImageView ivDescription;
    private Context context;

    public ViewHolderDescription(View itemView) {
      super(itemView);
      tvTitle = itemView.findViewById(
          R.id.contentCategoryDescriptionRecyclerItemTvTitle);
      tvDescription = itemView.findViewById(
          R.id.contentCategoryDescriptionRecyclerItemTv);
      ivDescription = itemView.findViewById(
          R.id.contentCategoryDescriptionRecyclerItemIvTumbnail);
      context = itemView.getContext();
    }

    @Override public void setup(DhCategory category) {
      String thumbnail = category.getThumbnail();
      // Null and empty thumbnails both count as missing, so the image view is hidden instead of
      // asked to load an empty path.
      boolean hasThumb = !(thumbnail == null || thumbnail.isEmpty());

      // Picasso loads in the background, resizing to the view's measured bounds and scaling the
      // whole image inside them without cropping.
      if (hasThumb) {
        Picasso
            .get()
            .load(thumbnail)
            .fit()
            .centerInside()
            .into(ivDescription);
      }
      // Visibility is set on every bind, not only when hiding, because a recycled holder may still
      // be hidden from an earlier entry.
      DhUtils.setViewVisibility(ivDescription, hasThumb);

      String descText = category.getDescription();
      boolean hasDescText = !(descText == null || descText.isEmpty());
      if (hasDescText) {
        // The description is trimmed and parsed as HTML markup. Text is only set when present;
        // otherwise the view is hidden, so stale text from a recycled row stays out of sight.
        tvDescription.setText(Html.fromHtml(descText.trim()));
      }

      DhUtils.setViewVisibility(tvDescription, hasDescText);

      String title = category.getName();

      boolean hasTitleText = !(title == null || title.isEmpty());

      if (hasTitleText) {
        // The title gets the same null-or-empty check and HTML handling as the description.
        tvTitle.setText(Html.fromHtml(category.getName().trim()));
      }

      DhUtils.setViewVisibility(tvTitle, hasTitleText);
    }
  }
}
