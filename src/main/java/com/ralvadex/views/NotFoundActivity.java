/*
 * Shows a not-found message for the URL passed in EXTRA_URL, with its links clickable, and a
 * button that opens that same URL. Leaving by the Up button or by Back starts MainActivity and
 * finishes this screen.
 */
package com.ralvadex.views;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ralvadex.R;
import com.ralvadex.util.AppMethods;
import com.google.firebase.perf.metrics.AppStartTrace;

public class NotFoundActivity extends RealmActivity {

    public static final String EXTRA_URL = "extra_url";
    @Bind(R.id.btn_open_in_website)
    Button btnOpenInWebsite;
    @Bind(R.id.tv_message)
    TextView tvMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppStartTrace.setLauncherActivityOnCreateTime("com.ralvadex.views.NotFoundActivity");
        super.onCreate(savedInstanceState);
        // Fills tvMessage and btnOpenInWebsite. Both are null until this call, so it must come
        // before the lines below.
        ButterKnife.bind(this);
        // The URL is formatted into the not_found_message string and the result is parsed as HTML.
        // A missing extra is formatted as the text null.
        tvMessage.setText(AppMethods.fromHtml(getString(R.string.not_found_message, getIntent().getStringExtra(EXTRA_URL))));
        // Without LinkMovementMethod, links in the HTML text would show but would not respond to
        // taps.
        tvMessage.setMovementMethod(LinkMovementMethod.getInstance());
        btnOpenInWebsite.setVisibility(View.VISIBLE);

        btnOpenInWebsite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppMethods.openLink(NotFoundActivity.this, getIntent().getStringExtra(EXTRA_URL));
            }
        });

    }

    @Override
    public boolean onSupportNavigateUp() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, starts MainActivity so the user lands on the main
        // screen.
        onSupportNavigateUp();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_not_found;
    }

    @Override
    protected void onResume() {
        AppStartTrace.setLauncherActivityOnResumeTime("com.ralvadex.views.NotFoundActivity");
        super.onResume();
    }

    @Override
    protected void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime("com.ralvadex.views.NotFoundActivity");
        super.onStart();
    }
}
