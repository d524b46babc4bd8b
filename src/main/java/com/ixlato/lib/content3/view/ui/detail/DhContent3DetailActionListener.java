package com.ixlato.lib.content3.view.ui.detail;

import com.ixlato.lib.component.ui.DhBaseActionListener;
import com.ixlato.lib.content3.view.models.DhContentPart;

import java.util.List;

/**
 * Interface to notify the observer of content detail events
 */
public interface DhContent3DetailActionListener extends DhBaseActionListener
{
    /**
     * Receives the title of the content being shown.
     */
    void setContentTitle(String title);

    /**
     * Receives the parts to render for that content.
     */
    void setContentParts(List<DhContentPart> contentParts);
}
