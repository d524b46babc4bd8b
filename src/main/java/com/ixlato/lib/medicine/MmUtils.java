package com.ixlato.lib.medicine;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.ixlato.lib.component.utils.DhUtils;

public class MmUtils {

    /**
     * Provides an error on an EditText or other TextView
     *
     * @param context           the context
     * @param idRes             the string resource to display
     * @param editTextOrBuilder the view when the error should be provided
     */
    public static void provideEditTextError(@NonNull Context context, @StringRes int idRes,
                                            @NonNull TextView editTextOrBuilder) {
        String errorMessage = context.getResources().getString(idRes);
        // Focus is requested so the error popup shows on this view.
        editTextOrBuilder.setError(errorMessage);
        editTextOrBuilder.requestFocus();
    }

    /**
     * Provides a Toast error and shakes view using the default delta value
     *
     * @param context  the context
     * @param idRes    the resource id
     * @param viewToShake the view to shake
     */
    public static void provideViewError(@NonNull Context context, @StringRes int idRes,
                                        @NonNull View viewToShake) {
        Toast.makeText(context, idRes, Toast.LENGTH_SHORT).show();
        // The shake distance comes from mm_view_shake_delta, in pixels.
        DhUtils.performShakeOnView(viewToShake,
                context.getResources().getDimensionPixelOffset(R.dimen.mm_view_shake_delta));
        viewToShake.requestFocus();
    }

    public static String colorIntToHex(int colorInt) {
        // Drops the alpha byte. For example, 0x80FF8800 becomes "#FF8800".
        return String.format("#%06X", (0xFFFFFF & colorInt));
    }

    /**
     * Returns the resource string followed by subtitleText, with only the resource part colored.
     * For example, "Dose: " + "5 mg" colors characters 0 to 6.
     */
    public static Spannable getSubtitleText(@NonNull Context context,
                                            @StringRes int idRes,
                                            @NonNull String subtitleText) {
        String titleText = context.getResources().getString(idRes);
        titleText += subtitleText;

        SpannableStringBuilder subtitle = new SpannableStringBuilder(titleText);
        // This equals the length of the resource string alone.
        int titleTextLength = titleText.substring(0,
                titleText.length() - subtitleText.length()).length();

        // Text inserted at either end of the title part does not take the color.
        subtitle.setSpan(new ForegroundColorSpan(
                ContextCompat.getColor(context, R.color.dh_text_color_primary_secondary)),
                0, titleTextLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return subtitle;
    }

    /**
        Will take a String and render the first character as uppercase and the remaining of word
        unchanged if this word is not null or empty

        @param originalString - original word to capitalize
     */
    @Nullable
    public static String capitalizeFirstLetter(String originalString) {
        // Null returns null and an empty string returns "". Only the first character is
        // upper-cased, using the default locale.
        if (originalString == null) {
            return null;
        }

        if (originalString.length() == 1) {
            return originalString.toUpperCase();
        }
        if (originalString.length() > 1) {
            return originalString.substring(0, 1).toUpperCase() + originalString.substring(1);
        }
        return "";
    }
}
