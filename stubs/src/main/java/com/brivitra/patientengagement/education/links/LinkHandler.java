/*
 * Stand-in for the patient-portal SDK's LinkHandler (the SDK is not in the tree and no registry serves it).
 */
package com.brivitra.patientengagement.education.links;

import android.content.ActivityNotFoundException;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.utilities.IntentUtil;
import com.brivitra.patientengagement.core.utilities.WebUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A link from an education page: shown in place when its host is an allowed one, otherwise
 * handed to the browser; the callback hears when neither can open it.
 */
public class LinkHandler extends Fragment {

    public interface Callback {
        void onError();
    }

    private static final String KEY_URI = "uri";
    private static final String KEY_HOSTS = "hosts";

    private Callback callback;

    public static LinkHandler create(Uri uri, List<String> allowedHosts) {
        Bundle args = new Bundle();
        args.putParcelable(KEY_URI, uri);
        args.putStringArrayList(KEY_HOSTS, new ArrayList<>(allowedHosts));
        LinkHandler handler = new LinkHandler();
        handler.setArguments(args);
        return handler;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Uri uri = requireArguments().getParcelable(KEY_URI);
        List<String> hosts = requireArguments().getStringArrayList(KEY_HOSTS);
        WebView web = new WebView(requireContext());
        if (!WebUtil.applicationShouldHandleUrlWithAllowedHosts(uri.toString(), hosts)) {
            web.loadUrl(uri.toString());
        } else {
            try {
                startActivity(IntentUtil.getBrowserIntent(uri.toString()));
            } catch (ActivityNotFoundException e) {
                if (callback != null) {
                    callback.onError();
                }
            }
        }
        return web;
    }
}
