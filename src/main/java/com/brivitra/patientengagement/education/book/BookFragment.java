/*
 * Shows one education book page by page in an embedded MyChart web view, with a seek bar, back and
 * forward buttons, a page counter and a table-of-contents menu item. Each resume calls loadData,
 * which observes the book from a fragment-scoped BookViewModel and the book's summary from an
 * activity-scoped SummaryViewModel. Both values go to setBook and setBookSummary, and only once
 * both exist does showBookIfReady launch the chosen page. The inner web view manager reports page
 * starts and ends, which drive the loading view and the pager, and turns iframe result links into
 * read records. The shared currentPage field ties these together and survives recreation through
 * the saved state.
 */
package com.brivitra.patientengagement.education.book;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.component.IDeepLinkComponentAPI;
import com.brivitra.patientengagement.core.component.NavigationType;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebArgs;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragment;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragmentManager;
import com.brivitra.patientengagement.core.mychartweb.Parameter;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;
import com.brivitra.patientengagement.education.R;
import com.brivitra.patientengagement.education.status.ReadStatus;
import com.brivitra.patientengagement.education.links.LinkHandler;
import com.brivitra.patientengagement.education.models.Book;
import com.brivitra.patientengagement.education.models.BookPage;
import com.brivitra.patientengagement.education.models.BookSummary;
import com.brivitra.patientengagement.education.models.BookSummaryCollection;
import com.brivitra.patientengagement.education.models.ReadRecord;
import com.brivitra.patientengagement.education.viewmodels.SummaryViewModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Interface for displaying a Book of Education materials.
 */
public class BookFragment extends Fragment implements ContentsDialog.Listener {
    /**
     * Bundle keys: the title id and one of the two contexts travel in the arguments, and the
     * current page index travels in the saved instance state.
     */
    private static final String KEY_CURRENT_INDEX = "BookFragment.KEY_CURRENT_INDEX";
    private static final String KEY_TITLE_ID = "BookFragment.KEY_TITLE_ID";
    private static final String KEY_PATIENT_CONTEXT = "BookFragment.KEY_PATIENT_CONTEXT";
    private static final String KEY_ENCOUNTER_CONTEXT = "BookFragment.KEY_ENCOUNTER_CONTEXT";

    private PatientContext patientContext;
    private EncounterContext encounterContext;
    private String titleId;

    private IComponentHost host;

    private View controlsHolder;
    private SeekBar seekBar;
    private TextView pageIndexText;
    private ImageButton backButton;
    private ImageButton forwardButton;
    private MyChartWebViewFragment webViewFragment;
    private View loadingView;
    private MenuItem contentsMenuItem;

    private ReadingTracker tracker;

    private BookSummary bookSummary;
    private Book book;

    /**
     * Zero-based index of the page shown. -1 means no page is chosen yet, so reloadCurrentPage
     * falls back to the summary's saved page or to page 0.
     */
    private int currentPage = -1;
    /**
     * False until the first page load finishes after a resume or reload. Only that first finish
     * sets up the pager and may open the contents.
     */
    private boolean pageLoaded = false;
    /**
     * These flags keep loadData, which runs on every resume, from adding a second error listener
     * to the same view model.
     */
    private boolean bookErrorListenerAdded = false;
    private boolean summaryErrorListenerAdded = false;

    /**
     * Creates an instance of a BookFragment for displaying book content in an encounter.
     *
     * @param bookSummary The Summary for the book.
     * @param encounterContext The current encounter context.
     */
    public static BookFragment newInstanceForEncounter(
            BookSummary bookSummary, EncounterContext encounterContext) {
        // Only the title id is taken from the summary. The summary itself is fetched again through
        // SummaryViewModel. Leaving the patient context unset puts the fragment in encounter mode.
        BookFragment fragment = new BookFragment();
        Bundle args = new Bundle();
        args.putString(KEY_TITLE_ID, bookSummary.getTitleId());
        args.putParcelable(KEY_ENCOUNTER_CONTEXT, encounterContext);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Creates an instance of a BookFragment for displaying book content out of an encounter.
     *
     * @param bookSummary The Summary for the book.
     * @param patientContext The current patient context.
     */
    public static BookFragment newInstanceForPatient(
            BookSummary bookSummary, PatientContext patientContext) {
        // With no encounter context, there is no reading tracker, the response button style is "0"
        // and the contents never open on their own.
        BookFragment fragment = new BookFragment();
        Bundle args = new Bundle();
        args.putString(KEY_TITLE_ID, bookSummary.getTitleId());
        args.putParcelable(KEY_PATIENT_CONTEXT, patientContext);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host supplies titles, link navigation and service error handling, so attaching to
        // any other context fails at once.
        if (context instanceof IComponentHost) {
            host = (IComponentHost) context;
        } else {
            throw new RuntimeException(context.toString() +
                    " must implement IComponentHost");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // A saved index takes priority over the summary's saved page, because reloadCurrentPage
        // only asks the summary when currentPage is still negative.
        if (savedInstanceState != null) {
            currentPage = savedInstanceState.getInt(KEY_CURRENT_INDEX, -1);
        }

        Bundle arguments = getArguments();
        if (arguments != null) {
            titleId = arguments.getString(KEY_TITLE_ID);
            patientContext = arguments.getParcelable(KEY_PATIENT_CONTEXT);
            encounterContext = arguments.getParcelable(KEY_ENCOUNTER_CONTEXT);

            if (host != null && bookSummary != null) {
                host.setComponentTitle(bookSummary.getTitle());
            }

            // Read events are tracked only in an encounter. Every later tracker call checks for
            // null.
            if (encounterContext != null) {
                tracker = new ReadingTracker(encounterContext);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflates only when the contents item is not already in the menu, so rebuilding the menu
        // does not add it twice.
        if (menu.findItem(R.id.wp_education_book_menu_contents) == null) {
            inflater.inflate(R.menu.wp_education_book_menu, menu);
        }

        contentsMenuItem = menu.findItem(R.id.wp_education_book_menu_contents);
        // The contents entry only makes sense for a loaded book with at least two pages.
        contentsMenuItem.setVisible(book != null && book.getPages().size() > 1);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wp_education_book_fragment, container, false);

        controlsHolder = view.findViewById(R.id.wp_education_book_controlsholder);
        backButton = (ImageButton) view.findViewById(R.id.wp_education_book_pageflipbackbutton);
        forwardButton = (ImageButton) view.findViewById(R.id.wp_education_book_pageflipforwardbutton);
        pageIndexText = (TextView) view.findViewById(R.id.wp_education_book_pageindex);
        seekBar = (SeekBar) view.findViewById(R.id.wp_education_book_seekbar);
        loadingView = view.findViewById(R.id.wp_education_book_loading);

        // Embed a MyChartWebViewFragment to handle the page contents.
        webViewFragment = (MyChartWebViewFragment) getChildFragmentManager().findFragmentById(
                R.id.wp_education_book_webviewfragment);
        if (webViewFragment != null) {
            BookWebViewManager webViewManager = new BookWebViewManager();
            webViewFragment.setOverrideManager(webViewManager);
        }

        // The pager is tinted with the organization's theme color, taken from the encounter
        // context when there is one, else the patient context.
        if (getPatientContext() != null && getPatientContext().getOrganization() != null) {
            IPETheme theme = getPatientContext().getOrganization().getTheme();
            if (theme != null) {
                int color = theme.getTintColor();
                // An alpha of 128 out of 255 draws disabled buttons at about half the opacity of
                // the tint.
                int disabledColor = ColorUtils.setAlphaComponent(color, 128);
                // ColorStateList uses the first state that matches, so the disabled entry comes
                // first. A disabled button matches it and an enabled one falls through to the full
                // color.
                int[][] states = new int[][] {
                        new int[] { -android.R.attr.state_enabled }, // disabled
                        new int[] { android.R.attr.state_enabled } // enabled
                };
                int[] colors = new int[] {
                        disabledColor, color
                };

                ColorStateList stateList = new ColorStateList(states, colors);
                backButton.setImageTintList(stateList);
                forwardButton.setImageTintList(stateList);

                seekBar.getProgressDrawable().setColorFilter(
                        theme.getTintColor(), PorterDuff.Mode.SRC_IN);
                seekBar.getThumb().setColorFilter(
                        theme.getTintColor(), PorterDuff.Mode.SRC_IN);
            }
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToPreviousPage();
            }
        });

        forwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToNextPage();
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // While dragging, only the counter text follows the thumb. animate is false, so
                // the seek bar is not set back to currentPage in the middle of a drag.
                if (fromUser) {
                    updatePageIndicator(seekBar.getProgress(), false);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Navigation happens only when the thumb is released on a page other than the one
                // shown. Releasing it where it started loads nothing.
                if (seekBar.getProgress() != currentPage) {
                    goToPage(seekBar.getProgress());
                }
            }
        });

        return view;
    }
    @Override
    public void onDetach() {
        super.onDetach();

        if (webViewFragment != null) {
            webViewFragment.stopLoading();
        }

        if (tracker != null) {
            tracker.stop();
        }

        // The view models keep this fragment's error listeners and cannot drop them, so the host
        // is let go: an error reaching a listener of a fragment that has left is not handled.
        host = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.wp_education_book_menu_contents) {
            showContents();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();

        if (tracker != null) {
            tracker.pause();
        }

        // Stops any audio or video playing in the page through the web content's own script. The
        // null argument passes no result callback.
        if (webViewFragment != null) {
            webViewFragment.runJavascript("$$WP.Education.Utilities.PauseMedia()", null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Resetting pageLoaded and hiding the pager means controls are rebuilt only after fresh
        // data arrives and the first page finishes loading.
        pageLoaded = false;
        loadingView.setVisibility(View.VISIBLE);
        setControlsVisible(true);
        loadData();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_CURRENT_INDEX, currentPage);
    }

    /**
     * @return The BookSummary for this book.
     */
    @Override
    public BookSummary getBookSummary() {
        return bookSummary;
    }

    @Override
    public void onPageSelected(String pageId) {
        // An unknown page id leaves the current page as it is, but the contents dialog is still
        // dismissed.
        Integer page = indexOfPage(pageId);
        if (page != null) {
            goToPage(page);
        }
        dismissContents();
    }

    @Override
    public Book getBook() {
        return book;
    }

    /**
     * Handles page load events and link navigation of the embedded web view.
     */
    private class BookWebViewManager extends MyChartWebViewFragmentManager {

        @Override
        public void onPageEnded(MyChartWebViewFragment myChartWebViewFragment) {
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }

            // Later loads in the same session, such as page turns, only hide the loading view.
            // goToPage has already updated the pager itself.
            if (!pageLoaded) {
                pageLoaded = true;
                updatePageIndicator(currentPage, true);
                setNavigationEnabled(true);
                autoShowContents();
            }
        }

        @Override
        public boolean shouldOverrideAllowedPageLoad(
                MyChartWebViewFragment myChartWebViewFragment, Uri uri, boolean isIframe) {
            // Iframe loads are checked only as result links. A recognized result is recorded and
            // returns true; anything else returns false.
            if (isIframe) {
                return handleResultUri(uri);
            } else {
                // Links with an epichttp-prefixed scheme go to the deep link manager with the
                // patient and the current organization's identifier, instead of loading in the web
                // view.
                if (uri.getScheme().startsWith("epichttp") && getPatientContext() != null) {
                    String id = null;
                    // The identifier comes from the global ContextProvider, not from this
                    // fragment's context, and stays null if that has no organization.
                    if (ContextProvider.get().getContext() != null &&
                            ContextProvider.get().getContext().getOrganization() != null) {
                        id = ContextProvider.get().getContext().getOrganization().getIdentifier();
                    }
                    ComponentAPIProvider.getComponentAPIProvider()
                            .get(ComponentAPIKey.DeepLinkManager, IDeepLinkComponentAPI.class)
                            .launchActivity(myChartWebViewFragment.getContext(),
                                    getPatientContext().getPatient(), uri.toString(), id);
                    return true;
                } else if (host != null && webViewFragment != null &&
                        webViewFragment.getAllowedHosts() != null) {
                    // Other links open as a drill-down component built from a copy of the web
                    // view's allowed host list. If the handler fails, it reports back through
                    // onMyChartError.
                    final LinkHandler linkHandler = LinkHandler.create(uri,
                            new ArrayList<>(webViewFragment.getAllowedHosts()));

                    linkHandler.setCallback(new LinkHandler.Callback() {
                        @Override
                        public void onError() {
                            onMyChartError(myChartWebViewFragment);
                        }
                    });

                    host.launchComponentFragment(linkHandler, NavigationType.DRILLDOWN);
                    return true;
                } else {
                    // With no host or no allowed host list, the link is not taken over here.
                    return false;
                }
            }
        }

        /**
         * Close requests from the page are ignored, so the book stays open until the user leaves.
         */
        @Override
        public void onMyChartRequestsClose(MyChartWebViewFragment myChartWebViewFragment) { }

        @Override
        public void onPageStarted(MyChartWebViewFragment myChartWebViewFragment,
                                  String pageName) {
            if (loadingView != null) {
                loadingView.setVisibility(View.VISIBLE);
            }
        }
    };

    private Observer<Book> bookObserver = new Observer<Book>() {
        public void handleBook(Book book) {
            // Null deliveries are dropped, so the last book shown stays in place.
            if (book != null) {
                setBook(book);
            }
        }
        @Override
        public void onChanged(@Nullable Book book) {
            handleBook(book);
        }
    };

    private Observer<BookSummaryCollection> summaryObserver = new Observer<BookSummaryCollection>() {
        public void handleSummaries(BookSummaryCollection summary) {
            if (summary != null) {
                // Picks this book's summary out of the collection by title id. A missing entry
                // still reaches setBookSummary as null, so the book is not shown.
                setBookSummary(summary.getSummary(titleId));
            }
        }

        @Override
        public void onChanged(@Nullable BookSummaryCollection summaries) {
            handleSummaries(summaries);
        }
    };

    private void goToPage(int page) {
        // Example: with 5 pages and currentPage 2, goToPage(5) and goToPage(2) do nothing, and
        // goToPage(3) loads the fourth page. Nothing changes while the book is not loaded.
        if (page == currentPage || page < 0 || book == null || page >= book.getPages().size()) {
            return;
        }

        currentPage = page;
        BookPage current = getCurrentPage();

        if (current == null) {
            return;
        }

        if (webViewFragment != null) {
            loadingView.setVisibility(View.VISIBLE);
            launchPage(current);
        }

        // Keeps the shared summary's position in step, so the book reopens at this page and
        // autoShowContents sees a page as already chosen.
        if (bookSummary != null) {
            bookSummary.setCurrentPage(page);
        }

        updatePageIndicator(page, true);
    }

    private void updatePageIndicator(int page, boolean animate) {
        // With no book or a single page, setControlsVisible(true) hides the pager and the contents
        // item.
        if (book == null || book.getPages().size() <= 1) {
            setControlsVisible(true);
            return;
        }

        setControlsVisible(false);
        setNavigationEnabled(true);

        // A maximum of size minus 1 makes seek bar progress equal the zero-based page index. For 4
        // pages, the progress runs from 0 to 3.
        seekBar.setMax(book.getPages().size() - 1);
        // The seek bar is moved to the currentPage field, while the text below uses the page
        // argument. The two differ during a drag, where animate is false.
        if (animate) {
            if (Build.VERSION.SDK_INT >= 24) {
                seekBar.setProgress(currentPage, true);
            }
            else {
                seekBar.setProgress(currentPage);
            }
        }

        Context context = getContext();
        if (context != null) {
            // Counts are shown one-based. Page 0 of a 4-page book gives "1" and "4" for the label,
            // formatted with the device locale's digits.
            String currentPage = String.format(Locale.getDefault(), "%d", (page + 1));
            String pageCount = String.format(
                    Locale.getDefault(), "%d", book.getPages().size());
            String text = context.getString(R.string.wp_education_book_navigation_current_page_number_label, currentPage, pageCount);
            pageIndexText.setText(text);
        }
    }

    private void showServiceError(WebServiceFailedException exception) {
        // The host gets the first chance to handle the failure, and may close the component. A
        // short toast is the fallback when there is no host or it declines, as after onDetach
        // clears it.
        boolean errorHandled = false;

        if (host != null) {
            errorHandled = host.handleWebServiceTaskFailedAndClose(exception);
        }

        if (!errorHandled) {
            if (getActivity() != null) {
                Toast.makeText(getActivity(), R.string.wp_generic_servererror, Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    private void recordReadStatus(ReadStatus status) {
        BookPage currentBookPage = getCurrentPage();
        if (currentBookPage == null) {
            return;
        }

        // The record is stamped with the current time and added to the page's own list, so later
        // launches of the page pass an updated status.
        ReadRecord record = new ReadRecord(status, new Date());
        currentBookPage.getReadRecords().add(record);

        if (tracker != null) {
            tracker.record(status, currentBookPage);
        }

        updateReadStatus();
    }

    private void launchPage(BookPage page) {
        PatientContext patientContext = getPatientContext();
        if (patientContext == null || page == null) {
            return;
        }

        // In an encounter the response button style is "2", otherwise "0". The page's read status
        // is sent as its status code.
        String pointStatusCode = ReadStatus.getStatusCode(page.getReadStatus());
        String showButton = encounterContext == null ? "0" : "2";

        List<Parameter> parameters = new ArrayList<>();
        parameters.add(new Parameter("iedID", page.getIedId()));
        parameters.add(new Parameter("ResponseButtonStyle", showButton));
        parameters.add(new Parameter("PointStatus", pointStatusCode));

        // The same context goes in both context slots, and "patienteducation" names the page that
        // shows the content.
        MyChartWebArgs args = new MyChartWebArgs(
                patientContext, patientContext, "patienteducation", parameters);
        webViewFragment.launchPage(args);
    }

    private void setBook(Book book) {
        this.book = book;
        showBookIfReady();
    }

    private void setBookSummary(BookSummary bookSummary) {
        this.bookSummary = bookSummary;
        if (host != null && bookSummary != null) {
            host.setComponentTitle(bookSummary.getTitle());
        }
        showBookIfReady();
    }

    private void setControlsVisible(boolean visible) {
        if (controlsHolder != null) {
            // Passing true hides the pager holder and the contents item, and false shows them
            // both.
            int pagerVisibility = visible ? View.GONE : View.VISIBLE;
            controlsHolder.setVisibility(pagerVisibility);
        }

        if (contentsMenuItem != null) {
            contentsMenuItem.setVisible(!visible);
        }
    }

    private boolean handleResultUri(Uri uri) {
        if (!uri.isHierarchical()) {
            return false;
        }

        // Opaque URIs such as mailto: cannot carry query parameters, so they return false before
        // this lookup.
        String result = uri.getQueryParameter("result");

        ReadStatus status;
        // Matching ignores case. For example, ?result=Questions records ReadStatus.Question, and
        // ?result=skip is not handled.
        if ("understand".equalsIgnoreCase(result)) {
            status = ReadStatus.Done;
        } else if ("questions".equalsIgnoreCase(result)) {
            status = ReadStatus.Question;
        } else if ("read".equalsIgnoreCase(result)) {
            status = ReadStatus.Read;
        } else {
            return false;
        }

        recordReadStatus(status);
        return true;
    }

    private Integer indexOfPage(String pageId) {
        if (book != null) {
            List<BookPage> pages = book.getPages();
            // Linear search, returning the first matching page's index. When there is no book, or
            // no page matches, it returns null instead of -1.
            for (int i = 0; i < pages.size(); i++) {
                if (StringUtils.isEqual(pages.get(i).getPageId(), pageId)) {
                    return i;
                }
            }
        }
        return null;
    }

    private void setNavigationEnabled(boolean enabled) {
        if (seekBar != null) {
            seekBar.setEnabled(enabled);
        }

        if (forwardButton != null) {
            // Example: with 3 pages and currentPage 2, forward is disabled and back is enabled. At
            // page 0 the reverse holds.
            if (enabled && book != null) {
                forwardButton.setEnabled(currentPage < book.getPages().size() - 1);
            } else {
                forwardButton.setEnabled(false);
            }
        }
        if (backButton != null) {
            if (enabled) {
                backButton.setEnabled(currentPage > 0);
            } else {
                backButton.setEnabled(false);
            }
        }

        if (contentsMenuItem != null) {
            contentsMenuItem.setEnabled(enabled);
        }
    }

    private void showBookIfReady() {
        // Runs from both setters, so the first page launches only when whichever of book and
        // summary arrives second is set. Later deliveries relaunch the current page.
        if (book != null && bookSummary != null) {
            loadingView.setVisibility(View.GONE);
            reloadCurrentPage();
        }
    }

    private void goToPreviousPage() {
        // At page 0 there is no earlier page, so nothing happens.
        if (currentPage > 0) {
            goToPage(currentPage - 1);
        }
    }

    private void goToNextPage() {
        if (book != null && currentPage < book.getPages().size() - 1) {
            goToPage(currentPage + 1);
        }
    }

    private void reloadCurrentPage() {
        // Navigation stays disabled until onPageEnded sees the first load finish and turns it back
        // on.
        pageLoaded = false;
        setNavigationEnabled(false);

        // Example: after a fresh open, currentPage is -1. With a summary page of 3, page 3 is
        // launched; with a summary page of -1, page 0 is launched.
        if (currentPage < 0 && bookSummary != null) {
            currentPage = bookSummary.getCurrentPage();
        }

        if (currentPage < 0) {
            currentPage = 0;
        }

        launchPage(getCurrentPage());
    }

    private void showContents() {
        if (bookSummary == null) {
            return;
        }

        // In an encounter, the encounter context replaces the patient context for the dialog, and
        // the flag tells it which mode to use.
        PatientContext patientContext = this.patientContext;
        boolean inEncounter = false;

        if (encounterContext != null) {
            patientContext = encounterContext;
            inEncounter = true;
        }

        ContentsDialog dialog = ContentsDialog.newInstance(patientContext, inEncounter);
        dialog.show(getChildFragmentManager(), "TableOfContents");
    }

    private void dismissContents() {
        FragmentManager fragmentManager = getChildFragmentManager();
        // Uses the same tag that showContents passed, so only the dialog this fragment opened is
        // found.
        ContentsDialog dialogFragment = (ContentsDialog)fragmentManager.findFragmentByTag("TableOfContents");
        if (dialogFragment != null) {
            dialogFragment.dismiss();
        }
    }

    private void autoShowContents() {
        if (encounterContext == null) {
            return;
        }

        Book book = getBook();
        BookSummary summary = bookSummary;
        if (summary == null || book == null) {
            return;
        }

        // Opens the contents only in an encounter where the book has no saved page yet, is not a
        // placeholder and has more than one page.
        if (summary.getCurrentPage() >= 0 || book.isPlaceholder() || book.getPages().size() <= 1) {
            return;
        }

        showContents();
    }

    private void loadData() {
        // Ensure we display up to date summary data.
        if (getActivity() != null) {
            // The summary model is activity-scoped, so its data and listeners outlive this
            // fragment and can be shared with other screens.
            SummaryViewModel model = ViewModelProviders.of(getActivity())
                    .get(SummaryViewModel.class);
            // The listener added here stays on the shared model for the activity's lifetime, so
            // the flag allows just one per fragment instance.
            if (!summaryErrorListenerAdded) {
                summaryErrorListenerAdded = true;
                model.addErrorListener(new SummaryViewModel.ErrorListener() {
                    @Override
                    public void onServiceError(WebServiceFailedException ex) {
                        showServiceError(ex);
                    }
                });
            }
            observeSummary();
        }

        // The book model is scoped to this fragment, so the loaded book survives configuration
        // changes but not leaving the book.
        BookViewModel bookViewModel = ViewModelProviders.of(this).get(BookViewModel.class);
        if (!bookErrorListenerAdded) {
            bookErrorListenerAdded = true;
            bookViewModel.addErrorListener(new BookViewModel.ErrorListener() {
                @Override
                public void onServiceError(WebServiceFailedException ex) {
                    showServiceError(ex);
                }
            });
        }

        observeBook();
    }

    private void observeBook() {
        BookViewModel bookViewModel = ViewModelProviders.of(this).get(BookViewModel.class);
        LiveData<Book> result = null;
        // The encounter context wins when both are set. With neither, nothing is observed and the
        // loading view stays up.
        if (encounterContext != null) {
            result = bookViewModel.getBookForEncounter(titleId, encounterContext);
        } else if (patientContext != null) {
            result = bookViewModel.getBookForPatient(titleId, patientContext);
        }

        if (result != null) {
            result.observe(this, bookObserver);
            // A value the model already holds is applied at once rather than waiting for the
            // observer to deliver it.
            if (result.getValue() != null) {
                setBook(result.getValue());
            }
        }
    }

    private void observeSummary() {
        if (getActivity() == null) {
            return;
        }

        SummaryViewModel model = ViewModelProviders.of(getActivity())
                .get(SummaryViewModel.class);
        LiveData<BookSummaryCollection> result = null;
        if (encounterContext != null) {
            result = model.getSummaryForEncounter(encounterContext);
        } else if (patientContext != null) {
            result = model.getSummaryForPatient(patientContext);
        }

        if (result != null) {
            result.observe(this, summaryObserver);
            if (result.getValue() != null) {
                setBookSummary(result.getValue().getSummary(titleId));
            }
        }
    }

    private PatientContext getPatientContext() {
        // An encounter context is returned as a PatientContext and takes priority. null means
        // neither argument was supplied.
        if (encounterContext != null) {
            return encounterContext;
        } else if (patientContext != null) {
            return patientContext;
        } else {
            return null;
        }
    }

    private void updateReadStatus() {
        if (book == null || bookSummary == null) {
            return;
        }

        boolean readComplete = true;
        // A book is complete only if every page is Done, with a missing status counted as Unread.
        // For example, Done, Read gives false. An empty page list gives true.
        for (BookPage page : book.getPages()) {
            ReadStatus status = page.getReadStatus() == null ? ReadStatus.Unread : page.getReadStatus();
            if (status != ReadStatus.Done) {
                readComplete = false;
                break;
            }
        }
        bookSummary.setReadComplete(readComplete);
    }

    private BookPage getCurrentPage() {
        if (book == null) {
            return null;
        }

        List<BookPage> pages = book.getPages();

        // Only the upper bound is checked here. Callers rely on currentPage having been set to 0
        // or more by reloadCurrentPage or goToPage.
        if (pages != null && pages.size() > currentPage) {
            return pages.get(currentPage);
        }

        return null;
    }
}
