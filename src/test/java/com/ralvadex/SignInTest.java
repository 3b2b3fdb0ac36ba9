/*
 * Exercises email sign-in and sign-up, social sign-in and the My profile tab of MainActivity,
 * asserting on the User rows in the default Realm whose signedId is true. The guest is a row with
 * id "0" that also matches, so exactly one row matches both before sign-in and after sign-out.
 * Flows that cross screens take each started intent from the current activity's shadow and build
 * the next activity from it. Started services are not run by Robolectric, so runStartedSync builds
 * the captured SyncFavoritePoemsIntentService itself and waits for its toast. Each call must come
 * after the action that started that sync, or no intent is queued.
 */
package com.ralvadex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.ralvadex.android.SyncFavoritePoemsIntentService;
import com.ralvadex.model.Poem;
import com.ralvadex.model.User;
import com.ralvadex.views.LoginActivity;
import com.ralvadex.views.MainActivity;
import com.ralvadex.views.SignUpActivity;
import com.ralvadex.views.fragments.MyProfileFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import io.realm.Realm;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Email sign-in, sign-up, social sign-in and My profile. */
public class SignInTest extends AppTest {

    private static void fill(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * getError returns null when no error is shown, which the tests use to mean a field passed its
     * check.
     */
    private static CharSequence error(Activity activity, int id) {
        return ((TextInputLayout) activity.findViewById(id)).getError();
    }

    private static List<User> signedInUsers() {
        return Realm.getDefaultInstance().where(User.class).equalTo("signedId", true).findAll();
    }

    private static String signedInId() {
        // Assumes at least one matching row; with none, get(0) throws.
        return signedInUsers().get(0).getId();
    }

    /** Runs the favourites sync the app started, as the system would, until its answer is stored. */
    private static void runStartedSync() throws Exception {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(SyncFavoritePoemsIntentService.class.getName(), intent.getComponent().getClassName());
        // Resetting first means the wait below sees a toast from this sync, not an earlier one.
        ShadowToast.reset();
        Robolectric.buildService(SyncFavoritePoemsIntentService.class, intent).create().startCommand(0, 1);
        // Each sync ends with a toast, and some callers check its text afterwards.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    /**
     * A null intent builds LoginActivity from Robolectric's default intent, as when it opens on
     * its own.
     */
    private LoginActivity submitLogin(Intent intent, String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        fill(login, R.id.edt_email, email);
        fill(login, R.id.edt_password, password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    @Test
    public void emailSignInStoresTheOnlySignedInUserAndSyncsFavourites() throws Exception {
        LoginActivity login = submitLogin(null, "reader@verses.example", "verses123");
        // The screen finishing marks a successful sign-in.
        waitFor(login::isFinishing);

        assertEquals(1, signedInUsers().size());
        // These credentials belong to the account with id "10". After its sync its favourites are
        // "3" and "23", in that order.
        assertEquals("10", signedInId());
        runStartedSync();
        List<String> favourites = new ArrayList<>();
        for (Poem poem : signedInUsers().get(0).getPoems()) {
            favourites.add(poem.getId());
        }
        assertEquals(asList("3", "23"), favourites);
    }

    @Test
    public void emailFormChecksStopAtTheFirstInvalidField() {
        // "reader@" fails the email check, and the password error stays null because checking
        // stops at the first invalid field.
        LoginActivity login = submitLogin(null, "reader@", "abc");
        assertEquals(login.getString(R.string.err_msg_email), error(login, R.id.input_layout_email));
        assertNull(error(login, R.id.input_layout_password));

        fill(login, R.id.edt_email, "reader@verses.example");
        // With a valid email, " abc12 " now fails the password check. No dialog was shown, which
        // is taken to mean no request was sent.
        fill(login, R.id.edt_password, " abc12 ");
        login.findViewById(R.id.btn_login).performClick();
        assertNull(error(login, R.id.input_layout_email));
        assertEquals(login.getString(R.string.err_msg_password), error(login, R.id.input_layout_password));
        assertNull("no request sent", ShadowDialog.getLatestDialog());
    }

    @Test
    public void wrongCredentialsToastInvalidCredentials() throws Exception {
        LoginActivity login = submitLogin(null, "reader@verses.example", "wrong-password");
        // A rejected sign-in only toasts and leaves the screen open.
        waitFor(() -> "Invalid credentials".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
    }

    @Test
    public void forgotPasswordOpensItsLinkAndSignUpOpensSignUp() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_forgot_password).performClick();
        Intent link = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(login.getString(R.string.forgot_password_link), link.getDataString());

        login.findViewById(R.id.btn_sign_up).performClick();
        assertEquals(SignUpActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    private SignUpActivity submitSignUp(LoginActivity login, String name, String email, String password) {
        // Sign-up is reached from the sign-in screen so that screen is handed over; a successful
        // sign-up then finishes both, as the next test asserts.
        login.findViewById(R.id.btn_sign_up).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class, intent).setup().get();
        fill(signUp, R.id.edt_name, name);
        fill(signUp, R.id.edt_email, email);
        fill(signUp, R.id.edt_password, password);
        signUp.findViewById(R.id.btn_sign_up).performClick();
        return signUp;
    }

    @Test
    public void signUpSignsTheNewUserInAndClosesSignInToo() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        SignUpActivity signUp = submitSignUp(login, "Nell Page", "nell@verses.example", "secret1");
        waitFor(signUp::isFinishing);

        assertTrue(login.isFinishing());
        assertEquals(1, signedInUsers().size());
        assertEquals("nell@verses.example", signedInUsers().get(0).getEmail());
    }

    @Test
    public void signUpOpenedWithoutTheSignInScreenSignsTheNewUserIn() throws Exception {
        // As after the process was recreated: no sign-in screen was handed over.
        SignUpActivity.mLoginActivity = null;
        // mLoginActivity is static, so clearing it also clears it for anything that runs later in
        // the same process.
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        fill(signUp, R.id.edt_name, "Nell Page");
        fill(signUp, R.id.edt_email, "nell@verses.example");
        fill(signUp, R.id.edt_password, "secret1");
        signUp.findViewById(R.id.btn_sign_up).performClick();
        waitFor(signUp::isFinishing);
        assertEquals("nell@verses.example", signedInUsers().get(0).getEmail());
    }

    @Test
    public void aDestroyedScreenClosesItsRealm() {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        // The activity's realm field must be closed by its destroy.
        Realm realm = login.get().realm;
        login.destroy();
        assertTrue(realm.isClosed());
    }

    @Test
    public void signUpFormChecksStopAtTheFirstInvalidField() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A name of only spaces fails the name check. The password is not checked because checking
        // stops at the first invalid field.
        SignUpActivity signUp = submitSignUp(login, "  ", "nell@verses.example", "abc");
        assertEquals(signUp.getString(R.string.err_msg_name), error(signUp, R.id.input_layout_name));
        assertNull(error(signUp, R.id.input_layout_password));

        fill(signUp, R.id.edt_name, "Nell Page");
        // With the name fixed, "abc" now fails the password check.
        signUp.findViewById(R.id.btn_sign_up).performClick();
        assertNull(error(signUp, R.id.input_layout_name));
        assertEquals(signUp.getString(R.string.err_msg_password), error(signUp, R.id.input_layout_password));
        assertNull("no request sent", ShadowDialog.getLatestDialog());
    }

    @Test
    public void signUpWithAnExistingAccountToastsAccountAlreadyExists() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The email already belongs to the account used above, so the server's refusal toasts and
        // neither screen finishes.
        SignUpActivity signUp = submitSignUp(login, "Rae", "reader@verses.example", "verses123");
        waitFor(() -> "Account already exists".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(signUp.isFinishing() || login.isFinishing());
    }

    /** Clicks a profile sign-in button and answers the provider's activity with the result. */
    private static void answerSignIn(MainActivity main, int button, int requestCode, Intent result) {
        // A requestCode of 0 skips the request-code check. receiveResult hands RESULT_OK and the
        // result intent to the activity as if the provider's screen had returned.
        profile(main, button).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        if (requestCode != 0) {
            assertEquals(requestCode, started.requestCode);
        }
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, result);
    }

    /** A view of My profile; other tabs reuse some ids. */
    private static View profile(MainActivity main, int id) {
        // Views are looked up inside MyProfileFragment because other tabs reuse some ids.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MyProfileFragment) {
                return fragment.getView().findViewById(id);
            }
        }
        throw new AssertionError("no My profile tab");
    }

    /** The text that My profile's banner draws once laid out. */
    private static String bannerText(MainActivity main) {
        // Measuring and laying out at 480 by 240 gives the collapsing toolbar a size so it draws
        // its title. The Canvas subclass collects the text of each drawText call instead of
        // reading pixels.
        View banner = profile(main, R.id.collapsing_toolbar);
        banner.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(240, View.MeasureSpec.EXACTLY));
        banner.layout(0, 0, 480, 240);
        StringBuilder drawn = new StringBuilder();
        banner.draw(new Canvas(Bitmap.createBitmap(480, 240, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
                drawn.append(text, start, end);
            }
        });
        return drawn.toString();
    }

    private static int visibility(MainActivity main, int id) {
        return profile(main, id).getVisibility();
    }

    @Test
    public void facebookSignInSignsInThroughTheServersSocialLogin() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The fake result carries only an access token, and the app is expected to exchange it
        // with the server for a signed-in user.
        answerSignIn(main, R.id.btn_facebook, LoginButton.REQUEST_CODE,
                new Intent().putExtra(LoginButton.EXTRA_ACCESS_TOKEN, "facebook-token"));
        waitFor(() -> visibility(main, R.id.layout_signed_in) == View.VISIBLE);

        assertEquals(1, signedInUsers().size());
        // The guest id "0" is replaced by the server's user, and the profile shows that user's
        // username.
        assertFalse("0".equals(signedInId()));
        assertEquals(signedInUsers().get(0).getUsername(),
                ((TextView) profile(main, R.id.tv_name)).getText().toString());
    }

    @Test
    public void googleSignInWithoutTokenToastsFailureAndWithTokenSignsIn() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A result without an ID token toasts the failure and leaves the guest signed in.
        answerSignIn(main, R.id.btn_google_plus_sign_in, 0, new Intent());
        assertEquals(main.getString(R.string.info_retrieval_failure), ShadowToast.getTextOfLatestToast());
        assertEquals("0", signedInId());

        answerSignIn(main, R.id.btn_google_plus_sign_in, 0,
                new Intent().putExtra(GoogleSignInApi.EXTRA_ID_TOKEN, "google-token"));
        // With a token the sign-in completes asynchronously, so the test waits for the id to
        // change before checking the layout.
        waitFor(() -> !"0".equals(signedInId()));
        assertEquals(View.VISIBLE, visibility(main, R.id.layout_signed_in));
    }

    /** Signs in from the profile's email button, back to My profile as the user would come. */
    private MainActivity signInFromProfile() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // The click records the sign-in intent, and submitLogin builds LoginActivity from it.
        profile(main, R.id.btn_classic_signin).performClick();
        LoginActivity login = submitLogin(shadowOf(main).getNextStartedActivity(),
                "reader@verses.example", "verses123");
        waitFor(login::isFinishing);
        // Pausing and resuming stands for coming back to MainActivity, so the profile reads the
        // new user.
        controller.pause().resume();
        return main;
    }

    @Test
    public void profileShowsTheGuestThenTheSignedInUserAndSyncProgress() throws Exception {
        MainActivity guest = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, visibility(guest, R.id.layout_signed_out));
        assertEquals(View.GONE, visibility(guest, R.id.layout_signed_in));
        assertEquals(View.GONE, visibility(guest, R.id.btn_sync));
        // The banner shows the app name for the guest and, below, for the signed-in user as well.
        assertEquals(guest.getString(R.string.app_name), bannerText(guest));

        MainActivity main = signInFromProfile();
        assertEquals(View.VISIBLE, visibility(main, R.id.layout_signed_in));
        assertEquals(View.GONE, visibility(main, R.id.layout_signed_out));
        assertEquals("reader", ((TextView) profile(main, R.id.tv_name)).getText().toString());
        assertEquals(main.getString(R.string.app_name), bannerText(main));
        // Signing in started a sync, which is run first so that the next runStartedSync takes the
        // one started by the sync button.
        runStartedSync();

        profile(main, R.id.btn_sync).performClick();
        // The progress bar shows while the started sync has not yet run.
        assertEquals(View.VISIBLE, visibility(main, R.id.progress_bar));
        runStartedSync();
        waitFor(() -> visibility(main, R.id.progress_bar) == View.GONE);

        // A token that the server no longer knows ends the sync as failed.
        Realm.getDefaultInstance().executeTransaction(realm -> signedInUsers().get(0).setToken("expired"));
        // Setting the token inside executeTransaction writes it to Realm before the sync reads it.
        profile(main, R.id.btn_sync).performClick();
        runStartedSync();
        // The failure toast carries the HTTP status line.
        assertEquals("HTTP 401 Unauthorized", ShadowToast.getTextOfLatestToast());
        waitFor(() -> visibility(main, R.id.progress_bar) == View.GONE);
    }

    @Test
    public void signOutReturnsToTheGuestAndManageAccountOpensItsLink() throws Exception {
        MainActivity main = signInFromProfile();
        profile(main, R.id.btn_manage_account).performClick();
        Intent link = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(main.getString(R.string.manage_account_url), link.getDataString());

        profile(main, R.id.btn_sign_out).performClick();
        // Sign-out returns to the guest row, which stays the only signed-in row.
        assertEquals("0", signedInId());
        assertEquals(1, signedInUsers().size());
        assertEquals(View.VISIBLE, visibility(main, R.id.layout_signed_out));
        assertEquals(View.GONE, visibility(main, R.id.btn_sync));
    }
}
