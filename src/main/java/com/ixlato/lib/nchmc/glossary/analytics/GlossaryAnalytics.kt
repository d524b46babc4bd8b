package com.ixlato.lib.nchmc.glossary.analytics

/**
 * Tracker event names. The detail screen sends each one with the glossary item id.
 */
object GlossaryAnalytics {

    /**
     * Event tracked when the user views glossary content.
     */
    const val GLOSSARY_CONTENT_VIEWED: String = "glossary_content_viewed"

    /**
     * Event tracked when the user share glossary content.
     */
    const val GLOSSARY_CONTENT_SHARED_CLICKED: String = "glossary_content_shared_clicked"
    
}
