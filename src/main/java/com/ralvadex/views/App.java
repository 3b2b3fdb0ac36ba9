package com.ralvadex.views;

import android.app.Application;

import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.FontAwesomeModule;
import com.ralvadex.model.Poem;

import java.util.List;

import io.realm.Realm;

/**
 * The application. It starts Realm and Iconify, and holds the poem list that the list screens hand
 * to PoemActivity.
 */
public class App extends Application {

    /**
     * The list last opened in PoemActivity, load-more and ad rows included. Null until a list
     * screen or a link sets it.
     */
    private List<Poem> poems;

    /**
     * True until the first poem page of this process is opened; PoemActivity shows no
     * interstitial ad while it is set.
     */
    public boolean isNewSession = true;

    @Override
    public void onCreate() {
        super.onCreate();
        Realm.init(this);
        // IconTextViews in the layouts draw their {fa-...} icons with this module.
        Iconify.with(new FontAwesomeModule());
    }

    public List<Poem> getPoems() {
        return poems;
    }

    public void setPoems(List<Poem> poems) {
        this.poems = poems;
    }
}
