/*
 * Base fragment for a searchable list of items whose rows a subclass handles when clicked.
 * onCreateView inflates the layout, binds the search field, search button, loading view, list and
 * empty label, and attaches an ItemListAdapterIndexer. onActivityCreated then connects the search
 * inputs to the presenter and asks it for the items. The presenter calls back through the
 * ItemContract.View methods to fill the adapter, toggle the progress and empty views, and show
 * errors. Subclasses supply the item type T and what a row click does.
 */
package com.ixlato.nationwide.ui.physicans.item;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.mvp2.view.MvpFragment;
import com.ixlato.nationwide.R;
import com.ixlato.nationwide.data.Item;

import java.util.List;

public abstract class ItemBaseFragment<T extends Item> extends MvpFragment<ItemContract.View, ItemContract.Presenter>
        implements ItemContract.View, AdapterView.OnItemClickListener
{

    //region field

    protected ImageView mSearchButton;

    protected EditText mSearchField;

    protected View mLoading;

    protected ListView mList;

    protected TextView mTvEmpty;

    /**
     * Created in onCreateView and filled only through setItems, which the presenter calls with the
     * full or filtered list.
     */
    protected ItemListAdapterIndexer mAdapter;

    //endregion

    //region life-cycle

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.physicians_fragment, container, false);

        mSearchField = (EditText) view.findViewById(R.id.searchFieldEt);
        mSearchButton = (ImageView) view.findViewById(R.id.searchFieldIvBtn);
        mLoading = view.findViewById(R.id.dh_include_loading);
        mList = (ListView) view.findViewById(R.id.physiciansIndexableListView);
        mTvEmpty = (TextView) view.findViewById(R.id.physiciansTvEmpty);
        // Only the text is set here; whether the label is visible is decided later by
        // displayEmptySearchState.
        mTvEmpty.setText(R.string.location_no_results);

        mAdapter = new ItemListAdapterIndexer(getContext());
        mList.setAdapter(mAdapter);

        mList.setOnItemClickListener(this);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Every text change, including deletions, sends the trimmed text to the presenter. When
        // the field is cleared, the presenter restores the full cached list.
        mSearchField.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
                // Nothing
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                getPresenter().searchItems(s.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Nothing
            }
        });

        mSearchButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The button sends the same trimmed text as typing does, so it can rerun a query
                // that is already in the field.
                getPresenter().searchItems(mSearchField.getText().toString().trim());
            }
        });

        // If the presenter already holds a loaded list, it hands that list back without a new
        // request.
        getPresenter().getItems();
    }

    //endregion

    //region listener

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Maps the row position to its adapter item and passes it to the subclass as T. The cast
        // is unchecked, so the adapter has to hold items of the subclass's type.
        onItemClick((T) mAdapter.getItem(position));
    }

    protected abstract void onItemClick(T item);

    //endregion

    //region mvpView

    @Override
    public void setItems(List<Item> items)
    {
        mAdapter.addAll(items, true, true);
    }

    @Override
    public void showProgress(boolean show)
    {
        // Visibility is toggled through DhUtils for the shared loading view.
        DhUtils.setViewVisibility(mLoading, show);
    }

    @Override
    public void displayError(String error)
    {
        Toast.makeText(getContext(), error, Toast.LENGTH_LONG).show();
    }

    @Override
    public void displayEmptySearchState(boolean show)
    {
        DhUtils.setViewVisibility(mTvEmpty, show);
    }

    //endregion
}
