/*
 * Stand-in for the patient-portal SDK's OrganizationInfo (the SDK is not in the tree and no registry serves it):
 * the organization a record comes from (this portal's own, or a linked one).
 */
package epic.mychart.android.library.sharedmodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivitra.patientengagement.core.model.IOrganizationInfo;
import com.brivitra.patientengagement.core.model.PEOrganizationInfo.OrganizationLinkType;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.Locale;

import epic.mychart.android.library.custominterfaces.IXmlParsable;
import epic.mychart.android.library.utilities.StringHelper;
import epic.mychart.android.library.utilities.XmlParseHelper;

public class OrganizationInfo implements Parcelable, IXmlParsable {

    private String organizationId = "";
    private String organizationName = "";
    private String logoUrl = "";
    private boolean external;
    private boolean enabled = true;
    private OrganizationLinkType linkType = OrganizationLinkType.Unknown;

    public OrganizationInfo() {
    }

    public OrganizationInfo(boolean external) {
        this.external = external;
    }

    public OrganizationInfo(IOrganizationInfo other) {
        organizationId = other.getOrganizationID();
        organizationName = other.getOrganizationName();
        logoUrl = other.getLogoUrl();
        external = other.isExternal();
        linkType = OrganizationLinkType.fromValue(other.getOrganizationLinkType());
    }

    public String getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(String organizationId) {
        this.organizationId = organizationId;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public boolean isExternal() {
        return external;
    }

    public void setExternal(boolean external) {
        this.external = external;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public OrganizationLinkType getLinkType() {
        return linkType;
    }

    /** Reads &lt;OrganizationID&gt;, &lt;OrganizationName&gt;, &lt;LogoUrl&gt;, &lt;IsExternal&gt;, &lt;IsEnabled&gt;, &lt;LinkType&gt;. */
    @Override
    public void parse(XmlPullParser parser, String endTag) throws XmlPullParserException, IOException {
        int event = parser.next();
        while (XmlParseHelper.isInElement(parser, event, endTag)) {
            if (event == XmlPullParser.START_TAG) {
                switch (XmlParseHelper.getTagName(parser).toLowerCase(Locale.US)) {
                    case "organizationid":
                        organizationId = parser.nextText();
                        break;
                    case "organizationname":
                        organizationName = StringHelper.decodeString(parser.nextText());
                        break;
                    case "logourl":
                        logoUrl = parser.nextText();
                        break;
                    case "isexternal":
                        external = Boolean.parseBoolean(parser.nextText());
                        break;
                    case "isenabled":
                        enabled = Boolean.parseBoolean(parser.nextText());
                        break;
                    case "linktype":
                        try {
                            linkType = OrganizationLinkType.fromValue(Integer.parseInt(parser.nextText().trim()));
                        } catch (NumberFormatException e) {
                            linkType = OrganizationLinkType.Unknown;
                        }
                        break;
                    default:
                        break;
                }
            }
            event = parser.next();
        }
    }

    public void parseFromXml(XmlPullParser parser, String endTag) throws XmlPullParserException, IOException {
        parse(parser, endTag);
    }

    public void parseXml(XmlPullParser parser, String endTag) throws XmlPullParserException, IOException {
        parse(parser, endTag);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(organizationId);
        dest.writeString(organizationName);
        dest.writeString(logoUrl);
        dest.writeInt(external ? 1 : 0);
        dest.writeInt(enabled ? 1 : 0);
        dest.writeInt(linkType.getValue());
    }

    public static final Creator<OrganizationInfo> CREATOR = new Creator<OrganizationInfo>() {
        @Override
        public OrganizationInfo createFromParcel(Parcel in) {
            OrganizationInfo info = new OrganizationInfo();
            info.organizationId = in.readString();
            info.organizationName = in.readString();
            info.logoUrl = in.readString();
            info.external = in.readInt() == 1;
            info.enabled = in.readInt() == 1;
            info.linkType = OrganizationLinkType.fromValue(in.readInt());
            return info;
        }

        @Override
        public OrganizationInfo[] newArray(int size) {
            return new OrganizationInfo[size];
        }
    };
}
