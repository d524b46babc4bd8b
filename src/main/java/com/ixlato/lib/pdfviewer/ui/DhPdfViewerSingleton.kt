/*
 * Holds one provider; reading it before init throws UninitializedPropertyAccessException.
 */
package com.ixlato.lib.pdfviewer.ui

object DhPdfViewerSingleton {
    lateinit var provider: DhPdfViewerProvider
        private set

    @JvmStatic
    fun init(provider: DhPdfViewerProvider) {
        this.provider = provider
    }
}
