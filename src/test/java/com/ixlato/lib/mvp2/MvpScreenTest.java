/*
 * Builds a minimal view, presenter and activity on the MVP base classes and checks how the
 * activity's delegate hosts the presenter. NamePresenter shows the full-content loading cover when
 * a view attaches, then subscribes to its Single. It hides the cover when the Single ends and
 * routes the result either to `showName` or, through its error handler, to `displayError`.
 * NameActivity's Single.just("Ava") finishes during setup. PendingNameActivity swaps in a
 * SingleSubject that the test fails later, so the loading state can be seen first. The tests check
 * that the presenter detaches on destroy and that an error ends as on-screen text.
 */
package com.ixlato.lib.mvp2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;

import com.ixlato.lib.component.R;
import com.ixlato.lib.loading.LoadingType;
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2;
import com.ixlato.lib.mvp2.view.MvpDhBaseActivity;
import com.ixlato.lib.mvvm.MvvmScreenTest;
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import io.reactivex.Single;
import io.reactivex.subjects.SingleSubject;

/** The MVP host: its delegate makes and attaches the presenter, shows its loading and errors, and detaches it. */
@RunWith(RobolectricTestRunner.class)
public class MvpScreenTest {

    public interface NameView extends Mvp.View {
        void showName(String name);
    }

    public static class NamePresenter extends BasePresenterRx2<NameView> {
        private final Single<String> load;

        NamePresenter(Single<String> load) {
            // The trampoline scheduler runs work on the calling thread, so an already-available
            // Single completes inside attachView. The handler turns an exception with message "no
            // network" into "Something went wrong: no network".
            super(IObservableSchedulerRx2.trampoline(), e -> "Something went wrong: " + e.getMessage());
            this.load = load;
        }

        @Override
        public void attachView(@NonNull NameView view) {
            super.attachView(view);
            // The cover is shown before subscribing. With Single.just it is hidden again within
            // this same call, which is why the first test finds it GONE right after setup.
            view.showLoading(LoadingType.IndeterminateCircleFullContent.INSTANCE, true);
            addDisposable(load.compose(getScheduler().<String>scheduleSingle())
                    .doFinally(() -> {
                        // doFinally also runs when the subscription is disposed, when a view may
                        // no longer be attached, so the nullable getter is used here instead of
                        // getView.
                        NameView v = getNullableView();
                        if (v != null) v.showLoading(LoadingType.IndeterminateCircleFullContent.INSTANCE, false);
                    })
                    .subscribe(name -> getView().showName(name),
                            e -> getView().displayError(getErrorHandler().onError(e))));
        }
    }

    public static class NameActivity extends MvpDhBaseActivity<NameView, NamePresenter> implements NameView {
        /**
         * Stays null until showName runs; the error test relies on it remaining null.
         */
        String shown;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
        }

        protected Single<String> load() {
            return Single.just("Ava");
        }

        @NonNull
        @Override
        public NamePresenter createPresenter() {
            return new NamePresenter(load());
        }

        @Override
        public void showName(String name) {
            shown = name;
        }
    }

    public static class PendingNameActivity extends NameActivity {
        /**
         * Initialised at construction, before any lifecycle call can reach load(). It emits
         * nothing until the test calls onError, so the cover stays visible after setup.
         */
        final SingleSubject<String> response = SingleSubject.create();

        @Override
        protected Single<String> load() {
            return response;
        }
    }

    @Test
    public void presenterIsAttachedUntilDestroy() {
        ActivityController<NameActivity> controller = Robolectric.buildActivity(NameActivity.class).setup();
        NameActivity activity = controller.get();
        assertEquals("Ava", activity.shown);
        assertEquals(View.GONE, activity.findViewById(R.id.dhLoadingViewIndeterminateCircleFullLayout).getVisibility());

        // The reference is kept because the presenter is checked after the activity is destroyed.
        NamePresenter presenter = activity.getPresenter();
        // Moving through pause, stop and destroy must lead the delegate to detach the view, which
        // leaves getNullableView null.
        controller.pause().stop().destroy();
        assertNull(presenter.getNullableView());
    }

    @Test
    public void presenterErrorShowsAsSnackbar() {
        PendingNameActivity activity = Robolectric.buildActivity(PendingNameActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.dhLoadingViewIndeterminateCircleFullLayout).getVisibility());

        activity.response.onError(new RuntimeException("no network"));
        // Lets the main looper run the queued work that shows the error, so its text is in the
        // view tree.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.shown);
        assertEquals(View.GONE, activity.findViewById(R.id.dhLoadingViewIndeterminateCircleFullLayout).getVisibility());
        assertTrue(MvvmScreenTest.texts(activity.getWindow().getDecorView()).contains("Something went wrong: no network"));
    }
}
