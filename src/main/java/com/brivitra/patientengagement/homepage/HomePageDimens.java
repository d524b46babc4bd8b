package com.brivitra.patientengagement.homepage;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowInsets;

import com.brivitra.patientengagement.core.utilities.UiUtil;

/**
 * Dimension utilities for the Home Page layout.
 */
public class HomePageDimens {

    /**
     * Shared static state. It stays 0 until updateAspectRatio runs, so until then every size uses
     * the wide value.
     */
    private static float aspectRatio;
    private static int topInset;


    public static int getGeneralMargin(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.wp_general_margin);
    }

    public static void updateAspectRatio(DisplayMetrics metrics) {
        // Height over width. For example, 1080x1920 gives 1.78 (tall) and 1920x1080 gives 0.56
        // (wide). A zero width gives Infinity or NaN instead of throwing.
        aspectRatio = (float) metrics.heightPixels / metrics.widthPixels;
    }

    public static void setTopInset(WindowInsets insets) {
        topInset = insets.getSystemWindowInsetTop();
    }

    public static boolean isTallScreen() {
        // A square screen (ratio exactly 1) counts as tall.
        return aspectRatio >= 1f;
    }

    /** Height of the Home Page header, including the top inset offset. */
    public static int getHeaderHeight(Context context) {
        // On a tall screen at density 2, this is 140dp = 280px, plus the inset offset.
        return (int) UiUtil.convertDPtoPX(context, pickByAspect(140, 95)) + getTopInsetOffset(context);
    }

    /** Offset of the Home Page header title from the top of the screen. */
    public static int getHeaderTitleOffset(Context context) {
        // The title sits 56dp (tall) or 20dp (wide) above the header's bottom edge.
        return (int) (getHeaderHeight(context) - UiUtil.convertDPtoPX(context, pickByAspect(56, 20)));
    }

    /** The width (in pixels) that Home Page header background image extends left and right beyond the view bounds. */
    public static int getHeaderImageOverflowWidth(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.wp_header_background_image_overflow_width);
    }

    /** The size of the person image when expanded. */
    public static int getExpandedPersonImageSize(Context context) {
        return (int) UiUtil.convertDPtoPX(context, 136);
    }

    /** The max size of the person image, depending on the screen aspect ratio. */
    public static int getPersonImageMaxSize(Context context) {
        // pickByAspect truncates the float quick-link size to an int.
        return pickByAspect(getExpandedPersonImageSize(context), getQuickLinkMenuExpandedSize(context));
    }

    public static int getSmallPatientImageSize(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.wp_header_patient_image_small);
    }

    /** The size of a person image in the person selection list. */
    public static int getPersonImageSize(Context context) {
        return getSmallPatientImageSize(context);
    }

    /** The right margin of the patient image when the header is collapsed. */
    public static int getCollapsedImageRightMargin(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.wp_header_patient_image_collapsed_right_margin);
    }

    /** The default spacing of the proxy stack. */
    public static int getProxyStackSpacing(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.wp_default_proxy_stack_spacing);
    }

    /** The top padding of the proxy selection views. */
    public static int getProxySelectionPaddingTop(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.wp_proxy_selection_padding_top);
    }

    public static float getQuickLinkMenuSmallSize(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.wp_quicklink_menu_small);
    }

    public static float getQuickLinkMenuExpandedSize(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.wp_quicklink_menu_expanded);
    }

    public static int getGeneralMarginSize(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.wp_general_margin);
    }
    public static int getTopInsetOffset(Context context) {
        // This can be negative. For example, a 96px inset with a 112px action bar gives -16. With
        // no inset recorded, it gives 0.
        return topInset > 0 ? topInset - getActionBarSize(context) : 0;
    }

    public static int getHeaderBottomOffset(Context context) {
        return (int) UiUtil.convertDPtoPX(context, 108);
    }

    private static int getActionBarSize(Context context) {
        TypedValue tv = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
            return TypedValue.complexToDimensionPixelSize(tv.data,context.getResources().getDisplayMetrics());
        // 0 when the theme does not define actionBarSize.
        return 0;
    }

    private static int pickByAspect(float whenTall, float whenWide) {
        return aspectRatio >= 1f ? (int) whenTall : (int) whenWide;
    }
}
