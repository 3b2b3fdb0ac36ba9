/*
 * Connects SignUpActivity's three input layouts and three text fields to the views in its layout.
 * bind looks up each id in source through the finder and assigns the cast view to the matching
 * field of target. unbind sets the same six fields back to null, so the fields are usable only
 * between the two calls.
 */
package com.ralvadex.views;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.ralvadex.R;

public class SignUpActivity$$ViewBinder<T extends SignUpActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    // findRequiredView fails with an error naming the quoted field when the id is absent from
    // source, so all six ids have to exist in the inflated layout.
    target.inputLayoutName = (TextInputLayout) finder.castView((View) finder.findRequiredView(source, R.id.input_layout_name, "field 'inputLayoutName'"), R.id.input_layout_name, "field 'inputLayoutName'");
    target.edtName = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.edt_name, "field 'edtName'"), R.id.edt_name, "field 'edtName'");
    target.inputLayoutEmail = (TextInputLayout) finder.castView((View) finder.findRequiredView(source, R.id.input_layout_email, "field 'inputLayoutEmail'"), R.id.input_layout_email, "field 'inputLayoutEmail'");
    target.edtEmail = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.edt_email, "field 'edtEmail'"), R.id.edt_email, "field 'edtEmail'");
    target.inputLayoutPassword = (TextInputLayout) finder.castView((View) finder.findRequiredView(source, R.id.input_layout_password, "field 'inputLayoutPassword'"), R.id.input_layout_password, "field 'inputLayoutPassword'");
    target.edtPassword = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.edt_password, "field 'edtPassword'"), R.id.edt_password, "field 'edtPassword'");
  }

  @Override public void unbind(T target) {
    target.inputLayoutName = null;
    target.edtName = null;
    target.inputLayoutEmail = null;
    target.edtEmail = null;
    target.inputLayoutPassword = null;
    target.edtPassword = null;
  }
}
