/*
 * Looks up the title, date, content, name and logo views of one social-feed card inside the given
 * root view, and sets the fixed name text and logo image when it is built. Callers then fill in
 * the title, date and content for each item through the getters.
 */
package com.ixlato.nationwide.ui.home.family.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.ixlato.nationwide.R;

public class ComplexSocialViewBinder {

  private TextView tvTitle;
  private TextView tvDate;
  private TextView tvContent;
  private TextView tvName;
  private ImageView ivLogo;

  /**
   * The root view must contain all five ids. The name and logo are set once here and are never
   * changed again by this class.
   */
  public ComplexSocialViewBinder(View view, @StringRes int nameRes, @DrawableRes int logoRes) {
    tvTitle = (TextView) view.findViewById(R.id.homeFamilySocialComplexTvTitle);
    tvDate = (TextView) view.findViewById(R.id.homeFamilySocialComplexTvDate);
    tvContent = (TextView) view.findViewById(R.id.homeFamilySocialComplexTvContent);
    tvName = (TextView) view.findViewById(R.id.homeFamilySocialComplexTvName);
    ivLogo = (ImageView) view.findViewById(R.id.homeFamilySocialComplexIvLogo);
    tvName.setText(nameRes);
    ivLogo.setImageResource(logoRes);
  }

  public TextView getTvTitle() {
    return tvTitle;
  }

  public TextView getTvDate() {
    return tvDate;
  }

  public TextView getTvContent() {
    return tvContent;
  }

  public TextView getTvName() {
    return tvName;
  }

  public ImageView getIvLogo() {
    return ivLogo;
  }

}
