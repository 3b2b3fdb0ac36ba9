/*
 * Assigns the activity's containerSetPreferences field from the layout view with the matching id
 * on bind, failing if that view is missing, and clears the field on unbind.
 */
package com.ralvadex.views;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.ralvadex.R;

public class SubCategoryActivity$$ViewBinder<T extends SubCategoryActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    target.containerSetPreferences = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.container_set_preferences, "field 'containerSetPreferences'"), R.id.container_set_preferences, "field 'containerSetPreferences'");
  }

  @Override public void unbind(T target) {
    target.containerSetPreferences = null;
  }
}
