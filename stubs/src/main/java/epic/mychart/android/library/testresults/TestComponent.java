/*
 * Stand-in for the patient-portal SDK's TestComponent (the SDK is not in the tree and no registry serves it):
 * one measured component of a test result: its name, value, units and reference range.
 */
package epic.mychart.android.library.testresults;

import android.os.Parcel;
import android.os.Parcelable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

import epic.mychart.android.library.custominterfaces.IXmlParsable;
import epic.mychart.android.library.utilities.StringHelper;
import epic.mychart.android.library.utilities.XmlParseHelper;

public class TestComponent implements Parcelable, IXmlParsable {

    private String name;
    private String value;
    private String units;
    private String referenceRange;

    public TestComponent() {
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getUnits() {
        return units;
    }

    public String getReferenceRange() {
        return referenceRange;
    }

    @Override
    public void parse(XmlPullParser parser, String endTag) throws XmlPullParserException, IOException {
        int event = parser.next();
        while (XmlParseHelper.isInElement(parser, event, endTag)) {
            if (event == XmlPullParser.START_TAG) {
                String tag = StringHelper.toLowerCase(XmlParseHelper.getTagName(parser));
                if (tag.equals("name")) {
                    name = StringHelper.cleanText(parser.nextText());
                }
                if (tag.equals("value")) {
                    value = StringHelper.cleanText(parser.nextText());
                }
                if (tag.equals("units")) {
                    units = StringHelper.cleanText(parser.nextText());
                }
                if (tag.equals("referencerange")) {
                    referenceRange = StringHelper.cleanText(parser.nextText());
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
        dest.writeString(value);
        dest.writeString(units);
        dest.writeString(referenceRange);
    }

    public static final Creator<TestComponent> CREATOR = new Creator<TestComponent>() {
        @Override
        public TestComponent createFromParcel(Parcel in) {
            TestComponent item = new TestComponent();
            item.name = in.readString();
            item.value = in.readString();
            item.units = in.readString();
            item.referenceRange = in.readString();
            return item;
        }

        @Override
        public TestComponent[] newArray(int size) {
            return new TestComponent[size];
        }
    };
}
