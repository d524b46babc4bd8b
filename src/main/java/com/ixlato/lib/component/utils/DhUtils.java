package com.ixlato.lib.component.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Vibrator;
import android.telephony.PhoneNumberUtils;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.format.DateFormat;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.FileProvider;

import com.ixlato.lib.component.R;
import com.ixlato.lib.component.spans.UrlSpanNoUnderline;
import com.google.android.material.appbar.AppBarLayout;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

/**
 * Static helpers for display units, keyboard, theme attributes, text, intents and parcels; not
 * instantiable.
 */
public class DhUtils {
    private DhUtils() {
    }

    public static boolean isIntentAvailable(final Context context, final Intent intent) {
        final PackageManager mgr = context.getPackageManager();
        // MATCH_DEFAULT_ONLY counts only activities accepting CATEGORY_DEFAULT, which an implicit
        // startActivity requires.
        final List<ResolveInfo> infos = mgr.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return infos.size() > 0;
    }

    public static float convertDpToPixel(float dp, Context context) {
        // Returns the int from dpToPx, so fractional pixels are already truncated.
        return dpToPx(dp, context);
    }

    public static float convertPixelsToDp(float px, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // densityDpi / 160 is the scale factor. For example, 480 px at 320 dpi gives 240 dp.
        float dp = px / (metrics.densityDpi / 160f);
        return dp;
    }

    public static int dpToPx(float dp, Context context) {
        // The cast truncates. For example, 1.5 dp at density 1.5 gives 2.25, which returns 2.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Scales by scaledDensity, which includes the user's font size setting, and truncates like
     * dpToPx.
     */
    public static int spToPx(float sp, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics());
    }

    public static int dpToSp(float dp, Context context) {
        // Truncates twice: first to whole pixels, then after the division. For example, 10 dp at
        // density 2 and scaledDensity 2.6 gives 20 / 2.6, which returns 7.
        return (int) (dpToPx(dp, context) / context.getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * True if  {@link android.os.Build.VERSION#SDK_INT} is greater than or equal
     * to {@link android.os.Build.VERSION_CODES#LOLLIPOP}.
     */
    public static boolean isLollipopOrGreater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * True if  {@link android.os.Build.VERSION#SDK_INT} is greater than or equal
     * to {@link android.os.Build.VERSION_CODES#LOLLIPOP_MR1}.
     */
    public static boolean isLollipopMr1OrGreater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    /**
     * True if  {@link android.os.Build.VERSION#SDK_INT} is greater than or equal
     * to {@link android.os.Build.VERSION_CODES#M}.
     */
    public static boolean isMarshmallowOrGreater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * True if  {@link android.os.Build.VERSION#SDK_INT} is greater than or equal
     * to {@link android.os.Build.VERSION_CODES#N}.
     */
    public static boolean isNougatOrGreater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /**
     * True if  {@link android.os.Build.VERSION#SDK_INT} is greater than or equal
     * to {@link android.os.Build.VERSION_CODES#N_MR1}.
     */
    public static boolean isNougatMR1OrGreater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1;
    }

    /**
     * True if  {@link android.os.Build.VERSION#SDK_INT} is greater than or equal
     * to {@link android.os.Build.VERSION_CODES#O}.
     */
    public static boolean isOreoOrGreater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * True if  {@link android.os.Build.VERSION#SDK_INT} is greater than or equal
     * to {@link android.os.Build.VERSION_CODES#O_MR1}.
     */
    public static boolean isOreoMR1OrGreater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1;
    }

    /**
     * True if  {@link android.os.Build.VERSION#SDK_INT} is greater than or equal
     * to {@link android.os.Build.VERSION_CODES#P}.
     */
    public static boolean isAndroidPieOrGreater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    /**
     * True if  {@link android.os.Build.VERSION#SDK_INT} is greater than or equal
     * to {@link android.os.Build.VERSION_CODES#Q}.
     */
    public static boolean isAndroid10OrGreater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public static void setViewVisibility(final View view, final boolean isVisible) {
        // Hidden views default to GONE, which gives up their layout space.
        setViewVisibility(view, isVisible, View.GONE);
    }

    /**
     * A null view is ignored. goneType is the state used when hiding: INVISIBLE keeps layout space
     * and GONE does not.
     */
    public static void setViewVisibility(final View view, final boolean isVisible, final int goneType) {
        if (view == null) {
            return;
        }

        // VISIBLE would make both branches show the view, so it is rejected.
        if (goneType == View.VISIBLE) {
            throw new IllegalStateException("You must pass either View.INVISIBLE or View.GONE as the goneType. View.VISIBLE does nothing.");
        }

        view.setVisibility(isVisible ? View.VISIBLE : goneType);
    }

    /**
     * Open the keyboard.
     */
    public static void openKeyboard(final Context context) {
        final InputMethodManager inputMethodManager = ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE));
        if (inputMethodManager == null) {
            return;
        }

        final View focused = context instanceof Activity ? ((Activity) context).getCurrentFocus() : null;
        if (focused != null) {
            inputMethodManager.showSoftInput(focused, InputMethodManager.SHOW_IMPLICIT);
            return;
        }

        // Without a focused view, toggleSoftInput is used; it hides the keyboard when it is already shown.
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
    }

    public static void openKeyboard(final Context context, final View view) {
        final InputMethodManager inputMethodManager = ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE));
        if (inputMethodManager == null) {
            return;
        }

        inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Close the keyboard.
     */
    public static void closeKeyboard(final Activity activity) {
        final InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager == null) {
            return;
        }

        // The decor view's token belongs to the activity window, so no particular focused view is
        // needed.
        inputMethodManager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * Close the keyboard.
     */
    public static void closeKeyboard(final View view, final Context context) {
        // A detached view has no window token, so the view should be attached.
        closeKeyboard(view.getWindowToken(), context);
    }

    /**
     * Close the keyboard.
     */
    public static void closeKeyboard(final IBinder token, final Context context) {
        final InputMethodManager inputMethodManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        if (inputMethodManager == null) {
            return;
        }

        inputMethodManager.hideSoftInputFromWindow(token, 0);
    }

    public static boolean checkPermission(final String permission, final Context context) {
        final PackageManager pm = context.getPackageManager();
        // Checks the permission for this app's own package.
        return pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean checkSystemFeature(final String feature, final Context context) {
        final PackageManager pm = context.getPackageManager();
        return pm.hasSystemFeature(feature);
    }

    /**
     * Shake a given view.
     *
     * @param v         The given view.
     * @param intensity The shake intensity.
     */
    public static void performShakeOnView(final View v, final int intensity) {
        DhExtensionUtilsKt.shake(v, intensity);
    }

    public static Drawable getDrawableFromAttrs(final Context ctx, final int resid) {
        return getDrawableFromAttrs(ctx.getTheme(), resid);
    }

    public static Drawable getDrawableFromAttrs(final Resources.Theme theme, final int resid) {
        // With a single-attribute array, index 0 is that attribute. The TypedArray is recycled
        // before returning.
        final TypedArray typedArray = theme.obtainStyledAttributes(new int[]{resid});
        final Drawable drawable = typedArray.getDrawable(0);
        typedArray.recycle();

        return drawable;
    }

    /**
     * Get color from an attribute.
     */
    public static int getColorFromAttrs(final Resources.Theme theme, final int resid) {
        final TypedArray typedArray = theme.obtainStyledAttributes(new int[]{resid});
        // Returns 0 when the theme does not define the attribute.
        final int color = typedArray.getColor(0, 0);
        typedArray.recycle();

        return color;
    }

    /**
     * Get color from an attribute.
     */
    public static int getColorFromAttrs(final Context ctx, final int resid) {
        return getColorFromAttrs(ctx.getTheme(), resid);
    }

    /**
     * Compares two {@link java.lang.CharSequence} arguments for equality. Returns
     * {@code true} if the sequences represent the same sequence of characters, {@code false}
     * otherwise.<p>
     * <p>
     * If both {@code a} and {@code b} are {@code null} {@code true} will be returned.
     *
     * @return {@code true} if the sequences represent the same sequence of characters, {@code false}
     * otherwise.
     */
    public static boolean equals(final CharSequence a, final CharSequence b) {
        // The same instance, including both null, counts as equal.
        if (a == b) {
            return true;
        }

        if (a != null && b != null) {
            final int length = a.length();
            if (length == b.length()) {
                // Two Strings use String.equals. Any other pair of equal length is compared char
                // by char, so a String and a StringBuilder holding the same text are equal.
                if (a instanceof String && b instanceof String) {
                    return a.equals(b);
                } else {
                    for (int i = 0; i < length; i++) {
                        if (a.charAt(i) != b.charAt(i)) {
                            return false;
                        }
                    }

                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Checks that a {@link java.lang.CharSequence} argument is not {@code Null} and has a
     * length.<p>
     *
     * @param chars The CharSequence to check
     * @return {@code true} if {@code null} or zero length; return {@code false} otherwise.
     */
    public static boolean isEmpty(final CharSequence chars) {
        if (chars == null || chars.length() == 0) {
            return true;
        }

        return false;
    }

    public static boolean isEmpty(final List<?> items) {
        return items == null || items.isEmpty();
    }

    public static String getVersionName(final Context context) {
        // Falls back to an empty string when the package lookup fails.
        String version = "";
        try {
            final PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pInfo.versionName;

        } catch (final PackageManager.NameNotFoundException e) {
            // ignore
        }

        return version;
    }

    public static int getVersionCode(final Context context) {
        // Falls back to 0 when the package lookup fails.
        int version = 0;
        try {
            final PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pInfo.versionCode;

        } catch (final PackageManager.NameNotFoundException e) {
            // ignore
        }

        return version;
    }

    public static String loadJsonFromAsset(final Context context, final String fileName) {
        String json = null;
        try {
            // Returns null when the asset cannot be opened or read; otherwise the content is
            // decoded as UTF-8.
            final InputStream is = context.getAssets().open(fileName);

            final int size = is.available();

            final byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, StandardCharsets.UTF_8);

        } catch (final IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    public static Locale getDeviceLocale(final Context context) {
        Locale resolvedLocale;
        // getLocales() exists from Nougat on; older versions expose only the single locale field.
        if (DhUtils.isNougatOrGreater()) {
            resolvedLocale = context.getResources().getConfiguration().getLocales().get(0);
        } else {
            resolvedLocale = context.getResources().getConfiguration().locale;
        }

        // Falls back to the JVM default locale when the configuration yields none.
        return resolvedLocale == null ? Locale.getDefault() : resolvedLocale;
    }

    /**
     * Returns {@code true} if the view can still scroll vertically in either direction.
     */
    public static boolean canRecyclerScroll(final View view) {
        if (view == null) {
            return false;
        }

        // -1 checks scrolling toward the top and 1 toward the bottom.
        return view.canScrollVertically(-1) || view.canScrollVertically(1);
    }

    /**
     * Sets or clears the AppBarLayout scroll flags of the given view.
     */
    public static boolean setCoordinatorScroll(final View scroller, final boolean enabled) {
        // Returns true only when scrolling was enabled. Both disabling and a null view return
        // false.
        return setCoordinatorScroll(scroller, enabled, 0);
    }

    /**
     * Sets or clears the AppBarLayout scroll flags of the given view.
     */
    public static boolean setCoordinatorScroll(final View scroller, final boolean enabled, final int newScrollFlags) {
        if (scroller == null) {
            return false;
        }

        if (enabled) {
            // The layout params must be AppBarLayout.LayoutParams; any other type makes the cast
            // throw ClassCastException.
            final AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) scroller.getLayoutParams();

            if (newScrollFlags != 0) {
                // SCROLL_FLAG_SCROLL is always included, because the other scroll flags have no
                // effect without it.
                params.setScrollFlags(newScrollFlags | AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
            } else {
                params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
            }

            // Setting the params again makes the layout pick up the changed flags.
            scroller.setLayoutParams(params);
            return true;
        } else {
            final AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) scroller.getLayoutParams();
            // Clearing all flags pins the view so it no longer scrolls with the content.
            params.setScrollFlags(0);
            scroller.setLayoutParams(params);
            return false;
        }
    }

    /**
     * Lets the toolbar collapse only while the RecyclerView can be scrolled.
     */
    public static void checkRecyclerScroll(final View scroller, final View recyclerView, final int newScrollFlags) {
        // The 100 ms delay lets the RecyclerView lay out its new content first, so
        // canScrollVertically reflects it. new Handler() binds to the calling thread's Looper, so
        // call this from a thread that has one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                DhUtils.setCoordinatorScroll(scroller, DhUtils.canRecyclerScroll(recyclerView), newScrollFlags);
            }
        }, 100);
    }

    /**
     * Lets the toolbar collapse only while the RecyclerView can be scrolled.
     */
    public static void checkRecyclerScroll(final View scroller, final View recyclerView) {
        checkRecyclerScroll(scroller, recyclerView, 0);
    }

    /**
     * Returns displayable styled text from the provided HTML string.
     *
     * @param source the HTML string to convert
     * @return Spanned
     */
    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(final String source) {
        return fromHtml(source, false);
    }

    /**
     * Returns displayable styled text from the provided HTML string. <br/>
     * <br/>
     * Will change any newlines (\n) to HTML breaks (<br/>
     * ) if <code>forceHtmlBreaks</code> is true
     *
     * @param source          the HTML string to convert
     * @param forceHtmlBreaks whether (\n) should be replaced with (<br/>
     *                        ) before conversion
     * @return Spanned
     */
    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String source, boolean forceHtmlBreaks) {
        if (forceHtmlBreaks) {
            // Html.fromHtml treats a bare newline as whitespace, so each newline becomes an
            // explicit break.
            source = source.replace("\n", "<br></br>");
        }

        if (DhUtils.isNougatOrGreater()) {
            // FROM_HTML_MODE_LEGACY keeps the same block spacing as the pre-Nougat call, so output
            // matches across versions.
            return Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(source);
        }
    }

    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(final String source, final Html.ImageGetter imageGetter, final Html.TagHandler tagHandler) {
        if (DhUtils.isNougatOrGreater()) {
            return Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY, imageGetter, tagHandler);
        } else {
            return Html.fromHtml(source, imageGetter, tagHandler);
        }
    }

    /**
     * Remove the underlines from the text spanned by a {@link android.text.method.LinkMovementMethod}.
     *
     * @param text The spanned text to be filtered.
     * @return The filtered CharSequence (Note: it is the same instance as the one you passed in).
     */
    public static Spanned removeLinkUnderLines(final Spanned text) {
        // The cast requires a Spannable; any other Spanned throws ClassCastException. The input
        // itself is modified.
        final Spannable s = (Spannable) text;
        final URLSpan[] spans = text.getSpans(0, text.length(), URLSpan.class);

        for (final URLSpan span : spans) {
            // Start and end are read before removal, because a removed span no longer reports its
            // range.
            final int start = text.getSpanStart(span);
            final int end = text.getSpanEnd(span);
            s.removeSpan(span);
            final UrlSpanNoUnderline newSpan = new UrlSpanNoUnderline(span.getURL());
            s.setSpan(newSpan, start, end, 0);
        }

        return s;
    }

    /**
     * Casts a given listener to the requested type.
     * Throws an {@link IllegalStateException} if the Object is not an instance of the requested Class.
     *
     * @param requestedClass Quick Example assuming the fields exist:
     *                       castActionListener(getContext(), OnFragActActionListener.class).showSomeFragment(parameters);
     * @return the Object cast to the expected type
     */
    public static <T> T castActionListener(final Object listener, final Class<T> requestedClass) {
        // isInstance is false for null, so a null listener also throws.
        if (!requestedClass.isInstance(listener)) {
            throw new IllegalStateException("Error " + listener + " is not an instance of " + requestedClass.getName() +
                    " implement " + requestedClass + " in " + listener);
        }

        return requestedClass.cast(listener);
    }

    /**
     * Use this to do a null and identity safe equals.
     */
    public static boolean equals(final Object a, final Object b) {
        // b.equals(a) is called, so b's equals implementation decides for non-identical, non-null
        // pairs.
        return (a == null && b == null)
                || (a == b)
                || (a != null && b != null && b.equals(a));
    }

    public static void setStatusBarColorIfColorIsNotWhite(final Window window, final int color) {
        if ((color != Color.parseColor("#FFFFFFFF")) || (color != Color.parseColor("#FFFFFF"))) {
            window.setStatusBarColor(color);
        }
    }

    /**
     * Used by derived constructors to read a Long from the passed in Parcel.
     */
    public static Long readLongObjectFromParcel(final Parcel in) {
        // Paired with writeLongObjectToParcel, which writes null as an empty string. An empty or
        // null string reads back as null.
        final String longStr = in.readString();

        if (DhUtils.isEmpty(longStr)) {
            return null;
        }

        // Any other non-numeric string throws NumberFormatException.
        return Long.valueOf(longStr);
    }

    /**
     * Used by derived constructors to write a Long to the Parcel 'out'
     */
    public static void writeLongObjectToParcel(final Long longObject, final Parcel out) {
        // Must stay in step with readLongObjectFromParcel: one string per value, empty for null.
        if (longObject == null) {
            out.writeString("");
        } else {
            out.writeString(String.valueOf(longObject));
        }
    }

    public static void vibrate(final Context context, final long milliseconds) {
        // Failures are logged rather than thrown, for example a SecurityException when the VIBRATE
        // permission is missing.
        try {
            final Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

            if (vibrator != null) {
                vibrator.vibrate(milliseconds);
            }
        } catch (final Exception e) {
            Timber.e(e, "Error vibrating for: %s", String.valueOf(milliseconds));
        }
    }

    @Deprecated
    public static Intent actionCall(final String phoneNumber, final String phoneStripped, final String ext) {
        // The stripped number is preferred and the raw number is used only when it is empty.
        // Returns null if both are empty.
        if (!DhUtils.isEmpty(phoneStripped)) {
            return new DhPhoneFormatter(phoneStripped, ext).getDialIntent();
        } else if (!DhUtils.isEmpty(phoneNumber)) {
            return new DhPhoneFormatter(phoneNumber, ext).getDialIntent();
        }

        return null;
    }

    @Deprecated
    public static void startCallActivity(final Context context, final String phoneNumber, final String ext) {
        // The same number is passed as both the raw and the stripped source.
        final Intent dialIntent = actionCall(phoneNumber, phoneNumber, ext);
        if (dialIntent != null) {
            DhExtensionUtilsKt.launchActivityOrError(dialIntent, context, null);
        }
    }

    @Deprecated
    public static String formatPhoneNumber(final String phoneNumber) {
        final String unformattedPhoneNumber = new DhPhoneFormatter(phoneNumber, null).getUnformattedNumber();
        final String formattedPhoneNumber = PhoneNumberUtils.formatNumber(unformattedPhoneNumber, Locale.getDefault().getCountry());
        // Formatting is retried without a country when formatting with the default locale's
        // country yields null.
        return formattedPhoneNumber != null ? formattedPhoneNumber : PhoneNumberUtils.formatNumber(stripPhoneNumberFormatting(phoneNumber));
    }

    @Deprecated
    public static String formatPhoneNumberWithExtension(final String phoneNumber, final String extension) {
        // Only null skips the suffix; an empty extension still appends " x".
        if (null == extension) {
            return formatPhoneNumber(phoneNumber);
        }
        return formatPhoneNumber(phoneNumber) + " x" + extension;
    }

    @Deprecated
    public static String stripPhoneNumberFormatting(final String phoneNumber) {
        return PhoneNumberUtils.stripSeparators(phoneNumber);
    }

    /**
     * Returns a date string in the format [MM/dd/yyyy]. This function assumes
     * the string is epoch time IN SECONDS!
     */
    public static String formatDateMericaStyle(final String dtLong) {
        // Seconds are multiplied by 1000 to get milliseconds and formatted in the device time
        // zone. For example, "86400" gives 01/02/1970 in UTC. A non-numeric string throws
        // NumberFormatException.
        return DateFormat.format("MM/dd/yyyy", Long.valueOf(dtLong) * 1000).toString();
    }

    /**
     * Send file as email attachment with intent
     */
    @SuppressWarnings("deprecation")
    public static void sendEmailWithAttachment(final Context context, final String emailSubject, final String emailTextBody, final File file) {
        // The application context has no task, so the chooser is started with
        // FLAG_ACTIVITY_NEW_TASK.
        final Context appContext = context.getApplicationContext();

        // The authority string must match a FileProvider declared in the manifest, or
        // getUriForFile throws IllegalArgumentException.
        final Uri contentUri = FileProvider.getUriForFile(appContext.getApplicationContext(),
                appContext.getString(R.string.dh_file_provider_authority),
                file);

        final Intent emailIntent = new Intent(Intent.ACTION_SEND)
                .setType(appContext.getContentResolver().getType(contentUri));

        // Nothing is sent when no installed app handles the intent.
        if (isIntentAvailable(appContext, emailIntent)) {
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, emailSubject)
                    .putExtra(Intent.EXTRA_TEXT, Html.fromHtml(emailTextBody))
                    .putExtra(Intent.EXTRA_STREAM, contentUri)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            appContext.startActivity(Intent.createChooser(emailIntent, "Email:").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    @SuppressWarnings("deprecation")
    public static void sendEmailWithAttachments(final Context context, final String emailSubject, final String emailTextBody, final List<File> attachments) {
        final Context appContext = context.getApplicationContext();

        final Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE)
                .setType("text/html");

        if (isIntentAvailable(appContext, emailIntent)) {
            final ArrayList<Uri> files = new ArrayList<>();

            emailIntent.putExtra(Intent.EXTRA_SUBJECT, emailSubject)
                    .putExtra(Intent.EXTRA_TEXT, Html.fromHtml(emailTextBody));


            // A null attachment list throws NullPointerException here.
            for (final File file : attachments) {
                final Uri contentUri = FileProvider.getUriForFile(appContext.getApplicationContext(),
                        appContext.getString(R.string.dh_file_provider_authority),
                        file);
                files.add(contentUri);
            }

            // EXTRA_STREAM is left out when the list is empty.
            if (files.size() > 0) {
                emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
            }

            appContext.startActivity(Intent.createChooser(emailIntent, "Email:").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * Send an email with intent.
     * textBody can be any html or plain text,
     * emailSubject is only added when not empty
     */
    @SuppressWarnings("deprecation")
    public static void sendEmail(final Context context, final String emailSubject, final String textBodyHtmlStyle) {
        final Intent emailIntent = new Intent(Intent.ACTION_SEND)
                .setType("text/html");

        if (isIntentAvailable(context, emailIntent)) {
            // Null and empty subjects are both skipped.
            if (!isEmpty(emailSubject)) {
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
            }

            emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(textBodyHtmlStyle));

            // Uses the passed context directly; FLAG_ACTIVITY_NEW_TASK lets this also work from a
            // non-activity context.
            context.startActivity(Intent.createChooser(emailIntent, "Email:").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * Formats a double without trailing zeros. "1.00" will return "1" as well as "1.2345" will return as "1.2345"
     */
    public static String removeTrailingZeros(final double value) {
        // Whole values print as integers, for example 1.0 gives "1". Other values use
        // Double.toString and ignore the locale, for example 1.25 gives "1.25" and 0.00001 gives
        // "1.0E-5".
        if ((value) == (long) value) {
            // Double to String with format( 1.0 to 1 )
            return String.format(Locale.getDefault(), "%d", (long) value);
        }

        // Double to String with format( 1.1234 to 1.1234 )
        return String.format(Locale.getDefault(), "%s", value);
    }

    /**
     * c must lie strictly between a and b, in either order. For example, (5, 1, 3) is true and (1,
     * 5, 5) is false. NaN in any argument gives false.
     */
    public static boolean isBetween(final float a, final float b, final float c) {
        return b > a ? c > a && c < b : c > b && c < a;
    }

    public static boolean isBetween(final int a, final int b, final int c) {
        return b > a ? c > a && c < b : c > b && c < a;
    }

    public static boolean isBetween(final long a, final long b, final long c) {
        return b > a ? c > a && c < b : c > b && c < a;
    }

    /**
     * Like isBetween, but both ends count. For example, (1, 5, 5) is true. NaN in any argument
     * gives false.
     */
    public static boolean isBetweenOrEquals(final float a, final float b, final float c) {
        return b >= a ? c >= a && c <= b : c >= b && c <= a;
    }

    public static boolean isBetweenOrEquals(final int a, final int b, final int c) {
        return b >= a ? c >= a && c <= b : c >= b && c <= a;
    }

    public static boolean isBetweenOrEquals(final long a, final long b, final long c) {
        return b >= a ? c >= a && c <= b : c >= b && c <= a;
    }
}
