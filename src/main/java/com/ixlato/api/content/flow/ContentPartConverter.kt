/*
 * Turns a DhContent into an ordered list of view parts: an HTML part comes first when the content
 * text is not empty, then one part for each media item in list order. Image, pdf, audio and video
 * items map to their own builders, and each is tagged with the same contentId. Any other type is
 * logged and dropped.
 */
package com.ixlato.api.content.flow

import com.ixlato.api.content.flow.model.DhContent
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.content3.view.models.DhContentPart
import com.ixlato.lib.content3.view.models.DhContentPartAudio
import com.ixlato.lib.content3.view.models.DhContentPartHtml
import com.ixlato.lib.content3.view.models.DhContentPartImage
import com.ixlato.lib.content3.view.models.DhContentPartPdf
import com.ixlato.lib.content3.view.models.DhContentPartVideo
import timber.log.Timber

class ContentPartConverter(
    private val content: DhContent,
    private val contentId: String,
    private val analyticType: String
) {
    fun convert(): List<DhContentPart<*>> {
        val parts: MutableList<DhContentPart<*>> = ArrayList()
        val html = content.content
        if (!DhUtils.isEmpty(html)) {
            parts.add(DhContentPartHtml.Builder().text(html).build())
        }
        // A null media list adds nothing. Image and video use the media url as thumbnail when none
        // is given, and only audio receives analyticType.
        content.media?.forEach { media ->
            when (media.type) {
                "image" -> parts.add(
                    DhContentPartImage.Builder(media.url)
                        .id(contentId)
                        .thumbnail(media.thumbnail ?: media.url)
                        .build()
                )
                "pdf" -> parts.add(
                    DhContentPartPdf.Builder(media.url)
                        .id(contentId)
                        .build()
                )
                "audio" -> parts.add(
                    DhContentPartAudio.Builder()
                        .id(contentId)
                        .url(media.url)
                        .contentType(analyticType)
                        .build()
                )
                "video" -> parts.add(
                    DhContentPartVideo.Builder(media.url)
                        .id(contentId)
                        .thumbnail(media.thumbnail ?: media.url)
                        .build()
                )
                else -> Timber.e("Unsupported type: " + media.type)
            }
        }
        // Returns an empty list when there is no HTML and no supported media.
        return parts
    }

}
