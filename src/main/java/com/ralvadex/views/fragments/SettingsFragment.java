/*
 * A settings tab that lists two fixed rows and turns a tap into navigation: either the
 * poem-of-the-day screen, or the survey link in a browser, with the link logged through the host
 * activity. getSettings builds the rows in the order that the click switch numbers them, so adding
 * or reordering a row means changing both.
 */
package com.ralvadex.views.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralvadex.R;
import com.ralvadex.model.Setting;
import com.ralvadex.util.AppMethods;
import com.ralvadex.views.PoemOfDayActivity;
import com.ralvadex.views.RealmActivity;
import com.ralvadex.views.adapters.SettingsAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings tab with two rows: 0 opens the poem-of-the-day settings, 1 the survey in a browser.
 */
public class SettingsFragment extends Fragment {

    private SettingsAdapter settingsAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);

        ListView listView = (ListView) view.findViewById(R.id.list_view);
        // The rows are rebuilt, with getActivity as the context, each time the view is created.
        settingsAdapter = new SettingsAdapter(getActivity(), getSettings());
        listView.setAdapter(settingsAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the order of getSettings.
                switch (position) {
                    case 0://poem of the day
                        navigateToPoemOfDayActivity();
                        break;
                    case 1://survey
                        navigateToSurvey();
                        break;
                    // With only the two rows built in getSettings, no other position can occur.
                    default:
                        break;
                }
            }
        });

        return view;
    }

    /**
     * Both rows act as buttons, so neither is checkable.
     */
    private List<Setting> getSettings() {
        List<Setting> list = new ArrayList<>();

        // The three booleans are the same for both rows, so the rows differ only in their title
        // and summary strings.
        list.add(new Setting(getString(R.string.settings_poem_of_the_day_title),
                getString(R.string.settings_poem_of_the_day_summary),
                false,
                false,
                true));
        list.add(new Setting(getString(R.string.settings_survey_title),
                getString(R.string.settings_survey_summary),
                false,
                false,
                true));

        return list;
    }

    /**
     * No source extra is sent, so PoemOfDayActivity logs its dialogs with the settings source.
     */
    private void navigateToPoemOfDayActivity() {
        startActivity(new Intent(getActivity(), PoemOfDayActivity.class));
    }

    private void navigateToSurvey() {
        // The survey address comes from a string resource, not from code.
        String url = getString(R.string.url_survey);
        // The cast requires the hosting activity to be a RealmActivity; any other host throws
        // ClassCastException. The link is logged under this fragment's simple name.
        AppMethods.openLinkInBrowser(getActivity(), url);
        ((RealmActivity) getActivity()).logFirebaseOutboundLinks(SettingsFragment.class.getSimpleName(), url);
    }
}
