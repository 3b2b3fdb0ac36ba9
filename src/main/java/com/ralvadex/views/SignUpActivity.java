/*
 * Runs the sign-up screen: it validates a name, email and password form, sends the three values to
 * the REST sign-up call, and on success stores the returned user in Realm as the only signed-in
 * user. The public signUp(View) checks the form and hands trimmed values to the private signUp,
 * which enqueues the call and then shows a progress dialog that both callbacks dismiss. The
 * success path runs inside one Realm transaction. It clears earlier signed-in users, starts a
 * favorite-poem sync service, logs the login event, and finishes this screen and any login screen
 * held in mLoginActivity.
 */
package com.ralvadex.views;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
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

public class SignUpActivity extends RealmActivity {

    @Bind(R.id.input_layout_name) TextInputLayout inputLayoutName;
    @Bind(R.id.input_layout_email) TextInputLayout inputLayoutEmail;
    @Bind(R.id.input_layout_password) TextInputLayout inputLayoutPassword;
    @Bind(R.id.edt_name) EditText edtName;
    @Bind(R.id.edt_email) EditText edtEmail;
    @Bind(R.id.edt_password) EditText edtPassword;
    private ProgressDialog progressDialog;

    /**
     * Finished after a successful sign-up along with this activity, when the login screen set it.
     */
    public static LoginActivity mLoginActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The launch time is recorded before super.onCreate, and onStart and onResume below follow
        // the same order.
        AppStartTrace.setLauncherActivityOnCreateTime("com.ralvadex.views.SignUpActivity");

        super.onCreate(savedInstanceState);

        ButterKnife.bind(this);

        // Only the email field gets a watcher, so email is revalidated on every edit while name
        // and password are checked only on submit.
        edtEmail.addTextChangedListener(new MyTextWatcher(edtEmail));
    }

    /**
     * Checks run in the order name, email, password and stop at the first failure, so only that
     * field gets an error and focus. For an empty name and a bad email, just the name error
     * appears and the email layout keeps whatever error it already had.
     */
    private boolean isFormValid () {

        if (!isNameValid()) {
            return false;
        }

        if (!isEmailValid()) {
            return false;
        }

        if (!isPasswordValid()) {
            return false;
        }

        return true;
    }

    private boolean isNameValid() {
        if (edtName.getText().toString().trim().isEmpty()) {
            inputLayoutName.setError(getString(R.string.err_msg_name));
            AppMethods.requestFocus(this, edtName);
            return false;
        } else {
            inputLayoutName.setError(null);
        }

        return true;
    }

    private boolean isEmailValid() {
        String email = edtEmail.getText().toString().trim();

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
        // Length is measured after trimming: "  abc12 " trims to 5 characters and fails, while
        // "abcdef" with spaces around it passes with 6.
        if (edtPassword.getText().toString().trim().length() < 6) {
            inputLayoutPassword.setError(getString(R.string.err_msg_password));
            AppMethods.requestFocus(this, edtPassword);
            return false;
        } else {
            inputLayoutPassword.setError(null);
        }

        return true;
    }

    /**
     * Takes a View so it can serve as a click handler; nothing is sent when any field fails
     * validation.
     */
    public void signUp(View view) {

        if (!isFormValid()) {
            return;
        }

        signUp(edtName.getText().toString().trim(), edtEmail.getText().toString().trim(), edtPassword.getText().toString().trim());
    }

    private void signUp(String name, String email, String password) {
        RequestBody requestBodyName = RestClient.createRequestBody(name);
        RequestBody requestBodyEmail = RestClient.createRequestBody(email);
        RequestBody requestBodyPassword = RestClient.createRequestBody(password);

        Call<Login> call = RestClient.getClient().signUp(requestBodyName, requestBodyEmail, requestBodyPassword);

        call.enqueue(new Callback<Login>() {

            @Override
            public void onResponse(Call<Login> call, final Response<Login> response) {
                // Dismisses the dialog opened by onInitiateSignIn before either branch reports its
                // result.
                onCompleteLogin();

                // Any non-successful HTTP response shows the same account-exists message, whatever
                // the status code.
                if (response.isSuccessful()) {
                    getRealm().executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {

                            // The favorites string stays empty unless the current user is
                            // anonymous. It is read before the loop below resets the poem lists of
                            // signed-in users.
                            String localFavoritePoems = "";
                            if (isSignedInUserAnonymous()) {
                                localFavoritePoems = getFavoritePoems();
                            }

                            RealmResults<User> users = realm.where(User.class).findAll();

                            // Every user flagged as signed in is unflagged and given an empty poem
                            // list, so once the returned user is flagged and saved it is the only
                            // signed-in one.
                            for (int i = 0; i < users.size(); i++) {
                                User user = users.get(i);
                                if (user.isSignedId()) {
                                    user.setSignedId(false);
                                    user.setPoems(new RealmList<>());
                                }
                            }

                            User user = response.body().getUser();
                            user.setSignedId(true);
                            realm.copyToRealmOrUpdate(user);

                            syncFavoritePoems(localFavoritePoems);

                            Toast.makeText(SignUpActivity.this, "Sign up successful", Toast.LENGTH_SHORT).show();

                            logFirebaseLoginEvent(true, "classic", user.getId());

                            // mLoginActivity is set outside this class; when it is present it is
                            // finished as well, so closing this screen does not return to the
                            // login screen.
                            if (mLoginActivity != null) {
                                mLoginActivity.finish();
                            }
                            SignUpActivity.this.finish();
                        }
                    });

                } else {
                    Toast.makeText(SignUpActivity.this, "Account already exists", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Login> call, Throwable t) {
                onCompleteLogin();
                Toast.makeText(SignUpActivity.this, t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }
        });

        // Called right after enqueue. It first dismisses any dialog still showing, so repeated
        // submissions do not stack dialogs. It opens no new dialog once the activity is finishing.
        onInitiateSignIn();
    }

    private void onInitiateSignIn() {
        onCompleteLogin();
        if (!isFinishing()) {
            // The dialog is indeterminate and cancelable, so the user can close it while the
            // request carries on.
            progressDialog = ProgressDialog.show(this, null, "Signing up.. please wait", true, true);
        }
    }

    private void onCompleteLogin() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private class MyTextWatcher implements TextWatcher {

        private View view;

        private MyTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The watcher is attached only to the email field, so that id is the only case
            // handled. Each edit can set or clear the email error and request focus for the field.
            switch (view.getId()) {
                case R.id.edt_email:
                    isEmailValid();
                    break;
            }
        }
    }

    /**
     * Passes the captured favorites string, which may be empty, to SyncFavoritePoemsIntentService
     * under its extra key and starts the service.
     */
    private void syncFavoritePoems(String localFavoritePoems) {
        // start intent service for sync poems;
        Intent intent = new Intent(this, SyncFavoritePoemsIntentService.class);
        intent.putExtra(SyncFavoritePoemsIntentService.EXTRA_LOCAL_FAV_POEMS, localFavoritePoems);

        startService(intent);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_signup;
    }

    @Override
    protected void onResume() {
        AppStartTrace.setLauncherActivityOnResumeTime("com.ralvadex.views.SignUpActivity");

        super.onResume();
    }

    @Override
    protected void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime("com.ralvadex.views.SignUpActivity");

        super.onStart();
    }
}
