/*
 * Sends the locally stored favorite poems, passed as a serialized string extra, to the server
 * together with the signed-in user's token. The user's saved poems are then replaced with the list
 * the server returns. Each thread opens its own Realm and closes it after use; the token is read
 * first so the first Realm can close before the request. Success and failure each post a Sync
 * event on the default EventBus and show a toast.
 */
package com.ralvadex.android;

import android.app.IntentService;
import android.content.Intent;
import android.widget.Toast;

import com.ralvadex.model.Poem;
import com.ralvadex.model.Sync;
import com.ralvadex.model.User;
import com.ralvadex.rest.RestClient;

import io.realm.Realm;

import java.util.List;

import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class SyncFavoritePoemsIntentService extends IntentService {
    public static final String EXTRA_LOCAL_FAV_POEMS = "extra_local_fav_poems";

    public SyncFavoritePoemsIntentService() {
        super(SyncFavoritePoemsIntentService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        syncFavoritePoems(intent.getStringExtra(EXTRA_LOCAL_FAV_POEMS));
    }

    private void syncFavoritePoems(String localSerializedPoems) {
        Realm userRealm = Realm.getDefaultInstance();
        // A signed-in user is required, because findFirst gives null when none matches.
        RequestBody tokenRequestBody = RestClient.createRequestBody(getRealmSignedInUser(userRealm).getToken());
        userRealm.close();
        RequestBody localPoemsBody = RestClient.createRequestBody(localSerializedPoems);
        RestClient.getClient().syncFavoritePoems(tokenRequestBody, localPoemsBody).enqueue(new Callback<List<Poem>>() {
            @Override
            public void onResponse(Call<List<Poem>> call, Response<List<Poem>> response) {
                // An error answer, such as an unknown token, is reported as a failed sync.
                if (!response.isSuccessful()) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                final List<Poem> poems = response.body();
                Realm realm = Realm.getDefaultInstance();
                final User user = getRealmSignedInUser(realm);
                // All returned poems are marked as favorites. The old poems are deleted from
                // Realm, not just unlinked, and the new list is added in the same transaction, so
                // no reader sees a half-replaced list.
                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        for (Poem poem : poems) {
                            poem.setFavorite(true);
                        }
                        user.getPoems().deleteAllFromRealm();
                        user.getPoems().addAll(poems);
                    }
                });
                realm.close();
                Sync sync = new Sync();
                sync.setComplete(true);
                // Subscribers learn the result through the Sync event's complete flag; the Realm
                // is already closed by the time it is posted.
                EventBus.getDefault().post(sync);
                Toast.makeText(SyncFavoritePoemsIntentService.this, "Sync successful", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call<List<Poem>> call, Throwable t) {
                Toast.makeText(SyncFavoritePoemsIntentService.this, t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                Sync sync = new Sync();
                sync.setComplete(false);
                EventBus.getDefault().post(sync);
            }
        });
    }

    /**
     * Selects the first user whose signed-in flag is true, or null if there is none.
     */
    public User getRealmSignedInUser(Realm realm) {
        return realm.where(User.class).equalTo(User.SIGNED_ID, true).findFirst();
    }
}
