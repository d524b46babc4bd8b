/*
 * Fetches a token from the repository, saves a non-empty token as the GUID preference and reports
 * completion as a Boolean to the presenter.
 */
package com.ixlato.nationwide.ui.splash;

import android.content.Context;

import com.ixlato.nationwide.api.responses.TokenResponse;
import com.ixlato.nationwide.api.rest.NationwideRepository;
import com.ixlato.nationwide.utils.PreferenceUtils;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import org.koin.java.KoinJavaComponent;

public class SplashInteractor implements SplashContract.Interactor {

    private Context context;
    private NationwideRepository client;

    public SplashInteractor(Context context, NationwideRepository client) {
        // Keeps only the application context, so an interactor that outlives the splash activity
        // does not hold that activity.
        this.context = context.getApplicationContext();
        this.client = client;
    }
    public SplashInteractor(Context context) {
        // Resolves the repository from the Koin container.
        this(context, KoinJavaComponent.get(NationwideRepository.class));
    }

    @Override
    public Observable<Boolean> getToken() {

        return client.getToken().map(new Function<TokenResponse, Boolean>() {
            @Override
            public Boolean apply(TokenResponse response) throws Exception {
                String token = response.getToken();
                // A null or zero-length token is not written, so any GUID stored earlier stays.
                if (token != null && token.length() > 0) {
                    PreferenceUtils.setGUID(context, token);
                }
                // Emits true whether or not a token was saved, so the presenter moves on either
                // way; only an error from the repository stops it.
                return true;
            }
        });
    }
}
