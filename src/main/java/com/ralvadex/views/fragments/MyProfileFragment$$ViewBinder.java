/*
 * Connects MyProfileFragment to its inflated layout: bind looks up the progress bar and sync
 * button into the fragment's fields and attaches debounced click listeners that call the
 * fragment's sync, login-screen and manage-account methods, and unbind clears the two fields.
 */
package com.ralvadex.views.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralvadex.R;

public class MyProfileFragment$$ViewBinder<T extends com.ralvadex.views.fragments.MyProfileFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent from the layout; the quoted text only names
    // the member in that error message.
    view = finder.findRequiredView(source, R.id.progress_bar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progress_bar, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.btn_sync, "field 'btnSync' and method 'syncFavoritePoems'");
    target.btnSync = finder.castView(view, R.id.btn_sync, "field 'btnSync'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.syncFavoritePoems();
      }
    });
    // Only a listener is attached here; no field keeps this button.
    view = finder.findRequiredView(source, R.id.btn_classic_signin, "method 'navigateToLoginActivity'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.navigateToLoginActivity();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_manage_account, "method 'manageAccount'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.manageAccount();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Listeners set in bind stay on the views.
    target.progressBar = null;
    target.btnSync = null;
  }
}
