/*
 * Stand-in for the patient-portal SDK's H2GErrorBannerView (the SDK is not in the tree and no registry serves it).
 */
package com.brivitra.patientengagement.core.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A banner telling that linked organizations could not be reached: tap it for details, or dismiss it. */
public class H2GErrorBannerView extends LinearLayout {

    public interface IH2GErrorBannerListener {
        void onDismissH2GErrorBanner();

        void onSelectedH2GErrorBanner();
    }

    private final TextView text;
    private IH2GErrorBannerListener listener;

    public H2GErrorBannerView(Context context) {
        this(context, null);
    }

    public H2GErrorBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        text = new TextView(context);
        Button dismiss = new Button(context);
        dismiss.setText("\u2715");
        addView(text, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(dismiss);
        text.setOnClickListener(v -> {
            if (listener != null) {
                listener.onSelectedH2GErrorBanner();
            }
        });
        dismiss.setOnClickListener(v -> {
            if (listener != null) {
                listener.onDismissH2GErrorBanner();
            }
        });
    }

    public void setBannerText(String bannerText) {
        text.setText(bannerText);
    }

    public void setListener(IH2GErrorBannerListener listener) {
        this.listener = listener;
    }
}
