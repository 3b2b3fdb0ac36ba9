/*
 * Shows the signed-in user's profile and favorite poems and drives sign-in, sign-out and poem
 * sync. onCreate builds the Facebook callback manager and the Google client, and onCreateView
 * binds the views. A provider token from either sign-in flow goes to socialLogin, which posts it
 * to the backend and then, inside a Realm transaction, flags the returned user as signed in,
 * refreshes the screen and starts the sync service. Which user is signed in lives in Realm through
 * the isSignedId flag, with the anonymous user as the signed-out state. Sync results come back as
 * Sync events over EventBus, which is registered only between onStart and onStop.
 */
package com.ralvadex.views.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.ralvadex.R;
import com.ralvadex.android.SyncFavoritePoemsIntentService;
import com.ralvadex.component.ItemOffsetDecoration;
import com.ralvadex.model.Login;
import com.ralvadex.model.Sync;
import com.ralvadex.model.User;
import com.ralvadex.rest.RestClient;
import com.ralvadex.util.AppMethods;
import com.ralvadex.views.LoginActivity;
import com.ralvadex.views.MainActivity;
import com.ralvadex.views.adapters.PoemAdapter;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.util.Arrays;

import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragment that handles my profile
 */
public class MyProfileFragment extends Fragment implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Matched in onActivityResult to forward the result to callbackManager; no call in this class
     * starts an activity with this code.
     */
    private static final int RC_FACEBOOK = 64206;
    /**
     * Passed to startActivityForResult by googlePlusSignIn and matched again in onActivityResult.
     */
    private static final int RC_GOOGLE_PLUS = 9001;
    private TextView tvName;
    private LinearLayout llSignedIn;
    private LinearLayout llSignedOut;
    private GoogleApiClient mGoogleApiClient;
    private CallbackManager callbackManager;
    /**
     * Created in initializeFacebook and never added to the layout; the custom btn_facebook row
     * triggers it through performClick.
     */
    LoginButton facebookLoginButton;
    private RecyclerView recyclerView;
    private PoemAdapter mAdapter;
    private LinearLayoutManager linearLayoutManager;

    /**
     * Shown by updateUI only for non-anonymous users.
     */
    @Bind(R.id.btn_sync) Button btnSync;
    /**
     * Null until the first sign-in; shown by onInitiateSignIn and dismissed by onCompleteLogin.
     */
    private ProgressDialog progressDialog;
    /**
     * Made visible when a sync starts and hidden again when any Sync event arrives.
     */
    @Bind(R.id.progress_bar) ProgressBar progressBar;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Both clients are built before any view exists, because onStart connects mGoogleApiClient
        // and the Facebook row clicks facebookLoginButton.
        super.onCreate(savedInstanceState);
        initializeFacebook();
        buildGoogleApiClient();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_profile, container, false);
        // Binding must follow inflation so btnSync and progressBar resolve; initViews then finds
        // the remaining views by id.
        ButterKnife.bind(this, view);
        CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout)
                view.findViewById(R.id.collapsing_toolbar);
        collapsingToolbar.setTitle(getActivity().getString(R.string.app_name));
        loadBackdrop(view);
        initViews(view);
        return view;
    }

    @OnClick(R.id.btn_classic_signin)
    void navigateToLoginActivity() {
        startActivity(new Intent(getContext(), LoginActivity.class));
    }

    @OnClick(R.id.btn_manage_account)
    void manageAccount() {
        AppMethods.openLinkInBrowser(getActivity(), getString(R.string.manage_account_url));
    }

    /**
     * The progress bar stays visible until onMessageEvent receives a Sync event.
     */
    @OnClick(R.id.btn_sync)
    void syncFavoritePoems() {
        progressBar.setVisibility(View.VISIBLE);
        // The host must be MainActivity, or this cast throws ClassCastException; the same holds
        // for every MainActivity cast below.
        String localFavPoems = ((MainActivity)getActivity()).getFavoritePoems();

        Intent service = new Intent(getContext(), SyncFavoritePoemsIntentService.class);
        service.putExtra(SyncFavoritePoemsIntentService.EXTRA_LOCAL_FAV_POEMS, localFavPoems);
        getContext().startService(service);
    }

    private void loadBackdrop(View view) {
        final ImageView imageView = (ImageView) view.findViewById(R.id.backdrop);
    }

    private void initViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        tvName = (TextView) view.findViewById(R.id.tv_name);
        llSignedIn = (LinearLayout) view.findViewById(R.id.layout_signed_in);
        llSignedOut = (LinearLayout) view.findViewById(R.id.layout_signed_out);

        recyclerView.setHasFixedSize(true);

        // This passes the dimension resource id, not a pixel size, to ItemOffsetDecoration.
        int spacing = R.dimen.category_spacing;
        ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(getActivity(), spacing);


        recyclerView.addItemDecoration(itemDecoration);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        mAdapter = new PoemAdapter(getContext(), true, false);
        recyclerView.setAdapter(mAdapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }
        });

        //Facebook Login button
        TextView logoFacebook = (TextView) view.findViewById(R.id.logo_facebook);
        Typeface fontAwesomeFont = AppMethods.getFontAwesome(view.getContext());
        logoFacebook.setTypeface(fontAwesomeFont);
        LinearLayout btnFacebook= (LinearLayout) view.findViewById(R.id.btn_facebook);
        // Clicks on the custom row are forwarded to the hidden LoginButton, so its registered
        // FacebookCallback receives the outcome.
        btnFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                facebookLoginButton.performClick();
            }
        });

        //Google plus signing in
        LinearLayout btnGooglePlusSignIn = (LinearLayout) view.findViewById(R.id.btn_google_plus_sign_in);
        btnGooglePlusSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                googlePlusSignIn();
            }
        });

        //Sign out button
        Button btnSignOut = (Button) view.findViewById(R.id.btn_sign_out);
        btnSignOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is logged with the current user's id before signOut moves the
                // signed-in flag; swapping the two steps would log the anonymous user's id
                // instead.
                User user = ((MainActivity)getActivity()).getRealmSignedInUser();
                ((MainActivity)getActivity()).logFirebaseLoginEvent(false, user.getId());
                signOut();
            }
        });
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Reconnects in the same optional sign-in mode that onStart uses.
        mGoogleApiClient.connect(GoogleApiClient.SIGN_IN_MODE_OPTIONAL);
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    /**
     * Initializes the SDK with the application context before creating the callback manager and
     * login button, and asks for the public_profile and email permissions. Only onSuccess acts,
     * passing the access token string to socialLogin with provider "facebook"; cancel and error
     * leave the screen unchanged.
     */
    private void initializeFacebook() {
        //Initialize the SDK
        FacebookSdk.sdkInitialize(getActivity().getApplicationContext());

        //Create a callback manager to handle the login results.
        callbackManager = CallbackManager.Factory.create();

        facebookLoginButton = new LoginButton(getActivity());
        facebookLoginButton.setReadPermissions(Arrays.asList("public_profile", "email") );
        facebookLoginButton.registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    private ProfileTracker mProfileTracker;
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        socialLogin(loginResult.getAccessToken().getToken(), "facebook");
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(FacebookException e) {
                    }
                });

    }

    /**
     * The chosen account comes back through onActivityResult under RC_GOOGLE_PLUS.
     */
    public void googlePlusSignIn(){
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_GOOGLE_PLUS);
    }

    /**
     * Requests an ID token for the server client id plus the email, and registers this fragment
     * for connection callbacks; the ID token is what handleSignInResult later sends to the
     * backend.
     */
    protected synchronized void buildGoogleApiClient() {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.server_client_id))
                .requestEmail()
                .build();
        mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
    }

    private void handleSignInResult(GoogleSignInResult result) {
         // On success the account's ID token goes to socialLogin with provider "google"; any
         // failure only shows a toast.
         if (result.isSuccess()) {
            // Signed in successfully, show authenticated UI.
             socialLogin(result.getSignInAccount().getIdToken(), "google");
        } else {
             Toast.makeText(getActivity(), R.string.info_retrieval_failure, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result without an intent reaches neither handler, so neither sign-in flow runs.
        if(data == null){
            return;
        }

        if (requestCode == RC_GOOGLE_PLUS) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }
        else if (requestCode == RC_FACEBOOK) {
            // callbackManager dispatches the result to the FacebookCallback registered in
            // initializeFacebook.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Dismisses any dialog still showing first, so repeated sign-ins do not stack dialogs, and
     * shows a new one only while the activity is alive and not finishing. The last argument makes
     * the dialog cancelable, which leaves the request running.
     */
    private void onInitiateSignIn(){
        onCompleteLogin();
        if(getActivity() != null && !getActivity().isFinishing()) {
            progressDialog = ProgressDialog.show(getContext(), null, "Signing in.. please wait", true, true);
        }
    }

    private void onCompleteLogin(){
        if(progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Does nothing unless the client is connected.
     */
    public void signOutFromGplus() {
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()){
            Auth.GoogleSignInApi.signOut(mGoogleApiClient);
        }
    }

    private void signOutFromFacebook() {
        LoginManager.getInstance().logOut();
    }

    /**
     * Registration and connection here are undone in onStop, so Sync events that arrive while the
     * fragment is stopped are missed; onResume then reloads the poems from Realm.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
        mGoogleApiClient.connect(GoogleApiClient.SIGN_IN_MODE_OPTIONAL);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        // Disconnects only an already connected client.
        if (mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * Reads the poems of whichever user getRealmSignedInUser returns and hands that list to the
     * adapter.
     */
    private void showRealmFavoritePoems() {
        User localUser = ((MainActivity)getActivity()).getRealmSignedInUser();
        mAdapter.setPoems(localUser.getPoems());
    }

    @Override
    public void onResume() {
        super.onResume();
        showRealmFavoritePoems();

        updateUI();
    }

    /**
     * Every Sync event hides the progress bar, but only a completed sync reloads the poem list.
     */
    @Subscribe
    public void onMessageEvent(Sync syncEvent) {
        progressBar.setVisibility(View.GONE);

        if(syncEvent.isComplete()) {
            showRealmFavoritePoems();
        }
    }

    public void signOut() {
        // The Realm flag moves first so that updateUI and showRealmFavoritePoems read the
        // anonymous user; the provider sign-outs only clear external sessions.
        signOutFromRealm();
        signOutFromFacebook();
        signOutFromGplus();
        updateUI();
        showRealmFavoritePoems();
    }

    public void updateUI() {
        User user = ((MainActivity)getActivity()).getRealmSignedInUser();

        // A user whose id equals ANONYMOUS_ID counts as signed out: the signed-in layout and sync
        // button are hidden, and otherwise they are shown and the name is filled in.
        if(user.getId().equals(User.ANONYMOUS_ID)) {
            llSignedIn.setVisibility(View.GONE);
            llSignedOut.setVisibility(View.VISIBLE);
            btnSync.setVisibility(View.GONE);
        } else {
            llSignedIn.setVisibility(View.VISIBLE);
            llSignedOut.setVisibility(View.GONE);
            btnSync.setVisibility(View.VISIBLE);
            updateUser();
        }
    }

    /**
     * In one transaction, clears the flag on the current user and sets it on the anonymous record.
     * That record must exist, because findFirst returns null otherwise and setSignedId then throws
     * NullPointerException.
     */
    private void signOutFromRealm() {
        //Sign out user
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                User user = ((MainActivity)getActivity()).getRealmSignedInUser();
                user.setSignedId(false);
                User localUser = realm.where(User.class).equalTo(User.ID, User.ANONYMOUS_ID).findFirst();
                localUser.setSignedId(true);
            }
        });
        // Closes the instance opened at the start of this method.
        realm.close();
    }

    private void updateUser() {
        User user = ((MainActivity)getActivity()).getRealmSignedInUser();
        tvName.setText(user.getUsername());
    }

    /**
     * Wraps the token and provider name as request bodies and enqueues the call. enqueue returns
     * at once, so onInitiateSignIn at the end shows the dialog before either callback can run, and
     * both callbacks dismiss it through onCompleteLogin.
     */
    private void socialLogin(String accessToken, final String provider) {
        RequestBody tokenRequest = RestClient.createRequestBody(accessToken);
        RequestBody providerRequest = RestClient.createRequestBody(provider);
        Call<Login> call = RestClient.getClient().socialLogin(tokenRequest, providerRequest);
        call.enqueue(new Callback<Login>() {
            @Override
            public void onResponse(Call<Login> call, final Response<Login> response) {
                onCompleteLogin();
                if(response.isSuccessful()) {
                    Realm realm = Realm.getDefaultInstance();
                    realm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(final Realm realm) {
                            // Local favorites are carried over only when the anonymous user is the
                            // one signed in; otherwise the sync service receives an empty string.
                            String localFavPoems = "";
                            if (((MainActivity)getActivity()).isSignedInUserAnonymous()) {
                                localFavPoems = ((MainActivity)getActivity()).getFavoritePoems();
                            }

                            // Every user currently flagged loses the flag and has its local poem
                            // list emptied, so the account signed in before keeps no poems on the
                            // device.
                            RealmResults<User> realmResults = realm.where(User.class).findAll();
                            for(int i=0; i<realmResults.size(); i++) {
                                User user = realmResults.get(i);
                                if (user.isSignedId()) {
                                    user.setSignedId(false);
                                    user.setPoems(new RealmList<>());
                                }
                            }

                            // copyToRealmOrUpdate stores the server's user, flagged as signed in,
                            // replacing any existing row with the same primary key.
                            User user = response.body().getUser();
                            user.setSignedId(true);
                            realm.copyToRealmOrUpdate(user);

                            // Both run inside the transaction after the new flag is written, so
                            // updateUI already sees the newly signed-in user.
                            updateUI();
                           syncFavoritePoems(localFavPoems);

                            Toast.makeText(getContext(), "Login successful", Toast.LENGTH_SHORT).show();
                            ((MainActivity)getActivity()).logFirebaseLoginEvent(true, provider, user.getId());
                        }
                    });
                    realm.close();
                } else {
                    // A non-success HTTP status changes nothing in Realm.
                    Toast.makeText(getContext(), "Invalid credentials", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Login> call, Throwable t) {
                // Network or conversion errors dismiss the dialog and show the exception's
                // message.
                onCompleteLogin();
                Toast.makeText(getContext(), t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }
        });

        onInitiateSignIn();
    }

    /**
     * Unlike the button handler, this does not show the progress bar, and it starts the service
     * through the activity.
     */
    private void syncFavoritePoems(String localFavPoems) {
        //Start the Sync service to get user's favorite poems
        Intent service = new Intent(getContext(), SyncFavoritePoemsIntentService.class);
        service.putExtra(SyncFavoritePoemsIntentService.EXTRA_LOCAL_FAV_POEMS, localFavPoems);
        getActivity().startService(service);

    }
}
