/*
 * Stand-in for the patient-portal SDK's TestScan (the SDK is not in the tree and no registry serves it):
 * an image scan attached to a test result; the tree reads none of its contents.
 */
package epic.mychart.android.library.testresults;

import android.os.Parcel;
import android.os.Parcelable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

import epic.mychart.android.library.custominterfaces.IXmlParsable;
import epic.mychart.android.library.utilities.XmlParseHelper;

public class TestScan implements Parcelable, IXmlParsable {

    @Override
    public void parse(XmlPullParser parser, String endTag) throws XmlPullParserException, IOException {
        XmlParseHelper.skipElement(parser, endTag);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<TestScan> CREATOR = new Creator<TestScan>() {
        @Override
        public TestScan createFromParcel(Parcel in) {
            return new TestScan();
        }

        @Override
        public TestScan[] newArray(int size) {
            return new TestScan[size];
        }
    };
}
