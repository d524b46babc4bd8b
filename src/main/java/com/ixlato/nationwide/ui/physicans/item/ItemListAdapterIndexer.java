/*
 * Adapter that shows one text row per item and implements SectionIndexer over the letters A to Z,
 * letting the list jump to a letter. Each row shows the item name, or a placeholder when the name
 * is missing. Section lookup compares each item name's first character with the section letter.
 */
package com.ixlato.nationwide.ui.physicans.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ixlato.lib.component.adapter.DhBaseAdapter;
import com.ixlato.nationwide.R;
import com.ixlato.nationwide.data.Item;

import java.util.ArrayList;

public class ItemListAdapterIndexer extends DhBaseAdapter<Item> implements SectionIndexer
{
    //region field

    private String mSections = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    //endregion

    //region constructor

    public ItemListAdapterIndexer(Context context)
    {
        super(context);
        // The item list starts empty rather than null.
        items = new ArrayList<>();
    }

    //endregion

    //region adapter

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            convertView = mInflater.inflate(R.layout.general_recycler_item, parent, false);
        }

        TextView tvContent = (TextView) convertView.findViewById(R.id.generalRecyclerItemTvContent);
        String itemName = items.get(position).getName();
        // A null name, an empty name, or a name that is only ">" after trimming counts as no name
        // and shows the placeholder.
        if (itemName == null ||
                itemName.length() == 0 ||
                itemName.trim().equals(">"))
        {
            itemName = "No name given for this item";
        }
        tvContent.setText(itemName);

        return convertView;
    }

    //endregion

    //region sectionIndexer

    @Override
    public int getPositionForSection(int section)
    {
        // Walk back from the requested section until one has a matching item; section 0 also matches digits
        for (int i = section; i >= 0; i--)
        {
            // For example, with names Apple, Bob, Dan and section 2 (C), the C pass finds nothing
            // and the B pass returns 1. In section 0, each item is checked against the digits and
            // then 'A', so the first item starting with either wins. Comparison is case-sensitive
            // against uppercase letters, so if nothing matches down to section 0 the result is 0.
            for (int j = 0; j < getCount(); j++)
            {
                if (i == 0)
                {
                    for (int k = 0; k <= 9; k++)
                    {
                        String firstLetter = String.valueOf(getItem(j).getName().charAt(0));
                        String sectionLetter = String.valueOf(k);
                        if (match(firstLetter, sectionLetter))
                            return j;
                    }
                    if (match(String.valueOf(getItem(j).getName().charAt(0)), String.valueOf(mSections.charAt(0))))
                        return j;
                }
                else
                {
                    String firstLetter = String.valueOf(getItem(j).getName().charAt(0));
                    String sectionLetter = String.valueOf(mSections.charAt(i));
                    if (match(firstLetter, sectionLetter))
                        return j;
                }
            }
        }
        return 0;
    }

    @Override
    public Object[] getSections()
    {
        // The label for section i is the single letter mSections.charAt(i), so labels and
        // getPositionForSection indexes line up.
        String[] sections = new String[mSections.length()];
        for (int i = 0; i < mSections.length(); i++)
            sections[i] = String.valueOf(mSections.charAt(i));
        return sections;
    }

    @Override
    public int getSectionForPosition(int position)
    {
        return 0;
    }

    /**
     * Finds the first character of keyword in value, then requires the rest of keyword to follow
     * right after it. If that partial match fails, it stops instead of retrying at a later start.
     * Chars are compared exactly, so case matters. Here both strings have one character, so this
     * reduces to equality: "B" matches "B" but "b" does not.
     */
    private boolean match(String value, String keyword)
    {
        if (value == null || keyword == null)
            return false;
        if (keyword.length() > value.length())
            return false;
        int i = 0,
                j = 0;
        do
        {
            if (keyword.charAt(i) == value.charAt(j))
            {
                i++;
                j++;
            }
            else if (i > 0)
                break;
            else
                j++;
        }
        while (j < value.length() && i < keyword.length());

        return i == keyword.length();
    }

    //endregion
}
