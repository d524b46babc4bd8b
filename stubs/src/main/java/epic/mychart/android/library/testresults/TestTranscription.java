/*
 * Stand-in for the patient-portal SDK's TestTranscription (the SDK is not in the tree and no registry serves it):
 * a transcribed report of a test result.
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

public class TestTranscription implements Parcelable, IXmlParsable {

    private String text;

    public TestTranscription() {
    }

    public String getText() {
        return text;
    }

    @Override
    public void parse(XmlPullParser parser, String endTag) throws XmlPullParserException, IOException {
        int event = parser.next();
        while (XmlParseHelper.isInElement(parser, event, endTag)) {
            if (event == XmlPullParser.START_TAG) {
                String tag = StringHelper.toLowerCase(XmlParseHelper.getTagName(parser));
                if (tag.equals("text")) {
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
        dest.writeString(text);
    }

    public static final Creator<TestTranscription> CREATOR = new Creator<TestTranscription>() {
        @Override
        public TestTranscription createFromParcel(Parcel in) {
            TestTranscription item = new TestTranscription();
            item.text = in.readString();
            return item;
        }

        @Override
        public TestTranscription[] newArray(int size) {
            return new TestTranscription[size];
        }
    };
}
