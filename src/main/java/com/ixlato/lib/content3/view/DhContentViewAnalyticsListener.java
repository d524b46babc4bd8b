/*
 * Receives view events for content parts when their viewer returns a result. The video callback
 * also gets the watch time sent back, or -1 when the result carried none.
 */
package com.ixlato.lib.content3.view;

import com.ixlato.lib.content3.view.models.DhContentPartImage;
import com.ixlato.lib.content3.view.models.DhContentPartPdf;
import com.ixlato.lib.content3.view.models.DhContentPartVideo;

public interface DhContentViewAnalyticsListener {
    void onContentVideoViewed(DhContentPartVideo contentPart, long watchtime);
    void onContentPdfViewed(DhContentPartPdf contentPart);
    void onContentImageViewed(DhContentPartImage contentPart);
}
