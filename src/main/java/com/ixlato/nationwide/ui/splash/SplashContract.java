/*
 * Declares the splash screen's MVP parts: a view that can navigate to the main screen, a presenter
 * that fetches the auth token, and an interactor returning that fetch as an Observable.
 */
package com.ixlato.nationwide.ui.splash;

import com.ixlato.lib.mvp2.Mvp;

import io.reactivex.Observable;
import io.reactivex.annotations.CheckReturnValue;

public class SplashContract {


    public interface View extends Mvp.View {

        void gotToMainActivity();
    }

    public interface Presenter extends Mvp.Presenter<View> {

        void getAuthToken();
    }

    public interface Interactor {

        @CheckReturnValue
        Observable<Boolean> getToken();
    }
}
