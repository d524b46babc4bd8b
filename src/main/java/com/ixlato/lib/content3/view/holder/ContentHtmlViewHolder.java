/*
 * Shows an HTML content part in a transparent WebView with JavaScript enabled. setup wraps the
 * part's text in a styled body using the primary text color, split into an RGB value and a
 * separate opacity. It loads the page only when the part differs from the last one bound. The
 * attach and detach hooks resume and pause the WebView.
 */
package com.ixlato.lib.content3.view.holder;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import com.ixlato.lib.content3.view.R;
import com.ixlato.lib.content3.view.models.DhContentPartHtml;

import java.util.Locale;

public final class ContentHtmlViewHolder extends ContentBaseViewHolder {
    /**
     * Placeholders in order are the CSS color, the opacity, then the body HTML; horizontal
     * overflow is hidden and long words wrap so content stays within the row width.
     */
    private static final String HTML_STYLE = "<html><body style=\"overflow-x:hidden; " +
            "word-wrap: break-word; margin: 0; padding: 0; color: %s; opacity: %s;\">%s</body></html>";

    private WebView webView;
    private Context context;
    private DhContentPartHtml item;

    public ContentHtmlViewHolder(View itemView, WebViewClient webViewClient) {
        super(itemView);
        webView = itemView.findViewById(R.id.contentDetailPartHtmlWebView);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setJavaScriptEnabled(true);
        context = itemView.getContext();
        webView.setWebViewClient(webViewClient);
    }

    @Override
    public void onAttachToWindow() {
        super.onAttachToWindow();
        webView.onResume();
    }

    @Override
    public void onDetachFromWindow() {
        super.onDetachFromWindow();
        webView.onPause();
    }

    private String getColorTransparency(Context ctx, @ColorRes int color) {
        String colorString = "#" + Integer.toHexString(ContextCompat.getColor(ctx, color));
        // Example: color 0x8A000000 gives "#8a000000", nine characters, so the opacity is 0x8a/255
        // = 138/255 ≈ 0.54; a string of any other length gives 1.
        return String.valueOf(colorString.length() == 9 ? Integer.parseInt(colorString.substring(1, 3), 16) / 255f : 1f);
    }

    private String getColor(Context ctx, @ColorRes int color) {
        String colorString = "#" + Integer.toHexString(ContextCompat.getColor(ctx, color));
        // Removes the two alpha digits after the hash, so "#8a000000" becomes "#000000" for CSS;
        // the alpha is carried by the opacity value instead.
        return String.valueOf(
                colorString.length() == 9 ? colorString.replace("#" + colorString.substring(1, 3), "#") : colorString
        );
    }

    private void loadHtml(Context ctx, WebView webView, String text, @ColorRes int color) {
        webView.loadDataWithBaseURL("", String.format(Locale.getDefault(), HTML_STYLE, getColor(ctx, color),
                getColorTransparency(ctx, color), text.trim()), "text/html", "utf-8", "");
    }

    /**
     * The comparison uses DhContentPartHtml.equals, which looks only at the text, so rebinding a
     * part with the same text skips the reload.
     */
    public void setup(DhContentPartHtml item) {
        // Only load the html if the html item has changed
        if (this.item == null || !this.item.equals(item)) {
            this.item = item;
            loadHtml(context, webView, item.getText(), R.color.dh_text_color_primary);
        }
    }
}
