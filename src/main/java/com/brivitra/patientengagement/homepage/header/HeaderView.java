/*
 * A home-page header that shows the current person's image and name, a row of small avatars for
 * the user's other people, and a drop-down person selection over a blurred background.
 * setCollapseProgress maps a 0 (expanded) to 1 (collapsed) value onto the header's height, the
 * image position, the label fade and the avatar spacing, and the same value is reused when the
 * width changes or the avatars are rebuilt. bind must run before setPerson or any tap, because the
 * avatar and name code reads userContext. A tap opens ProxySelectionView with this view as its
 * callbacks, so a pick comes back through switchPerson, which tells the host, closes the selection
 * and then cross-fades the new image in. dismissSelection uses selectionClosing and
 * pendingCloseListener so that overlapping close requests run one animation.
 */
package com.brivitra.patientengagement.homepage.header;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.brivitra.patientengagement.core.images.IImageDataSource;
import com.brivitra.patientengagement.core.images.IImageLoaderListener;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPEPerson;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.OrganizationContext;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.utilities.AccessibilityUtil;
import com.brivitra.patientengagement.core.utilities.color.ColorUtil;
import com.brivitra.patientengagement.homepage.HomePageDimens;
import com.brivitra.patientengagement.homepage.R;
import com.brivitra.patientengagement.homepage.menu.FeedAction;
import com.brivitra.patientengagement.homepage.menu.data.MenuViewModel;

/**
 * Passed to ProxySelectionView as its callbacks, so every action or person switch from the
 * selection first closes the selection here and then goes on to headerListener.
 */
public class HeaderView extends FrameLayout implements HeaderCallbacks {
    private HeaderListener headerListener;

    private RelativeLayout rootLayout;
    private ImageView poweredByEpicLogo;
    private ImageView actionBarLogo;
    private LinearLayout proxyStack;
    private FrameLayout proxySelectionContainer;
    private TextView proxyPatientLabel;
    private TextView profileNameLabel;
    private CollapsiblePersonImageView profileImage;
    private HeaderBackgroundView backgroundView;
    private ProxySelectionView proxySelection;
    private BlurOverlay blurOverlay;
    private View tapTargetProxy;

    /**
     * Last value given to setCollapseProgress, where 0 is expanded and 1 is collapsed; it starts
     * at 0 and is reused on width changes and in bindProxies.
     */
    private float collapseProgress;
    private IPEPerson person;
    private UserContext userContext;
    private MenuViewModel menu;
    /**
     * Alpha that the name label returns to after a close. setCollapseProgress sets it, and
     * dismissSelection records it before hiding the label.
     */
    private float titleAlpha;
    /**
     * True from the start of a close animation until it ends; while it is true, further close
     * requests are queued rather than started.
     */
    private boolean selectionClosing;
    /**
     * Holds one queued close callback, which runs after the running close finishes; a later
     * request replaces an earlier one that has not run yet.
     */
    private Animation.AnimationListener pendingCloseListener;

    public HeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public HeaderView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent, so the layout's root gets its size from the MATCH_PARENT
        // params given to addView below.
        rootLayout = (RelativeLayout) inflater.inflate(R.layout.wp_hmp_header_view, null);

        addView(rootLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        backgroundView = (HeaderBackgroundView) rootLayout.findViewById(R.id.wp_header_background);
        profileImage = (CollapsiblePersonImageView) rootLayout.findViewById(R.id.wp_profile_image);
        poweredByEpicLogo = (ImageView) rootLayout.findViewById(R.id.wp_powered_by_epic);
        actionBarLogo = (ImageView) rootLayout.findViewById(R.id.wp_actionbar_logo);
        proxyStack = (LinearLayout) rootLayout.findViewById(R.id.wp_proxy_stack);
        proxyPatientLabel = (TextView) rootLayout.findViewById(R.id.wp_proxy_patient_label);
        profileNameLabel = (TextView) rootLayout.findViewById(R.id.wp_profile_name_label);
        proxySelectionContainer = (FrameLayout) rootLayout.findViewById(R.id.wp_proxy_selection_content);
        tapTargetProxy = rootLayout.findViewById(R.id.wp_tap_target_proxy);

        // The transparent tap target over the avatar row opens or closes the selection, just as
        // the profile image does.
        tapTargetProxy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onProfileTapped();
            }
        });

        // Under TalkBack, the tap target is tagged and placed after the profile image in traversal
        // order, so the switch control is read after the viewed person.
        if (AccessibilityUtil.isTalkBackEnabled(getContext())) {
            tapTargetProxy.setTag("ACCESSIBILITY_HEADER_LAST_ITEM");
            ViewCompat.setAccessibilityDelegate(tapTargetProxy, new AccessibilityDelegateCompat(){
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    info.setTraversalAfter(profileImage);
                }
            });
        }

        // When the header sits directly in an AppCompat activity, it hides the action bar and lets
        // content draw under a transparent status bar; applyTopMargin then pushes the logos and
        // the avatar row below the top inset.
        if (context instanceof AppCompatActivity) {
            AppCompatActivity activity = (AppCompatActivity) context;
            activity.getSupportActionBar().hide();

            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        // Lays out at progress 0. The measured width is still 0 here, so the horizontal image
        // margin is only provisional until the listener below runs.
        setCollapseProgress(collapseProgress);

        // Re-apply the layout when the width changes
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Only width feeds the layout math, through getMeasuredWidth and the avatar fit,
                // so a change in height alone does not trigger a new pass.
                if (right - left != oldRight - oldLeft) {
                    setCollapseProgress(collapseProgress);
                }
            }
        });

        // The proxy label gets a text colour that contrasts with the brand background and a shadow
        // that contrasts with that text. The powered-by logo uses the white image when the text is
        // white and the black image otherwise.
        OrganizationContext orgContext = ContextProvider.get().getContext();
        if (orgContext != null && orgContext.getOrganization() != null) {
            int brandBackgroundColor = orgContext.getOrganization().getTheme().getBrandedColor(getContext(), IPETheme.BrandedColor.BRAND_BACKGROUND);
            int contrastingTextColor = ColorUtil.getContrastingTextColor(getContext(), brandBackgroundColor);
            int contrastingShadowColor = ColorUtil.getContrastingTextColor(getContext(), contrastingTextColor);
            proxyPatientLabel.setTextColor(contrastingTextColor);
            proxyPatientLabel.setShadowLayer(proxyPatientLabel.getShadowRadius(), proxyPatientLabel.getShadowDx(), proxyPatientLabel.getShadowDy(), contrastingShadowColor);

            int poweredByEpicLogoResId = contrastingTextColor == context.getResources().getColor(com.brivitra.patientengagement.core.R.color.wp_White) ? R.drawable.header_epiclogowhite : R.drawable.header_epiclogoblack;
            poweredByEpicLogo.setImageResource(poweredByEpicLogoResId);
        }

        poweredByEpicLogo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap spins the logo one full turn about its centre over 300 ms.
                RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                rotateAnimation.setInterpolator(new FastOutSlowInInterpolator());
                rotateAnimation.setDuration(300);
                poweredByEpicLogo.startAnimation(rotateAnimation);
            }
        });
    }

    public void setHeaderListener(HeaderListener headerListener) {
        this.headerListener = headerListener;
    }

    public void setMenu(MenuViewModel menu) {
        this.menu = menu;
    }

    /**
     * The view's parent must be a RelativeLayout, because its layout params are cast to
     * RelativeLayout.LayoutParams.
     */
    private void applyTopMargin(View view) {
        RelativeLayout.LayoutParams layoutParams = ((RelativeLayout.LayoutParams) view.getLayoutParams());
        layoutParams.topMargin = HomePageDimens.getTopInsetOffset(getContext());
        view.setLayoutParams(layoutParams);
    }

    /**
     * Closes the selection and then calls listener.onAnimationEnd(null). With no selection open,
     * the listener runs at once. If a close is already running, the listener is stored in
     * pendingCloseListener and no second animation starts.
     */
    private void dismissSelection(final Animation.AnimationListener listener) {
        if (proxySelection == null) {
            if (listener != null) {
                listener.onAnimationEnd(null);
            }
            return;
        }

        if (selectionClosing) {
            // A close is already running. Its end also calls this listener.
            if (listener != null) {
                pendingCloseListener = listener;
            }
            return;
        }
        selectionClosing = true;

        if (headerListener != null) {
            headerListener.onSelectionClosing();
        }

        // The label was made INVISIBLE when the selection opened. It is set to alpha 0 and made
        // visible so that it can fade back to titleAlpha when the close ends, instead of appearing
        // at once.
        titleAlpha = profileNameLabel.getAlpha();
        profileNameLabel.setAlpha(0f);
        profileNameLabel.setVisibility(View.VISIBLE);

        AlphaAnimation fadeOut = new AlphaAnimation(1f, 0f);
        fadeOut.setDuration(200);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) proxySelection.getLayoutParams();
        // With the zero top margin that showSelection uses, the offset is minus the selection's
        // height. For a height of 600 px, the container's top margin goes from 0 to -600, which
        // slides it fully above its slot.
        final int offset = -(params.topMargin + proxySelection.getHeight());

        Animation slideUp = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation transformation) {
                RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams) proxySelectionContainer.getLayoutParams();
                // The container's real top margin is changed, not a drawing transform, so layout
                // and touch areas move with it.
                containerParams.topMargin = (int) (offset * interpolatedTime);
                proxySelectionContainer.setLayoutParams(containerParams);
            }
        };
        slideUp.setDuration(200);

        // With true, the fade and the slide share the set's interpolator and 200 ms timing.
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(fadeOut);
        set.addAnimation(slideUp);

        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The state is cleared before any callback runs, so a callback that checks
                // isSelectionShown or opens the selection again sees it closed.
                proxySelectionContainer.removeAllViews();
                proxySelection = null;
                selectionClosing = false;
                if (headerListener != null) {
                    headerListener.onSelectionClosed();
                }

                ObjectAnimator patientLabelFadeInAnimation
                        = ObjectAnimator.ofFloat(profileNameLabel, "alpha", 0f, titleAlpha);
                patientLabelFadeInAnimation.setDuration(300);
                patientLabelFadeInAnimation.start();

                // The caller's listener runs first, then the one queued during this close, which
                // is read and cleared before it runs so that it runs once.
                if (listener != null){
                    listener.onAnimationEnd(null);
                }
                if (pendingCloseListener != null) {
                    Animation.AnimationListener pending = pendingCloseListener;
                    pendingCloseListener = null;
                    pending.onAnimationEnd(null);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        proxySelection.startAnimation(set);

        if (blurOverlay != null) {
            // Kept in a local because showSelection can put a new overlay in blurOverlay before
            // this 200 ms fade ends; only the overlay that faded is removed.
            final BlurOverlay fadingOverlay = blurOverlay;
            ObjectAnimator bluroverlayFadeOutAnimation
                    = ObjectAnimator.ofFloat(blurOverlay, "alpha", 1f, 0f);
            bluroverlayFadeOutAnimation.setDuration(200);

            bluroverlayFadeOutAnimation.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The overlay that faded is removed here; the field is cleared after the fade
                    // only if it still refers to that overlay.
                    fadingOverlay.dismiss();
                    removeView(fadingOverlay);

                    if (blurOverlay == fadingOverlay) {
                        blurOverlay = null;
                    }
                    // After the overlay is gone, focus returns to the profile image.
                    profileImage.requestFocus();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            bluroverlayFadeOutAnimation.start();
        }

        // The header's accessibility focus comes back when the close starts, not when its
        // animation ends.
        enableAccessibilityFocus();
    }

    /**
     * Sizes the avatar row for a collapse progress. Spacing goes from S at 0 to -A at 1, where S
     * is the stack spacing and A the small image size, so at 1 each avatar sits fully on the
     * previous one. With S=8, A=32 and progress 0.5, the spacing is 8 - 20 = -12. An empty row
     * returns early, which also avoids dividing by zero below.
     */
    private void layoutProxyStack(float progress) {
        if (proxyStack.getChildCount() == 0) {
            return;
        }

        int spacing = HomePageDimens.getProxyStackSpacing(getContext())
                - (int) ((HomePageDimens.getSmallPatientImageSize(getContext()) + HomePageDimens.getProxyStackSpacing(getContext())) * progress);

        // The width between the action-bar logo and the row's far edge; in right-to-left layouts
        // the logo sits on the other side, so it is measured from the row's left edge to the logo.
        // Two general margins are then subtracted.
        int availableWidth;
        if (getResources().getBoolean(R.bool.wp_is_right_to_left)) {
            availableWidth = (int) (actionBarLogo.getX() - proxyStack.getX());
        } else {
            availableWidth = (int) (proxyStack.getX() + proxyStack.getWidth() - (actionBarLogo.getX() + actionBarLogo.getWidth()));
        }
        availableWidth -= getResources().getDimensionPixelSize(R.dimen.wp_general_margin_double);

        // The width per avatar that fits n avatars with n-1 gaps. With 200 px, 4 avatars and
        // spacing 8, that is (200 - 24) / 4 = 44, capped at the small size of 32. Negative spacing
        // adds room. Only widths change; heights stay at the small size.
        int avatarSizeToFit = (availableWidth + (-spacing * (proxyStack.getChildCount() - 1)));
        avatarSizeToFit /= proxyStack.getChildCount();
        int avatarSize = Math.min(HomePageDimens.getSmallPatientImageSize(getContext()), avatarSizeToFit);

        for (int i = 0; i < proxyStack.getChildCount(); i++) {
            View child = proxyStack.getChildAt(i);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) child.getLayoutParams();
            // The first child keeps its margin, so the row starts at its own edge.
            if (i > 0) {
                params.setMarginStart(spacing);
            }
            params.width = avatarSize;

            child.setLayoutParams(params);
        }
    }

    /**
     * Rebuilds the avatar row from every person in userContext except newPerson, matched by
     * identifier. userContext must be set by bind first. A null person list leaves the row empty
     * and the label and tap target hidden.
     */
    private void bindProxies(IPEPerson newPerson) {
        proxyStack.removeAllViews();
        proxyPatientLabel.setVisibility(View.GONE);
        tapTargetProxy.setVisibility(View.GONE);
        proxyPatientLabel.setText(userContext.getUser().getPatient() != null ? getResources().getString(R.string.wp_home_header_switch_patients) : getResources().getString(R.string.wp_home_header_switch_accounts));
        String accessibility = userContext.getUser().getPatient() != null ? getResources().getString(R.string.wp_home_header_switch_patients_accessibility) : getResources().getString(R.string.wp_home_header_switch_accounts_accessibility);
        tapTargetProxy.setContentDescription(accessibility);
        IPEPerson lastProxy = null;
        int count = 0;
        if (userContext.getPersonList() != null) {
            for (IPEPerson p : userContext.getPersonList()) {
                if (p.getIdentifier().equals(newPerson.getIdentifier())) {
                    continue;
                }

                // The check runs before each add, so at most 9 avatars are added, for counts 0 to
                // 8.
                if (count > 8) {
                    break;
                }

                CollapsiblePersonImageView personImageView = new CollapsiblePersonImageView(getContext());
                LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(HomePageDimens.getSmallPatientImageSize(getContext()), HomePageDimens.getSmallPatientImageSize(getContext()));
                if (count != 0) {
                    imageParams.setMarginStart(getResources().getDimensionPixelSize(R.dimen.wp_default_proxy_stack_spacing));
                }

                proxyStack.addView(personImageView, imageParams);
                personImageView.setPerson(p);
                lastProxy = p;
                count++;
            }
            // The label and the tap target show only when at least one other person exists.
            if (count > 0) {
                proxyPatientLabel.setVisibility(View.VISIBLE);
                tapTargetProxy.setVisibility(View.VISIBLE);
            }

            // A single other person gets an equal-width blank spacer on each side, giving three
            // children, and the label shows that person's nickname instead of the generic switch
            // text.
            if (count == 1 && lastProxy != null) {
                // Surround the single proxy image with blank spacers
                LinearLayout.LayoutParams spacerParams = new LinearLayout.LayoutParams(HomePageDimens.getSmallPatientImageSize(getContext()), HomePageDimens.getSmallPatientImageSize(getContext()));
                proxyStack.addView(new View(getContext()), 0, spacerParams);

                View imageView = proxyStack.getChildAt(1);
                LinearLayout.LayoutParams imageParams = ((LinearLayout.LayoutParams) imageView.getLayoutParams());
                imageParams.setMarginStart(getResources().getDimensionPixelSize(R.dimen.wp_default_proxy_stack_spacing));
                imageView.setLayoutParams(imageParams);

                spacerParams = new LinearLayout.LayoutParams(HomePageDimens.getSmallPatientImageSize(getContext()), HomePageDimens.getSmallPatientImageSize(getContext()));
                spacerParams.setMarginStart(getResources().getDimensionPixelSize(R.dimen.wp_default_proxy_stack_spacing));
                proxyStack.addView(new View(getContext()), spacerParams);

                proxyPatientLabel.setText(lastProxy.getNickname(getContext(), true));
            }

            // Under TalkBack with more than one other person, the profile image and name get no
            // tap listeners here, and the tap target is how the selection is reached.
            if (!AccessibilityUtil.isTalkBackEnabled(getContext()) || count <= 1 ) {
                profileImage.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onProfileTapped();
                    }
                });
                profileNameLabel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onProfileTapped();
                    }
                });
            }

            // Runs with the stored progress so that the new avatars match the current collapse
            // state at once.
            layoutProxyStack(collapseProgress);
        }
    }

    /**
     * Adds a transparent copy of the profile image for newPerson, pinned to the same four edges as
     * wp_profile_image. switchPerson fades it in over the old image and then removes it.
     */
    private CollapsiblePersonImageView addFadingPersonImage(IPEPerson newPerson) {
        CollapsiblePersonImageView imageView = new CollapsiblePersonImageView(getContext());
        imageView.setPerson(newPerson);
        imageView.setAlpha(0f);
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imageParams.addRule(RelativeLayout.ALIGN_START, R.id.wp_profile_image);
        imageParams.addRule(RelativeLayout.ALIGN_END, R.id.wp_profile_image);
        imageParams.addRule(RelativeLayout.ALIGN_TOP, R.id.wp_profile_image);
        imageParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.wp_profile_image);

        rootLayout.addView(imageView, imageParams);
        return imageView;
    }

    /**
     * Vibrates for 50 ms where the hardware allows. It opens the selection only when none exists
     * and the host allows it. Otherwise it closes the selection only when no animation is attached
     * or the attached one has ended, so taps during an open or a close are ignored.
     */
    private void onProfileTapped() {
        Vibrator vibe = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibe.hasVibrator()) {
            vibe.vibrate(50);
        }

        if (proxySelection == null) {
            if (headerListener != null && headerListener.canShowSelection()) {
                showSelection();
            }
        } else if (proxySelection.getAnimation() == null || proxySelection.getAnimation().hasEnded()) {
            dismissSelection(null);
        }
    }

    /**
     * Reached only from onProfileTapped after headerListener.canShowSelection() returned true, so
     * headerListener is set here.
     */
    private void showSelection() {
        blurOverlay = new BlurOverlay(getContext());
        // Index 0 puts the blur overlay behind rootLayout, so the header stays drawn above it.
        addView(blurOverlay, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        blurOverlay.init(headerListener.getBlurSourceView(), 20f, Color.argb(175, 250, 250, 250));

        // Tapping the blurred background closes the selection, except under TalkBack.
        if (!AccessibilityUtil.isTalkBackEnabled(getContext())) {
            blurOverlay.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissSelection(null);
                }
            });
        }

        ObjectAnimator blurAlphaAnimation
                = ObjectAnimator.ofFloat(blurOverlay, "alpha", 0f, 1f);
        blurAlphaAnimation.setDuration(200);
        blurAlphaAnimation.start();

        profileNameLabel.setVisibility(View.INVISIBLE);

        proxySelection = new ProxySelectionView(getContext(), userContext, person, menu, this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The selection starts below whichever reaches lower, the header background or the bottom
        // of the profile image, plus the selection's top padding. For a background of 180 px and
        // an image at top margin 140 with height 80, that is 220 plus the padding.
        final int topOffset = Math.max(backgroundView.getLayoutParams().height, ((RelativeLayout.LayoutParams) profileImage.getLayoutParams()).topMargin + profileImage.getLayoutParams().height) + HomePageDimens.getProxySelectionPaddingTop(getContext());
        proxySelection.setPadding(0, topOffset, 0, 0);

        proxySelectionContainer.addView(proxySelection, params);

        AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
        fadeIn.setDuration(200);

        Animation slideDown = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation transformation) {
                // The height is read on each frame because it is still 0 before the first layout;
                // the margin goes from -(topOffset + height) to 0.
                int offset = -(topOffset + proxySelection.getHeight());

                RelativeLayout.LayoutParams parmas = (RelativeLayout.LayoutParams) proxySelectionContainer.getLayoutParams();
                parmas.topMargin = (int) (offset * (1f - interpolatedTime));
                proxySelectionContainer.setLayoutParams(parmas);
            }
        };
        slideDown.setDuration(200);

        AnimationSet set = new AnimationSet(true);
        set.addAnimation(fadeIn);
        set.addAnimation(slideDown);

        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                proxySelection.focusHeader();

                if (headerListener != null) {
                    headerListener.onSelectionOpened();
                }

                // Once the selection is open, the header's own focus targets are hidden from
                // TalkBack so that focus stays inside the selection.
                disableAccessibilityFocus();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        proxySelection.startAnimation(set);
    }

    private void setPersonName(IPEPerson p) {
        profileNameLabel.setTextColor(p.getTextColor(getContext()));
        profileNameLabel.setText(p.getNickname(getContext(), true));
        // Under TalkBack with only one person in the list, the image uses the actionable
        // description. This needs userContext with a non-null person list.
        if (AccessibilityUtil.isTalkBackEnabled(getContext()) && userContext.getPersonList().size() == 1) {
            profileImage.setContentDescription(getResources().getString(R.string.wp_homepage_accessibility_viewing_chart_actionable, p.getNickname(getContext(), true)));
        } else {
            profileImage.setContentDescription(getResources().getString(R.string.wp_homepage_accessibility_viewing_chart, p.getNickname(getContext(), true)));
        }
    }

    public void announceProfileFocus() {
        profileImage.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
    }

    /**
     * Interpolates the layout from expanded (0) to collapsed (1). The background height goes from
     * the header height H to the title offset; for H=200, an offset of 80 and progress 0.5, that
     * is 200 - 60 = 140. The image goes from horizontally centred, with its middle on the header's
     * bottom edge, to the collapsed end margin and the top inset.
     */
    public void setCollapseProgress(float progress) {
        collapseProgress = progress;
        int heightDiff = HomePageDimens.getHeaderHeight(getContext()) - HomePageDimens.getHeaderTitleOffset(getContext());
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) backgroundView.getLayoutParams();
        params.height = HomePageDimens.getHeaderHeight(getContext()) - (int) (heightDiff * progress);
        backgroundView.setLayoutParams(params);

        int minRightOffset = getMeasuredWidth() / 2 - (HomePageDimens.getPersonImageMaxSize(getContext()) / 2);
        int rightMargin = minRightOffset - (int) ((minRightOffset - HomePageDimens.getCollapsedImageRightMargin(getContext())) * progress);
        int minTopOffset = HomePageDimens.getHeaderHeight(getContext()) - (HomePageDimens.getPersonImageMaxSize(getContext()) / 2);
        int topMargin = minTopOffset - (int) ((minTopOffset - HomePageDimens.getTopInsetOffset(getContext())) * progress);

        RelativeLayout.LayoutParams profileParams = (RelativeLayout.LayoutParams) profileImage.getLayoutParams();
        profileParams.setMarginEnd(rightMargin);
        profileParams.topMargin = topMargin;
        profileImage.setLayoutParams(profileParams);
        profileImage.setCollapseProgress(progress);

        applyTopMargin(poweredByEpicLogo);
        applyTopMargin(actionBarLogo);
        applyTopMargin(proxyStack);

        // The labels fade five times faster than the collapse. For example, progress 0.1 gives
        // alpha 0.5, and progress 0.2 gives 0.
        float alpha = 1f - (5f * progress);
        proxyPatientLabel.setAlpha(alpha);
        profileNameLabel.setAlpha(alpha);
        titleAlpha = alpha;

        layoutProxyStack(progress);
    }

    /**
     * Closes the selection and forwards the action; headerListener must be set.
     */
    @Override
    public void performAction(final Context context, final IPEPerson person, final FeedAction action) {
        dismissSelection(null);
        headerListener.performAction(context, person, action);
    }

    @Override
    public void performAction(final Context context, final IPEPerson person, final String actionName, final String actionData) {
        dismissSelection(null);
        headerListener.performAction(context, person, actionName, actionData);
    }

    /**
     * Updates the image, the name and the avatar row for person; bind must have set userContext
     * first.
     */
    public void setPerson(IPEPerson person) {
        this.person = person;
        profileImage.setPerson(person);
        setPersonName(this.person);
        bindProxies(this.person);
    }

    public void bind(UserContext userContext, IPEPerson person) {
        this.userContext = userContext;
        this.person = person;
        if (this.person != null) {
            setPerson(this.person);
        }

        // The brand logo stays invisible until it loads, and stays that way if loading fails.
        actionBarLogo.setVisibility(View.INVISIBLE);
        userContext.getOrganization().getBrandLogo(getContext(), new IImageLoaderListener() {
            @Override
            public void onImageLoaded(BitmapDrawable drawable, IImageDataSource dataSource) {
                actionBarLogo.setVisibility(View.VISIBLE);
                actionBarLogo.setImageDrawable(drawable);
            }

            @Override
            public void onImageLoadFailed(IImageDataSource dataSource) {

            }
        });
    }

    /**
     * INVISIBLE keeps each view's space, so the layout does not shift when the content is shown
     * again.
     */
    public void setContentHidden(boolean hidden) {
        View[] views = new View[]{poweredByEpicLogo,
                proxyStack,
                profileImage,
                profileNameLabel,
                proxyPatientLabel,
                tapTargetProxy
        };

        for (View view : views) {
            view.setVisibility(hidden ? INVISIBLE : VISIBLE);
        }
    }

    public boolean isSelectionShown() {
        return proxySelection != null;
    }

    /**
     * Has an effect only under TalkBack.
     */
    public void disableAccessibilityFocus() {
        if (AccessibilityUtil.isTalkBackEnabled(getContext())) {
            tapTargetProxy.setFocusable(false);
            tapTargetProxy.setFocusableInTouchMode(false);
            tapTargetProxy.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

            profileImage.setFocusable(false);
            profileImage.setFocusableInTouchMode(false);
            profileImage.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        }
    }

    /**
     * The host is told and the avatar row is rebuilt without p at once. The name and image change
     * only after the close ends, or at once when no selection is open.
     */
    @Override
    public void switchPerson(final IPEPerson p) {
        person = p;

        headerListener.switchPerson(person);
        bindProxies(p);
        dismissSelection(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The new image fades in over the old one for 300 ms. Then setPerson swaps the
                // real image and rebuilds the row, and the temporary copy is removed.
                setPersonName(p);
                final CollapsiblePersonImageView imageView = addFadingPersonImage(p);
                ObjectAnimator patientImageFadeInAnimation
                        = ObjectAnimator.ofFloat(imageView, "alpha", 0f, 1f);
                patientImageFadeInAnimation.setDuration(300);

                patientImageFadeInAnimation.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        HeaderView.this.setPerson(p);
                        rootLayout.removeView(imageView);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });

                patientImageFadeInAnimation.start();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Has an effect only under TalkBack; it reverses disableAccessibilityFocus.
     */
    public void enableAccessibilityFocus() {
        if (AccessibilityUtil.isTalkBackEnabled(getContext())) {
            tapTargetProxy.setFocusable(true);
            tapTargetProxy.setFocusableInTouchMode(true);
            tapTargetProxy.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);

            profileImage.setFocusable(true);
            profileImage.setFocusableInTouchMode(true);
            profileImage.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        }
    }

    /**
     * Returns true whenever a selection exists, even one that is already closing, in which case no
     * second close starts.
     */
    public boolean dismissIfShowing() {
        if (proxySelection != null) {
            dismissSelection(null);
            return true;
        }

        return false;
    }

    public void dismissSelectionIfShown() {
        if (proxySelection != null) {
            dismissSelection(null);
        }
    }

    public int getExpandedHeight() {
        // Measuring with 0, 0 gives unspecified specs, so the height is the label's natural
        // height.
        profileNameLabel.measure(0, 0);
        int profileNameHeight = profileNameLabel.getMeasuredHeight();
        // Half the image hangs below the header, since its expanded top is H - max/2. The label's
        // height is added below that.
        return HomePageDimens.getHeaderHeight(getContext()) + (HomePageDimens.getPersonImageMaxSize(getContext()) / 2) + profileNameHeight;
    }

    public View getPatientImage(){
        return profileImage;
    }

    /**
     * Closes the selection with no follow-up callback.
     */
    @Override
    public void resetSelection(){
        dismissSelection(null);
    }
}
