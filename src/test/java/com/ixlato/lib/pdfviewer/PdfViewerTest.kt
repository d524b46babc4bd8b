package com.ixlato.lib.pdfviewer

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.ixlato.api.content.flow.P6TestApp
import com.ixlato.lib.content3.view.models.DhContentPartPdf
import com.ixlato.lib.pdfviewer.ui.DhPdfViewerActivity
import com.ixlato.lib.pdfviewer.ui.DhPdfViewerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.util.ReflectionHelpers
import java.io.FileInputStream
import java.io.File

/** A PDF from an article, fetched from the server, cached and shown page by page. */
@RunWith(RobolectricTestRunner::class)
@Config(application = P6TestApp::class, shadows = [PdfViewerTest.ShadowRenderer::class, PdfViewerTest.ShadowPage::class])
class PdfViewerTest {

    /** PDF rendering is a native engine that Robolectric lacks: this one counts the file's pages. */
    @Implements(PdfRenderer::class)
    class ShadowRenderer {
        private var pages = 0
        private lateinit var self: PdfRenderer

        @Implementation
        fun __constructor__(input: ParcelFileDescriptor) {
            val text = FileInputStream(input.fileDescriptor).readBytes().toString(Charsets.ISO_8859_1)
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

        @Implementation
        fun getWidth() = 612

        @Implementation
        fun getHeight() = 792

        @Implementation
        fun render(destination: Bitmap, destClip: Rect?, transform: Matrix?, renderMode: Int) {}

        @Implementation
        fun close() {}
    }

    private val context = RuntimeEnvironment.getApplication() as P6TestApp

    @Test
    fun viewAPdfPageByPage() {
        val url = P6TestApp.server.baseUrl() + "media/diabetes-care-plan.pdf"
        val part = DhContentPartPdf.Builder(url).id("3001").build()
        val activity = Robolectric.buildActivity(DhPdfViewerActivity::class.java, DhPdfViewerActivity.fromUrl(context, url, part)).setup().get()
        val counter = activity.findViewById<TextView>(R.id.dhPdfViewerActivityTvPageCounter)
        P6TestApp.idleUntil("the pdf") { counter.text.toString() == "Page 1 of 3" }
        assertEquals(1, P6TestApp.requests("GET", "media/diabetes-care-plan.pdf").size)
        assertTrue(File(context.cacheDir, url.replace("/", "-")).isFile)

        val pages = activity.findViewById<DhPdfViewerView>(R.id.dhPdfViewerActivityPdfViewerView)
        pages.currentItem = 1
        assertEquals("Page 2 of 3", counter.text.toString())
        pages.currentItem = 2
        assertEquals("Page 3 of 3", counter.text.toString())

        // Leaving returns OK with the part, which the content screen reports as viewed.
        activity.finish()
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(url, (shadowOf(activity).resultIntent.getParcelableExtra<DhContentPartPdf>(DhPdfViewerActivity.EXTRA_ON_RESULT_DATA))!!.url)
    }
}
