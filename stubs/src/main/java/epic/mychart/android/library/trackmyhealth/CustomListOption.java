/*
 * Stand-in for the patient-portal SDK's CustomListOption (the SDK is not in the tree and no registry serves it):
 * one choice of a flowsheet row's list: its name (code) and text.
 */
package epic.mychart.android.library.trackmyhealth;

import android.os.Parcel;
import android.os.Parcelable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

import epic.mychart.android.library.custominterfaces.IXmlParsable;
import epic.mychart.android.library.utilities.StringHelper;
import epic.mychart.android.library.utilities.XmlParseHelper;

public class CustomListOption implements Parcelable, IXmlParsable {

    private String name = "";
    private String text = "";

    public CustomListOption() {
    }

    public String getName() {
        return name;
    }

    public String getText() {
        return text;
    }

    /** Reads &lt;Name&gt; and &lt;Text&gt; up to endTag. */
    @Override
    public void parse(XmlPullParser parser, String endTag) throws XmlPullParserException, IOException {
        int event = parser.next();
        while (XmlParseHelper.isInElement(parser, event, endTag)) {
            if (event == XmlPullParser.START_TAG) {
                String tag = StringHelper.toLowerCase(XmlParseHelper.getTagName(parser));
                if (tag.equals("name")) {
                    name = parser.nextText();
                } else if (tag.equals("text")) {
                    text = StringHelper.cleanText(parser.nextText());
                }
            }
            event = parser.next();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(text);
    }

    public static final Creator<CustomListOption> CREATOR = new Creator<CustomListOption>() {
        @Override
        public CustomListOption createFromParcel(Parcel in) {
            CustomListOption option = new CustomListOption();
            option.name = in.readString();
            option.text = in.readString();
            return option;
        }

        @Override
        public CustomListOption[] newArray(int size) {
            return new CustomListOption[size];
        }
    };
}
