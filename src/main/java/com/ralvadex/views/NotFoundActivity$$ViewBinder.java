/*
 * Connects NotFoundActivity's two view fields to their views by id. bind looks up tv_message and
 * btn_open_in_website through the Finder and casts them into tvMessage and btnOpenInWebsite, and
 * unbind sets both fields back to null.
 */
package com.ralvadex.views;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvadex.R;

public class NotFoundActivity$$ViewBinder<T extends com.ralvadex.views.NotFoundActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_message, "field 'tvMessage'");
    target.tvMessage = finder.castView(view, R.id.tv_message, "field 'tvMessage'");
    view = finder.findRequiredView(source, R.id.btn_open_in_website, "field 'btnOpenInWebsite'");
    target.btnOpenInWebsite = finder.castView(view, R.id.btn_open_in_website, "field 'btnOpenInWebsite'");
  }

  @Override
  public void unbind(T target) {
    target.tvMessage = null;
    target.btnOpenInWebsite = null;
  }
}
