/*
 * Stand-in for the patient-portal SDK's OnboardingView (the SDK is not in the tree and no registry serves it).
 */
package com.brivitra.patientengagement.homepage.onboarding;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivitra.patientengagement.core.session.UserContext;

/** The home page's first-run welcome; finishing it is remembered per user. */
public class OnboardingView extends LinearLayout {
    private static final String PREFS = "wp_homepage_onboarding";

    public OnboardingView(Context context) {
        this(context, null);
    }

    public OnboardingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public static boolean hasCompletedOnboarding(Context context, UserContext userContext) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(userContext.getUser().getIdentifier(), false);
    }

    public void setup(final UserContext userContext, final OnboardingListener listener) {
        removeAllViews();
        TextView welcome = new TextView(getContext());
        welcome.setText(userContext.getOrganization().getMyChartBrandName());
        welcome.setTextSize(24);
        addView(welcome);
        Button done = new Button(getContext());
        done.setText(android.R.string.ok);
        done.setOnClickListener(v -> {
            getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                    .putBoolean(userContext.getUser().getIdentifier(), true).apply();
            listener.onOnboardingFinished();
        });
        addView(done);
    }

    /** Back leaves the welcome to the host. */
    public boolean handleBackNavigation() {
        return false;
    }
}
