/*
 * All methods are static and keep no state. Both dialogs pick a branch by the type argument and
 * the item's class together, gather phone numbers or one address from the item, and show a toast
 * instead of a dialog when nothing usable is found. The intents they fire go through start, so a
 * missing dialer or maps app gives a toast rather than a crash.
 */
package com.ixlato.nationwide.model;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.ixlato.nationwide.R;
import com.ixlato.nationwide.data.Address;
import com.ixlato.nationwide.data.Item;
import com.ixlato.nationwide.data.NWLocation;
import com.ixlato.nationwide.data.Physician;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Shared list and contact helpers: sorting items by name, and the call and directions dialogs
 * for a location (type 0) or a physician (type 1).
 */
public class Model {

    public static final int TYPE_LOCATION = 0;
    public static final int TYPE_PHYSICIAN = 1;

    /** Sorts the list in place by name (case-insensitive, nameless items last) and returns it. */
    public static List<Item> sortList(List<Item> items) {
        // Names "beta", null and "Alpha" sort to "Alpha", "beta", null; the list passed in is
        // reordered, and Collections.sort is stable, so equal names keep their order.
        Collections.sort(items, new Comparator<Item>() {
            @Override
            public int compare(Item a, Item b) {
                if (a.getName() == null) return b.getName() == null ? 0 : 1;
                if (b.getName() == null) return -1;
                return a.getName().compareToIgnoreCase(b.getName());
            }
        });
        return items;
    }

    /** Lets the user pick one of the item's phone numbers and dials it. */
    public static void showContactDialog(final Context context, Item item, int type) {
        if (context == null || item == null) return;
        final List<String> phones = new ArrayList<>();
        // Both type and class must match: TYPE_PHYSICIAN with an item that isn't a Physician falls
        // to the NWLocation check, and TYPE_LOCATION with a Physician finds no phone.
        if (type == TYPE_PHYSICIAN && item instanceof Physician) {
            List<String> list = ((Physician) item).getPhonesList();
            if (list != null) {
                // Null and empty entries are skipped, so the dialog rows hold only usable numbers.
                for (String phone : list) if (!TextUtils.isEmpty(phone)) phones.add(phone);
            }
        } else if (item instanceof NWLocation && !TextUtils.isEmpty(((NWLocation) item).getPhone())) {
            phones.add(((NWLocation) item).getPhone());
        }
        if (phones.isEmpty()) {
            Toast.makeText(context, R.string.model_no_phone, Toast.LENGTH_SHORT).show();
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.model_call_title, item.getName()))
                .setItems(phones.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which indexes the same phones list the rows came from; ACTION_DIAL only
                        // prefills the dialer, so no call permission is needed.
                        start(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phones.get(which))));
                    }
                })
                .setNegativeButton(R.string.button_cancel, null)
                .show();
    }

    /**
     * Asks before opening the maps app with directions to the item's address, from the given
     * location when there is one.
     */
    public static void showDirectionsDialog(final Context context, Item item, final Location from, int type) {
        if (context == null || item == null) return;
        String address = null;
        if (type == TYPE_PHYSICIAN && item instanceof Physician) {
            List<Address> list = ((Physician) item).getAddressList();
            // Only the first address of a physician is used.
            if (list != null && !list.isEmpty()) address = list.get(0).getDirectionAddress();
        } else if (item instanceof NWLocation) {
            NWLocation location = (NWLocation) item;
            // An address "A" with city line "B" gives "A, B"; a null address leaves nothing, and
            // the check below shows the no-address toast.
            address = location.getAddress() == null ? null : location.getAddress() + ", " + location.getCityStateZip();
        }
        if (TextUtils.isEmpty(address)) {
            Toast.makeText(context, R.string.model_no_address, Toast.LENGTH_SHORT).show();
            return;
        }
        // address is reassigned above, so the listener needs an effectively final copy.
        final String destination = address;
        new AlertDialog.Builder(context)
                .setTitle(R.string.model_directions_title)
                .setMessage(destination)
                .setNegativeButton(R.string.button_cancel, null)
                .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Uri.encode escapes the spaces and commas in the address; the start point
                        // is appended as plain latitude,longitude only when a location was given.
                        String url = "https://maps.google.com/maps?daddr=" + Uri.encode(destination);
                        if (from != null) url += "&saddr=" + from.getLatitude() + "," + from.getLongitude();
                        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                })
                .show();
    }

    /**
     * Catches ActivityNotFoundException when no installed app handles the intent.
     */
    private static void start(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.error_intent_app, Toast.LENGTH_SHORT).show();
        }
    }
}
