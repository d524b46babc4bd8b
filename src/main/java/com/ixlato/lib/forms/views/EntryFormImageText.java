/*
 * A question that combines a free-text field with an attached image. createView inflates the
 * layout and wires taps on the selectable area to the image flow. bindAnswers builds an
 * EntryFormImageHelper, shows the stored image, fills the text and subscribes text edits to the
 * answer, so a tap, activity result or permission result before bindAnswers would reach a null
 * helper. Activity and permission results go through the helper. A completed selection stores the
 * file's absolute path under the image key and redraws the image, and temp file paths are stored
 * under the temp key so the next helper can restore them.
 */
package com.ixlato.lib.forms.views;

import android.content.Intent;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.R;
import com.ixlato.lib.forms.properties.DhImageTextProperties;

import io.reactivex.subjects.BehaviorSubject;

import java.io.File;

public final class EntryFormImageText extends BaseEntryFormQuestionView<DhImageTextProperties> implements View.OnClickListener, EntryFormImageHelper.FormImageHelperListener {

    public static final String TAG = "EntryFormImageText";
    private EditText mField;
    private ImageView mIv;
    /**
     * The loading indicator, shown and hidden by onImageSelectionLoading.
     */
    private View mLoading;
    /**
     * Rebuilt on every bindAnswers call.
     */
    private EntryFormImageHelper mImageHelper;

    public EntryFormImageText(AppCompatActivity activity, BehaviorSubject<DhFormsImmutableMap> answer) {
        super(activity, answer);
    }

    @Override
    public void createView(LayoutInflater factory) {
        // The factory argument is ignored; the layout is inflated from this view's context and
        // attached to this view.
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.dh_form_entry_image_text_view, this, true);
        mField = findViewById(R.id.dh_question_view_field);
        mIv = findViewById(R.id.dh_form_entry_image_view);
        mLoading = findViewById(R.id.dh_include_loading);

        findViewById(R.id.dh_form_entry_image_layout_selectable).setOnClickListener(this);

        // Sets Next as the keyboard action and plain-text input on the field.
        mField.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        mField.setRawInputType(InputType.TYPE_CLASS_TEXT);
    }

    @Override
    protected int getQuestionTitleResId() {
        return R.id.dh_form_tv_question_text;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Only the selectable image area is wired to this listener.
        if (id == R.id.dh_form_entry_image_layout_selectable) {
            mImageHelper.startImageFlow();
        }
    }

    @Override
    public void bindProperties(final DhImageTextProperties properties) {
        mField.setHint(properties.getPlaceholder());
    }

    @Override
    public void bindAnswers(DhFormsImmutableMap questionAnswers) {
        final DhImageTextProperties properties = getProperties();

        // The image and temp keys both come from the properties, and getRequestCode() is the base
        // from which the helper derives its two codes. Temp-path restore reads
        // properties.getQuestionAnswers(), while the image shown comes from the questionAnswers
        // argument.
        mImageHelper = new EntryFormImageHelper(
                mActivity,
                mController,
                mFragment,
                this,
                properties.getKeyImage(),
                properties.getTempImageKey(),
                getRequestCode(),
                properties.getQuestionAnswers());
        mImageHelper.displayImage(mIv, questionAnswers);

        mField.setText(getPrimaryKeyAnswer());
        // Text edits are written under getKey(), and the subscription is added to the view's
        // disposables.
        addToDisposable(createEditTextSubscription(mField, getKey()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mImageHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        mImageHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onImageSelectionCompleted(File photoFile) {
        final String absolutePath = photoFile.getAbsolutePath();
        // The updated map is both published and used for display, so the new image appears without
        // waiting for a rebind.
        final DhFormsImmutableMap questionAnswers = addOrUpdateAnswer(getProperties().getKeyImage(), absolutePath);
        setAnswer(questionAnswers);
        mImageHelper.displayImage(mIv, questionAnswers);
    }

    @Override
    public void setTempFilePathOnAnswers(String tempFileAbsolutePath) {
        // Storing the temp path in the answers lets the next EntryFormImageHelper restore it from
        // the answers.
        setAnswer(addOrUpdateAnswer(getProperties().getTempImageKey(), tempFileAbsolutePath));
    }

    @Override
    public void onImageSelectionError(String errorMessage) {
        Toast.makeText(mActivity, errorMessage, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onImageSelectionLoading(boolean isLoading) {
        // Toggles the loading indicator's visibility to match the helper's loading state.
        DhUtils.setViewVisibility(mLoading, isLoading);
    }
}
