package epic.mychart.android.library.general;

import android.content.Context;
import android.graphics.Color;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPEPerson;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.color.ColorConverter;
import com.brivitra.patientengagement.core.utilities.color.HuslColor;

import epic.mychart.android.library.R;
import epic.mychart.android.library.utilities.BrandingUtils;

/**
 * This class supports access to user-interface branding colors.
 */
public class BrandingColors {
    /**
     * Session state is static and shared by all callers. A session counts as active only when both
     * this key and the config are set.
     */
    private static String sessionKey;
    private static BrandingConfig config;

    /**
     * Starts a branding color session by parsing the branding colors from the input raw chart.
     *
     * @param sessionKey                   A key to associate these colors with.
     * @param rawChartColors               The raw chart string containing all of the brand color information.
     * @param rawChartWellKnownOrgColorIds The list of well known organization color ids.
     */
    public static void startSession(@NonNull String sessionKey, @NonNull String rawChartColors, String rawChartWellKnownOrgColorIds) {
        // Clearing first means an empty input or a failed parse never leaves the previous
        // session's colors in place.
        clearSession();

        //If the rawChartColors are empty, we just needed to clear the session.  There were no new colors.
        if (StringUtils.isNullOrWhiteSpace(rawChartColors)) {
            return;
        }

        try {
            config = BrandingConfig.parse(rawChartColors, rawChartWellKnownOrgColorIds);
            // The key is assigned only after parsing succeeds, so a parse that throws leaves the
            // session inactive.
            BrandingColors.sessionKey = sessionKey;
        } catch (Exception e) {
            clearSession();
            e.printStackTrace();
        }
    }

    /**
     * Clears the config and session key.
     */
    public static void clearSession() {
        config = null;
        sessionKey = null;
    }

    /**
     * @return Whether or not there is an active branding colors session.
     */
    public static boolean isSessionActive() {
        // A blank session key keeps the session inactive even when a config was parsed.
        return !StringUtils.isNullOrWhiteSpace(sessionKey) && config != null;
    }

    /**
     * @return The full key of the current session: the initial session key with the config's id appended.
     */
    @Nullable
    public static String getFullSessionKey() {
        if (!isSessionActive()) {
            return null;
        }
        // For example, key "abc" with config id "7" gives "abc7", so the full key changes whenever
        // either part changes.
        return sessionKey + config.getId();
    }

    /**
     * Looks up the key for a given branded color and returns its value
     *
     * @param context      The context to get default color resources from.
     * @param brandedColor The identifier of the branded color to get.
     * @return The {@link android.graphics.Color} int value of the color for the key that started the current branding color session.  This value
     * might come from the default theme if the branded color is not available and/or supported for this session.
     */
    public static int getBrandedColor(@NonNull Context context, @NonNull IPETheme.BrandedColor brandedColor) {
        // A branded color with no matching key maps to UNKNOWN. UNKNOWN resolves to black unless
        // the session supplies a value for it.
        return resolveBrandedColor(context, BrandColorKey.getBrandingColor(brandedColor));
    }

    /**
     * Resolve a branded color given the color key.
     *
     * @param context  The context to get default color resources from.
     * @param colorKey The {@link BrandColorKey} of the branding color to retrieve.
     * @return The {@link android.graphics.Color} int value of the color for the key that started the
     * current branding color session.  This value might come from the default theme if the branded color
     * is not available and/or supported for this session.
     */
    private static int resolveBrandedColor(@NonNull Context context, @NonNull BrandColorKey colorKey) {
        // null marks "no color found". A session value that fails to parse also stays null and falls
        // through to the defaults below.
        Integer color = null;

        // The session's color map is keyed by the key's string name, such as
        // "WPColor-ProxyIndicator1".
        if (isSessionActive() && config != null && config.getColorTheme() != null && config.getColorTheme().getColors() != null
                && config.getColorTheme().getColors().containsKey(colorKey.getColorKey())) {
            color = tryParseRgbaColor((String) config.getColorTheme().getColors().get(colorKey.getColorKey()));
        }

        //If the current session has no color for this key, fall back to the key's default color.
        if (color == null && colorKey != BrandColorKey.UNKNOWN) {
            return colorKey.getColor(context);
        }

        //If the key couldn't be found, return black.
        if (color == null) {
            return Color.BLACK;
        }

        return color;
    }

    /**
     * Parse an rgba() formatted color string into an Android color int, with the alpha (0.0-1.0) scaled to 0-255.
     *
     * @param rgbaColor The rgba() string value ie: "rgba(255, 30, 120, 0.8)"
     * @return the parsed color, or -1 if it couldn't be parsed.
     */
    public static int parseRgbaColor(String rgbaColor) {
        Integer parsed = tryParseRgbaColor(rgbaColor);
        return parsed != null ? parsed : -1;
    }

    /**
     * Parse an rgba() formatted color string into an Android color int.
     *
     * @param rgbaColor The rgba() string value ie: "rgba(255, 30, 120, 0.8)"
     * @return the parsed color, or null if it couldn't be parsed.
     */
    @Nullable
    private static Integer tryParseRgbaColor(String rgbaColor) {
        try {
            if (StringUtils.isNullOrWhiteSpace(rgbaColor)) {
                return null;
            }
            if (!rgbaColor.startsWith("rgba(")) {
                return null;
            }

            int closeParenIdx = rgbaColor.indexOf(')');
            if (closeParenIdx == -1) {
                return null;
            }

            // Index 5 skips "rgba(". Anything after the first ')' is ignored, and exactly four
            // comma-separated parts are required.
            String[] rgbaComponents = rgbaColor.substring(5, closeParenIdx).split(",");
            if (rgbaComponents.length != 4) {
                return null;
            }

            int[] rgba = new int[4];
            for (int i = 0; i < 4; i++) {
                // Float.parseFloat tolerates the spaces around each part. A non-numeric part
                // throws and is caught below as null.
                float component = Float.parseFloat(rgbaComponents[i]);
                if (i == 3) {
                    // Scale the alpha (0.0-1.0) to 0-255
                    component = component * 255f;
                }
                // The cast truncates toward zero, so alpha 0.5 gives 127 (from 127.5) and a
                // channel of 30.9 becomes 30. The 0-255 range is checked after truncation.
                rgba[i] = (int) component;
                if (rgba[i] < 0 || rgba[i] > 255) {
                    return null;
                }
            }

            // Worked example: "rgba(255, 30, 120, 0.8)" gives alpha 204 and returns 0xCCFF1E78.
            return toArgb(rgba[3], rgba[0], rgba[1], rgba[2]);
        } catch (Exception e) {
            //If this happens, something was passed that is in the wrong format.
            e.printStackTrace();
            return null;
        }
    }

    //-----------------------------------------------------
    // Person-specific colors
    //-----------------------------------------------------

    /**
     * @param context The context to get default color resources from.
     * @return An array of person colors in their expected order.
     */
    public static int[] getPersonColors(@NonNull Context context) {
        return new int[]{
                resolveBrandedColor(context, BrandColorKey.PERSON_COLOR_1),
                resolveBrandedColor(context, BrandColorKey.PERSON_COLOR_2),
                resolveBrandedColor(context, BrandColorKey.PERSON_COLOR_3),
                resolveBrandedColor(context, BrandColorKey.PERSON_COLOR_4),
                resolveBrandedColor(context, BrandColorKey.PERSON_COLOR_5),
                resolveBrandedColor(context, BrandColorKey.PERSON_COLOR_6),
                resolveBrandedColor(context, BrandColorKey.PERSON_COLOR_7)
        };
    }

    /**
     * @param context     The context to get default color resources from.
     * @param personIndex The 1-based index of the person to get the color for.
     * @return The color value for a given person.
     */
    public static int getPersonColor(@NonNull Context context, int personIndex) {
        // Valid indexes are 1 to 7, matching the seven PERSON_COLOR keys. Anything else yields
        // TRANSPARENT instead of throwing. Every call resolves all seven colors.
        if (personIndex < 1 || personIndex > 7) {
            return Color.TRANSPARENT;
        } else {
            int[] colors = getPersonColors(context);
            return colors[personIndex - 1];
        }
    }

    /**
     * @param context The context to get default color resources from.
     * @return An array of text colors for each person in their expected order.
     */
    public static int[] getPersonTextColors(@NonNull Context context) {
        return new int[]{
                resolveBrandedColor(context, BrandColorKey.PERSON_TEXT_COLOR_1),
                resolveBrandedColor(context, BrandColorKey.PERSON_TEXT_COLOR_2),
                resolveBrandedColor(context, BrandColorKey.PERSON_TEXT_COLOR_3),
                resolveBrandedColor(context, BrandColorKey.PERSON_TEXT_COLOR_4),
                resolveBrandedColor(context, BrandColorKey.PERSON_TEXT_COLOR_5),
                resolveBrandedColor(context, BrandColorKey.PERSON_TEXT_COLOR_6),
                resolveBrandedColor(context, BrandColorKey.PERSON_TEXT_COLOR_7)
        };
    }

    /**
     * @param context     The context to get default color resources from.
     * @param personIndex The 1-based index of the person you want to get the text color for.
     * @return The text color for said person.
     */
    public static int getPersonTextColor(@NonNull Context context, int personIndex) {
        if (personIndex < 1 || personIndex > 7) {
            return Color.TRANSPARENT;
        } else {
            int[] colors = getPersonTextColors(context);

            //The passed-in index is 1-based, the array is 0-based.
            return colors[personIndex - 1];
        }
    }

    /**
     * @param context The context to get default color resources from.
     * @param person  The {@link IPEPerson} who you wish to retrieve the color for.
     * @return The color int value that represents the person.
     */
    public static int getColorForPerson(@NonNull Context context, IPEPerson person) {
        // The person is expected to be in the current organization and patient context's person
        // list. Its 0-based position there picks the color.
        int personIndex = ContextProvider.get().getContext(BrandingUtils.getCurrentOrganization(), BrandingUtils.getCurrentPatient()).getPersonList().indexOf(person);

        if (personIndex < 0) {
            return Color.TRANSPARENT;
        }

        // Positions wrap every seven: position 7 reuses the first color and position 9 the third.
        int[] colors = getPersonColors(context);

        //If we got passed an index larger than 6, mod it appropriately rather than rolling over.
        return colors[personIndex % colors.length];
    }

    /**
     * @param context The context to get default color resources from.
     * @param person  The {@link IPEPerson} who you wish to retrieve the text color for.
     * @return The color int value to use for text on a colored background for the given person.
     */
    public static int getTextColorForPerson(@NonNull Context context, IPEPerson person) {
        // Same positional rule as getColorForPerson, applied to the text colors.
        int personIndex = ContextProvider.get().getContext(BrandingUtils.getCurrentOrganization(), BrandingUtils.getCurrentPatient()).getPersonList().indexOf(person);

        if (personIndex < 0) {
            return Color.TRANSPARENT;
        }

        int[] colors = getPersonTextColors(context);

        //If we got passed an index larger than 6, mod it appropriately rather than rolling over.
        return colors[personIndex % colors.length];
    }

    /**
     * Finds the index of a person color.
     *
     * @param context   The context to get default color resources from.
     * @param rawColors The color value whose person index should be found.
     * @return The 1-based index of a person color or 0 if no index could be found.
     */
    public static int findPersonColorIndex(@NonNull Context context, int rawColors) {
        // Returns the first match, so if two slots resolve to the same color the lower index wins.
        // 0 is never a valid person index, which is why it means "not found". Each step recomputes
        // all seven colors.
        int personIndex = 1;

        while (personIndex <= 7) {
            //The method will return transparent if an invalid index is passed, so we can just add our check to the loop.
            if (getPersonColor(context, personIndex) == rawColors) {
                //We found the index, exit out.
                return personIndex;
            }

            personIndex++;
        }

        //If we get here, we didn't find one.
        return 0;
    }

    /**
     * Gets a branded color and re-colors it to have an acceptible on white (i.e. low lightness) color.
     *
     * @param mappedBrandedColor The branded color that will be re-mapped.
     * @return The new re-mapped color int value.
     */
    public static int getColorFromBrand(IPETheme.BrandedColor mappedBrandedColor, Context c) {
        // This is the default for the PERSON_TEXT_COLOR keys: the person's color, branded when the
        // session has one, darkened so it reads on white.
        return clampLightness(getBrandedColor(c, mappedBrandedColor));
    }

    /**
     * Clamps the lightness of the incoming color in HUSL so that it will go no higher than 35.
     *
     * @param ogColor The original color that will be clamped.
     * @return The clamped color int value.
     */
    public static int clampLightness(int ogColor) {
        //The original color as an HUSL color.
        HuslColor ogHuslColor = ColorConverter.convertColorToHUSLColor(ogColor);

        //Original hue and saturation of the color
        double hue = ogHuslColor.getHue();
        double saturation = ogHuslColor.getSaturation();

        //Clamped lightness of the color, maxed at 35.
        double lightness = Math.min(ogHuslColor.getLightness(), 35);

        // HUSL lightness runs 0-100. A color with lightness 60 comes back at 35 with the same hue
        // and saturation. Colors already at or below 35 keep their lightness.
        HuslColor clampedHusl = new HuslColor(hue, saturation, lightness);

        //Return the clamped HUSL color as a color int.
        return ColorConverter.convertHUSLColorToColor(clampedHusl);
    }

    public static int toArgb(int alpha, int red, int green, int blue) {
        // No masking is applied, so each argument must already be 0-255 or its bits spill into the
        // neighbouring channel. An alpha of 128 or more makes the result negative, which is normal
        // for an ARGB int.
        return (alpha << 24) | (red << 16) | (green << 8) | blue;
    }

    private interface ColorProvider {
        int getColor(@NonNull Context context);
    }

    /**
     * Maps each IPETheme.BrandedColor to the string key used in the session's color map. It also
     * holds the default used when the session has no value.
     */
    private enum BrandColorKey {
        /**
         * UNKNOWN must stay first. getBrandingColor returns the first constant whose branded color
         * matches, and TEST_OVERRIDE_COLOR also carries BrandedColor.UNKNOWN.
         */
        UNKNOWN("UNKNOWN", IPETheme.BrandedColor.UNKNOWN, R.color.wp_Black),
        // FOR TESTING/ DEV PURPOSES ONLY
        TEST_OVERRIDE_COLOR("TestOverrideColor", R.color.wp_Blue, BrandingColors.toArgb(0xFF, 0x64, 0x64, 0x64)),

        // Banner
        BANNER_POSITIVE_BACKGROUND_COLOR("WPColor-PositiveFaint", IPETheme.BrandedColor.BANNER_POSITIVE_BACKGROUND_COLOR, R.color.wp_BlueGreen),
        BANNER_WARNING_BACKGROUND_COLOR("WPColor-VerySoftWarningBack", IPETheme.BrandedColor.BANNER_WARNING_BACKGROUND_COLOR, R.color.wp_softwarningbackground),

        // Person colors
        PERSON_COLOR_1("WPColor-ProxyIndicator1", IPETheme.BrandedColor.PERSON_COLOR_1, R.color.wp_default_person_color_1),
        PERSON_COLOR_2("WPColor-ProxyIndicator2", IPETheme.BrandedColor.PERSON_COLOR_2, R.color.wp_default_person_color_2),
        PERSON_COLOR_3("WPColor-ProxyIndicator3", IPETheme.BrandedColor.PERSON_COLOR_3, R.color.wp_default_person_color_3),
        PERSON_COLOR_4("WPColor-ProxyIndicator4", IPETheme.BrandedColor.PERSON_COLOR_4, R.color.wp_default_person_color_4),
        PERSON_COLOR_5("WPColor-ProxyIndicator5", IPETheme.BrandedColor.PERSON_COLOR_5, R.color.wp_default_person_color_5),
        PERSON_COLOR_6("WPColor-ProxyIndicator6", IPETheme.BrandedColor.PERSON_COLOR_6, R.color.wp_default_person_color_6),
        PERSON_COLOR_7("WPColor-ProxyIndicator7", IPETheme.BrandedColor.PERSON_COLOR_7, R.color.wp_default_person_color_7),
        /**
         * Text colors default to the matching person color with its lightness capped, so branding
         * a person color also changes its default text color.
         */
        PERSON_TEXT_COLOR_1("WPColor-ProxyTextIndicator1", IPETheme.BrandedColor.PERSON_TEXT_COLOR_1, context -> getColorFromBrand(IPETheme.BrandedColor.PERSON_COLOR_1, context)),
        PERSON_TEXT_COLOR_2("WPColor-ProxyTextIndicator2", IPETheme.BrandedColor.PERSON_TEXT_COLOR_2, context -> getColorFromBrand(IPETheme.BrandedColor.PERSON_COLOR_2, context)),
        PERSON_TEXT_COLOR_3("WPColor-ProxyTextIndicator3", IPETheme.BrandedColor.PERSON_TEXT_COLOR_3, context -> getColorFromBrand(IPETheme.BrandedColor.PERSON_COLOR_3, context)),
        PERSON_TEXT_COLOR_4("WPColor-ProxyTextIndicator4", IPETheme.BrandedColor.PERSON_TEXT_COLOR_4, context -> getColorFromBrand(IPETheme.BrandedColor.PERSON_COLOR_4, context)),
        PERSON_TEXT_COLOR_5("WPColor-ProxyTextIndicator5", IPETheme.BrandedColor.PERSON_TEXT_COLOR_5, context -> getColorFromBrand(IPETheme.BrandedColor.PERSON_COLOR_5, context)),
        PERSON_TEXT_COLOR_6("WPColor-ProxyTextIndicator6", IPETheme.BrandedColor.PERSON_TEXT_COLOR_6, context -> getColorFromBrand(IPETheme.BrandedColor.PERSON_COLOR_6, context)),
        PERSON_TEXT_COLOR_7("WPColor-ProxyTextIndicator7", IPETheme.BrandedColor.PERSON_TEXT_COLOR_7, context -> getColorFromBrand(IPETheme.BrandedColor.PERSON_COLOR_7, context)),

        // Brand Background color
        BRAND_BACKGROUND("WPColor-BrandBackground", IPETheme.BrandedColor.BRAND_BACKGROUND, new ColorProvider() {
            @Override
            public int getColor(@NonNull Context context) {
                // Providers read the current organization's theme at call time and ignore the
                // context argument. These defaults therefore follow whichever organization is
                // active.
                return ContextProvider.get().getContext().getOrganization().getTheme().getTintColor();
            }
        }),

        // Positive Bright
        POSITIVE_BRIGHT("WPColor-PositiveBright", IPETheme.BrandedColor.POSITIVE_BRIGHT, new ColorProvider() {
            @Override
            public int getColor(@NonNull Context context) {
                return ContextProvider.get().getContext().getOrganization().getTheme().getPositiveButtonColor();
            }
        }),

        // Themed link
        THEMED_LINK("WPColor-ThemedLink", IPETheme.BrandedColor.THEMED_LINK, new ColorProvider() {
            @Override
            public int getColor(@NonNull Context context) {
                return context.getResources().getColor(R.color.wp_feed_tertiary_color);
            }
        }),

        // Themed header text
        THEMED_HEADER("WPColor-ThemedHeader", IPETheme.BrandedColor.THEMED_HEADER, new ColorProvider() {
            @Override
            public int getColor(@NonNull Context context) {
                return ContextProvider.get().getContext().getOrganization().getTheme().getPrimaryHeaderTextColor();
            }
        }),

        // Brand Primary
        BRAND_PRIMARY("WPColor-BrandPrimary", IPETheme.BrandedColor.BRAND_PRIMARY, new ColorProvider() {
            @Override
            public int getColor(@NonNull Context context) {
                return BrandingUtils.getCurrentOrganization().getTintColor();
            }
        }),

        // Themed faded container back color
        THEMED_FADED_CONTAINER_BACK("WPColor-ThemedFadedContainerBack", IPETheme.BrandedColor.THEMED_FADED_CONTAINER_BACK, new ColorProvider() {
            @Override
            public int getColor(@NonNull Context context) {
                return context.getResources().getColor(R.color.wp_faded_container_back);
            }
        }),

        // Action button default back
        ACTION_BUTTON_DEFAULT_BACK("WPColor-ActionButtonDefaultBack", IPETheme.BrandedColor.ACTION_BUTTON_DEFAULT_BACK, new ColorProvider() {
            @Override
            public int getColor(@NonNull Context context) {
                return context.getResources().getColor(R.color.wp_feed_tertiary_color);
            }
        });

        /**
         * The constructor chooses the default source: a provider, a fixed ARGB value or a color
         * resource. -1 marks the unused int fields.
         */
        private final String _colorKey;
        private final IPETheme.BrandedColor _brandedColor;
        private final int _defaultRes;
        private final int _defaultColor;
        private final ColorProvider _colorProvider;

        /**
         * In this form the branded color is UNKNOWN, so getBrandingColor never returns this
         * constant. The fixed value takes precedence over the resource.
         */
        BrandColorKey(@NonNull String colorKey, int defaultRes, int defaultColor) {
            _colorKey = colorKey;
            _brandedColor = IPETheme.BrandedColor.UNKNOWN;
            _defaultRes = defaultRes;
            _defaultColor = defaultColor;
            _colorProvider = null;
        }

        BrandColorKey(@NonNull String colorKey, @NonNull IPETheme.BrandedColor brandedColor, int defaultRes) {
            _colorKey = colorKey;
            _brandedColor = brandedColor;
            _defaultRes = defaultRes;
            _defaultColor = -1;
            _colorProvider = null;
        }

        BrandColorKey(@NonNull String colorKey, @NonNull IPETheme.BrandedColor brandedColor, @NonNull ColorProvider colorProvider) {
            _colorKey = colorKey;
            _brandedColor = brandedColor;
            _defaultRes = -1;
            _defaultColor = -1;
            _colorProvider = colorProvider;
        }

        /**
         * Linear search in declaration order. Returns UNKNOWN when nothing matches.
         */
        public static BrandColorKey getBrandingColor(@NonNull IPETheme.BrandedColor brandedColor) {
            for (BrandColorKey color : BrandColorKey.values()) {
                if (color._brandedColor.equals(brandedColor)) {
                    return color;
                }
            }

            return BrandColorKey.UNKNOWN;
        }

        @NonNull public String getColorKey() {
            return _colorKey;
        }

        /**
         * @param context The context to get default color resources from.
         * @return The default color value for this branding color.
         */
        @ColorInt public int getColor(@NonNull Context context) {
            if (_colorProvider != null) {
                return _colorProvider.getColor(context);
            } else {
                // A provider wins over everything else, then a fixed color. The resource is read
                // only when neither is set.
                return _defaultColor != -1 ? _defaultColor : context.getResources().getColor(_defaultRes);
            }
        }
    }
}
