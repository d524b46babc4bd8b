/*
 * Builds the find-a-doc list from bookmark data in a SqlBrite database. getItems combines two
 * observable queries, bookmarked doctors and bookmarked services. Each query result is mapped to a
 * section: a divider heading, followed by either one empty-state item or one item per entry. Every
 * combined list starts with the two static header items, then the doctor section, then the service
 * section. combineLatest emits a rebuilt list whenever either query emits, once both have emitted
 * at least once.
 */
package com.ixlato.nationwide.ui.home.doc;

import android.content.Context;

import com.ixlato.nationwide.NationwideSingleton;
import com.ixlato.nationwide.R;
import com.ixlato.nationwide.data.NWService;
import com.ixlato.nationwide.data.Physician;
import com.ixlato.nationwide.model.db.NchSqlBriteUtils;
import com.ixlato.nationwide.ui.home.HomeDividerItem;
import com.ixlato.nationwide.ui.home.doc.items.DocItemDoctor;
import com.ixlato.nationwide.ui.home.doc.items.DocItemDoctors;
import com.ixlato.nationwide.ui.home.doc.items.DocItemFavDoctorsEmpty;
import com.ixlato.nationwide.ui.home.doc.items.DocItemFavServicesEmpty;
import com.ixlato.nationwide.ui.home.doc.items.DocItemService;
import com.ixlato.nationwide.ui.home.doc.items.DocItemServices;
import com.ixlato.nationwide.ui.home.doc.items.IHomeDocItem;
import com.squareup.sqlbrite2.BriteDatabase;

import io.reactivex.Observable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class FindADocInteractor implements FindADocContract.Interactor {

    /**
     * Filled once in the static block and only read afterwards; the same two header objects appear
     * in every emitted list of every instance.
     */
    private static final List<IHomeDocItem> STATIC_ITEMS = new ArrayList<>();

    static {
        STATIC_ITEMS.add(new DocItemDoctors());
        STATIC_ITEMS.add(new DocItemServices());
    }

    private Context context;
    private BriteDatabase db;

    /**
     * Context is used only to look up the divider titles; db is read by both bookmark queries.
     */
    public FindADocInteractor(Context context, BriteDatabase db) {
        this.db = db;
        this.context = context;
    }

    public FindADocInteractor(Context context) {
        // Uses the bookmark database held by NationwideSingleton.
        this(context, NationwideSingleton.getInstance().getDbBookmarks());
    }

    @Override
    public Observable<List<IHomeDocItem>> getItems() {
        // Nothing is emitted until both sources have emitted; after that, each emission from
        // either source re-runs apply with the other's latest list. For example, 2 bookmarked
        // doctors and no services give 2 headers + (divider + 2 doctors) + (divider + empty item)
        // = 7 items.
        return Observable.combineLatest(
                getDoctorItems(),
                getServiceItems(),
                new BiFunction<List<IHomeDocItem>, List<IHomeDocItem>, List<IHomeDocItem>>() {
                    @Override
                    public List<IHomeDocItem> apply(List<IHomeDocItem> favDoctorItems,
                                                    List<IHomeDocItem> favServiceItems) throws Exception {
                        // A new list per emission, so lists already handed downstream are not
                        // changed by later ones.
                        List<IHomeDocItem> staticList = new ArrayList<>();
                        staticList.addAll(STATIC_ITEMS);
                        staticList.addAll(favDoctorItems);
                        staticList.addAll(favServiceItems);
                        return staticList;
                    }
                });
    }

    private Observable<List<IHomeDocItem>> getServiceItems() {
        return NchSqlBriteUtils.getBookmarkedServices(db)
                .map(new Function<List<NWService>, List<IHomeDocItem>>() {
                    @Override
                    public List<IHomeDocItem> apply(List<NWService> services) {
                        List<IHomeDocItem> items = new ArrayList<>();

                        // The divider is added first in every case, so the section always has at
                        // least two items.
                        items.add(new HomeDividerItem(
                                context.getString(R.string.home_doc_divider_fav_services)
                        ));

                        // A null list and an empty list both produce the single empty-state
                        // placeholder.
                        if (services == null || services.isEmpty()) {
                            items.add(new DocItemFavServicesEmpty());
                        } else {
                            int servicesListSize = services.size();

                            for (int i = 0; i < servicesListSize; ++i) {
                                // Items keep the order in which the query returned the services.
                                items.add(new DocItemService(services.get(i)));
                            }
                        }
                        return items;
                    }
                });
    }

    private Observable<List<IHomeDocItem>> getDoctorItems() {
        return NchSqlBriteUtils.getBookmarkedDoctors(db)
                .map(new Function<List<Physician>, List<IHomeDocItem>>() {
                    @Override
                    public List<IHomeDocItem> apply(List<Physician> physicians) {
                        List<IHomeDocItem> items = new ArrayList<>();

                        items.add(new HomeDividerItem(
                                context.getString(R.string.home_doc_divider_fav_doctors)
                        ));

                        // As with services, null or empty results give one empty-state item after
                        // the divider.
                        if (physicians == null || physicians.isEmpty()) {
                            items.add(new DocItemFavDoctorsEmpty());
                        } else {

                            int doctorsListSize = physicians.size();

                            Physician doctor;
                            for (int i = 0; i < doctorsListSize; ++i) {
                                doctor = physicians.get(i);
                                // Each doctor item keeps only the display name and id, not the
                                // Physician object.
                                items.add(new DocItemDoctor(doctor.getFullDisplayName(), doctor.getId()));
                            }
                        }

                        return items;
                    }
                });
    }

}
