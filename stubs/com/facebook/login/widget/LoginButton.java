// Stand-in for the social sign-in SDK's login button: a click starts the login for a result; the result intent's token extra decides success or cancel.
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;

import java.util.ArrayList;
import java.util.List;

public class LoginButton extends Button {
    /** Request code the login activity is started with (and the callback manager answers to). */
    public static final int REQUEST_CODE = 64206;
    /** Action of the login intent. */
    public static final String ACTION_LOGIN = "com.facebook.LOGIN";
    /** Login intent extra: the requested read permissions (ArrayList of String). */
    public static final String EXTRA_PERMISSIONS = "permissions";
    /** Result intent extra: its presence (non-empty) makes the login a success with this token. */
    public static final String EXTRA_ACCESS_TOKEN = "access_token";

    private List<String> readPermissions = new ArrayList<>();

    public LoginButton(Context context) {
        super(context);
        init();
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ACTION_LOGIN);
                intent.putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(readPermissions));
                ((Activity) getContext()).startActivityForResult(intent, REQUEST_CODE);
            }
        });
    }

    public void setReadPermissions(List<String> permissions) {
        readPermissions = new ArrayList<>(permissions);
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerHandler(REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                String token = data == null ? null : data.getStringExtra(EXTRA_ACCESS_TOKEN);
                if (token == null || token.isEmpty()) {
                    callback.onCancel();
                } else {
                    callback.onSuccess(new LoginResult(new AccessToken(token)));
                }
            }
        });
    }
}
