package com.brivitra.patientengagement.core.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.webkit.URLUtil;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 *
 * Class for a web url and allowed hosts
 *
 */
public class WebUrl implements Parcelable {

    /**
     * Creator var necessary in Parcelable classes
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public WebUrl createFromParcel(Parcel parcel) {
            return new WebUrl(parcel);
        }

        @Override
        public WebUrl[] newArray(int size) {
            return new WebUrl[size];
        }
    };

    @SerializedName("Url")
    private String _url;

    @SerializedName("LaunchMode")
    private String _launchMode;

    @SerializedName("whitelistedDomains")
    private List<String> _allowedHosts;

    /**
     * Getter for the _url
     *
     * @return _url
     */
    public String getUrl() {
        return _url;
    }


    /**
     * Getter for the _allowedHosts List
     *
     * @return _allowedHosts
     */
    public List<String> getAllowedHosts() {
        return _allowedHosts;
    }

    /**
     * Used to perform a check to see if the host portion of this Url is in the list of allowed hosts.
     */
    public boolean isHostInAllowedList() {
        boolean returnVal = false;
        // Hosts must match exactly, ignoring case, so a subdomain of a listed host does not match.
        // A null list or a URL with no host yields false.
        String testHost = Uri.parse(_url).getHost();

        if (_allowedHosts != null) {
            for (String host : _allowedHosts) {
                if (host.equalsIgnoreCase(testHost)) {
                    returnVal = true;
                    break;
                }
            }
        }
        return returnVal;
    }

    /**
     * Gets _url parsed into a Uri
     */
    public Uri getUri() {
        return Uri.parse(_url);
    }

    public boolean hasValidUrl() {
        return (URLUtil.isValidUrl(_url) && verifyURLEncoding(_url));
    }

    /**
     * Fields must be read in the order writeToParcel writes them: url, launch mode, host list.
     */
    private WebUrl(Parcel in) {
        _url = in.readString();
        _launchMode = in.readString();
        _allowedHosts = in.createStringArrayList();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(_url);
        parcel.writeString(_launchMode);
        parcel.writeStringList(_allowedHosts);
    }

    /*
    /// Check to ensure that any encoded parts of the string are properly encoded
    /// :returns: True if the string contains no encoding, or properly encoded values. False if there are any issues regarding the encoding.
    */
    private static boolean verifyURLEncoding(String urlString) {
        int length = urlString.length();
        // An empty string is rejected, but a non-empty string with no '%' passes.
        if (length == 0) {
            return false;
        }
        int i = -1;
        // Each '%' must be followed by two hex digits, and i then steps past the whole triple. So
        // "%41" passes, while "%4" and "%G1" fail. indexOf treats the starting -1 as 0.
        for (i = urlString.indexOf('%', i); (i >= 0) && (i < length); i = urlString.indexOf('%', i)) {
            // A '%' in either of the last two positions cannot have two digits after it, so it
            // fails.
            if (i < (length - 2)) {

                if (validEncodedBtye(((byte) urlString.charAt(++i)))
                        && validEncodedBtye(((byte) urlString.charAt(++i)))) {
                } else {
                    return false;
                }
            } else {
                return false;
            }
            ++i;
        }
        return true;
    }

    private static boolean validEncodedBtye(byte byteval) {
        // Accepts only ASCII 0-9, A-F and a-f.
        return (byteval >= 0x30 && byteval <= 0x39) || (byteval >= 0x41 && byteval <= 0x46) || (byteval >= 0x61 && byteval <= 0x66);

    }


}
