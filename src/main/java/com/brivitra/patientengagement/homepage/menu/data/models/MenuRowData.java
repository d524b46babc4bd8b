/*
 * Carries what one displayed menu row needs: the FeedAction it stands for, the header data of its
 * group, and the title, description and icon descriptor to show. The constructor sets every value
 * once, and the getters return them as given. The icon is the only derived value, resolved from
 * the descriptor on each getIcon call.
 */
package com.brivitra.patientengagement.homepage.menu.data.models;

import android.content.Context;

import com.brivitra.patientengagement.core.images.IImageDataSource;
import com.brivitra.patientengagement.homepage.HomePageImageSources;
import com.brivitra.patientengagement.homepage.menu.FeedAction;
import com.brivitra.patientengagement.homepage.menu.views.MenuHeaderView;
import com.brivitra.patientengagement.homepage.menu.views.MenuRowView;

@SuppressWarnings("WeakerAccess")
public class MenuRowData implements MenuRowView.RowData {
    private FeedAction row;
    private MenuHeaderView.HeaderData header;
    private CharSequence title;
    private String iconDescriptor;
    private CharSequence description;

    /**
     * Title and description are passed separately from the row, so they can differ from the
     * action's own title.
     */
    public MenuRowData(FeedAction row, MenuHeaderView.HeaderData header, CharSequence title, CharSequence description, String iconDescriptor) {
        this.row = row;
        this.header = header;
        this.title = title;
        this.iconDescriptor = iconDescriptor;
        this.description = description;
    }

    @Override
    public IImageDataSource getIcon(Context context) {
        return HomePageImageSources.resolveImageSource(context, iconDescriptor);
    }

    @Override
    public FeedAction getRow() {
        return row;
    }

    @Override
    public CharSequence getTitle() {
        return title;
    }

    @Override
    public CharSequence getDescription() {
        return description;
    }

    public MenuHeaderView.HeaderData getHeader() {
        return header;
    }
}
