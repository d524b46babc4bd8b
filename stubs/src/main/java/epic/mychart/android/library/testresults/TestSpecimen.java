/*
 * Stand-in for the patient-portal SDK's TestSpecimen (the SDK is not in the tree and no registry serves it):
 * a specimen a test was run on; the tree reads none of its contents.
 */
package epic.mychart.android.library.testresults;

import android.os.Parcel;
import android.os.Parcelable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

import epic.mychart.android.library.custominterfaces.IXmlParsable;
import epic.mychart.android.library.utilities.XmlParseHelper;

public class TestSpecimen implements Parcelable, IXmlParsable {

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

    public static final Creator<TestSpecimen> CREATOR = new Creator<TestSpecimen>() {
        @Override
        public TestSpecimen createFromParcel(Parcel in) {
            return new TestSpecimen();
        }

        @Override
        public TestSpecimen[] newArray(int size) {
            return new TestSpecimen[size];
        }
    };
}
