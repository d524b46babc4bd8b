/*
 * Stand-in for the patient-portal SDK's Category (the SDK is not in the tree and no registry serves it):
 * a coded value of the portal (its value, name and title).
 */
package epic.mychart.android.library.customobjects;

import android.os.Parcel;
import android.os.Parcelable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.Locale;

import epic.mychart.android.library.custominterfaces.IXmlParsable;
import epic.mychart.android.library.utilities.StringHelper;
import epic.mychart.android.library.utilities.XmlParseHelper;

public class Category implements Parcelable, IXmlParsable {

    private String value = "";
    private String name = "";
    private String title = "";

    public Category() {
    }

    protected Category(Parcel in) {
        value = in.readString();
        name = in.readString();
        title = in.readString();
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    /** The name as the portal sends it, HTML-escaped. */
    public void parseName(String text) {
        name = StringHelper.decodeString(text);
    }

    /** Reads &lt;Value&gt;, &lt;Name&gt; and &lt;Title&gt; (or &lt;Abbreviation&gt;) up to endTag. */
    @Override
    public void parse(XmlPullParser parser, String endTag) throws XmlPullParserException, IOException {
        int event = parser.next();
        while (XmlParseHelper.isInElement(parser, event, endTag)) {
            if (event == XmlPullParser.START_TAG) {
                String tag = XmlParseHelper.getTagName(parser).toLowerCase(Locale.US);
                if (tag.equals("value") || tag.equals("number")) {
                    value = parser.nextText();
                } else if (tag.equals("name")) {
                    parseName(parser.nextText());
                } else if (tag.equals("title") || tag.equals("abbreviation")) {
                    title = StringHelper.decodeString(parser.nextText());
                }
            }
            event = parser.next();
        }
    }

    public void parseFromXml(XmlPullParser parser, String endTag) throws XmlPullParserException, IOException {
        parse(parser, endTag);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(value);
        dest.writeString(name);
        dest.writeString(title);
    }

    public static final Creator<Category> CREATOR = new Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel in) {
            return new Category(in);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };
}
