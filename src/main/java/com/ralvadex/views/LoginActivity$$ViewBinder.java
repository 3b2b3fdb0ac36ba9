/*
 * ButterKnife view binder for LoginActivity. bind finds each of the four form views in the source
 * by id, casts it and assigns it to the target's package-private fields. unbind sets the same four
 * fields back to null.
 */
package com.ralvadex.views;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.ralvadex.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		// findRequiredView fails when the id is missing from the source. The description string
		// names the field in that message.
		target.inputLayoutEmail = (TextInputLayout) finder.castView((View) finder.findRequiredView(source, R.id.input_layout_email, "field 'inputLayoutEmail'"), R.id.input_layout_email, "field 'inputLayoutEmail'");
		target.edtEmail = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.edt_email, "field 'edtEmail'"), R.id.edt_email, "field 'edtEmail'");
		target.inputLayoutPassword = (TextInputLayout) finder.castView((View) finder.findRequiredView(source, R.id.input_layout_password, "field 'inputLayoutPassword'"), R.id.input_layout_password, "field 'inputLayoutPassword'");
		target.edtPassword = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.edt_password, "field 'edtPassword'"), R.id.edt_password, "field 'edtPassword'");
	}

	@Override
	public void unbind(final T target) {
		// Once unbound, the target's view fields are null until bind runs again.
		target.inputLayoutEmail = null;
		target.edtEmail = null;
		target.inputLayoutPassword = null;
		target.edtPassword = null;
	}
}
