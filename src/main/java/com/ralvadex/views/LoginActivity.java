/*
 * Email and password sign-in screen. The login(View) handler validates the form, sends the
 * credentials and shows a progress dialog until the callback runs. On success a Realm transaction
 * signs out any earlier signed-in user, stores the returned user as signed in, starts the
 * favourite-poem sync service and closes the screen. A text watcher checks the email again after
 * each edit.
 */
package com.ralvadex.views;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ralvadex.R;
import com.ralvadex.android.SyncFavoritePoemsIntentService;
import com.ralvadex.model.Login;
import com.ralvadex.model.User;
import com.ralvadex.rest.RestClient;
import com.ralvadex.util.AppMethods;
import com.google.firebase.perf.metrics.AppStartTrace;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends RealmActivity {

    @Bind(R.id.input_layout_email) TextInputLayout inputLayoutEmail;
    @Bind(R.id.edt_email) EditText edtEmail;
    @Bind(R.id.input_layout_password) TextInputLayout inputLayoutPassword;
    @Bind(R.id.edt_password) EditText edtPassword;

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppStartTrace.setLauncherActivityOnCreateTime("com.ralvadex.views.LoginActivity");
        super.onCreate(savedInstanceState);
        // Binding must happen before edtEmail is used below, or its field would still be null.
        ButterKnife.bind(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        edtEmail.addTextChangedListener(new MyTextWatcher(edtEmail));
    }

    @Override protected int getLayoutResource() {
        return R.layout.activity_login;
    }

    private boolean isFormValid() {
        // Because && stops at the first false, an invalid email means the password is not checked,
        // and focus moves to the email field.
        return isEmailValid() && isPasswordValid();
    }

    private boolean isEmailValid() {
        String email = edtEmail.getText().toString().trim();
        // An empty or malformed email sets the error text and moves focus to the field. A valid
        // one clears any earlier error.
        if (email.isEmpty() || !AppMethods.isValidEmail(email)) {
            inputLayoutEmail.setError(getString(R.string.err_msg_email));
            AppMethods.requestFocus(this, edtEmail);
            return false;
        } else {
            inputLayoutEmail.setError(null);
        }

        return true;
    }

    private boolean isPasswordValid() {
        // The length is measured after trimming. For example, " abc12 " trims to 5 characters and
        // fails.
        if (edtPassword.getText().toString().trim().length() < 6) {
            inputLayoutPassword.setError(getString(R.string.err_msg_password));
            AppMethods.requestFocus(this, edtPassword);
            return false;
        } else {
            inputLayoutPassword.setError(null);
        }

        return true;
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // After onBackPressed runs, control still reaches super and its result is returned.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    public void login(View view) {
        if (!isFormValid()) {
            return;
        }
        // Both values are trimmed, so the password that is sent has no leading or trailing spaces.
        login(edtEmail.getText().toString().trim(), edtPassword.getText().toString().trim());
    }

    private void login(String email, String password) {
        final RequestBody requestBodyEmail = RestClient.createRequestBody(email);
        final RequestBody requestBodyPassword = RestClient.createRequestBody(password);

        RestClient.getClient().login(requestBodyEmail, requestBodyPassword).enqueue(new Callback<Login>() {
            @Override
            public void onResponse(Call<Login> call, final Response<Login> response) {

                // Both callbacks dismiss the dialog first, whatever the outcome.
                onCompleteLogin();

                if (response.isSuccessful()) {
                    getRealm().executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            String localFavPoems = "";
                            // If the signed-in user is anonymous, their local favourites are read
                            // before any user record changes and are then passed to the sync
                            // service.
                            if (isSignedInUserAnonymous()) {
                                localFavPoems = getFavoritePoems();
                            }

                            RealmResults<User> realmResults = realm.where(User.class).findAll();
                            // Every user flagged as signed in loses the flag and its poem list is
                            // emptied. After the transaction only the returned user carries the
                            // flag.
                            for (int i = 0; i < realmResults.size(); i++) {
                                User user = realmResults.get(i);
                                if (user.isSignedId()) {
                                    user.setSignedId(false);
                                    user.setPoems(new RealmList<>());
                                }
                            }

                            User loggedInUser = response.body().getUser();
                            loggedInUser.setSignedId(true);
                            // Inserts the user, or overwrites the stored copy that has the same
                            // primary key.
                            realm.copyToRealmOrUpdate(loggedInUser);

                            syncFavoritePoems(localFavPoems);
                            Toast.makeText(LoginActivity.this, "Login successful", Toast.LENGTH_SHORT).show();

                            logFirebaseLoginEvent(true, "classic", loggedInUser.getId());

                            finish();
                        }
                    });
                } else {
                    // Any non-2xx response is reported as invalid credentials, and the form stays
                    // open for another try.
                    Toast.makeText(LoginActivity.this, "Invalid credentials", Toast.LENGTH_SHORT)
                            .show();
                }
            }

            @Override
            public void onFailure(Call<Login> call, Throwable t) {

                onCompleteLogin();

                Toast.makeText(LoginActivity.this, t.getLocalizedMessage(), Toast.LENGTH_SHORT)
                        .show();
            }
        });

        // init sign in
        onInitiateSignIn();
    }

    private void onInitiateSignIn() {
        // A dialog left over from an earlier attempt is closed first. A new one is shown only if
        // the activity is not finishing, and it can be cancelled by the user.
        onCompleteLogin();

        if (!isFinishing()) {
            progressDialog = ProgressDialog.show(this, null, "Logging in.. please wait", true, true);
        }
    }

    private void onCompleteLogin() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void navigateToSignUpActivity(View view) {
        // SignUpActivity gets this instance through a static field before it is started.
        SignUpActivity.mLoginActivity = this;
        Intent intent = new Intent(this, SignUpActivity.class);
        startActivity(intent);
    }

    public void navigateToForgotPassword(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.forgot_password_link)));
        startActivity(intent);
    }

    private void syncFavoritePoems(String localFavPoems) {
        Intent intent = new Intent(this, SyncFavoritePoemsIntentService.class);
        // The favourites string is empty unless the user who was signed in was anonymous.
        intent.putExtra(SyncFavoritePoemsIntentService.EXTRA_LOCAL_FAV_POEMS, localFavPoems);
        startService(intent);
    }

    @Override
    protected void onStart() {
        // Start and resume times are recorded for Firebase AppStartTrace before the super call.
        AppStartTrace.setLauncherActivityOnStartTime("com.ralvadex.views.LoginActivity");
        super.onStart();
    }

    @Override
    protected void onResume() {
        AppStartTrace.setLauncherActivityOnResumeTime("com.ralvadex.views.LoginActivity");
        super.onResume();
    }

    /**
     * Validation depends on the id of the watched view. Only edt_email triggers a check, so the
     * error text and focus change while the user types.
     */
    private class MyTextWatcher implements TextWatcher {

        private View view;

        private MyTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        public void afterTextChanged(Editable editable) {
            switch (view.getId()) {
                case R.id.edt_email:
                    isEmailValid();
                    break;
            }
        }
    }

}
