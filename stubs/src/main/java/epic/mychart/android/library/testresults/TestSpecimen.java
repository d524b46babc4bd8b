/*
 * Stand-in for the patient-portal SDK's TestSpecimen (the SDK is not in the tree and no registry serves it):
 * a specimen a test was run on.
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

public class TestSpecimen implements Parcelable, IXmlParsable {

    private String type;
    private String source;

    public TestSpecimen() {
    }

    public String getType() {
        return type;
    }

    public String getSource() {
        return source;
    }

    @Override
    public void parse(XmlPullParser parser, String endTag) throws XmlPullParserException, IOException {
        int event = parser.next();
        while (XmlParseHelper.isInElement(parser, event, endTag)) {
            if (event == XmlPullParser.START_TAG) {
                String tag = StringHelper.toLowerCase(XmlParseHelper.getTagName(parser));
                if (tag.equals("type")) {
                    type = StringHelper.cleanText(parser.nextText());
                }
                if (tag.equals("source")) {
                    source = StringHelper.cleanText(parser.nextText());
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
        dest.writeString(type);
        dest.writeString(source);
    }

    public static final Creator<TestSpecimen> CREATOR = new Creator<TestSpecimen>() {
        @Override
        public TestSpecimen createFromParcel(Parcel in) {
            TestSpecimen item = new TestSpecimen();
            item.type = in.readString();
            item.source = in.readString();
            return item;
        }

        @Override
        public TestSpecimen[] newArray(int size) {
            return new TestSpecimen[size];
        }
    };
}
