/*
 * Stand-in for the patient-portal SDK's TestComment (the SDK is not in the tree and no registry serves it):
 * a provider's comment on a test result.
 */
package epic.mychart.android.library.testresults;

import android.os.Parcel;
import android.os.Parcelable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

import epic.mychart.android.library.custominterfaces.IXmlParsable;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.utilities.StringHelper;
import epic.mychart.android.library.utilities.XmlParseHelper;

public class TestComment implements Parcelable, IXmlParsable {

    private String text;
    private String providerName;

    public TestComment() {
    }

    public String getText() {
        return text;
    }

    public String getProviderName() {
        return providerName;
    }

    private OrganizationInfo organizationInfo;

    /** The organization the comment's provider belongs to. */
    public void setOrganizationInfo(OrganizationInfo organizationInfo) {
        this.organizationInfo = organizationInfo;
    }

    public OrganizationInfo getOrganizationInfo() {
        return organizationInfo;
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
                if (tag.equals("providername")) {
                    providerName = StringHelper.cleanText(parser.nextText());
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
        dest.writeString(providerName);
    }

    public static final Creator<TestComment> CREATOR = new Creator<TestComment>() {
        @Override
        public TestComment createFromParcel(Parcel in) {
            TestComment item = new TestComment();
            item.text = in.readString();
            item.providerName = in.readString();
            return item;
        }

        @Override
        public TestComment[] newArray(int size) {
            return new TestComment[size];
        }
    };
}
