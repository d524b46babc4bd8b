/*
 * Models a care provider that can be filled from an XML pull-parser stream, from a Parcel, or from
 * constructor arguments, and exposes it through interfaces for appointments, photos and display.
 * Parsing walks child elements until the given end tag and sends each lower-cased tag name to a
 * setter or a nested parser that appends into the lists. writeToParcel and the Parcel constructor
 * must keep the same field order, including the nine-flag boolean array. Many getters prefer
 * values from the nested department, the photo override or the role list, and fall back to the
 * flat fields. Equality and hashing use only the id, while sorting puts PCPs first and then orders
 * by collated name.
 */
package epic.mychart.android.library.sharedmodel;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.brivitra.patientengagement.core.component.IAppointmentComponentAPI;
import com.brivitra.patientengagement.core.model.PEOrganizationInfo;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.api.general.IWPProvider;
import epic.mychart.android.library.clinical.RoleInfo;
import epic.mychart.android.library.clinical.VisitType;
import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.custominterfaces.IXmlParsable;
import epic.mychart.android.library.customobjects.Category;
import epic.mychart.android.library.images.IPhotoProvider;
import epic.mychart.android.library.images.PhotoKeyUtil;
import epic.mychart.android.library.utilities.LocaleUtil;
import epic.mychart.android.library.utilities.StringHelper;
import epic.mychart.android.library.utilities.XmlParseHelper;
import epic.mychart.android.library.utilities.DateParser;

import java.io.IOException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Comparable is used raw, so compareTo casts its argument to Provider, and comparing against any
 * other type throws ClassCastException.
 */
public class Provider implements IAppointmentComponentAPI.IAppointmentProvider, IWPProvider, IParcelable, IXmlParsable,
        IPhotoProvider, Comparable {

    /**
     * Set from the IsPcp text by Boolean.parseBoolean, so any text other than "true" (ignoring
     * case) gives false; the value puts PCPs first when sorting.
     */
    private boolean isPcp;
    /**
     * Filled in place by parsing or unparceling and handed out directly by getDepartmentIds, so
     * callers share this same list.
     */
    private final ArrayList<String> departmentIds = new ArrayList<>();

    private String providerId = "";
    /**
     * Parsing appends to this list and never clears it, so a second Languages element adds to the
     * entries from the first.
     */
    private final ArrayList<Category> languages = new ArrayList<>(1);
    private String name = "";
    private String photoUrl = "";
    private final ArrayList<Category> specialties = new ArrayList<>(1);
    /**
     * Used by getDepartmentName only when the nested department has no usable name; the text is
     * decoded when it is parsed.
     */
    private String departmentName = "";
    private String phone = "";
    private String pcpType = "";
    /**
     * Kept as the raw server string and only turned into a Date when getOutOfContactEndDate is
     * called.
     */
    private String outOfContactEndDate = "";
    private String address = "";
    /**
     * Set only from the Type element; it stays null until that element is parsed.
     */
    private ProviderKind kind;
    private boolean canDirectSchedule = false;
    private boolean canRequestAppointment = false;
    private boolean canMessage = false;
    private boolean canRequestCustomAppointment = false;
    /**
     * Holds 0 when the parsed text is not a whole number.
     */
    private int waitTimeSeconds;
    /**
     * When true, the stored name stays encoded and getName decodes it on every read.
     */
    private boolean hasEncodedName = false;

    /**
     * Should be true if there is no provider record for this provider.
     */
    private boolean hasNoProviderRecord = false;
    private boolean isNewSchedulingEnabled = false;

    /**
     * Order matters: getRoleDisplayName and getSpecialtyName return the first role that yields a
     * usable value.
     */
    private List<RoleInfo> roles = new ArrayList<>();
    private List<VisitType> schedulableVisitTypes = new ArrayList<>();
    // Overrides the photoUrl when it is non-empty.
    private String photoUrlOverride;
    private boolean hasPhotoOnBlob;

    private final Category sex;
    private final Department department;
    /**
     * Checked last by getSpecialtyName, after the role specialties and the flat specialties list.
     */
    private List<Department> departments = new ArrayList<>();

    private String infoBlurbUrl = "";

    private String webPageUrl = "";

    // Hold organizations information
    private final List<OrganizationInfo> organizations = new ArrayList<>();

    /**
     * Creates a new, empty Provider instance.
     */
    public Provider() {
        // sex and department are final and built up front so that parse can fill them in place
        // without null checks.
        sex = new Category();
        department = new Department();
    }

    /**
     * Creates a new Provider instance from a Parcel.
     *
     * @param in The Parcel to create a Provider instance from.
     */
    public Provider(Parcel in) {
        // Reads must follow exactly the order used in writeToParcel; a mismatch shifts every later
        // field.
        in.readStringList(departmentIds);
        providerId = in.readString();
        // The size of 9 matches the nine flags written in writeToParcel; each index maps to the
        // flag at the same position in that array.
        final boolean[] boolArray = new boolean[9];
        in.readBooleanArray(boolArray);
        isPcp = boolArray[0];
        canDirectSchedule = boolArray[1];
        canRequestAppointment = boolArray[2];
        canMessage = boolArray[3];
        canRequestCustomAppointment = boolArray[4];
        hasNoProviderRecord = boolArray[5];
        hasEncodedName = boolArray[6];
        isNewSchedulingEnabled = boolArray[7];
        hasPhotoOnBlob = boolArray[8];
        name = in.readString();
        photoUrl = in.readString();
        sex = in.readParcelable(Category.class.getClassLoader());
        departmentName = in.readString();
        phone = in.readString();
        pcpType = in.readString();
        outOfContactEndDate = in.readString();
        address = in.readString();
        in.readTypedList(languages, Category.CREATOR);
        in.readTypedList(specialties, Category.CREATOR);
        department = in.readParcelable(Department.class.getClassLoader());
        photoUrlOverride = in.readString();
        // readList appends into the lists that the field initializers already created.
        in.readList(roles, RoleInfo.class.getClassLoader());
        in.readList(schedulableVisitTypes, VisitType.class.getClassLoader());
        in.readList(departments, Department.class.getClassLoader());
        infoBlurbUrl = in.readString();
        webPageUrl = in.readString();
        in.readList(organizations, OrganizationInfo.class.getClassLoader());
    }

    /**
     * Builds a provider from flat values and replaces organizations and roles with one entry each,
     * built from the given flags and values.
     */
    public Provider(String id, String name, String photoUrl, String photoUrlOverride, String outOfContactEndDate,
            boolean canMessage, boolean hasEncodedName, boolean hasPhotoOnBlob, boolean isPcp, String pcpType,
            boolean isExternalOrganization, String roleValue, String roleTypeValue) {
        sex = new Category();
        department = new Department();
        setId(id);
        setName(name);
        setPhotoUrl(photoUrl);
        this.photoUrlOverride = photoUrlOverride;
        setOutOfContactEndDate(outOfContactEndDate);
        this.canMessage = canMessage;
        this.hasEncodedName = hasEncodedName;
        this.hasPhotoOnBlob = hasPhotoOnBlob;
        this.isPcp = isPcp;
        setPcpType(pcpType);
        // This organization is created from the external flag only; it is the one
        // getFirstOrganization, getPhotoKey and isFirstOrgFlagSet will see.
        OrganizationInfo organizationInfo = new OrganizationInfo(isExternalOrganization);
        organizations.clear();
        organizations.add(organizationInfo);
        // Only the role and role type values are set here, so getRoleDisplayName can still match a
        // role type value of "1" for this provider.
        Category role = new Category();
        role.setValue(roleValue);
        Category roleType = new Category();
        roleType.setValue(roleTypeValue);
        RoleInfo roleInfo = new RoleInfo(role, roleType);
        roles.clear();
        roles.add(roleInfo);
    }

    /**
     * Runs the default constructor first so that sex and department exist before the flag is set.
     */
    public Provider(boolean hasEncodedName) {
        this();
        this.hasEncodedName = hasEncodedName;
    }

    public static final Parcelable.Creator<Provider> CREATOR = new Parcelable.Creator<Provider>() {
        @Override
        public Provider createFromParcel(Parcel in) {
            return new Provider(in);
        }

        @Override
        public Provider[] newArray(int size) {
            return new Provider[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(departmentIds);
        dest.writeString(providerId);
        // The position of each flag here sets the index the Parcel constructor reads it from; a
        // new flag needs a matching index and a larger array there.
        dest.writeBooleanArray(new boolean[] {
                isPcp,
                canDirectSchedule,
                canRequestAppointment,
                canMessage,
                canRequestCustomAppointment,
                hasNoProviderRecord,
                hasEncodedName,
                isNewSchedulingEnabled,
                hasPhotoOnBlob
        });
        dest.writeString(name);
        dest.writeString(photoUrl);
        dest.writeParcelable(sex, flags);
        dest.writeString(departmentName);
        dest.writeString(phone);
        dest.writeString(pcpType);
        dest.writeString(outOfContactEndDate);
        dest.writeString(address);
        // Written as typed lists so they can be read back with Category.CREATOR instead of a class
        // loader.
        dest.writeTypedList(languages);
        dest.writeTypedList(specialties);
        dest.writeParcelable(department, flags);
        dest.writeString(photoUrlOverride);
        // Read back with readList and the class loader of each element type, in this same order.
        dest.writeList(roles);
        dest.writeList(schedulableVisitTypes);
        dest.writeList(departments);
        dest.writeString(infoBlurbUrl);
        dest.writeString(webPageUrl);
        dest.writeList(organizations);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void parse(XmlPullParser parser, String endTag) throws XmlPullParserException, IOException {
        // Reads one event past the current start tag, so the loop begins with the first child or
        // the text.
        int event = parser.next();

        // Loops until XmlParseHelper.isInElement reports that endTag has closed; tags that match
        // no case are skipped as the loop advances.
        while (XmlParseHelper.isInElement(parser, event, endTag)) {
            if (event == XmlPullParser.START_TAG) {
                // Lower-casing with Locale.US makes tag matching ignore case in the XML and avoids
                // locale-specific case rules such as the Turkish dotless i.
                String tag = XmlParseHelper.getTagName(parser).toLowerCase(Locale.US);
                switch (tag) {
                    case "type":
                        setKind(parser.nextText());
                        break;
                    case "id":
                    // Id and ObjectId both write the same field, so whichever appears last in the
                    // XML wins.
                    case "objectid":
                        setId(parser.nextText());
                        break;
                    case "name":
                        setName(parser.nextText());
                        break;
                    case "sex":
                        // Nested parsers read up to their own end tag, which leaves this loop
                        // positioned after that element.
                        sex.parse(parser, "Sex");
                        break;
                    case "photourl":
                        setPhotoUrl(parser.nextText());
                        break;
                    case "address":
                        setAddress(parser.nextText());
                        break;
                    case "phone":
                        setPhone(parser.nextText());
                        break;
                    case "departmentname":
                        // Department names are decoded at parse time, unlike the provider name,
                        // which getName decodes on read.
                        setDepartmentName(StringHelper.decodeString(parser.nextText()));
                        break;
                    case "ispcp":
                        setPcp(parser.nextText());
                        break;
                    case "languages":
                        // parseList reads items between the item and list tag names and returns
                        // them; addAll appends them to any entries already present.
                        languages.addAll(XmlParseHelper.parseList(parser, "Language", "Languages", Category.class).getList());
                        break;
                    case "specialties":
                        specialties.addAll(XmlParseHelper.parseList(parser, "Specialty", "Specialties", Category.class).getList());
                        break;
                    case "department":
                        department.parse(parser, "Department");
                        break;
                    case "departments":
                        departments.addAll(XmlParseHelper.parseList(parser, "Department", "Departments", Department.class).getList());
                        break;
                    case "oocenddate":
                        setOutOfContactEndDate(parser.nextText());
                        break;
                    case "pcptype":
                        setPcpType(parser.nextText());
                        break;
                    case "candirectschedule":
                        canDirectSchedule = Boolean.parseBoolean(parser.nextText());
                        break;
                    case "canrequestappointment":
                        canRequestAppointment = Boolean.parseBoolean(parser.nextText());
                        break;
                    case "canmessage":
                        canMessage = Boolean.parseBoolean(parser.nextText());
                        break;
                    case "canrequestcustomappointment":
                        canRequestCustomAppointment = Boolean.parseBoolean(parser.nextText());
                        break;
                    case "waittimeseconds":
                        setWaitTimeSeconds(parser.nextText());
                        break;
                    case "hasnoproviderrecord":
                        hasNoProviderRecord = Boolean.parseBoolean(parser.nextText());
                        break;
                    case "departmentids":
                        // Receives the current event so the helper can read the id strings from
                        // this element into departmentIds.
                        XmlParseHelper.readStringList(parser, event, departmentIds, "DepartmentIDs");
                        break;
                    case "isnewschedulingenabled":
                        isNewSchedulingEnabled = Boolean.parseBoolean(parser.nextText());
                        break;
                    case "providerroles":
                        roles.addAll(XmlParseHelper.parseList(parser, "RoleInfo", "ProviderRoles", RoleInfo.class).getList());
                        break;
                    case "schedulablevisittypes":
                        schedulableVisitTypes.addAll(XmlParseHelper.parseList(parser, "VisitType", "SchedulableVisitTypes", VisitType.class).getList());
                        break;
                    case "hasphotoonblob":
                        hasPhotoOnBlob = Boolean.parseBoolean(parser.nextText());
                        break;
                    case "infoblurburl":
                        infoBlurbUrl = parser.nextText();
                        break;
                    case "webpageurl":
                        webPageUrl = parser.nextText();
                        break;
                    case "orginfo":
                        // Both orgInfo and Organizations replace the whole organization list, so
                        // the last of these elements in the XML decides it.
                        setOrganizations(XmlParseHelper.parseList(parser, "OrganizationInfo", "orgInfo", OrganizationInfo.class).getList());
                        break;
                    case "organizations":
                        setOrganizations(XmlParseHelper.parseList(parser, "OrganizationInfo", "Organizations", OrganizationInfo.class).getList());
                        break;
                }
            }
            // Advancing here at the end of every pass, including passes with unmatched tags, keeps
            // the loop from stalling.
            event = parser.next();
        }
    }

    /**
     * Any parse failure, including null text, gives 0; for example "90" gives 90, while "1.5" or
     * "" gives 0.
     */
    private void setWaitTimeSeconds(String waitTimeSeconds) {
        try {
            this.waitTimeSeconds = Integer.parseInt(waitTimeSeconds);
        } catch (Exception e) {
            this.waitTimeSeconds = 0;
        }
    }

    /**
     * For example "2" gives RESOURCE, "7" is unmatched and gives ERROR through fromValue, and
     * "abc" gives ERROR through the catch.
     */
    private void setKind(String kindStr) {
        try {
            kind = ProviderKind.fromValue(Integer.parseInt(kindStr));
        } catch (Exception e) {
            kind = ProviderKind.ERROR;
        }
    }

    private void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    /**
     * The nested department's name wins unless it is null or only whitespace; for example, a name
     * of "  " falls back to the flat departmentName.
     */
    public String getDepartmentName() {
        if (department != null && !StringUtils.isNullOrWhiteSpace(department.getDepartmentName())) {
            return department.getDepartmentName();
        }

        return departmentName;
    }

    public void setPhone(String phoneNumber) {
        phone = phoneNumber;
    }

    public String getPhone() {
        return phone;
    }

    private void setPcpType(String value) {
        pcpType = value;
    }

    @Override
    public String getPcpType() {
        return pcpType;
    }

    private void setOutOfContactEndDate(String outOfContactEndDate) {
        this.outOfContactEndDate = outOfContactEndDate;
    }

    @Override
    public Date getOutOfContactEndDate() {
        // The raw string is parsed as a server date on every call; no parsed result is cached.
        return DateParser.parse(outOfContactEndDate, DateParser.DateType.SERVER_DATE);
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Tries the department's address text first, then the text of its address object, and last the
     * flat address field.
     */
    public String getAddress() {
        if (department != null) {
            if (!StringUtils.isNullOrWhiteSpace(department.getAddressText())) {
                return department.getAddressText();
            }
            if (department.getAddress() != null && !StringUtils.isNullOrWhiteSpace(department.getAddress().toString())) {
                return department.getAddress().toString();
            }
        }
        return address;
    }

    private void setPcp(String isPcp) {
        this.isPcp = Boolean.parseBoolean(isPcp);
    }

    @Override
    public boolean isPcp() {
        return isPcp;
    }

    public ArrayList<String> getDepartmentIds() {
        return departmentIds;
    }

    /**
     * Get the provider Id. This value comes from server.
     *
     * @return String value of the id of the provider.
     */
    @Override
    public String getId() {
        return providerId;
    }

    private void setId(String providerId) {
        this.providerId = providerId;
    }

    /**
     * Get the provider Id in the normalized format.
     *
     * @return String value of the id of the provider.
     */
    @Override
    public String getNormalizedId() {
        // Derived from getId on every call.
        return StringHelper.normalizeId(getId());
    }

    /**
     * Get the provider name.
     *
     * @return String value of the name of the provider.
     */
    @Override
    public String getName() {
        // Decoding happens on each call, so the field itself always keeps the form it was given.
        if (hasEncodedName) {
            return StringHelper.decodeString(name);
        }
        return name;
    }

    private void setName(String name) {
        this.name = name;
    }

    /**
     * The name to show for the provider: its (decoded) name.
     */
    public String getDisplayName() {
        return getName();
    }

    @Override
    public String getPhotoUrl() {
        // A non-empty override wins; a null or empty override falls back to photoUrl. The cast
        // selects the CharSequence overload.
        return !StringHelper.isNullOrEmpty((CharSequence) photoUrlOverride) ? photoUrlOverride : photoUrl;
    }

    private void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    @Override
    public String getPhotoKey() {
        // Combines the normalized id with the first organization, which is null when the
        // organization list is empty.
        return PhotoKeyUtil.getPhotoKey(getNormalizedId(), getFirstOrganization());
    }

    @Override
    public boolean hasPhotoOnBlob() {
        return hasPhotoOnBlob;
    }

    private ArrayList<Category> getSpecialties() {
        return specialties;
    }

    public Department getDepartment() {
        return department;
    }

    /**
     * Set the Organization list which the provider is affiliated with
     */
    public void setOrganizations(List<OrganizationInfo> organizations) {
        // The contents are copied into the final list, so later changes to the caller's list do
        // not reach this provider.
        this.organizations.clear();
        this.organizations.addAll(organizations);
    }

    /**
     * Get the list of Organizations which the provider is affiliated with
     */
    public List<OrganizationInfo> getOrganizations() {
        return this.organizations;
    }

    /**
     * Get the first Organization object which is associated with the provider.  If there is no organization associated, return null
     *
     * @return OrganizationInfo object if an organization is present, else -- null
     */
    @Override
    public OrganizationInfo getFirstOrganization() {
        // Returns null when the list is empty instead of throwing.
        return getOrganizations().size() > 0 ? getOrganizations().get(0) : null;
    }

    /**
     * Return the flag of the first Organization, or false if there is no organization
     */
    public boolean isFirstOrgFlagSet() {
        // false when there is no organization; otherwise the first organization's external flag.
        return getFirstOrganization() == null ? false : getFirstOrganization().isExternal();
    }

    /**
     * Compares this provider to another provider.  Providers are compared based on whether
     * both are primary care providers, as well as by provider name.
     *
     * @param another The other provider.
     * @return A negative value if this provider should be sorted before 'another', 0 if both are equal, or a positive value if this provider should be sorted after.
     */
    public int compare(Provider another) {
        // Equal ids return 0 before anything else, even when the PCP flags or names differ.
        if (this.equals(another)) {
            return 0;
        }
        // For example, this is a PCP and another is not, so this sorts first with -1.
        if (this.isPcp && !another.isPcp()) {
            return -1;
        }
        if (another.isPcp() && !this.isPcp) {
            return 1;
        }

        // A Collator is built on every call from the app locale; SECONDARY strength ignores case
        // but not accents, so "smith" and "Smith" compare as 0.
        Collator collator = Collator.getInstance(LocaleUtil.getLocale());
        // Canonical decomposition lets a precomposed accented letter and its base-plus-combining
        // form compare as equal.
        collator.setDecomposition(Collator.CANONICAL_DECOMPOSITION);
        collator.setStrength(Collator.SECONDARY);
        return collator.compare(this.getName(), another.getName());
    }

    /**
     * Compares this provider to another provider.  Providers are compared based on whether
     * both are primary care providers, as well as by provider name.
     *
     * @param another The other provider.
     * @return A negative value if this provider should be sorted before 'another', 0 if both are equal, or a positive value if this provider should be sorted after.
     */
    @Override
    public int compareTo(Object another) {
        // Delegates to compare after the cast, so both give the same order.
        return compare((Provider)another);
    }

    /**
     * Checks if another Object is equal to this Provider.
     *
     * @param another The other object in question.
     * @return True if the object is a Provider instance with the same ID; False, otherwise.
     */
    @Override
    public boolean equals(Object another) {
        if (another == this) {
            return true;
        }

        if (!(another instanceof Provider)) {
            return false;
        }

        Provider otherProvider = (Provider) another;
        // Only ids are compared; two providers with the same id are equal even if every other
        // field differs.
        return otherProvider.getId().equals(getId());
    }

    /**
     * Retrieves this Provider's hash code.
     *
     * @return This Provider's hash code, calculated as the hash code of its provider ID.
     */
    @Override
    public int hashCode() {
        // Uses the same id as equals, which keeps hashing consistent with equality.
        return getId().hashCode();
    }

    @Override
    public boolean canDirectSchedule() {
        return canDirectSchedule;
    }

    public boolean canRequestAppointment() {
        return canRequestAppointment;
    }

    public boolean canMessage() {
        return canMessage;
    }

    public boolean isNewSchedulingEnabled() {
        return isNewSchedulingEnabled;
    }

    private List<RoleInfo> getRoles() {
        return roles;
    }

    private List<Department> getDepartments() {
        return departments;
    }

    /**
     * Return the first found role name(ProviderRole or ProviderRole_type) for this provider. If there's no role name information for this
     * provider return an empty string
     *
     * @return The role name
     */
    public CharSequence getRoleDisplayName(Context context) {
        // Goes through the roles in order and returns the first of: a non-blank role name; the
        // localized PCP string when the role type value is "1"; or a non-blank role type title. A
        // role that yields none of these is skipped, and "" is returned when no role yields one.
        List<RoleInfo> roles = getRoles();

        if (roles != null && roles.size() > 0) {
            for (RoleInfo role : roles) {
                if (role.getRole() != null && !StringUtils.isNullOrWhiteSpace(role.getRole().getName())) {
                    return role.getRole().getName();
                } else if (role.getRoleType() != null) {
                    if ("1".equals(role.getRoleType().getValue())) {  // role type "1" is shown as PCP
                        return context.getString(R.string.wp_provider_pcp);
                    } else if (!StringUtils.isNullOrWhiteSpace(role.getRoleType().getTitle())) {
                        return role.getRoleType().getTitle();
                    }
                }
            }
        }

        return "";
    }

    /**
     * Returns the first found specialty name for this provider.
     *
     * @return The specialty name
     */
    public CharSequence getSpecialtyName() {
        // Returns the first non-blank specialty name, looking at role specialties first, then the
        // provider's own specialties, then each department's specialty; "" when none is found.
        List<RoleInfo> roles = getRoles();

        if (roles != null && roles.size() > 0) {
            for (RoleInfo role : roles) {
                Category specialty = role.getSpecialty();

                if (specialty != null && !StringUtils.isNullOrWhiteSpace(specialty.getName())) {
                    return specialty.getName();
                }
            }
        }

        List<Category> specialties = getSpecialties();

        if (specialties != null && specialties.size() > 0) {
            for (Category specialty : specialties) {
                if (specialty != null && !StringUtils.isNullOrWhiteSpace(specialty.getName())) {
                    return specialty.getName();
                }
            }
        }

        List<Department> departments = getDepartments();

        if (departments != null && departments.size() > 0) {
            for (Department department : departments) {
                Category specialty = department.getSpecialty();

                if (specialty != null && !StringUtils.isNullOrWhiteSpace(specialty.getName())) {
                    return specialty.getName();
                }
            }
        }
        return "";
    }

    @Override
    public String getImageUrl() {
        // Same value as getPhotoUrl, so a non-empty override applies here too.
        return getPhotoUrl();
    }

    @Override
    public PEOrganizationInfo getPEOrganization(){
        // Expects at least one organization; with none, getFirstOrganization returns null and the
        // field reads below throw NullPointerException.
        OrganizationInfo firstOrganizationInfo = getFirstOrganization();
        return new PEOrganizationInfo(firstOrganizationInfo.getOrganizationId(),
                firstOrganizationInfo.getOrganizationName(),firstOrganizationInfo.getLogoUrl(),
                firstOrganizationInfo.getLinkType().getValue(),firstOrganizationInfo.isExternal());
    }

    /**
     * Maps the numeric Type codes from the XML; ERROR is also the result for unmatched or
     * unparseable codes.
     */
    private enum ProviderKind {
        ERROR(-1),
        UNKNOWN(0),
        PROVIDER(1),
        RESOURCE(2),
        CLASS(3);

        private int value;

        ProviderKind(int value) {
            this.value = value;
        }

        /**
         * Scans the values in order; any code with no match, for example 9, maps to ERROR, the
         * same result as -1.
         */
        public static ProviderKind fromValue(int typeValue) {
            for (ProviderKind kind : ProviderKind.values()) {
                if (kind.getValue() == typeValue) {
                    return kind;
                }
            }
            return ERROR;
        }

        public int getValue() {
            return this.value;
        }
    }
}
