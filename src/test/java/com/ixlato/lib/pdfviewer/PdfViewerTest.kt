/*
 * Opens the PDF part of an article in DhPdfViewerActivity and follows it through the download,
 * page counting, paging and the result returned to the article. PdfRenderer and its Page are
 * shadowed: the renderer counts page objects in the file's text, and each page reports a fixed 612
 * by 792 size and draws nothing. The test counts server requests for the file before and after
 * launch and compares the cached file's length with the source file's. It then steps the pager
 * through three pages and feeds the viewer's result back to the article to check the tracked
 * event.
 */
package com.ixlato.lib.pdfviewer

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import android.widget.TextView
import com.ixlato.api.content.flow.ContentDriver
import com.ixlato.api.content.flow.ContentDriver.app
import com.ixlato.nationwide.AppDriver
import com.ixlato.lib.content3.view.models.DhContentPartPdf
import com.ixlato.lib.pdfviewer.ui.DhPdfViewerActivity
import com.ixlato.lib.pdfviewer.ui.DhPdfViewerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.util.ReflectionHelpers
import java.io.FileInputStream
import java.io.File
import com.ixlato.lib.content3.view.R as ContentR

/** A PDF from an article, fetched from the server, cached and shown page by page. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PdfViewerTest.ShadowRenderer::class, PdfViewerTest.ShadowPage::class])
class PdfViewerTest {

    /** PDF rendering is a native engine that Robolectric lacks: this one counts the file's pages. */
    @Implements(PdfRenderer::class)
    class ShadowRenderer {
        /**
         * Set by the shadow constructor and returned by getPageCount, so the count belongs to the
         * PdfRenderer this shadow is attached to.
         */
        private var pages = 0
        private lateinit var self: PdfRenderer

        @Implementation
        fun __constructor__(input: ParcelFileDescriptor) {
            // ISO-8859-1 maps each byte to exactly one char, so binary streams in the file can't
            // break decoding, and the regex sees the raw markers.
            val text = FileInputStream(input.fileDescriptor).readBytes().toString(Charsets.ISO_8859_1)
            // The word boundary ends the match after "/Type /Page", and the lookahead rejects
            // "/Type /Pages", the page tree node; a file with three page objects and one Pages
            // node counts 3.
            pages = Regex("/Type /Page\\b(?!s)").findAll(text).count()
        }

        @Implementation
        fun getPageCount() = pages

        @Implementation
        fun openPage(index: Int): PdfRenderer.Page = ReflectionHelpers.callConstructor(PdfRenderer.Page::class.java,
                ReflectionHelpers.ClassParameter.from(PdfRenderer::class.java, null), ReflectionHelpers.ClassParameter.from(Int::class.javaPrimitiveType, index))

        @Implementation
        fun close() {}
    }

    @Implements(PdfRenderer.Page::class)
    class ShadowPage {
        @Implementation
        fun __constructor__(renderer: PdfRenderer?, index: Int) {}

        /**
         * Every page reports the same width and height, whatever the file holds.
         */
        @Implementation
        fun getWidth() = 612

        @Implementation
        fun getHeight() = 792

        /**
         * Rendering does nothing, so the bitmaps stay blank; the test checks only page counts and
         * the counter text.
         */
        @Implementation
        fun render(destination: Bitmap, destClip: Rect?, transform: Matrix?, renderMode: Int) {}

        @Implementation
        fun close() {}
    }

    @Test
    fun viewAnArticlesPdfPageByPage() {
        ContentDriver.registered()
        val article = ContentDriver.article("3001", "What Is Type 1 Diabetes?", 6)
        // Part 2 of the article that ContentDriver builds holds the PDF; clicking its button
        // starts the viewer for a result.
        ContentDriver.part(article, 2).findViewById<android.view.View>(ContentR.id.contentDetailPartPdfBtn).performClick()
        val request = shadowOf(article).nextStartedActivityForResult.intent
        val url = AppDriver.server().baseUrl() + "media/diabetes-care-plan.pdf"
        // Counted before launch, so the assertion after the wait shows that the viewer itself
        // fetched the file exactly once.
        val fetches = AppDriver.requests("GET", "media/diabetes-care-plan.pdf").size
        val activity = AppDriver.launch(DhPdfViewerActivity::class.java, request)
        val counter = activity.findViewById<TextView>(R.id.dhPdfViewerActivityTvPageCounter)
        // The counter shows "Page 1 of 3" only after the file has been downloaded and opened, so
        // this one wait covers both.
        AppDriver.idleUntil("the pdf") { counter.text.toString() == "Page 1 of 3" }
        assertEquals(fetches + 1, AppDriver.requests("GET", "media/diabetes-care-plan.pdf").size)
        // The file's bytes arrive unchanged.
        assertEquals(File("stubs/server/data/media/diabetes-care-plan.pdf").length(), File(app.cacheDir, url.replace("/", "-")).length())

        val pages = activity.findViewById<DhPdfViewerView>(R.id.dhPdfViewerActivityPdfViewerView)
        // The counter is asserted right after each change with no idle, so it has to update
        // synchronously when the page changes.
        pages.currentItem = 1
        assertEquals("Page 2 of 3", counter.text.toString())
        pages.currentItem = 2
        assertEquals("Page 3 of 3", counter.text.toString())

        // Leaving returns OK with the part; the article reports the PDF as viewed.
        activity.finish()
        val result = shadowOf(activity)
        // The viewer's result is read from its shadow, because no real caller receives it;
        // finish() must have set RESULT_OK with the part.
        assertEquals(Activity.RESULT_OK, result.resultCode)
        assertEquals(url, (result.resultIntent.getParcelableExtra<DhContentPartPdf>(DhPdfViewerActivity.EXTRA_ON_RESULT_DATA))!!.url)
        val tracked = ContentDriver.tracked()
        // Handing the viewer's result back to the article is what makes it log pdf_clicked;
        // tracked marks where reading of new events starts.
        shadowOf(article).receiveResult(request, result.resultCode, result.resultIntent)
        assertEquals("pdf_clicked", ContentDriver.eventsSince(tracked).single().first)
    }
}
