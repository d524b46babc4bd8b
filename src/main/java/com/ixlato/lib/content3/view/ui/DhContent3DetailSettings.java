/*
 * Decides which actions the content detail action header shows: bookmarking and sharing flags,
 * both on unless switched off in the Builder, plus a bookmarking type taken by default from
 * DhContent3ViewSingleton. applyVisibility turns the flags into visibility of the header, its
 * bottom line, its divider and its two buttons. Instances are passed between components as
 * Parcelables.
 */
package com.ixlato.lib.content3.view.ui;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.content3.view.DhContent3ViewSingleton;
import com.ixlato.lib.content3.view.DhContentActionHeader;

public class DhContent3DetailSettings implements Parcelable
{

    private boolean bookmarking;
    private boolean sharing;
    private String bookmarkingType;

    /**
     * Built when this class is initialized, so its bookmarkingType is whatever the singleton
     * returns at that moment, and the singleton must be reachable by then.
     */
    public static final DhContent3DetailSettings DEFAULT = new DhContent3DetailSettings.Builder().build();

    public static final Creator<DhContent3DetailSettings> CREATOR = new Creator<DhContent3DetailSettings>()
    {
        @Override
        public DhContent3DetailSettings createFromParcel(Parcel in)
        {
            return new DhContent3DetailSettings(in);
        }

        @Override
        public DhContent3DetailSettings[] newArray(int size)
        {
            return new DhContent3DetailSettings[ size ];
        }
    };

    private DhContent3DetailSettings(Builder builder)
    {
        bookmarking = builder.bookmarking;
        sharing = builder.sharing;
        bookmarkingType = builder.bookmarkingType;
    }

    public String getBookmarkingType()
    {
        return bookmarkingType;
    }

    public boolean showSharing()
    {
        return sharing;
    }

    public boolean showBookmarking()
    {
        return bookmarking;
    }

    /**
     * The divider only makes sense between two visible buttons, so it needs both flags;
     * bookmarking on with sharing off hides it.
     */
    public boolean showActionDividerSeparator()
    {
        return bookmarking && sharing;
    }

    /**
     * The header shows if at least one action is enabled; with both off the whole header and its
     * bottom line are hidden.
     */
    public boolean showActionHeader()
    {
        return bookmarking || sharing;
    }

    /**
     * The left button follows bookmarking and the right follows sharing; for example, bookmarking
     * on and sharing off shows header, bottom line and left button, and hides divider and right
     * button.
     */
    public void applyVisibility(DhContentActionHeader contentActionHeader, View actionHeaderBottomLine)
    {
        DhUtils.setViewVisibility(contentActionHeader, showActionHeader());
        DhUtils.setViewVisibility(actionHeaderBottomLine, showActionHeader());
        DhUtils.setViewVisibility(contentActionHeader.getDividerSeparator(), showActionDividerSeparator());
        DhUtils.setViewVisibility(contentActionHeader.getButtonLeft(), showBookmarking());
        DhUtils.setViewVisibility(contentActionHeader.getButtonRight(), showSharing());
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Booleans are written as bytes 1 or 0 and read back as true for any nonzero byte; field order
     * must match the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeByte(this.bookmarking ? (byte) 1 : (byte) 0);
        dest.writeByte(this.sharing ? (byte) 1 : (byte) 0);
        dest.writeString(this.bookmarkingType);
    }

    protected DhContent3DetailSettings(Parcel in)
    {
        this.bookmarking = in.readByte() != 0;
        this.sharing = in.readByte() != 0;
        this.bookmarkingType = in.readString();
    }

    @Override
    public String toString()
    {
        return "DhContent3DetailSettings{" + "bookmarking=" + bookmarking + ", sharing=" + sharing + ", bookmarkingType='" + bookmarkingType + '\'' + '}';
    }

    /**
     * Builder class to build {@link DhContent3DetailSettings}
     */
    public static final class Builder
    {
        private boolean bookmarking = true;
        private boolean sharing = true;
        /**
         * Read from the singleton when each Builder is created, not at build time, so a later
         * bookmarkingType call replaces it, even with null.
         */
        private String bookmarkingType = DhContent3ViewSingleton.getInstance().getDefaultContentBookmarkingType();

        public Builder bookmarking(boolean bookmarking)
        {
            this.bookmarking = bookmarking;
            return this;
        }

        public Builder sharing(boolean sharing)
        {
            this.sharing = sharing;
            return this;
        }

        public Builder bookmarkingType(String bookmarkingType)
        {
            this.bookmarkingType = bookmarkingType;
            return this;
        }

        public DhContent3DetailSettings build()
        {
            return new DhContent3DetailSettings(this);
        }
    }
}
