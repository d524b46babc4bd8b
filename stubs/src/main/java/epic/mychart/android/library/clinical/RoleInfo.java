/*
 * Stand-in for the patient-portal SDK's RoleInfo (the SDK is not in the tree and no registry serves it):
 * a provider's role in the patient's care.
 */
package epic.mychart.android.library.clinical;

import android.os.Parcel;
import android.os.Parcelable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.Locale;

import epic.mychart.android.library.custominterfaces.IXmlParsable;
import epic.mychart.android.library.customobjects.Category;
import epic.mychart.android.library.utilities.XmlParseHelper;

public class RoleInfo implements Parcelable, IXmlParsable {

    private Category role = new Category();
    private Category roleType = new Category();
    private Category specialty = new Category();

    public RoleInfo() {
    }

    public RoleInfo(Category role, Category roleType) {
        this.role = role;
        this.roleType = roleType;
    }

    public Category getRole() {
        return role;
    }

    public Category getRoleType() {
        return roleType;
    }

    public Category getSpecialty() {
        return specialty;
    }

    @Override
    public void parse(XmlPullParser parser, String endTag) throws XmlPullParserException, IOException {
        int event = parser.next();
        while (XmlParseHelper.isInElement(parser, event, endTag)) {
            if (event == XmlPullParser.START_TAG) {
                String tag = XmlParseHelper.getTagName(parser);
                String lower = tag.toLowerCase(Locale.US);
                if (lower.equals("role")) {
                    role.parse(parser, tag);
                } else if (lower.equals("roletype")) {
                    roleType.parse(parser, tag);
                } else if (lower.equals("specialty")) {
                    specialty.parse(parser, tag);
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
        dest.writeParcelable(role, flags);
        dest.writeParcelable(roleType, flags);
        dest.writeParcelable(specialty, flags);
    }

    public static final Creator<RoleInfo> CREATOR = new Creator<RoleInfo>() {
        @Override
        public RoleInfo createFromParcel(Parcel in) {
            RoleInfo info = new RoleInfo(in.readParcelable(Category.class.getClassLoader()), in.readParcelable(Category.class.getClassLoader()));
            info.specialty = in.readParcelable(Category.class.getClassLoader());
            return info;
        }

        @Override
        public RoleInfo[] newArray(int size) {
            return new RoleInfo[size];
        }
    };
}
