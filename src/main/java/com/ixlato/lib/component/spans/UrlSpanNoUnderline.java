/*
 * Link span that keeps URLSpan's colour and click handling but drops the underline.
 */
package com.ixlato.lib.component.spans;

import android.text.TextPaint;
import android.text.style.URLSpan;

/**
 * A link span drawn without an underline.
 */
public class UrlSpanNoUnderline extends URLSpan {

    public UrlSpanNoUnderline(String url) {
        super(url);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The superclass turns the underline on, so clearing it must come after.
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
    }
}
