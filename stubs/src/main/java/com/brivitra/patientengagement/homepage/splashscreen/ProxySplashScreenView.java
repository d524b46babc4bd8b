/*
 * Stand-in for the patient-portal SDK's ProxySplashScreenView (the SDK is not in the tree and no registry serves it).
 */
package com.brivitra.patientengagement.homepage.splashscreen;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;

import com.brivitra.patientengagement.core.session.IPEPerson;
import com.brivitra.patientengagement.core.session.UserContext;

/** Shown to a proxy before the home page: the people whose records they may see, and a way on. */
public class ProxySplashScreenView extends LinearLayout {

    public interface ProxySplashListener {
        void onProxySplashResult(boolean shouldOnboard);
    }

    public ProxySplashScreenView(Context context) {
        this(context, null);
    }

    public ProxySplashScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setup(UserContext userContext, final ProxySplashListener listener) {
        removeAllViews();
        for (IPEPerson person : userContext.getPersonList()) {
            Button choice = new Button(getContext());
            choice.setText(person.getNickname(getContext(), true));
            choice.setOnClickListener(v -> listener.onProxySplashResult(false));
            addView(choice);
        }
    }

    public void refresh() {
        requestLayout();
    }
}
