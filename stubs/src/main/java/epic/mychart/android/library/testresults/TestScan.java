/*
 * Stand-in for the patient-portal SDK's TestScan (the SDK is not in the tree and no registry serves it):
 * an image scan attached to a test result.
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

public class TestScan implements Parcelable, IXmlParsable {

    private String name;
    private String url;

    public TestScan() {
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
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
                if (tag.equals("url")) {
                    url = StringHelper.cleanText(parser.nextText());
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
        dest.writeString(url);
    }

    public static final Creator<TestScan> CREATOR = new Creator<TestScan>() {
        @Override
        public TestScan createFromParcel(Parcel in) {
            TestScan item = new TestScan();
            item.name = in.readString();
            item.url = in.readString();
            return item;
        }

        @Override
        public TestScan[] newArray(int size) {
            return new TestScan[size];
        }
    };
}
