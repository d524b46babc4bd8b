/*
 * Shows a single growth chart status line for one child inside a frame layout whose presenter
 * comes from Koin. On attach it asks for the status and allows a cached value. It also listens on
 * the app event bus so that each ChildViewUpdateData event forces a fresh load. Errors from the
 * presenter are written into the same text view as the status.
 */
package com.ixlato.nationwide.ui.child.view.views.growth;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.ixlato.lib.mvp2.view.MvpFrameLayout;
import com.ixlato.lib.rx2.bus.Rx2Bus;
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2;
import com.ixlato.nationwide.R;
import com.ixlato.nationwide.ui.child.view.views.ChildViewUpdateData;

import io.reactivex.functions.Consumer;

import org.koin.java.KoinJavaComponent;

import timber.log.Timber;

public class ChildGrowthView extends MvpFrameLayout<ChildGrowthContract.View, ChildGrowthContract.Presenter>
        implements ChildGrowthContract.View {
    public static final String TAG = "ChildGrowthView";
    /**
     * Fixed at construction; every status request uses this id.
     */
    private String mChildId;
    private TextView mTvStatus;

    public ChildGrowthView(Context context, String childId) {
        super(context);
        mChildId = childId;
    }

    @Override
    protected void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.child_view_growth_chart_recycler_item, this, true);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mTvStatus = findViewById(R.id.childGrowthChartTvStatus);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Bus events are delivered on the Android main thread, and the subscription is added to
        // the view's disposables.
        addToDisposables(Rx2Bus.getInstance().register(ChildViewUpdateData.class).compose(IObservableSchedulerRx2.subscribeIoObserveAndroidMain().schedule())
                .subscribe(new Consumer<ChildViewUpdateData>() {
                    @Override
                    public void accept(ChildViewUpdateData data) {
                        // Skips events that arrive after the view has left the window.
                        if (isAttachedToWindow()) {
                            getPresenter().getStatus(mChildId, true);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Timber.e(throwable, "Error updating growth data");
                    }
                }));
        // Passing false lets the presenter show its cached text instead of reloading on every
        // reattach.
        getPresenter().getStatus(mChildId, false);
    }

    @Override
    public ChildGrowthContract.Presenter createPresenter() {
        return KoinJavaComponent.<ChildGrowthContract.Presenter>get(ChildGrowthContract.Presenter.class);
    }

    @Override
    public void setStatus(String data) {
        mTvStatus.setText(data);
    }

    @Override
    public void displayError(String error) {
        mTvStatus.setText(error);
    }

    @Override
    public void showProgress(boolean show) {

    }

}
