package com.ixlato.lib.content3.view.ui.detail;

import com.ixlato.lib.content3.view.models.DhContentMedia3;
import com.ixlato.lib.content3.view.models.DhContentPartAudio;
import com.ixlato.lib.content3.view.models.DhContentPartImage;
import com.ixlato.lib.content3.view.models.DhContentPartPdf;
import com.ixlato.lib.content3.view.models.DhContentPartVideo;
import com.ixlato.lib.content3.view.ui.DhContent3DetailSettings;

/**
 * Helper class to check the DhContentMedia part
 */
public class DhContent3MediaPartHelper
{

    /**
     * Prevent a public constructor
     */
    private DhContent3MediaPartHelper()
    {
    }

    /**
     * Check if the media is of type "video"
     * @param media the media to check
     * @return true if of type "video", otherwise false
     */
    public static boolean isVideo(DhContentMedia3 media)
    {
        // The type match ignores case. A null media or a null type yields false instead of
        // throwing.
        return media != null &&
                media.getType() != null && media.getType().equalsIgnoreCase("video");
    }

    /**
     * Check if the media is of type "image"
     * @param media the media to check
     * @return true if of type "image", otherwise false
     */
    public static boolean isImage(DhContentMedia3 media)
    {
        return media != null &&
                media.getType() != null && media.getType().equalsIgnoreCase("image");
    }

    /**
     * Check if the media is of type "pdf"
     * @param media the media to check
     * @return true if of type "pdf", otherwise false
     */
    public static boolean isPdf(DhContentMedia3 media)
    {
        return media != null &&
                media.getType() != null && media.getType().equalsIgnoreCase("pdf");
    }

    /**
     * Check if the media is of type "audio"
     * @param media the media to check
     * @return true if of type "audio", otherwise false
     */
    public static boolean isAudio(DhContentMedia3 media)
    {
        return media != null &&
                media.getType() != null && media.getType().equalsIgnoreCase("audio");
    }

    /**
     * media and detailSettings are dereferenced without checks, so callers must pass non-null
     * values. The content type comes from the settings' bookmarking type.
     */
    public static DhContentPartAudio buildAudio(DhContentMedia3 media, DhContent3DetailSettings detailSettings)
    {
        return new DhContentPartAudio.Builder()
                .id(media.getId())
                .url(media.getUrl())
                .contentType(detailSettings.getBookmarkingType())
                .build();
    }

    /**
     * title is never set, so it stays null. build() throws IllegalArgumentException if the media
     * url or id is null or empty.
     */
    public static DhContentPartPdf buildPdf(DhContentMedia3 media)
    {
        return new DhContentPartPdf.Builder(media.getUrl())
                .id(media.getId())
                .build();
    }

    /**
     * The thumbnail is taken from the media's thumbnail url. media must be non-null.
     */
    public static DhContentPartImage buildImage(DhContentMedia3 media)
    {
        return new DhContentPartImage.Builder(media.getUrl())
                .id(media.getId())
                .thumbnail(media.getThumbnailUrl())
                .build();
    }

    /**
     * build() throws IllegalArgumentException if the media url or id is null or empty. The
     * thumbnail may be null.
     */
    public static DhContentPartVideo buildVideo(DhContentMedia3 media)
    {
        return new DhContentPartVideo.Builder(media.getUrl())
                .id(media.getId())
                .thumbnail(media.getThumbnailUrl())
                .build();
    }
}
