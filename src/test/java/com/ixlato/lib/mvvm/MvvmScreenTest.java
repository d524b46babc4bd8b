/*
 * Hosts a small view model in an MvvmDhBaseConductorActivity and pushes values through each of its
 * four relays to see how the screen reacts. CountViewModel wraps each relay in a one-line method,
 * and `bound` reports whether all four have subscribers. CountActivity returns one fixed view
 * model, shows a root controller with fixed text and records each state it receives. The first
 * test must wait for `bound` before pushing anything, and it runs the main looper after each push.
 * The other tests check that a controller's view models survive backgrounding and that a blocking
 * dialog hidden right after showing leaves no fragment. `texts` is shared with MvpScreenTest.
 */
package com.ixlato.lib.mvvm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.bluelinelabs.conductor.Controller;
import com.ixlato.lib.component.R;
import com.ixlato.lib.component.ui.DhBaseController;
import com.ixlato.lib.loading.LoadingType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Hosts a screen the way the app's MVVM screens are hosted (MvvmDhBaseConductorActivity, the app's
 * Koin scheduler) and checks that the view model's four relays reach it: state, navigation,
 * loading and alerts.
 */
@RunWith(RobolectricTestRunner.class)
public class MvvmScreenTest {

    /**
     * A state holding one int, compared and parcelled by that value alone.
     */
    public static final class CountState implements Mvvm.State {
        final int count;

        CountState(int count) {
            this.count = count;
        }

        @Override
        public boolean equals(Object o) {
            // Equality by count makes two CountState(1) equal. Both the dropping of the repeated
            // state and the test's list comparison depend on this.
            return o instanceof CountState && ((CountState) o).count == count;
        }

        @Override
        public int hashCode() {
            // Returns the count, so equal states hash alike.
            return count;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(count);
        }

        /**
         * Reads back the single int that writeToParcel wrote, in the same order.
         */
        public static final Parcelable.Creator<CountState> CREATOR = new Parcelable.Creator<CountState>() {
            public CountState createFromParcel(Parcel in) {
                return new CountState(in.readInt());
            }

            public CountState[] newArray(int size) {
                return new CountState[size];
            }
        };
    }

    public static class CountViewModel extends DhBaseViewModel<CountState> {
        /**
         * Maps an exception with message "offline" to "Could not load: offline".
         */
        private final Mvvm.ErrorHandler errorHandler = e -> "Could not load: " + e.getMessage();

        void show(int count) {
            getStateSubject().accept(new CountState(count));
        }

        void go(Mvvm.Flow flow) {
            getNavigationSubject().accept(flow);
        }

        void loading(boolean show) {
            getLoadingSubject().accept(new Mvvm.Loading(LoadingType.IndeterminateCircleFullContent.INSTANCE, show));
        }

        void fail(Throwable e) {
            displayError(errorHandler, e);
        }

        /**
         * True only when all four relays have at least one observer. The activity subscribes to
         * them on another thread, so the test polls this value before pushing anything.
         */
        boolean bound() {
            return getStateSubject().hasObservers() && getNavigationSubject().hasObservers()
                    && getLoadingSubject().hasObservers() && getAlertSubject().hasObservers();
        }
    }

    public static class CountRootController extends DhBaseController {
        @NonNull
        @Override
        protected View inflateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
            TextView view = new TextView(container.getContext());
            view.setText("Root page");
            return view;
        }
    }

    public static class OtherActivity extends Activity {
    }

    public static class KeptViewModel extends ViewModel {
    }

    public static class CountActivity extends MvvmDhBaseConductorActivity<CountViewModel> {
        final List<Mvvm.State> states = new ArrayList<>();
        /**
         * One instance is created with the activity and always returned, so the test pushes
         * straight into the view model the screen observes.
         */
        final CountViewModel viewModel = new CountViewModel();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
        }

        @NonNull
        @Override
        public CountViewModel getViewModel() {
            return viewModel;
        }

        @NonNull
        @Override
        protected Controller getRootController() {
            return new CountRootController();
        }

        @Override
        public void onStateChange(@NonNull Mvvm.State state) {
            states.add(state);
        }
    }

    /**
     * Walks the tree depth first and collects each TextView's text in child order. Views that are
     * neither TextViews nor ViewGroups add nothing, and an empty group gives an empty list.
     */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /**
     * Runs the main-looper tasks the relays posted, so their effects are visible before asserting.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void screenHostsControllerAndFollowsItsViewModel() throws Exception {
        CountActivity activity = Robolectric.buildActivity(CountActivity.class).setup().get();
        // the bindings subscribe on the IO scheduler: wait until all four relays are observed
        long end = System.currentTimeMillis() + 5000;
        // Polls every 5 ms for up to 5 seconds. The assert below fails if the relays are still
        // unobserved when the time runs out.
        while (!activity.viewModel.bound() && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        assertTrue(activity.viewModel.bound());

        // hosting: toolbar title, root controller in the router's container
        activity.setTitle("Medicines");
        assertEquals("Medicines", ((TextView) activity.findViewById(R.id.dh_toolbar_tv_title)).getText().toString());
        assertTrue(activity.getRouter().hasRootController());
        assertTrue(texts(activity.findViewById(R.id.dh_router_controller_container)).contains("Root page"));

        // state: repeated equal states are dropped
        activity.viewModel.show(1);
        // The second, equal state is expected to be dropped, so pushing 1, 1, 2 records only [1,
        // 2].
        activity.viewModel.show(1);
        activity.viewModel.show(2);
        idle();
        assertEquals(Arrays.asList(new CountState(1), new CountState(2)), activity.states);

        // navigation: an activity flow starts that activity
        activity.viewModel.go(new FlowActivity() {
            @NonNull
            @Override
            public Intent getLaunchIntent(@NonNull Context context) {
                return new Intent(context, OtherActivity.class);
            }
        });
        idle();
        assertEquals(OtherActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // loading: the full-content cover shows, then hides
        activity.viewModel.loading(true);
        idle();
        View cover = activity.findViewById(R.id.dhLoadingViewIndeterminateCircleFullLayout);
        assertEquals(View.VISIBLE, cover.getVisibility());
        activity.viewModel.loading(false);
        idle();
        assertEquals(View.GONE, cover.getVisibility());

        // alert: an error becomes a snackbar with the error handler's text
        activity.viewModel.fail(new IllegalStateException("offline"));
        idle();
        assertTrue(texts(activity.getWindow().getDecorView()).contains("Could not load: offline"));
    }

    @Test
    public void controllerKeepsItsViewModelsWhenTheActivityGoesToTheBackground() {
        ActivityController<CountActivity> screen = Robolectric.buildActivity(CountActivity.class).setup();
        // Backstack entry 0 is the root controller that getRootController supplied.
        DhBaseController root = (DhBaseController) screen.get().getRouter().getBackstack().get(0).controller();
        // The controller itself is used as the view model store owner.
        KeptViewModel before = new ViewModelProvider(root).get(KeptViewModel.class);

        // The screen is backgrounded and its state saved but it is not destroyed. The same store
        // must then return the very same instance.
        screen.pause().stop().saveInstanceState(new Bundle());

        assertSame(before, new ViewModelProvider(root).get(KeptViewModel.class));
    }

    @Test
    public void blockingDialogHiddenRightAfterShowDoesNotStay() {
        CountActivity activity = Robolectric.buildActivity(CountActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        LoadingType.BlockingDialog loading = new LoadingType.BlockingDialog("Loading");

        // Show and hide both run before the looper is idled, so any work the show queued runs
        // after the hide. The dialog fragment must still be absent afterwards.
        loading.show(container);
        loading.hide(container);
        idle();

        assertNull(activity.getSupportFragmentManager().findFragmentByTag("LoadingDialogFragmentCompat"));
    }
}
