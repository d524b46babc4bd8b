/*
 * Loads items of one type, doctors or services, from the repository as an RxJava Observable, and
 * filters a given list by a text query. The type is fixed at construction, and getItems dispatches
 * on it each time it is called. Doctors are prepared and sorted before they are returned, while
 * services are only copied into a List<Item>. The filtering step is also exposed as a static
 * Function that works on any list.
 */
package com.ixlato.nationwide.ui.physicans.item;

import com.ixlato.nationwide.api.responses.DoctorsResponse;
import com.ixlato.nationwide.api.responses.ServicesResponse;
import com.ixlato.nationwide.api.rest.NationwideRepository;
import com.ixlato.nationwide.data.Item;
import com.ixlato.nationwide.data.Physician;
import com.ixlato.nationwide.model.Model;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

import org.koin.java.KoinJavaComponent;

public class ItemInteractor implements ItemContract.Interactor
{
    //region field

    private NationwideRepository client;

    @ItemContract.Type
    private int type;

    //endregion

    //region constructor

    public ItemInteractor(NationwideRepository client, @ItemContract.Type int type)
    {
        this.client = client;
        this.type = type;
    }

    public ItemInteractor(@ItemContract.Type int type)
    {
        // Takes the repository from the Koin container.
        this(KoinJavaComponent.<NationwideRepository>get(NationwideRepository.class), type);
    }

    public static ItemInteractor newInstanceDoctors()
    {
        return new ItemInteractor(ItemContract.Type.DOCTORS);
    }

    public static ItemInteractor newInstanceServices()
    {
        return new ItemInteractor(ItemContract.Type.SERVICES);
    }

    //endregion

    //region interactor

    @Override
    public Observable<List<Item>> getItems()
    {
        if (type == ItemContract.Type.DOCTORS)
        {
            return getDoctors();
        }
        else if (type == ItemContract.Type.SERVICES)
        {
            return getServices();
        }
        else
        {
            // Reached only when the constructor was given a value outside the Type constants.
            throw new IllegalStateException("Error type: " + type + " is not supported");
        }
    }

    private Observable<List<Item>> getServices()
    {
        return client.getServices().map(new Function<ServicesResponse, List<Item>>()
        {
            @Override
            public List<Item> apply(ServicesResponse servicesResponse) throws Exception
            {
                // Wraps the response list in a new List<Item> and keeps the order as received;
                // services are not sorted.
                return new ArrayList<Item>(servicesResponse.getServices());
            }
        });
    }

    private Observable<List<Item>> getDoctors()
    {
        return client.getDoctors().map(new Function<DoctorsResponse, List<Physician>>()
        {
            @Override
            public List<Physician> apply(DoctorsResponse doctorsResponse) throws Exception
            {
                final List<Physician> doctors = doctorsResponse.getDoctors();
                final int size = doctors.size();
                for (int x = 0; x < size; x++)
                {
                    // setup() runs on each physician in place, before any physician is exposed as
                    // an item.
                    doctors.get(x).setup();
                }
                return doctors;
            }
        }).map(new Function<List<Physician>, List<Item>>()
        {
            @Override
            public List<Item> apply(List<Physician> doctors) throws Exception
            {
                // The doctors are copied into a List<Item> so Model.sortList can sort them; only
                // this path sorts.
                List<Item> list = new ArrayList<>(doctors.size());
                list.addAll(doctors);
                Model.sortList(list);
                return list;
            }
        });
    }

    @Override
    public Observable<List<Item>> getSearchItems(List<Item> items, final String query)
    {
        // The filter runs inside the Observable chain, so it executes on whatever scheduler the
        // subscriber composes in.
        return Observable.just(items).map(searchItems(query));
    }

    public static Function<List<Item>, List<Item>> searchItems(final String query)
    {
        return new Function<List<Item>, List<Item>>()
        {
            @Override
            public List<Item> apply(List<Item> items) throws Exception
            {
                // Both sides are lowercased with the default locale, so matching ignores case. An
                // item is kept if its whole lowercased toString starts with the query, or if any
                // space-separated word does. For query "jo", "Dr John Smith" matches through
                // "john", and "dr jo" matches only through the whole-name check. An empty query
                // keeps every item, and the input order is preserved.
                String search = query.toLowerCase();
                List<Item> filter = new ArrayList<>();
                int size = items.size();

                for (int i = 0; i < size; i++)
                {
                    Item item = items.get(i);
                    String name = item.toString().toLowerCase();
                    if (name.startsWith(search))
                    {
                        filter.add(item);
                    }
                    else
                    {
                        // Match against the start of any word in the name
                        String[] splitSearch = name.split(" ");
                        for (String s : splitSearch)
                        {
                            if (s.startsWith(search))
                            {
                                filter.add(item);
                                break;
                            }
                        }
                    }
                }
                return filter;
            }
        };
    }

    //endregion
}
