/*
 * Shows the introduction slide sequence. The slides are built from a JSON asset by
 * DhOhioSlidesBuilder and passed in through the launch intent. When the sequence finishes, the
 * activity records that the intro was shown and hands over to the home screen.
 */
package com.ixlato.nationwide.ui;

import android.content.Context;
import android.content.Intent;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.ohio.DhOhioActivity;
import com.ixlato.lib.ohio.api.DhOhioSlidesBuilder;
import com.ixlato.lib.ohio.model.slide.type.DhOhioBaseSlide;
import com.ixlato.nationwide.ui.home.HomeActivity;
import com.ixlato.nationwide.utils.PreferenceUtils;

import java.util.ArrayList;

public class IntroductionActivity extends DhOhioActivity {

    private static final String INTRO_ASSET = "introduction_slides.json";

    public static Intent getLaunchIntent(Context context) {
        DhOhioSlidesBuilder builder = new DhOhioSlidesBuilder();
        // The asset is read and parsed on the calling thread each time a launch intent is built.
        ArrayList<DhOhioBaseSlide> slides = builder.getSlides(DhUtils.loadJsonFromAsset(context, INTRO_ASSET));
        return new Intent(context, IntroductionActivity.class)
                .putParcelableArrayListExtra("extra_slides", slides);
    }

    @Override
    public void onIntroCompleted() {
        final Context context = getApplicationContext();
        PreferenceUtils.setHasShownIntro(context, true);
        startActivity(HomeActivity.getLaunchIntent(context, false));
        // Finishing removes this activity from the back stack, so pressing Back on the home screen
        // does not reopen the slides.
        finish();
    }

}
