/*
 * Shows one poem in full inside PoemActivity. onCreateView inflates the layout and may reveal a
 * poem-of-the-day or poem-of-the-week message panel; showData then fills the collapsing toolbar,
 * text, stats, rating controls, quote image, two horizontal lists fetched over REST, and a
 * floating share menu. Favorites are toggled inside a Realm transaction on the signed-in user's
 * poem list, and the server is told with calls whose answers are ignored. A native ad is loaded
 * into a placeholder unless the user has a lifetime ad-free subscription, and between onStart and
 * onStop the poem is reported to Firebase App Indexing, except for notification or POD/POW poems.
 * Most methods cast getActivity() to PoemActivity and read mPoem, so the fragment must be hosted
 * by that activity and built through newInstance.
 */
package com.ralvadex.views.fragments;

import android.Manifest;
import android.animation.Animator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.daasuu.bl.BubbleLayout;
import com.ralvadex.R;
import com.ralvadex.component.ItemOffsetDecoration;
import com.ralvadex.component.PoemQuoteView;
import com.ralvadex.model.Message;
import com.ralvadex.model.Poem;
import com.ralvadex.model.PoemCategory;
import com.ralvadex.model.User;
import com.ralvadex.model.firebase.Param;
import com.ralvadex.rest.RestClient;
import com.ralvadex.util.AppMethods;
import com.ralvadex.util.AppSettings;
import com.ralvadex.util.Utils;
import com.ralvadex.views.CommentsActivity;
import com.ralvadex.views.PoemActivity;
import com.ralvadex.views.PoemOfDayActivity;
import com.ralvadex.views.adapters.PoemAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.google.firebase.appindexing.Action;
import com.google.firebase.appindexing.FirebaseAppIndex;
import com.google.firebase.appindexing.FirebaseUserActions;
import com.google.firebase.appindexing.Indexable;
import com.google.firebase.appindexing.builders.Actions;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;

import io.realm.Realm;

import java.util.List;

import net.opacapp.multilinecollapsingtoolbar.CollapsingToolbarLayout;

import okhttp3.RequestBody;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PoemFragment extends Fragment {

    private static final int PERM_WRITE_EXTERNAL_STORAGE_SHARE_QUOTE = 111;
    private static final int PERM_WRITE_EXTERNAL_STORAGE_SAVE_QUOTE = 222;

    /**
     * The poem on display, set by newInstance and read by nearly every method. When the activity
     * shows favorites it is handled as a Realm-managed object. After a removal from favorites it
     * is replaced by a detached copy.
     */
    private Poem mPoem;

    private Toolbar toolbar;
    /**
     * Filled asynchronously by loadQuoteImage. shareQuote and saveQuote read its drawable and show
     * a toast when nothing has loaded yet.
     */
    private PoemQuoteView ivPoemQuote;
    private TextView tvPoetPoems;
    private TextView tvRelatedPoems;
    private PoemAdapter poetPoemsAdapter;
    private PoemAdapter relatedPoemAdapter;
    private FrameLayout nativeAdFrameLayout;
    private FloatingActionButton fabComment;
    private View containerPoemMessage;
    /**
     * True when the poem carries POD or POW data. It decides whether the message panel may show
     * outside a notification, and through isPODPOW it also turns off app indexing.
     */
    private boolean isPODPOWList;

    // fab menu
    boolean isFABOpen = false;
    /**
     * isFABOpen holds the share menu state that the fab toggles. The click listeners sit on
     * fabLayout1 and fabLayout2, which hold fab1 and fab2, and fabBGLayout is an overlay that
     * closes the menu when touched.
     */
    FloatingActionButton fab, fab1, fab2;
    LinearLayout fabLayout1, fabLayout2;
    View fabBGLayout;

    /**
     * Returns a fresh fragment holding the given poem in its field. The instance this is called on
     * is not changed.
     */
    public PoemFragment newInstance(Poem poem) {
        PoemFragment fragment = new PoemFragment();
        fragment.mPoem = poem;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_poem, container, false);
        // Without a poem the activity is finished and the bare inflated view is returned, so none
        // of the binding, message or ad setup below runs.
        if (mPoem == null) {
            getActivity().finish();
            return view;
        }
        // Becomes true whenever a POD/POW message exists, even if the panel is not shown now.
        // showData uses it to show the toolbar item that reopens the panel.
        boolean hasMessage = false;
        containerPoemMessage = view.findViewById(R.id.container_poem_message);
        fabComment = (FloatingActionButton) view.findViewById(R.id.fab_comment);
        isPODPOWList = mPoem.getPoemPod() != null || mPoem.getPoemPow() != null;
        // From a notification the panel opens whenever a message exists. From a POD/POW list it
        // opens only while isShowMessage() is true, a flag that the close and read buttons in
        // showMessage clear. NOTIFICATION_POD selects the pod message, and any other type selects
        // the pow message, so the notification type and the matching POD or POW object must be
        // present.
        if (((PoemActivity) getActivity()).isNotification()) {
            String message = mPoem.getNotificationType().equals(Param.NOTIFICATION_POD) ?
                    mPoem.getPoemPod().getPod_message() : mPoem.getPoemPow().getPow_message();
            if (message != null) {
                hasMessage = true;
                showMessage(mPoem, view);
            }
        } else if (isPODPOWList) {
            String message = mPoem.getNotificationType().equals(Param.NOTIFICATION_POD) ?
                    mPoem.getPoemPod().getPod_message() : mPoem.getPoemPow().getPow_message();
            if (message != null) {
                hasMessage = true;
                if (mPoem.isShowMessage()) {
                    showMessage(mPoem, view);
                }
            }
        }
        // Runs after the message check because the toolbar's message item depends on hasMessage.
        showData(view, hasMessage);

        // The placeholder is looked up before any ad can load, because the loader callbacks add
        // their views to it.
        nativeAdFrameLayout = (FrameLayout) view.findViewById(R.id.fl_adplaceholder);
        AppSettings appSettings = new AppSettings(getContext());
        if (!appSettings.isSubscribedLifetimeAdFree()) {
            loadNativeAd();
        }

        return view;
    }

    /**
     * Binds the poem to the views and wires every listener. Author, category and stat objects are
     * read without null checks, and the average rating string goes to Float.parseFloat, so a
     * non-numeric value throws here.
     */
    private void showData(final View view, boolean hasMessage) {
        // setup toolbar
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        // The favorite icon is tinted with the accent color for a favorite and white otherwise.
        // favoritePoem applies the same rule again after each toggle.
        toolbar.inflateMenu(R.menu.menu_poem);
        setMenuItemColor(toolbar.getMenu().findItem(R.id.item_favorite), mPoem.isFavorite() ?
                R.color.colorAccent : android.R.color.white);
        toolbar.getMenu().findItem(R.id.item_message).setVisible(hasMessage);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.item_favorite:
                        favoritePoem();
                        break;
                    case R.id.item_message:
                        showMessage(mPoem, view);
                        break;
                    default:
                        break;
                }
                // Returns true for every item, including ids with no action, so the click is
                // always consumed.
                return true;
            }
        });
        final Typeface robotoRegular = AppMethods.getFontRobotoRegular(getContext());
        final Typeface robotoCondensedBold = AppMethods.getFontRobotoCondensedBold(getContext());
        // setup display
        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) view.findViewById(R.id.collapsing_toolbar);
        collapsingToolbarLayout.setTitle(AppMethods.fromHtml(mPoem.getTitle()));
        collapsingToolbarLayout.setCollapsedTitleTypeface(robotoCondensedBold);
        loadBackdrop(view, mPoem.getPoemCategory());

        TextView tvAuthor = (TextView) view.findViewById(R.id.tv_author);
        tvAuthor.setText(getString(R.string.author, mPoem.getAuthor().getDisplay_poet_name()));

        BubbleLayout bblIntroduction = (BubbleLayout) view.findViewById(R.id.bbl_introduction);
        // The bubble is hidden for a null or empty introduction. The text is still set, with "" in
        // place of null, so fromHtml never receives null.
        bblIntroduction.setVisibility(mPoem.getIntroduction() != null && !mPoem.getIntroduction().isEmpty() ?
                View.VISIBLE : View.GONE);
        TextView tvIntroduction = (TextView) view.findViewById(R.id.tv_introduction);
        tvIntroduction.setTextColor(Color.DKGRAY);
        tvIntroduction.setTypeface(robotoRegular);
        String introduction = mPoem.getIntroduction() == null ? "" : mPoem.getIntroduction();
        tvIntroduction.setText(AppMethods.fromHtml(introduction));
        tvIntroduction.setLinkTextColor(Color.BLACK);
        tvIntroduction.setMovementMethod(LinkMovementMethod.getInstance());

        TextView tvPoet = (TextView) view.findViewById(R.id.tv_poet);
        tvPoet.setTextColor(Color.DKGRAY);
        tvPoet.setTypeface(robotoRegular);
        String tvPoetText = mPoem.getAuthor().getIs_famous().equals("0") ?
                getString(R.string.copyright, mPoem.getAuthor().getDisplay_poet_name()) :
                getString(R.string.by_poet, mPoem.getAuthor().getDisplay_poet_name());
        tvPoet.setText(tvPoetText);

        TextView tvSubcategory = (TextView) view.findViewById(R.id.tv_subcategory);
        tvSubcategory.setTextColor(Color.DKGRAY);
        tvSubcategory.setTypeface(robotoRegular);
        tvSubcategory.setText(mPoem.getPoemCategory().getH1());

        TextView tvPublished = (TextView) view.findViewById(R.id.tv_published);
        tvPublished.setTextColor(Color.DKGRAY);
        tvPublished.setTypeface(robotoRegular);
        String date = AppMethods.getHumanDate(mPoem.getDate_published());
        String tvPublishedText = getString(R.string.published, date);
        tvPublished.setText(tvPublishedText);
        tvPublished.setVisibility(mPoem.getAuthor().getIs_famous().equals("0") ? View.VISIBLE : View.GONE);

        TextView tvPoem = (TextView) view.findViewById(R.id.tv_poem);
        tvPoem.setTextColor(Color.DKGRAY);
        tvPoem.setTypeface(robotoRegular);
        String poem = mPoem.getPoem();
        tvPoem.setText(AppMethods.fromHtml(poem));
        tvPoem.setLinkTextColor(Color.BLACK);
        tvPoem.setMovementMethod(LinkMovementMethod.getInstance());

        final SimpleRatingBar btnRatingBar = (SimpleRatingBar) view.findViewById(R.id.btn_rating_bar);
        Button btnSubmitRating = (Button) view.findViewById(R.id.btn_submit_rating);
        btnSubmitRating.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rating_bar), PorterDuff.Mode.MULTIPLY);
        btnSubmitRating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A rating of 0 means no star was picked, so the click sends nothing.
                if (btnRatingBar.getRating() == 0) {
                    return;
                }
                User signedInUser = ((PoemActivity) getActivity()).getRealmSignedInUser();
                // The float rating is sent as its string form, so four stars becomes "4.0".
                ratePoem(signedInUser, mPoem, String.valueOf(btnRatingBar.getRating()));
            }
        });

        TextView itvComments = (TextView) view.findViewById(R.id.itv_comments);
        itvComments.setText(getString(R.string.stat_comments_o, mPoem.getPoemStat().getComment_count()));

        TextView tvRating = (TextView) view.findViewById(R.id.tv_rating);
        RatingBar ratingBar = (RatingBar) view.findViewById(R.id.rating_bar);
        // The average arrives as a string and is parsed here. For example, "3.5" sets the bar to
        // 3.5, and the same string is shown in the text next to it with the formatted count.
        ratingBar.setRating(Float.parseFloat(mPoem.getPoemStat().getRating_avg()));
        tvRating.setText(AppMethods.fromHtml(getString(R.string.stat_rating, mPoem.getPoemStat().getRating_avg(), AppMethods.formatStat(mPoem.getPoemStat().getRating_count()))));

        tvPoetPoems = (TextView) view.findViewById(R.id.tv_poet_poems);
        tvPoetPoems.setText(getString(R.string.other_poets_poems, mPoem.getAuthor().getDisplay_poet_name()));
        tvRelatedPoems = (TextView) view.findViewById(R.id.tv_related_poems);
        ivPoemQuote = (PoemQuoteView) view.findViewById(R.id.iv_quote_image);
        LinearLayout layoutPoemQuote = (LinearLayout) view.findViewById(R.id.wrapper_quote);
        // Visibility depends only on the default image URL. loadQuoteImage may load a small or
        // large URL instead, depending on screen density.
        layoutPoemQuote.setVisibility(mPoem.getPoemStat().getImage_url() == null ? View.GONE : View.VISIBLE);
        loadQuoteImage(mPoem);

        RecyclerView recyclerViewPoet = (RecyclerView) view.findViewById(R.id.recyclerview_poet_poems);
        setupPoetPoemsRecyclerView(recyclerViewPoet);
        // Asks for up to 10 other poems by the same poet from offset 0, passing the current poem's
        // id along with the poet's. The related list below asks for up to 5.
        loadPoetPoems(mPoem.getId(), mPoem.getAuthor().getId());

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        setupRelatedPoemsRecyclerView(recyclerView);
        loadRelatedPoems(mPoem.getId());

        // This is the same view held in fabComment, looked up again to attach its click listener.
        FloatingActionButton btnComment = (FloatingActionButton) view.findViewById(R.id.fab_comment);
        btnComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToCommentsActivity();
            }
        });
        Button btnViewComments = (Button) view.findViewById(R.id.btn_comment);
        btnViewComments.setText(getString(R.string.view_comments, mPoem.getPoemStat().getComment_count()));
        btnViewComments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToCommentsActivity();
            }
        });
        // The button is hidden only when the count string equals "0". The text above still shows
        // that count.
        btnViewComments.setVisibility(mPoem.getPoemStat().getComment_count().equals("0") ? View.GONE : View.VISIBLE);

        ImageView btnShareQuote = (ImageView) view.findViewById(R.id.btn_share_quote);
        btnShareQuote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareQuote();
            }
        });

        ImageView btnDownloadQuote = (ImageView) view.findViewById(R.id.btn_download_quote);
        btnDownloadQuote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveQuote();
            }
        });

        fabLayout1 = (LinearLayout)view.findViewById(R.id.fabLayout1);
        fabLayout2 = (LinearLayout)view.findViewById(R.id.fabLayout2);
        fabBGLayout=view.findViewById(R.id.fabBGLayout);

        fab = (FloatingActionButton)view.findViewById(R.id.fab);
        fab1 = (FloatingActionButton)view.findViewById(R.id.fab1);
        fab2 = (FloatingActionButton)view.findViewById(R.id.fab2);

        // Each tap flips between the two states, and isFABOpen records which state is current.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isFABOpen) {
                    showFABMenu();
                } else {
                    closeFABMenu();
                }
            }
        });

        fabLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares a link built from a fixed base and the poem's slug. It then may prompt
                // for an app rating and logs a share event tagged "url".
                AppMethods.shareUrl(getContext(), "https://www.verse-share.example/poem/" + mPoem.getSlug());
                AppMethods.showRateMe(getContext(), true);
                ((PoemActivity) getActivity()).logFirebaseShareEvent(mPoem, "url");
            }
        });

        fabLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the poem itself, with the same rating prompt, and logs the share as
                // "poem".
                AppMethods.sharePoem(getContext(), mPoem);
                AppMethods.showRateMe(getContext(), true);
                ((PoemActivity) getActivity()).logFirebaseShareEvent(mPoem, "poem");
            }
        });

        // Any touch on the overlay closes the menu. Returning false leaves the event unconsumed.
        fabBGLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                closeFABMenu();
                return false;
            }
        });
    }

    /**
     * When the permission is held, the loaded quote bitmap is shared and the event is logged.
     * Otherwise the permission is requested with this method's code; the result reaches
     * EasyPermissions through onRequestPermissionsResult, and on a grant this method runs again.
     */
    @AfterPermissionGranted(PERM_WRITE_EXTERNAL_STORAGE_SHARE_QUOTE)
    private void shareQuote() {
        String[] perm = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(getContext(), perm)) {
            if (ivPoemQuote.getDrawable() == null) {
                Toast.makeText(getContext(), getString(R.string.failed_to_save_quote), Toast.LENGTH_SHORT).show();
                return;
            }
            // The cast relies on the drawable having been set by setImageBitmap in loadQuoteImage.
            Bitmap bitmap = ((BitmapDrawable)ivPoemQuote.getDrawable()).getBitmap();
            AppMethods.shareQuoteImage(getContext(), bitmap);
            ((PoemActivity) getActivity()).logFirebaseShareEvent(mPoem, "quote");
        } else {
            EasyPermissions.requestPermissions(PoemFragment.this,
                    getString(R.string.perm_external_storage),
                    PERM_WRITE_EXTERNAL_STORAGE_SHARE_QUOTE,
                    perm);
        }
    }

    /**
     * Follows the same permission flow as shareQuote, using its own request code. On success it
     * writes the bitmap through AppMethods and confirms with a toast.
     */
    @AfterPermissionGranted(PERM_WRITE_EXTERNAL_STORAGE_SAVE_QUOTE)
    private void saveQuote() {
        String[] perm = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(getContext(), perm)) {
            // Casting null yields null, so the check below still catches an image that has not
            // loaded.
            BitmapDrawable drawable = (BitmapDrawable)ivPoemQuote.getDrawable();
            if (drawable == null) {
                Toast.makeText(getContext(), getString(R.string.failed_to_save_quote), Toast.LENGTH_SHORT).show();
                return;
            }
            Bitmap bitmap = drawable.getBitmap();
            AppMethods.saveQuoteImage(getContext(), bitmap);
            Toast.makeText(getContext(), getString(R.string.image_saved), Toast.LENGTH_SHORT).show();
        } else {
            EasyPermissions.requestPermissions(PoemFragment.this,
                    getString(R.string.perm_external_storage),
                    PERM_WRITE_EXTERNAL_STORAGE_SAVE_QUOTE,
                    perm);
        }
    }

    /**
     * mutate() gives this icon its own drawable state, so the tint does not spread to other
     * drawables that share the same resource.
     */
    private void setMenuItemColor(MenuItem menuItem, int color) {
        Drawable drawable = menuItem.getIcon();
        drawable.mutate();
        drawable.setColorFilter(ContextCompat.getColor(getContext(), color), PorterDuff.Mode.SRC_IN);
    }

    /**
     * All changes run in one Realm transaction so that the count, the user's list and any deletion
     * commit together. When the activity shows favorites, a tap always removes the poem.
     * Elsewhere, mPoem.isFavorite() decides between removing and adding.
     */
    private void favoritePoem() {
        Realm realm = ((PoemActivity) getActivity()).getRealm();
        final User user = ((PoemActivity) getActivity()).getRealmSignedInUser();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                if (((PoemActivity) getActivity()).isFavorites()) {
                    // The count is stored as a string and is parsed, changed and written back. For
                    // example, "12" becomes "11". A non-numeric value throws NumberFormatException
                    // inside the transaction.
                    mPoem.getPoemStat().setCount_of_favorites(String.valueOf(Integer.parseInt(mPoem.getPoemStat().getCount_of_favorites()) - 1));
                    Poem poemToDelete = ((PoemActivity) getActivity()).getRealmSignedInUser()
                            .getPoems().where().equalTo(Poem.ID, mPoem.getId()).findFirst();
                    Toast.makeText(getContext(), getActivity().getString(R.string.poem_removed_from_favorites, mPoem.getTitle()),
                            Toast.LENGTH_SHORT).show();
                    ((PoemActivity) getActivity()).logFirebaseFavoritePoemEvent(false, mPoem);
                    // The poem is removed only if it is still in the user's list. The page is
                    // dropped from the activity, the activity may finish, and the server is told.
                    if (poemToDelete != null) {
                        PoemActivity poemActivity = (PoemActivity) getActivity();
                        if (poemActivity.isFavorites()) {
                            poemActivity.removeCurrentFragment();
                        }
                        if (poemActivity.isExit()) {
                            poemActivity.finish();
                        }
                        removeFavorite(user, mPoem);
                        // onStop still reads the title and URL, so the page keeps a detached copy.
                        mPoem = realm.copyFromRealm(poemToDelete);
                        // The delete must come after copyFromRealm, because a deleted managed
                        // object can no longer be read.
                        poemToDelete.deleteFromRealm();
                    }
                } else {
                    // Outside the favorites view, the current flag on mPoem decides the direction.
                    // The flag is flipped first so that the icon tint below matches the new state.
                    if (mPoem.isFavorite()) {
                        mPoem.setFavorite(!mPoem.isFavorite());
                        mPoem.getPoemStat().setCount_of_favorites(String.valueOf(Integer.parseInt(mPoem.getPoemStat().getCount_of_favorites()) - 1));
                        Poem poemToDelete = ((PoemActivity) getActivity()).getRealmSignedInUser().getPoems().where().equalTo(Poem.ID, mPoem.getId()).findFirst();
                        Toast.makeText(getContext(), getActivity().getString(R.string.poem_removed_from_favorites, mPoem.getTitle()),
                                Toast.LENGTH_SHORT).show();
                        removeFavorite(user, mPoem);
                        poemToDelete.deleteFromRealm();
                        ((PoemActivity) getActivity()).logFirebaseFavoritePoemEvent(false, mPoem);
                    } else {
                        // Adding inserts at index 0 of the user's list, so the newest favorite
                        // comes first. The count goes up by one, for example "12" becomes "13".
                        mPoem.setFavorite(!mPoem.isFavorite());
                        mPoem.getPoemStat().setCount_of_favorites(String.valueOf(Integer.parseInt(mPoem.getPoemStat().getCount_of_favorites()) + 1));
                        ((PoemActivity) getActivity()).getRealmSignedInUser().getPoems().add(0, mPoem);
                        addFavorite(user, mPoem);
                        Toast.makeText(getContext(), getActivity().getString(R.string.poem_added_to_favorites, mPoem.getTitle()),
                                Toast.LENGTH_SHORT).show();
                        ((PoemActivity) getActivity()).logFirebaseFavoritePoemEvent(true, mPoem);
                    }
                    // Re-tinting happens only in this branch. In the favorites branch the page
                    // itself is removed.
                    MenuItem menuItem = toolbar.getMenu().findItem(R.id.item_favorite);
                    setMenuItemColor(menuItem, mPoem.isFavorite() ? R.color.colorAccent : android.R.color.white);
                }
            }
        });
    }

    /**
     * Picks the category's large image for the screen density. Low and medium share the mdpi
     * image, and densities outside the listed buckets fall back to xhdpi.
     */
    private void loadBackdrop(View view, PoemCategory poemCategory) {
        final ImageView imageView = (ImageView) view.findViewById(R.id.iv_backdrop);
        // Returns early when the fragment is detached, because getResources and Glide both need
        // the host activity.
        if (getActivity() == null) {
            return;
        }
        String image_url = null;
        switch (getResources().getDisplayMetrics().densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
            case DisplayMetrics.DENSITY_MEDIUM:
                image_url = poemCategory.getLarge_mdpi();
                break;
            case DisplayMetrics.DENSITY_HIGH:
                image_url = poemCategory.getLarge_hdpi();
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                image_url = poemCategory.getLarge_xhdpi();
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                image_url = poemCategory.getLarge_xxhdpi();
                break;
            case DisplayMetrics.DENSITY_XXXHIGH:
                image_url = poemCategory.getLarge_xxhdpi();
                break;
            default:
                image_url = poemCategory.getLarge_xhdpi();
        }
        // With no URL, the bundled hero image is shown. Otherwise the hero image serves as the
        // placeholder while the remote image loads with the auth headers from AppMethods.
        if (image_url == null || image_url.isEmpty()) {
            Glide.with(this)
                    .load(R.drawable.hero)
                    .centerCrop()
                    .crossFade()
                    .dontTransform()
                    .into(imageView);
        } else {
            Glide.with(this)
                    .load(new GlideUrl(image_url, AppMethods.getGlideAuth()))
                    .placeholder(R.drawable.hero)
                    .centerCrop()
                    .crossFade()
                    .dontTransform()
                    .into(imageView);
        }
    }

    /**
     * Chooses the small quote image for low and medium density, the default one for high, xhigh
     * and unlisted densities, and the large one for xxhigh and above. It loads the image as a raw
     * Bitmap into a SimpleTarget, so ivPoemQuote ends up holding a BitmapDrawable that share and
     * save can cast.
     */
    private void loadQuoteImage(Poem poem) {
        if (getActivity() == null) {
            return;
        }
        String image_url = null;
        switch (getResources().getDisplayMetrics().densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
            case DisplayMetrics.DENSITY_MEDIUM:
                image_url = poem.getPoemStat().getSmall_image_url();
                break;
            case DisplayMetrics.DENSITY_HIGH:
            case DisplayMetrics.DENSITY_XHIGH:
                image_url = poem.getPoemStat().getImage_url();
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
            case DisplayMetrics.DENSITY_XXXHIGH:
                image_url = poem.getPoemStat().getLarge_image_url();
                break;
            default:
                image_url = poem.getPoemStat().getImage_url();
                break;
        }
        if (image_url == null || image_url.isEmpty()) {
            // With no URL nothing loads, the quote view's drawable stays null, and share or save
            // will show the failure toast.
            return;
        }
        Glide.with(this)
                .load(new GlideUrl(image_url, AppMethods.getGlideAuth()))
                .asBitmap()
                .dontTransform()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        ivPoemQuote.setImageBitmap(resource);
                    }
                });
    }

    /**
     * Both lists scroll horizontally with the same spacing and the same adapter flags. Each
     * adapter is stored so the REST callbacks can fill it later.
     */
    private void setupPoetPoemsRecyclerView(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.addItemDecoration(new ItemOffsetDecoration(getContext(), R.dimen.category_spacing));
        poetPoemsAdapter = new PoemAdapter(getContext(), false, true);
        recyclerView.setAdapter(poetPoemsAdapter);
    }

    private void setupRelatedPoemsRecyclerView(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.addItemDecoration(new ItemOffsetDecoration(getContext(), R.dimen.category_spacing));
        relatedPoemAdapter = new PoemAdapter(getContext(), false, true);
        recyclerView.setAdapter(relatedPoemAdapter);
    }

    private void loadPoetPoems(String poemId, String poetId) {
        // The isAdded checks drop answers that arrive after the fragment left its activity, when
        // views and getActivity() may no longer be usable. The header is hidden on an empty list,
        // an error status or a network failure. A successful empty list still resets the adapter.
        RestClient.getClient().getPoetPoems(poemId, poetId, 0, 10).enqueue(new Callback<List<Poem>>() {
            @Override
            public void onResponse(Call<List<Poem>> call, Response<List<Poem>> response) {
                if (!isAdded()) {
                    return;
                }
                if (response.isSuccessful()) {
                    // The body is assumed to be non-null on success. Favorite flags are refreshed
                    // before the list reaches the adapter.
                    poetPoemsAdapter.setPoems(updatePoemsFavorite(response.body()));
                    if (response.body().size() == 0) {
                        tvPoetPoems.setVisibility(View.GONE);
                    }
                } else {
                    tvPoetPoems.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<List<Poem>> call, Throwable t) {
                if (!isAdded()) {
                    return;
                }
                tvPoetPoems.setVisibility(View.GONE);
            }
        });
    }

    private void loadRelatedPoems(String id) {
        // Fetches up to 5 related poems from offset 0. It handles the answer the same way as
        // loadPoetPoems, hiding the related header when nothing is shown.
        RestClient.getClient().getRelatedPoems(id, 0, 5).enqueue(new Callback<List<Poem>>() {
            @Override
            public void onResponse(Call<List<Poem>> call, Response<List<Poem>> response) {
                if (!isAdded()) {
                    return;
                }
                if (response.isSuccessful()) {
                    relatedPoemAdapter.setPoems(updatePoemsFavorite(response.body()));
                    if (response.body().size() == 0) {
                        tvRelatedPoems.setVisibility(View.GONE);
                    }
                } else {
                    tvRelatedPoems.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<List<Poem>> call, Throwable t) {
                if (!isAdded()) {
                    return;
                }
                tvRelatedPoems.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Passes the poem to CommentsActivity as JSON in an intent extra. In favorites mode, a
     * detached copy is serialized with the Realm-aware Gson from AppMethods; otherwise the poem
     * goes through plain Gson.
     */
    public void navigateToCommentsActivity() {
        Intent intent = new Intent(getContext(), CommentsActivity.class);
        Realm realm = ((PoemActivity) getActivity()).getRealm();
        intent.putExtra(CommentsActivity.EXTRA_POEM, ((PoemActivity) getActivity()).isFavorites() ?
                AppMethods.getRealmGson().toJson(realm.copyFromRealm(mPoem)) :
                new Gson().toJson(mPoem));
        startActivity(intent);
    }

    /**
     * Sends the user's token and poem id as request bodies. Both callbacks are empty, so the local
     * Realm change stands whatever the server answers.
     */
    private void addFavorite(User user, Poem poem) {
        RequestBody token = RestClient.createRequestBody(user.getToken());
        RequestBody poem_id = RestClient.createRequestBody(poem.getId());
        RestClient.getClient().addFavorite(token, poem_id).enqueue(new Callback<Message>() {
            @Override
            public void onResponse(Call<Message> call, Response<Message> response) {
            }

            @Override
            public void onFailure(Call<Message> call, Throwable t) {
            }
        });
    }

    private void removeFavorite(User user, Poem poem) {
        // Passes the token and id as plain strings. As with addFavorite, the answer is ignored.
        RestClient.getClient().removeFavorite(user.getToken(), poem.getId()).enqueue(new Callback<Message>() {
            @Override
            public void onResponse(Call<Message> call, Response<Message> response) {
            }

            @Override
            public void onFailure(Call<Message> call, Throwable t) {
            }
        });
    }

    /**
     * Builds every form part for the rating call. guest is "1" when the user has no token and "0"
     * otherwise, and the Firebase instance id serves as the session id. The user passed in must
     * not be null.
     */
    private void ratePoem(User user, Poem poem, String rating) {
        RequestBody item_id = RestClient.createRequestBody(poem.getId());
        RequestBody session_id = RestClient.createRequestBody(FirebaseInstanceId.getInstance().getId());
        RequestBody type = RestClient.createRequestBody("poem");
        RequestBody rating_num = RestClient.createRequestBody(rating);
        RequestBody ip = RestClient.createRequestBody(Utils.getIPAddress(true));
        RequestBody guest = RestClient.createRequestBody(user.getToken() == null ? "1" : "0");
        RequestBody token = RestClient.createRequestBody(user.getToken());
        RestClient.getClient().ratePoem(item_id, session_id, type, rating_num, ip, guest, token)
            .enqueue(new Callback<Message>() {
                @Override
                public void onResponse(Call<Message> call, Response<Message> response) {
                    if (!isAdded()) {
                        return;
                    }
                    // Shows the server's message for this rating, or the status of an error answer.
                    Toast.makeText(getContext(), response.isSuccessful() ? response.body().getMessage()
                            : response.message(), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure(Call<Message> call, Throwable t) {
                    if (!isAdded()) {
                        return;
                    }
                    Toast.makeText(getContext(), t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                }
            });
    }

    /**
     * Sets each poem's favorite flag in place from the activity's lookup and returns the same
     * list. If the fragment is detached, the list is returned unchanged.
     */
    private List<Poem> updatePoemsFavorite(List<Poem> poems) {
        if (getActivity() == null) {
            return poems;
        }
        for (Poem poem : poems) {
            poem.setFavorite(((PoemActivity) getActivity()).isPoemFavorite(poem));
        }
        return poems;
    }

    /**
     * Sets the flag before the animations start. The two layouts slide up by different dimensions
     * so that the second one stacks above the first over the main fab.
     */
    private void showFABMenu() {
        if (getActivity() == null) {
            return;
        }
        isFABOpen = true;
        fabLayout1.setVisibility(View.VISIBLE);
        fabLayout2.setVisibility(View.VISIBLE);
        fabBGLayout.setVisibility(View.VISIBLE);
        fabLayout1.animate().translationY(-getResources().getDimension(R.dimen.standard_55));
        fabLayout2.animate().translationY(-getResources().getDimension(R.dimen.standard_100));
    }

    /**
     * The flag is cleared first, and the layouts are hidden only when the slide-back ends. The
     * listener stays on fabLayout2's animator for later animations, including the opening one, so
     * the isFABOpen check keeps a reopened menu from being hidden.
     */
    private void closeFABMenu() {
        isFABOpen = false;
        fabBGLayout.setVisibility(View.GONE);
        fabLayout1.animate().translationY(0);
        fabLayout2.animate().translationY(0).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (!isFABOpen) {
                    fabLayout1.setVisibility(View.GONE);
                    fabLayout2.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Shows the POD/POW panel and makes the comment fab INVISIBLE, which keeps its layout space.
     * The title combines the POD or POW heading with the POD date or the POW start-to-end range,
     * with each dash in a date turned into a slash. The close and read buttons both hide the
     * panel, restore the fab and clear showMessage, so a list poem will not open the panel again
     * by itself.
     */
    private void showMessage(Poem poem, View view) {
        containerPoemMessage.setVisibility(View.VISIBLE);
        fabComment.setVisibility(View.INVISIBLE);
        boolean isPOD = poem.getNotificationType().equals(Param.NOTIFICATION_POD);
        String message = isPOD ?
                poem.getPoemPod().getPod_message() : poem.getPoemPow().getPow_message();
        TextView tvMessageTitle = (TextView) view.findViewById(R.id.tv_message_title);
        tvMessageTitle.setText(getString(R.string.poem_message_title,
                getString(isPOD ? R.string.poem_of_the_day_title : R.string.poem_of_the_week_title),
                isPOD ?
                        poem.getPoemPod().getDate().replace("-", "/") :
                        getString(R.string.poem_message_pow_date_range,
                                poem.getPoemPow().getDate().replace("-", "/"),
                                poem.getPoemPow().getEnd_date().replace("-", "/"))));
        TextView tvMessage = (TextView) view.findViewById(R.id.tv_message);
        tvMessage.setText(AppMethods.fromHtml(message));
        ImageView btnClose = (ImageView) view.findViewById(R.id.btn_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                containerPoemMessage.setVisibility(View.GONE);
                fabComment.setVisibility(View.VISIBLE);
                mPoem.setShowMessage(false);
            }
        });
        // The button is tinted like the rating button and opens PoemOfDayActivity.
        Button btnEditSchedule = (Button) view.findViewById(R.id.btn_edit_schedule);
        btnEditSchedule.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rating_bar), PorterDuff.Mode.MULTIPLY);
        btnEditSchedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToPoemOfDayActivity();
            }
        });
        Button btnReadPoem = (Button) view.findViewById(R.id.btn_read_poem);
        btnReadPoem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                containerPoemMessage.setVisibility(View.GONE);
                fabComment.setVisibility(View.VISIBLE);
                mPoem.setShowMessage(false);
            }
        });
    }

    private void navigateToPoemOfDayActivity() {
        Intent intent = new Intent(getContext(), PoemOfDayActivity.class);
        // Passes a source extra so PoemOfDayActivity can tell it was opened from this overlay.
        intent.putExtra(PoemOfDayActivity.EXTRA_SOURCE, getString(R.string.source_overlay));
        startActivity(intent);
    }

    // Admob Methods
    /**
     * Populates a {@link NativeAppInstallAdView} object with data from a given
     * {@link NativeAppInstallAd}.
     *
     * @param nativeAppInstallAd the object containing the ad's assets
     * @param adView             the view to be populated
     */
    private void populateAppInstallAdView(NativeAppInstallAd nativeAppInstallAd,
                                          NativeAppInstallAdView adView) {
        // Registers every asset view before filling it, hides the optional price, store and star
        // views with INVISIBLE when an asset is missing, and calls setNativeAd only after all
        // views are set.
        VideoController vc = nativeAppInstallAd.getVideoController();
        // The callback only calls super and adds no behavior.
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });
        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        adView.setPriceView(adView.findViewById(R.id.appinstall_price));
        adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));
        adView.setStoreView(adView.findViewById(R.id.appinstall_store));

        ((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
        ((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());

        MediaView mediaView = (MediaView) adView.findViewById(R.id.appinstall_media);
        ImageView mainImageView = (ImageView) adView.findViewById(R.id.appinstall_image);

        // show the video when there is one, otherwise the first image
        if (vc.hasVideoContent()) {
            adView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);
        } else {
            mediaView.setVisibility(View.GONE);
            mainImageView.setVisibility(View.VISIBLE);
            adView.setImageView(mainImageView);
            mainImageView.setImageDrawable(nativeAppInstallAd.getImages().get(0).getDrawable());
        }

        if (nativeAppInstallAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAppInstallAd.getPrice());
        }

        if (nativeAppInstallAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAppInstallAd.getStore());
        }

        if (nativeAppInstallAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAppInstallAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeAppInstallAd);
    }

    /**
     * Populates a {@link NativeContentAdView} object with data from a given
     * {@link NativeContentAd}.
     *
     * @param nativeContentAd the object containing the ad's assets
     * @param adView          the view to be populated
     */
    private void populateContentAdView(NativeContentAd nativeContentAd,
                                       NativeContentAdView adView) {
        // Registers the content ad's asset views and then fills them. The main image is set only
        // when the image list is not empty.
        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        adView.setImageView(adView.findViewById(R.id.contentad_image));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
        adView.setLogoView(adView.findViewById(R.id.contentad_logo));
        adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));

        // Some assets are guaranteed to be in every NativeContentAd.
        ((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
        ((TextView) adView.getAdvertiserView()).setText(nativeContentAd.getAdvertiser());

        List<NativeAd.Image> images = nativeContentAd.getImages();

        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

        // Some aren't guaranteed, however, and should be checked.
        NativeAd.Image logoImage = nativeContentAd.getLogo();

        if (logoImage == null) {
            adView.getLogoView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeContentAd);
    }

    private void loadNativeAd() {
        // One loader accepts both app-install and content ads for the poem-detail unit. Whichever
        // format arrives replaces the contents of the placeholder. Video starts muted, and a
        // failed load leaves the placeholder empty.
        AdLoader.Builder builder = new AdLoader.Builder(getContext(), getString(R.string.admob_native_advanced_poem_detail_ad_unit));

        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                // An ad can arrive after the fragment has left its activity, and then there is no
                // inflater to build the view.
                if (getActivity() == null) {
                    return;
                }
                NativeAppInstallAdView adView = (NativeAppInstallAdView) getActivity().getLayoutInflater()
                        .inflate(R.layout.ad_app_install, null);
                populateAppInstallAdView(nativeAppInstallAd, adView);
                // Clearing the frame first means a second delivered ad replaces the first instead
                // of stacking under it.
                nativeAdFrameLayout.removeAllViews();
                nativeAdFrameLayout.addView(adView);
            }
        })
            .forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                @Override
                public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                    if (getActivity() == null) {
                        return;
                    }
                    NativeContentAdView adView = (NativeContentAdView) getActivity().getLayoutInflater()
                            .inflate(R.layout.ad_content, null);
                    populateContentAdView(nativeContentAd, adView);
                    nativeAdFrameLayout.removeAllViews();
                    nativeAdFrameLayout.addView(adView);
                }
            });

        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        })
                .build();

        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        adRequestBuilder.addTestDevice("EF64B2375B1605CD37187A2E82BFEDC0");
        AdRequest adRequest = adRequestBuilder.build();
        adLoader.loadAd(adRequest);
    }

    // App Index Methods
    private boolean isPODPOW() {
        // True for poems opened from a notification or from a POD/POW list. Such poems are neither
        // indexed nor tracked as viewed.
        return ((PoemActivity) getActivity()).isNotification() || isPODPOWList;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mPoem != null && !isPODPOW()) {
            indexPoem();
            FirebaseUserActions.getInstance().start(getPoemViewAction());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mPoem != null && !isPODPOW()) {
            FirebaseUserActions.getInstance().end(getPoemViewAction());
        }
    }

    /**
     * Updates the app index with the poem's title, URL and introduction. A null introduction
     * becomes "" in the description.
     */
    private void indexPoem() {
        Indexable poemToIndex = new Indexable.Builder()
                .setName(mPoem.getTitle())
                .setUrl(mPoem.getUrl())
                .setDescription(mPoem.getIntroduction() != null ? mPoem.getIntroduction() : "")
                .build();
        FirebaseAppIndex.getInstance().update(poemToIndex);
    }

    /**
     * view action for the indexed poem
     */
    private Action getPoemViewAction() {
        // Builds the action from the title and URL alone. Because onStart and onStop both call
        // this, the started and ended actions describe the same view.
        return Actions.newView(mPoem.getTitle(), mPoem.getUrl());
    }
}
