/*
 * Lets the user toggle body regions on an image by tapping them. After setup, the view shows a
 * LayerDrawable whose layer 0 is a fixed background and whose other layers are region overlays
 * that start fully transparent. onTouch maps a tap into drawable pixel space, samples a small
 * window of each overlay bitmap and flips that layer's visibility when the window holds painted
 * pixels. The set mSelected holds the indices of visible layers; getValue and setValue convert it
 * to and from a comma-separated string. A setup method must run before touches, since onTouch
 * expects a LayerDrawable of bitmap layers.
 */
package com.ixlato.lib.forms.ui.imageselectors.poop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import co.uk.alt236.reflectivedrawableloader.ReflectiveDrawableLoader;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.forms.R;
import com.ixlato.lib.forms.ui.imageselectors.DhImageSelectorUtil;
import com.ixlato.lib.forms.ui.imageselectors.IDhImageSelector;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

import timber.log.Timber;

public class DhPoopPainSelector extends AppCompatImageView implements View.OnTouchListener, IDhImageSelector {

    public static final String TAG = "DhPoopPainSelector";

    public static final String KEY = "poop_pain";
    public static final String RETURN_STRING = "String";

    private static final int APLHA_FULL = 255;
    private static final int APLHA_NONE = 0;

    /**
     * Default overlay tint, read from resources as the instance is constructed. setSelectorColors
     * replaces it, but the new colour only reaches layers built by a later createImageLayers call.
     */
    private int mSelectorColor = ContextCompat.getColor(getContext(), R.color.dh_color_primary);

    /**
     * Overlay drawables in layer order, with index 0 the background; setSelected uses the same
     * indices as mSelected.
     */
    private ArrayList<Drawable> mDrawables = new ArrayList<>();

    /**
     * Scratch buffer for pixel sampling. It is allocated on the first touch at the size of the
     * first overlay bitmap and then reused; each sample fills only its first 25 entries.
     */
    private int[] mPixels;

    /**
     * Indices of layers currently shown at full alpha.
     */
    private HashSet<Integer> mSelected = new HashSet<>();

    private boolean mIsRequired = true;
    private boolean mIsVisible = true;
    private String mErrorText;

    public DhPoopPainSelector(@NonNull Context context) {
        super(context);
        // The view listens to its own touches, so onTouch receives this view as v.
        setOnTouchListener(this);
    }

    public DhPoopPainSelector(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOnTouchListener(this);
    }

    public DhPoopPainSelector(@NonNull Context context, @Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnTouchListener(this);
    }

    /**
     * Returns the mapping between the region numbers and their names, in both directions
     *
     * Sample:
     *
     * {
     *     "1": "top",
     *     ...
     *     "6": "rectum",
     *     "top": "1",
     *     ...
     *     "rectum": "6"
     * }
     *
     */
    public static JsonObject getPoopValueStringMap() {

        JsonObject object = new JsonObject();
        JsonObject names = new JsonObject();

        try {
            // Numbers map to names and names map back to numbers in one flat object, so
            // getMappedName can translate either way: "1,6" gives "top,rectum" and "top,rectum"
            // gives "1,6".
            names.addProperty("1", "top");
            names.addProperty("2", "upper right");
            names.addProperty("3", "upper left");
            names.addProperty("4", "lower right");
            names.addProperty("5", "lower left");
            names.addProperty("6", "rectum");

            names.addProperty("top", "1");
            names.addProperty("upper right", "2");
            names.addProperty("upper left", "3");
            names.addProperty("lower right", "4");
            names.addProperty("lower left", "5");
            names.addProperty("rectum", "6");

            object.add("poop_pain", names);

        } catch (JsonIOException e) {
            e.printStackTrace();
        }

        return names;
    }

    public void setSelectorColors(String colorString) {
        // Color.parseColor accepts forms such as "#RRGGBB" and throws IllegalArgumentException on
        // text it cannot parse.
        mSelectorColor = Color.parseColor(colorString);
    }

    @Override
    public void setup(ArrayList<String> parts, String color) {
        // If either argument is null, nothing changes and the view keeps its current image.
        if (parts != null && color != null) {
            setSelectorColors(color);
            setLayerParts(parts);
        }
    }

    public void setLayerParts(ArrayList<String> parts) {

        // Each name is resolved to a drawable resource id through the loader. Names it cannot
        // resolve (id 0) are logged and skipped, so later parts shift down one layer index.
        mDrawables.clear();

        for (String part : parts) {
            int id = ReflectiveDrawableLoader.getInstance(getContext()).getDrawableId(part, 0);
            if (id != 0) {
                // mutate gives this view its own drawable state, so alpha changes made on
                // selection do not spread to other users of the same resource.
                Drawable drawable = ContextCompat.getDrawable(getContext(), id).mutate();
                mDrawables.add(drawable);
            } else {
                Timber.e("Could not find drawable %s", part);
            }
        }

        setupLayerDrawable(mDrawables);
    }

    @Override
    public void setup() {

        ArrayList<Drawable> layers = createImageLayers();
        if (layers == null) {
            return;
        }

        // mDrawables then holds the same drawable objects that go into the LayerDrawable, so
        // setSelected's alpha changes show on screen.
        mDrawables = layers;
        setupLayerDrawable(layers);
    }

    private void setupLayerDrawable(ArrayList<Drawable> layers) {

        int size = layers.size();

        // Starting at 1 keeps the background visible and hides every overlay, so a fresh image
        // shows nothing selected; mSelected is not changed here.
        for (int i = 1; i < size; i++) {
            layers.get(i).setAlpha(APLHA_NONE);
        }

        Drawable[] drawables = layers.toArray(new Drawable[layers.size()]);
        LayerDrawable layerDrawable = new LayerDrawable(drawables);
        setImageDrawable(layerDrawable);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        float[] coord = new float[]{event.getX(), event.getY()};

        Matrix matrix = new Matrix();
        ((ImageView)v).getImageMatrix().invert(matrix);
        // Inverting the image matrix undoes the view's scaling and translation, turning the touch
        // point into the drawable's own pixel coordinates.
        matrix.mapPoints(coord);

        int x = (int)coord[0];
        int y = (int)coord[1];

        ImageView imageView = (ImageView) v;

        LayerDrawable layerDrawable = (LayerDrawable) imageView.getDrawable();
        int numberOfLayers = layerDrawable.getNumberOfLayers();

        for (int i = 0; i < numberOfLayers; i++) {

            /* ignore background */
            if (i == 0) {
                continue;
            }

            // Each overlay is cast to BitmapDrawable, so sampling needs bitmap layers.
            BitmapDrawable drawable = (BitmapDrawable) layerDrawable.getDrawable(i);
            Bitmap bitmap = drawable.getBitmap();

            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();

            if (mPixels == null) {
                mPixels  = new int[bitmap.getWidth() * bitmap.getHeight()];
            }

            int area = 5;
            boolean selected = false;

            // Clamping keeps the 5x5 window inside the bitmap: with width 200, a tap mapped to x
            // 198 moves to 195, so the window covers columns 195 to 199.
            if (x < 0) {
                x = 0;
            } else if (x > bitmapWidth - area) {
                x = bitmapWidth - area;
            }

            if (y < 0) {
                y = 0;
            } else if (y > bitmapHeight - area) {
                y = bitmapHeight - area;
            }

            try {
                // If the bitmap is smaller than the 5x5 window, getPixels throws
                // IllegalArgumentException, and that layer is not toggled.
                bitmap.getPixels(mPixels, 0, area, x, y, area, area);
                // Any non-zero ARGB value counts as a hit; only when all 25 samples are 0 (fully
                // transparent) does the layer stay unchanged.
                for (int k = 0; k < area * area; k++) {
                    if (mPixels[k] != 0) {
                        selected = true;
                        break;
                    }
                }

                if (selected) {
                    // HashSet.add returns false when the index is already present, which turns a
                    // tap on a shown region into a deselect that hides the layer again.
                    if (mSelected.add(i)) {
                        drawable.setAlpha(APLHA_FULL);
                    } else {
                        mSelected.remove(i);
                        drawable.setAlpha(APLHA_NONE);
                    }
                }

            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        // Returning false leaves the event unconsumed, so the view's normal touch handling still
        // runs.
        return false;
    }

    public void setSelected(Collection<Integer> selected) {

        // The incoming collection replaces the whole selection; indices outside 1 to size-1 stay
        // in mSelected but match no layer.
        mSelected.clear();
        mSelected.addAll(selected);

        if (mDrawables != null) {

            int size = mDrawables.size();

            // Every overlay is set explicitly, so layers left out of the selection are hidden even
            // if a tap had shown them.
            for (int i = 1; i < size; i++) {

                int alpha = APLHA_NONE;

                for (int position : mSelected) {
                    if (position == i) {
                        alpha = APLHA_FULL;
                        break;
                    }
                }
                mDrawables.get(i).setAlpha(alpha);
            }
        }
    }

    @Override
    public String getValue() {
        // For example, layers 2 and 5 selected gives "2,5", in HashSet iteration order. With
        // nothing selected, "[]" loses its brackets and the result is an empty string.
        return DhImageSelectorUtil.getCommaSeparatedValueFromCollection(mSelected);
    }

    @Override
    public void setValue(String value) {
        // "2, x,5" selects layers 2 and 5; tokens that are not numbers are dropped.
        setSelected(DhImageSelectorUtil.getListFromStringInt(value));
    }

    @Override
    public boolean isValid() {
        // When the widget is required and DhUtils.isEmpty reports the value empty, mErrorText is
        // shown as a short centred toast and validation fails.
        if (DhUtils.isEmpty(getValue()) && isRequired()) {
            Toast toast = Toast.makeText(getContext(), mErrorText, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return false;
        }
        return true;
    }

    public ArrayList<Drawable> createImageLayers() {

        ArrayList<Drawable> layers = new ArrayList<>();

        /* add background */
        layers.add(ContextCompat.getDrawable(getContext(), R.drawable.dh_form_img_poop_bg).mutate());

        // The order of adds fixes the layer indices stored as the value: 1 chest, 2 left chest, 3
        // right chest, 4 left ab, 5 right ab, 6 rectum. Each overlay is tinted with the current
        // mSelectorColor; the background is not.
        Drawable chest = ContextCompat.getDrawable(getContext(),R.drawable.dh_form_btn_image_select_chest).mutate();
        tintDrawable(chest, mSelectorColor);
        layers.add(chest);

        Drawable leftChest = ContextCompat.getDrawable(getContext(),R.drawable.dh_form_btn_image_select_left_chest).mutate();
        tintDrawable(leftChest, mSelectorColor);
        layers.add(leftChest);

        Drawable rightChest = ContextCompat.getDrawable(getContext(),R.drawable.dh_form_btn_image_select_right_chest).mutate();
        tintDrawable(rightChest, mSelectorColor);
        layers.add(rightChest);

        Drawable leftAb = ContextCompat.getDrawable(getContext(),R.drawable.dh_form_btn_image_select_left_ab).mutate();
        tintDrawable(leftAb, mSelectorColor);
        layers.add(leftAb);

        Drawable rightAb = ContextCompat.getDrawable(getContext(),R.drawable.dh_form_btn_image_select_right_ab).mutate();
        tintDrawable(rightAb, mSelectorColor);
        layers.add(rightAb);

        Drawable rectum = ContextCompat.getDrawable(getContext(),R.drawable.dh_form_btn_image_select_rectum).mutate();
        tintDrawable(rectum, mSelectorColor);
        layers.add(rectum);

        return layers;
    }

    private void tintDrawable(Drawable drawable, int color) {
        // SRC_IN keeps the drawable's alpha shape but replaces its colour, so painted pixels take
        // the selector colour and transparent areas stay transparent.
        PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
        drawable.setColorFilter(colorFilter);
    }

    @Override
    public void setIsRequired(boolean isRequired) {
        mIsRequired = isRequired;
    }

    @Override
    public boolean isRequired() {
        return mIsRequired;
    }

    @Override
    public void setErrorText(String errorText) {
        mErrorText = errorText;
    }

    @Override
    public String getErrorText() {
        return mErrorText;
    }

    @Override
    public boolean isVisible() {
        return mIsVisible;
    }

    @Override
    public void setIsVisible(boolean isVisible) {
        mIsVisible = isVisible;
    }

    @Override
    public String getKey() {
        // getKey, getValueType and getWidgetType return fixed constants, the same for every
        // instance.
        return KEY;
    }

    @Override
    public String getValueType() {
        return RETURN_STRING;
    };

    @Override
    public String getWidgetType() {
        return TAG;
    }
}
