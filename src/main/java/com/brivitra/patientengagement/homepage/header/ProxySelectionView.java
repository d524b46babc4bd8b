/*
 * Builds a panel that lets the user either switch between the people in the session or open
 * feature shortcuts, with clicks passed to HeaderCallbacks. The constructor inflates the layout,
 * then setupHeader copies the person list and picks the header text, and setFeatures builds the
 * feature list. refreshContent then chooses the mode: with more than one person, the features
 * become tabs and the list shows person rows; otherwise the tab bar is hidden and the list shows
 * feature rows. Person rows call switchPerson, feature rows and tabs call openFeature, and the
 * header calls resetSelection.
 */
package com.brivitra.patientengagement.homepage.header;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivitra.patientengagement.core.images.IImageDataSource;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPEPerson;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.ui.BottomNavigationView;
import com.brivitra.patientengagement.core.ui.INavigationItemClickListener;
import com.brivitra.patientengagement.core.ui.ImageLoaderImageView;
import com.brivitra.patientengagement.core.ui.PersonImageView;
import com.brivitra.patientengagement.core.utilities.UiUtil;
import com.brivitra.patientengagement.homepage.HomePageDimens;
import com.brivitra.patientengagement.homepage.HomePageMenuItems;
import com.brivitra.patientengagement.homepage.R;
import com.brivitra.patientengagement.homepage.menu.FeedAction;
import com.brivitra.patientengagement.homepage.menu.data.MenuViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a list of people in the session that can be selected from. Two kinds of list items:
 * person items and feature items. Person items show basic card information about a person and
 * switch to that person when selected. Features navigate to different content in the application.
 */
public class ProxySelectionView extends FrameLayout implements INavigationItemClickListener {

    /**
     * Key passed to menuModel.findShortcut to look up the optional first feature; it is static and
     * not final, so every instance shares it.
     */
    private static String featureKey = "32804";
    private View rootView;
    /**
     * Array copied from the user context's person list in setupHeader; it is an empty array when
     * that list is null, so length checks never meet null.
     */
    private IPEPerson[] persons;
    private IPEPerson selectedPerson;
    /**
     * Built by setFeatures; a feature's index is also its tab id, which onNavItemClicked maps back
     * to the feature.
     */
    private List<FeedAction> features;
    private HeaderCallbacks callbacks;
    private UserContext userContext;

    private TextView headerText;
    private BottomNavigationView tabBar;
    private LinearLayout contentList;


    /**
     *
     * @param context Context in which to draw the view
     * @param userContext current user context
     * @param selectedPerson the currently selected person
     * @param menuModel a view model that has shortcut items
     * @param callbacks object implementing callbacks used to navigate different screens.
     */
    public ProxySelectionView(Context context, UserContext userContext, IPEPerson selectedPerson, MenuViewModel menuModel, HeaderCallbacks callbacks) {
        super(context);
        this.callbacks = callbacks;
        this.userContext = userContext;

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent, so the XML root's layout params are not applied; addView
        // supplies full width and wrapped height instead.
        rootView = inflater.inflate(R.layout.wp_hmp_proxy_selection_window, null);
        addView(rootView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));


        this.headerText = (TextView) rootView.findViewById(R.id.wp_menu_header_text);
        this.tabBar = (BottomNavigationView) rootView.findViewById(R.id.wp_tab_bar);
        this.contentList = (LinearLayout) rootView.findViewById(R.id.wp_list_content);

        // The order matters: setupHeader sets persons and selectedPerson, and setFeatures sets
        // features, reading userContext from above. refreshContent reads all three, so calling it
        // earlier would throw a NullPointerException.
        setupHeader(userContext, selectedPerson);
        setFeatures(menuModel);
        refreshContent(userContext);
        this.setBackgroundColor(getResources().getColor(R.color.wp_transparent_white));
    }

    /**
     * Example: with three persons the features fill the tab bar and the list holds three person
     * rows; with one or zero persons the tab bar is gone and the list holds one row per feature.
     */
    private void refreshContent(UserContext userContext) {
        if (!hasMultiplePersons()) {
            this.tabBar.setVisibility(GONE);
            populateFeatures(this.features, userContext);
        } else {
            List<BottomNavigationView.NavigationItem> navItems = new ArrayList<>();

            // Tab ids equal feature indexes, so three features give ids 0, 1 and 2.
            for (int i = 0; i < this.features.size(); i++) {
                navItems.add(new BottomNavigationView.NavigationItem(i, this.features.get(i).getImageDataSource(getContext()), this.features.get(i).getTitle().toString(), 0));
            }

            // The signed-in user's colour is passed for two of the tab colour arguments, beside
            // white; the last argument is 32 dp converted to pixels for the display density.
            int ppcolor = userContext.getUser().getColor(getContext());

            tabBar.initTabs(navItems, Color.WHITE, ppcolor, ppcolor, false, true, (int)UiUtil.convertDPtoPX(getContext(), 32));
            tabBar.setListener(this);

            populatePersons(this.persons, this.selectedPerson);
        }
    }

    /**
     * The header text is one of three strings: at most one person asks for a feature option;
     * several persons with a patient on the user ask for a patient; several persons with no
     * patient ask for an account. The content description makes the same three-way choice.
     */
    private void setupHeader(UserContext userContext, IPEPerson selectedPerson) {
        if (userContext.getPersonList()!=null) {
            persons = new IPEPerson[userContext.getPersonList().size()];
            for (int i = 0; i < userContext.getPersonList().size(); i++) {
                persons[i] = userContext.getPersonList().get(i);
            }
        } else {
            persons = new IPEPerson[0];
        }
        this.selectedPerson = selectedPerson;

        headerText.setText(persons.length <= 1 ? getResources().getString(R.string.wp_home_header_select_from_feature_options) : (!isPatientMissing() ? getResources().getString(R.string.wp_home_header_select_a_patient) : getResources().getString(R.string.wp_home_header_select_an_account)));
        headerText.setContentDescription(persons.length <= 1 ? getResources().getString(R.string.wp_homepage_accessibility_select_option_or_cancel) : (!isPatientMissing() ?  getResources().getString(R.string.wp_homepage_accessibility_select_patient_or_cancel) : getResources().getString(R.string.wp_homepage_accessibility_select_account_or_cancel)));
        headerText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                callbacks.resetSelection();
            }
        });
    }

    /**
     * Clears the list first, so repeated calls do not stack rows. Every feature gets a freshly
     * inflated row, and only the last row hides its bottom spacer. A tap passes null as
     * openFeature's second argument.
     */
    private void populateFeatures(List<FeedAction> displayedFeatureActionList, UserContext context) {
        contentList.removeAllViews();
        int ppcolor = context.getUser().getColor(getContext());
        for (int i = 0; i < displayedFeatureActionList.size(); i++) {
            final FeedAction item = displayedFeatureActionList.get(i);
            LayoutInflater inflater = LayoutInflater.from(getContext());
            FeatureItemViewHolder itemView = new FeatureItemViewHolder((inflater.inflate(R.layout.wp_hmp_feature_selection_item, null, false)));

            itemView.bind(item, i == displayedFeatureActionList.size() - 1, ppcolor);
            itemView.rootView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    callbacks.openFeature(view.getContext(), null, item);
                }
            });

            contentList.addView(itemView.rootView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * The selected row is found by comparing identifiers, not object references. selectedPerson
     * must not be null, because its identifier is read for every row.
     */
    private void populatePersons(IPEPerson[] persons, IPEPerson selectedPerson) {
        contentList.removeAllViews();
        for (int i = 0; i < persons.length; i++) {
            final IPEPerson item = persons[i];
            LayoutInflater inflater = LayoutInflater.from(getContext());
            PersonItemViewHolder itemView = new PersonItemViewHolder((inflater.inflate(R.layout.wp_hmp_proxy_selection_item, null, false)));

            itemView.bind(item, item.getIdentifier().equals(selectedPerson.getIdentifier()), i == persons.length - 1);
            itemView.rootView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    callbacks.switchPerson(item);
                }
            });
            contentList.addView(itemView.rootView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * The list holds two or three items: the shortcut comes first only when menuModel is not null
     * and findShortcut returns a non-null result. The primary and secondary features are always
     * added after it.
     */
    private void setFeatures(MenuViewModel menuModel) {
        List<FeedAction> features = new ArrayList<>();
        if (menuModel != null) {

            FeedAction shortcut = menuModel.findShortcut(featureKey, userContext.getUser());
            if (shortcut!=null) {
                features.add(shortcut);
            }
        }

        features.add(HomePageMenuItems.getPrimaryFeature(getContext()));
        features.add(HomePageMenuItems.getSecondaryFeature(getContext()));

        this.features = features;
    }

    /**
     * Moves focus to the header, whose content description tells which choice is expected.
     */
    public void focusHeader() {
        headerText.requestFocus();
    }

    /**
     * True only for two or more persons; refreshContent uses it to choose between person and
     * feature mode.
     */
    public boolean hasMultiplePersons()
    {
        return persons.length > 1;
    }

    /**
     * Only this test separates the patient and account header strings when several persons are
     * present.
     */
    public boolean isPatientMissing()
    {
        return userContext.getUser().getPatient() == null;
    }

    @Override
    public void onNavItemClicked(int navItemIndex) {
        // Ids outside the feature range are ignored; with three features, id 3 or -1 opens
        // nothing.
        if (navItemIndex < features.size() && navItemIndex >= 0) {
            FeedAction menuItem = features.get(navItemIndex);
            callbacks.openFeature(getContext(), null, menuItem);
        }
    }

    /**
     * Holds the views of one feature row; the outer class reads rootView to attach the click
     * listener and add the row to the list.
     */
    public static class FeatureItemViewHolder {
        private View rootView;
        private TextView text;
        private ImageLoaderImageView image;
        private View bottomSpacer;

        public FeatureItemViewHolder(View rootView) {
            this.rootView = rootView;
            image = (ImageLoaderImageView) rootView.findViewById(R.id.wp_image);
            text = (TextView) rootView.findViewById(R.id.wp_text);
            bottomSpacer = rootView.findViewById(R.id.wp_bottom_spacer);
        }

        /**
         * Without an image source the icon is made INVISIBLE rather than GONE, so it still takes
         * up its layout space. A loaded bitmap is tinted with the given colour inside the image
         * processor, which returns the same drawable.
         */
        public void bind(final FeedAction feedAction, boolean isLastItem, final int color) {
            IImageDataSource imageDataSource = feedAction.getImageDataSource(rootView.getContext());
            if (imageDataSource == null) {
                image.setVisibility(View.INVISIBLE);
            } else {
                image.setVisibility(View.VISIBLE);
                image.setImage(imageDataSource, null, null, null, new ImageLoaderImageView.IImageProcessor() {
                    @Override
                    public Drawable processImage(BitmapDrawable bmp) {
                        UiUtil.colorifyDrawable(bmp, color);
                        return bmp;
                    }
                });
            }
            text.setText(feedAction.getTitle());
            bottomSpacer.setVisibility(isLastItem ? View.GONE : View.VISIBLE);
        }
    }


    /**
     * Holds the views of one person row; the outer class reads rootView to attach the switchPerson
     * listener.
     */
    public static class PersonItemViewHolder {
        private View rootView;
        private PersonImageView personImage;
        private TextView nameText;
        private View bottomSpacer;

        public PersonItemViewHolder(View rootView) {
            this.rootView = rootView;
            personImage = (PersonImageView) rootView.findViewById(R.id.wp_person_view);
            nameText = (TextView) rootView.findViewById(R.id.wp_text);
            bottomSpacer = rootView.findViewById(R.id.wp_bottom_spacer);
        }

        /**
         * A selected row gets the person's colour at alpha 40 of 255; for example, pure red
         * becomes argb(40, 255, 0, 0). It also gets dark text and a spoken description. An
         * unselected row resets the background to transparent, uses tertiary text and clears the
         * description, so the name itself is read aloud.
         */
        public void bind(final IPEPerson p, boolean isSelected, boolean isLastItem) {
            personImage.setPerson(p, HomePageDimens.getPersonImageSize(personImage.getContext()));
            nameText.setText(p.getNickname(nameText.getContext(), true));

            if (isSelected) {
                rootView.setBackgroundColor(Color.argb(
                        40,
                        Color.red(p.getColor(rootView.getContext())),
                        Color.green(p.getColor(rootView.getContext()))
                        , Color.blue(p.getColor(rootView.getContext()))));

                nameText.setTextColor(rootView.getResources().getColor(R.color.wp_general_dark_text_color));
                // The first user's own context decides whether the selected person is the user themself
                int patientFormatter = ContextProvider.get().getContext(ContextProvider.get().getContext().getOrganization(), ContextProvider.get().getContext().getUsers().get(0)).getUser().getIdentifier().equals(p.getIdentifier()) ? R.string.wp_homepage_accessibility_proxy_selection_currently_selected_self : R.string.wp_homepage_accessibility_proxy_selection_currently_selected_subject;
                // The chosen string is formatted with the person's nickname, the same one shown in
                // the row.
                nameText.setContentDescription(nameText.getResources().getString(patientFormatter, p.getNickname(nameText.getContext(), true)));

            } else {
                rootView.setBackgroundColor(Color.TRANSPARENT);

                nameText.setTextColor(rootView.getResources().getColor(R.color.wp_text_tertiary));
                nameText.setContentDescription(null);
            }
            // The last row drops its spacer, so no gap follows the final entry.
            bottomSpacer.setVisibility(isLastItem ? View.GONE : View.VISIBLE);
        }
    }

}
