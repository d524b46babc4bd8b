/*
 * Holds the account details returned by a sign-in call: parseFromXml fills it from an XML pull
 * parser, Android's Parcel machinery carries it between components, and the IPEUser and IWPUser
 * methods expose it. parseFromXml walks every event up to the named end tag and turns the text of
 * each recognised child element into a field. The Parcel constructor and writeToParcel must read
 * and write the same fields in the same order. Name, nickname, color and photo lookups first go to
 * the patient returned by getPatient, and use this object's own fields only when there is none.
 * Token, locale, device and timeout calls go to shared static helpers, and the nested enums hold
 * bit values and two-factor status codes.
 */
package epic.mychart.android.library.general;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import com.brivitra.patientengagement.core.session.IPEPatient;
import com.brivitra.patientengagement.core.session.IPEPerson;
import com.brivitra.patientengagement.core.session.IPEUser;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.UiUtil;
import com.brivitra.patientengagement.core.webservice.annotation.TokenType;
import com.brivitra.patientengagement.core.webservice.annotation.UrlType;

import epic.mychart.android.library.api.user.IWPUser;
import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.prelogin.auth.LoginStatus;
import epic.mychart.android.library.session.SessionRefresher;
import epic.mychart.android.library.session.SessionTimeoutChecker;
import epic.mychart.android.library.utilities.AuthUtil;
import epic.mychart.android.library.utilities.AvatarUtil;
import epic.mychart.android.library.utilities.BrandingUtils;
import epic.mychart.android.library.utilities.ConsentStatusHolder.ConsentStatus;
import epic.mychart.android.library.utilities.DeviceUtil;
import epic.mychart.android.library.utilities.LocaleUtil;
import epic.mychart.android.library.utilities.MiscUtil;
import epic.mychart.android.library.utilities.StringHelper;
import epic.mychart.android.library.utilities.XmlParseHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Details about an authenticated user, parsed from the authentication response.
 * <p>
 * The full name is taken from, in order:
 * <ol>
 * <li>The current patient, if there is one.</li>
 * <li>The name.</li>
 * <li>The legal name.</li>
 * </ol>
 * </p>
 */
public class AuthenticateResponse implements IPEUser, IWPUser, IParcelable {
    /**
     * Raw account id from the XML. getIdentifier returns it unchanged, including null, while
     * getAccountId turns null into an empty string.
     */
    private String accountId;
    private String homeUrl;
    private String name;
    private String legalName;
    private String showTerms;
    /**
     * Must be non-null before writeToParcel, which calls toString on it. Parsing sets
     * LoginServerError when the status text is empty or is not a constant name.
     */
    private LoginStatus loginStatus;
    /**
     * After parsing, only updateAuthMethod changes this value. setToken saves its combined ticket
     * to stored strings and leaves this field as it was.
     */
    private String ticket;
    /**
     * Held in milliseconds: the XML value is multiplied by 60 * 1000, so 20 becomes 1,200,000.
     */
    private long ticketTimeout;
    /**
     * Same minutes-to-milliseconds conversion as ticketTimeout. It keeps its previous value, 0 on
     * a new object, when the text is not a whole number.
     */
    private long deviceTimeout;
    /**
     * First of ten longs filled straight from the matching available...features tags and kept as
     * raw numbers. This class never tests their bits itself.
     */
    private long available2011Features;
    private long available2012Features;
    private long available2013Features;
    private long available2014Features;
    private long available2015Features;
    private long available2016Features;
    private long available2017Features;
    private long available2018Features;
    private long available2019Features;
    private long available2020Features;
    /**
     * Set from an integer code through AuthUtil.AuthMethod.parse. writeToParcel calls toString on
     * it, so it must be set before parceling.
     */
    private AuthUtil.AuthMethod authMethod;
    /**
     * writeToParcel does not write this field, twoFactorAllowedDestinations, allowTrustedDevices,
     * loggedIn, communityConsentStatus, photoBase64, cachedPhoto or ssoUsernameForCache. A copy
     * rebuilt from a Parcel therefore has their default values.
     */
    private TwoFactorStatus twoFactorStatus;
    private String twoFactorAllowedDestinations;
    private boolean allowTrustedDevices;
    /**
     * This flag and the ones through maxPasswordResetTriesReached, together with isPatient, make
     * up the ten-slot boolean array in the parcel.
     */
    private boolean readOnlyServer;
    private boolean admitted;
    private boolean allowRxRefill;
    private boolean showNonProductionWarning;
    private boolean inEd;
    private boolean isFinlandEnv;
    private boolean careCompanionEnrolled;
    private boolean canRedirectToPasswordReset;
    private boolean maxPasswordResetTriesReached;
    /**
     * Changed only by setLoggedIn. Neither the XML nor the parcel sets it.
     */
    private boolean loggedIn;
    private String nowContextId;
    private String myChartBrandingConfigurationUrl;
    private String displayName;
    /**
     * getColor and getTextColor pass this to BrandingColors; a result of 0 from that lookup makes
     * them fall back to a per-person color.
     */
    private int colorIndex;
    /**
     * Android calls this to rebuild instances. createFromParcel and newArray each forward to a
     * helper, which ends in the Parcel constructor or a plain array allocation.
     */
    public static final Parcelable.Creator<AuthenticateResponse> CREATOR = new Parcelable.Creator<AuthenticateResponse>() {
        public AuthenticateResponse createFromParcel(Parcel in) {
            return readFromParcel(in);
        }

        public AuthenticateResponse readFromParcel(Parcel in) {
            return new AuthenticateResponse(in);
        }

        public AuthenticateResponse[] newArray(int size) {
            return createArray(size);
        }

        public AuthenticateResponse[] createArray(int size) {
            return new AuthenticateResponse[size];
        }
    };
    /**
     * The capacity of 200 only presizes the table. Both sets are final: the Parcel constructor and
     * parseFromXml clear and refill them in place, so references taken from the getters see later
     * changes.
     */
    private final Set<String> disabledFeatures = new HashSet<>(200);
    private final Set<String> enabledFeatures = new HashSet<>(200);
    /**
     * Defaults to true, so getPatient asks BrandingUtils for a patient unless the XML sends an
     * ispatient value other than true.
     */
    private boolean isPatient = true;
    /**
     * Stays NoStatus unless the XML gives a number. Non-numeric text leaves the current value in
     * place.
     */
    private ConsentStatus communityConsentStatus = ConsentStatus.NoStatus;
    /**
     * Both lists are filled by reading into the existing instance, by the parcel reader and by the
     * XML reader alike, so the list objects are never replaced.
     */
    private ArrayList<String> allowedServiceAreas = new ArrayList<>();
    private ArrayList<String> allowedHosts = new ArrayList<>();
    /**
     * An empty string means there is no photo data, and decodePhoto then skips decoding.
     */
    private String photoBase64 = "";
    /**
     * Filled lazily by decodePhoto or directly by updatePhoto. When non-null it takes precedence
     * over photoBase64.
     */
    private Bitmap cachedPhoto;
    private String ssoUsernameForCache;

    /**
     * Leaves loginStatus and authMethod null until parseFromXml sets them, and writeToParcel needs
     * both.
     */
    public AuthenticateResponse() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A new field must go into both
     * methods at the same position, or every later value is read from the wrong place.
     */
    public AuthenticateResponse(Parcel in) {
        // The size written before each set lets the array be allocated at that length, and
        // readStringArray needs that to match the length it recorded.
        int numDisabledFeatures = in.readInt();
        String[] disabledFeaturesTemp = new String[numDisabledFeatures];
        in.readStringArray(disabledFeaturesTemp);
        // Clearing does nothing on a fresh object, but it keeps the final set and swaps in the
        // parcel's contents.
        disabledFeatures.clear();
        Collections.addAll(disabledFeatures, disabledFeaturesTemp);
        int numEnabledFeatures = in.readInt();
        String[] enabledFeaturesTemp = new String[numEnabledFeatures];
        in.readStringArray(enabledFeaturesTemp);
        enabledFeatures.clear();
        Collections.addAll(enabledFeatures, enabledFeaturesTemp);
        accountId = in.readString();
        homeUrl = in.readString();
        name = in.readString();
        legalName = in.readString();
        showTerms = in.readString();
        // Expects the constant name that writeToParcel wrote. valueOf throws if the name is not a
        // LoginStatus constant.
        loginStatus = LoginStatus.valueOf(in.readString());
        ticket = in.readString();
        ticketTimeout = in.readLong();
        deviceTimeout = in.readLong();
        available2011Features = in.readLong();
        available2012Features = in.readLong();
        available2013Features = in.readLong();
        available2014Features = in.readLong();
        available2015Features = in.readLong();
        available2016Features = in.readLong();
        available2017Features = in.readLong();
        available2018Features = in.readLong();
        available2019Features = in.readLong();
        available2020Features = in.readLong();
        // Uses the same private setter as parsing does.
        setAuthMethod(AuthUtil.AuthMethod.valueOf(in.readString()));
        // Slots are 0 isPatient, 1 readOnlyServer, 2 admitted, 3 allowRxRefill, 4
        // showNonProductionWarning, 5 inEd, 6 isFinlandEnv, 7 careCompanionEnrolled, 8
        // canRedirectToPasswordReset and 9 maxPasswordResetTriesReached. This must match the array
        // literal in writeToParcel.
        boolean[] temp = new boolean[10];
        in.readBooleanArray(temp);
        isPatient = temp[0];
        readOnlyServer = temp[1];
        admitted = temp[2];
        allowRxRefill = temp[3];
        showNonProductionWarning = temp[4];
        inEd = temp[5];
        isFinlandEnv = temp[6];
        careCompanionEnrolled = temp[7];
        canRedirectToPasswordReset = temp[8];
        maxPasswordResetTriesReached = temp[9];
        displayName = in.readString();
        myChartBrandingConfigurationUrl = in.readString();
        // Appends into the existing list, which is empty on a new object.
        in.readStringList(allowedServiceAreas);
        nowContextId = in.readString();
        in.readStringList(allowedHosts);
        colorIndex = in.readInt();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each feature set is written as its size followed by its entries.
        dest.writeInt(disabledFeatures.size());
        dest.writeStringArray(disabledFeatures.toArray(new String[disabledFeatures.size()]));
        dest.writeInt(enabledFeatures.size());
        dest.writeStringArray(enabledFeatures.toArray(new String[enabledFeatures.size()]));
        dest.writeString(accountId);
        dest.writeString(homeUrl);
        dest.writeString(name);
        dest.writeString(legalName);
        dest.writeString(showTerms);
        // loginStatus here and authMethod below must both be non-null, because toString is called
        // on each.
        dest.writeString(loginStatus.toString());
        dest.writeString(ticket);
        dest.writeLong(ticketTimeout);
        dest.writeLong(deviceTimeout);
        dest.writeLong(available2011Features);
        dest.writeLong(available2012Features);
        dest.writeLong(available2013Features);
        dest.writeLong(available2014Features);
        dest.writeLong(available2015Features);
        dest.writeLong(available2016Features);
        dest.writeLong(available2017Features);
        dest.writeLong(available2018Features);
        dest.writeLong(available2019Features);
        dest.writeLong(available2020Features);
        dest.writeString(this.getAuthMethod().toString());
        // The order of this literal is the slot order that the Parcel constructor reads back.
        dest.writeBooleanArray(new boolean[]{isPatient, readOnlyServer, admitted, allowRxRefill, showNonProductionWarning, inEd, isFinlandEnv, careCompanionEnrolled, canRedirectToPasswordReset, maxPasswordResetTriesReached});
        dest.writeString(displayName);
        dest.writeString(myChartBrandingConfigurationUrl);
        dest.writeStringList(allowedServiceAreas);
        dest.writeString(nowContextId);
        // Written after nowContextId, matching the read order in the Parcel constructor.
        dest.writeStringList(allowedHosts);
        dest.writeInt(colorIndex);
    }

    @Override
    public void parseFromXml(XmlPullParser xmlParser, String endTagName) throws XmlPullParserException, IOException {
        // Steps past the opening tag. Each pass of the loop then handles one event, and the step
        // at the bottom moves to the next one.
        int eventType = xmlParser.next();
        // Runs until XmlParseHelper reports the end tag named endTagName. Text and end events of
        // children fall through the switch untouched.
        while (XmlParseHelper.isBeforeEndTag(xmlParser, eventType, endTagName)) {
            if (eventType == XmlPullParser.START_TAG) {
                // Tag names are lowercased before matching, so AccountId and accountid hit the
                // same case. An unmatched tag is not skipped as a whole: the loop steps into its
                // children, so a nested tag with a known name is still read.
                switch (StringHelper.toLowerCase(XmlParseHelper.getTagName(xmlParser))) {
                    case "accountid":
                        // nextText consumes the element's text and leaves the parser on its end
                        // tag, so the step at the bottom of the loop moves past it.
                        accountId = xmlParser.nextText();
                        break;
                    case "status":
                        // An empty status maps to LoginServerError, and so does any name that
                        // valueOf rejects, through the catch. For example, the text Foo ends up as
                        // LoginServerError.
                        try {
                            String statusStr = xmlParser.nextText();
                            if (StringHelper.isEmpty((CharSequence) statusStr)) {
                                statusStr = LoginStatus.LoginServerError.toString();
                            }
                            loginStatus = LoginStatus.valueOf(statusStr);
                        } catch (Exception e) {
                            loginStatus = LoginStatus.LoginServerError;
                        }
                        break;
                    case "tickettimeout":
                        try {
                            // Converts minutes to milliseconds: 15 becomes 15 * 60 * 1000 =
                            // 900,000. Text that is not a number leaves the field unchanged.
                            ticketTimeout = Long.parseLong(xmlParser.nextText()) * 60 * 1000;
                        } catch (NumberFormatException e) {
                        }
                        break;
                    case "isadmitted":
                        // parseBoolean gives true only for the text true in any letter case.
                        // Values such as 1 or yes give false, and so does an empty element.
                        admitted = Boolean.parseBoolean(xmlParser.nextText());
                        break;
                    case "allowrxrefill":
                        allowRxRefill = Boolean.parseBoolean(xmlParser.nextText());
                        break;
                    case "showterms":
                        showTerms = xmlParser.nextText();
                        break;
                    case "photo":
                        // Kept as text; decoding waits until decodePhoto needs a bitmap. A bitmap
                        // already cached is not cleared here, so it still wins over the new text.
                        photoBase64 = xmlParser.nextText();
                        break;
                    case "method":
                        // Any failure here is ignored and leaves the auth method unchanged.
                        try {
                            String methodStr = xmlParser.nextText();
                            if (StringHelper.isEmpty((CharSequence) methodStr)) {
                                methodStr = "0"; // default to 0 when no auth method string was returned
                            }

                            int methodId = Integer.parseInt(methodStr);
                            this.setAuthMethod(AuthUtil.AuthMethod.parse(methodId));
                        } catch (Exception any) {
                        }
                        break;
                    case "ssousernameforcache":
                        ssoUsernameForCache = xmlParser.nextText();
                        break;
                    case "available2011features":
                        // Unlike the timeouts, these parses are not guarded. Non-numeric text
                        // throws NumberFormatException out of parseFromXml and stops the walk
                        // partway.
                        this.setAvailable2011Features(Long.parseLong(xmlParser.nextText()));
                        break;
                    case "available2012features":
                        this.setAvailable2012Features(Long.parseLong(xmlParser.nextText()));
                        break;
                    case "available2013features":
                        this.setAvailable2013Features(Long.parseLong(xmlParser.nextText()));
                        break;
                    case "available2014features":
                        this.setAvailable2014Features(Long.parseLong(xmlParser.nextText()));
                        break;
                    case "available2015features":
                        this.setAvailable2015Features(Long.parseLong(xmlParser.nextText()));
                        break;
                    case "available2016features":
                        this.setAvailable2016Features(Long.parseLong(xmlParser.nextText()));
                        break;
                    case "available2017features":
                        this.setAvailable2017Features(Long.parseLong(xmlParser.nextText()));
                        break;
                    case "available2018features":
                        this.setAvailable2018Features(Long.parseLong(xmlParser.nextText()));
                        break;
                    case "available2019features":
                        this.setAvailable2019Features(Long.parseLong(xmlParser.nextText()));
                        break;
                    case "available2020features":
                        this.setAvailable2020Features(Long.parseLong(xmlParser.nextText()));
                        break;
                    case "readonlyserver":
                        try {
                            // parseBoolean itself never throws on bad text, so the catch only
                            // handles exceptions raised while reading the element.
                            this.setReadOnlyServer(Boolean.parseBoolean(xmlParser.nextText()));
                        } catch (Exception any) {
                            // Treat an unreadable value as no read only server
                            this.setReadOnlyServer(false);
                        }
                        break;
                    case "legalname":
                        legalName = xmlParser.nextText();
                        break;
                    case "twofactorstatus":
                        String status = xmlParser.nextText();
                        try {
                            // getEnum returns Unknown for any number without a constant. For
                            // example, 1 gives CodeSent and 9 gives Unknown.
                            twoFactorStatus = TwoFactorStatus.getEnum(Integer.parseInt(status));
                        } catch (NumberFormatException nfe) {
                            // Not a number, so read it as the name of the enum.
                            twoFactorStatus = TwoFactorStatus.valueOf(status);
                        }
                        break;
                    case "twofactoralloweddestinations":
                        twoFactorAllowedDestinations = xmlParser.nextText();
                        break;
                    case "allowtrusteddevices":
                        allowTrustedDevices = Boolean.parseBoolean(xmlParser.nextText());
                        break;
                    case "nowcontextid":
                        nowContextId = xmlParser.nextText();
                        break;
                    case "homeurl":
                        homeUrl = xmlParser.nextText();
                        break;
                    case "isfinlandenv":
                        isFinlandEnv = Boolean.parseBoolean(xmlParser.nextText());
                        break;
                    case "devicetimeout":
                        try {
                            deviceTimeout = Long.parseLong(xmlParser.nextText()) * 60 * 1000;
                        } catch (NumberFormatException nfe) {
                        }
                        break;
                    case "isined":
                        inEd = Boolean.parseBoolean(xmlParser.nextText());
                        break;
                    case "allowedserviceareas":
                        // Fills the existing list without clearing it first, unlike the feature
                        // sets below, and eventType is not reassigned from this call.
                        XmlParseHelper.readStringList(xmlParser, eventType, allowedServiceAreas, "allowedserviceareas");
                        break;
                    case "shownonproductionwarning":
                        showNonProductionWarning = Boolean.parseBoolean(xmlParser.nextText());
                        break;
                    case "allowedhosts":
                        XmlParseHelper.readStringList(xmlParser, eventType, allowedHosts, "allowedhosts");
                        break;
                    case "mychartbrandingconfigurationurl":
                        this.myChartBrandingConfigurationUrl = xmlParser.nextText();
                        break;
                    case "communityconsentstatus":
                        String consentStatus = xmlParser.nextText();
                        try {
                            // Non-numeric text keeps the current value, NoStatus on a new object.
                            // ConsentStatus.getEnum decides how a number maps.
                            communityConsentStatus = ConsentStatus.getEnum(Integer.parseInt(consentStatus));
                        } catch (NumberFormatException nfe) {
                        }
                        break;
                    case "iscarecompanionenrolled":
                        this.careCompanionEnrolled = Boolean.parseBoolean(xmlParser.nextText());
                        break;
                    case "displayname":
                        // Passed through StringHelper.sanitize before it is stored, unlike the
                        // other text fields.
                        displayName = StringHelper.sanitize(xmlParser.nextText());
                        break;
                    case "canredirecttopasswordreset":
                        canRedirectToPasswordReset = Boolean.parseBoolean(xmlParser.nextText());
                        break;
                    case "maxpasswordresettriesreached":
                        maxPasswordResetTriesReached = Boolean.parseBoolean(xmlParser.nextText());
                        break;
                    case "enabledfeatures":
                        // Cleared first, so a repeated tag replaces the set instead of merging
                        // with it. readFeatureSet returns the event where it stopped reading, and
                        // the loop advances from there.
                        enabledFeatures.clear();
                        eventType = readFeatureSet(xmlParser, eventType, enabledFeatures, "EnabledFeatures");
                        break;
                    case "disabledfeatures":
                        disabledFeatures.clear();
                        eventType = readFeatureSet(xmlParser, eventType, disabledFeatures, "DisabledFeatures");
                        break;
                    case "colorindex":
                        // This parse is unguarded: non-numeric text throws NumberFormatException
                        // out of parseFromXml.
                        colorIndex = Integer.valueOf(xmlParser.nextText());
                        break;
                    case "ispatient":
                        isPatient = Boolean.parseBoolean(xmlParser.nextText());
                        break;
                    case "ticket":
                        ticket = xmlParser.nextText();
                        break;
                    case "name":
                        name = xmlParser.nextText();
                        break;
                }
            }
            // Moves to the next event for the following pass; at the document's end the loop
            // condition in XmlParseHelper decides when to stop.
            eventType = xmlParser.next();
        }
    }

    /**
     * Rewrites the ticket through AuthUtil.applyAuthMethod using the parsed authMethod. A second
     * call applies the method to the ticket the first call already rewrote.
     */
    public void updateAuthMethod() {
        setTicket(AuthUtil.applyAuthMethod(getTicket(), this.getAuthMethod()));
    }

    /**
     * Lets both feature tags share one call and returns the parser event where XmlParseHelper
     * stopped, which the caller keeps as its current event.
     */
    private int readFeatureSet(XmlPullParser xmlPullParser, int eventType, Set<String> set, String nodeToParse)
            throws XmlPullParserException, IOException {
        return XmlParseHelper.readStringSet(xmlPullParser, eventType, set, nodeToParse);
    }

    /**
     * Returns the live set, not a copy. Changes made by callers alter this object and the result
     * of hasSecurityPoint.
     */
    public Set<String> getEnabledFeatures() {
        return enabledFeatures;
    }

    public Set<String> getDisabledFeatures() {
        return disabledFeatures;
    }

    public String getHomeUrl() {
        return homeUrl;
    }

    public TwoFactorStatus getTwoFactorStatus() {
        return twoFactorStatus;
    }

    /**
     * Returns the legal name of the authenticated user.
     *
     * @return The legal name of the user.
     */
    public String getLegalName() {
        return legalName;
    }

    /**
     * Returns the name of the authenticated user. If the legal name is available, then that will be returned instead.
     *
     * @return The legal name of the user if it is available, otherwise the normal name ("name" tag in XML).
     */
    public String getLegalNameOrName() {
        // Prefers the legal name when it has non-whitespace text. getFullname uses the opposite
        // order and prefers name.
        return !StringUtils.isNullOrWhiteSpace(legalName) ? legalName : name;
    }

    public LoginStatus getLoginStatus() {
        return loginStatus;
    }

    public String getTwoFactorAllowedDestinations() {
        return twoFactorAllowedDestinations;
    }

    public boolean isAllowTrustedDevices() {
        return allowTrustedDevices;
    }

    /**
     * Private, so updateAuthMethod is the only path that changes the ticket after parsing.
     */
    private void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public String getTicket() {
        return ticket;
    }

    public String getShowTerms() {
        return showTerms;
    }

    public boolean isPatient() {
        return isPatient;
    }

    public int getColorIndex() {
        return colorIndex;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public long getTicketTimeout() {
        return ticketTimeout;
    }

    public long getDeviceTimeout() {
        return deviceTimeout;
    }

    /**
     * Set the boolean of whether or not the current server is a read only server.
     *
     * @param readOnlyServer A boolean of whether or not the server is a read only server.
     */
    private void setReadOnlyServer(boolean readOnlyServer) {
        this.readOnlyServer = readOnlyServer;
    }

    /**
     * Determines whether or not a read only server is currently being used.
     *
     * @return A boolean whether or not a read only server is being used.
     */
    public boolean isReadOnlyServer() {
        return this.readOnlyServer;
    }

    boolean isAdmitted() {
        return admitted;
    }

    public boolean isAllowRxRefill() {
        return allowRxRefill;
    }

    public boolean isInEd() {
        return inEd;
    }

    public boolean isShowNonProductionWarning() {
        return showNonProductionWarning;
    }

    public boolean isFinlandEnv() {
        return isFinlandEnv;
    }

    /**
     * Returns the live list that the parcel and XML readers fill.
     */
    public ArrayList<String> getAllowedServiceAreas() {
        return allowedServiceAreas;
    }

    public long getAvailable2011Features() {
        return available2011Features;
    }

    public long getAvailable2012Features() {
        return available2012Features;
    }

    public long getAvailable2013Features() {
        return available2013Features;
    }

    public long getAvailable2014Features() {
        return available2014Features;
    }

    public long getAvailable2015Features() {
        return available2015Features;
    }

    public long getAvailable2016Features() {
        return available2016Features;
    }

    public long getAvailable2017Features() {
        return available2017Features;
    }

    public long getAvailable2018Features() {
        return available2018Features;
    }

    public long getAvailable2019Features() {
        return available2019Features;
    }

    public long getAvailable2020Features() {
        return available2020Features;
    }

    /**
     * These private setters are used only by parseFromXml.
     */
    private void setAvailable2011Features(long available2011Features) {
        this.available2011Features = available2011Features;
    }

    private void setAvailable2012Features(long available2012Features) {
        this.available2012Features = available2012Features;
    }

    private void setAvailable2013Features(long available2013Features) {
        this.available2013Features = available2013Features;
    }

    private void setAvailable2014Features(long available2014Features) {
        this.available2014Features = available2014Features;
    }

    private void setAvailable2015Features(long available2015Features) {
        this.available2015Features = available2015Features;
    }

    private void setAvailable2016Features(long available2016Features) {
        this.available2016Features = available2016Features;
    }

    private void setAvailable2017Features(long available2017Features) {
        this.available2017Features = available2017Features;
    }

    private void setAvailable2018Features(long available2018Features) {
        this.available2018Features = available2018Features;
    }

    private void setAvailable2019Features(long available2019Features) {
        this.available2019Features = available2019Features;
    }

    private void setAvailable2020Features(long available2020Features) {
        this.available2020Features = available2020Features;
    }

    public AuthUtil.AuthMethod getAuthMethod() {
        return authMethod;
    }

    private void setAuthMethod(AuthUtil.AuthMethod authMethod) {
        this.authMethod = authMethod;
    }

    String getNowContextId() {
        return nowContextId;
    }

    String getPhotoBase64() {
        return photoBase64;
    }

    boolean isCareCompanionEnrolled() {
        return careCompanionEnrolled;
    }

    public boolean isCanRedirectToPasswordReset() {
        return canRedirectToPasswordReset;
    }

    public boolean isMaxPasswordResetTriesReached() {
        return maxPasswordResetTriesReached;
    }

    public ConsentStatus getCommunityConsentStatus() {
        return communityConsentStatus;
    }

    /***
     * Get the list of host names to be included in hybrid/WebView experiences
     * @return host names to allow
     */
    public ArrayList<String> getAllowedHosts() {
        return allowedHosts;
    }

    public String getSsoUsernameForCache() {
        return ssoUsernameForCache;
    }

    //
    // IPEUser Start
    //
    @Override
    public String getIdentifier() {
        // May return null, unlike getAccountId.
        return accountId;
    }

    @Override
    public String getNickname() {
        // Passes a null Context and no localization to the two-argument form.
        return getNickname(null, false);
    }

    @Override
    public String getNickname(Context ctx, boolean useLocalization) {

        // When getPatient finds a patient, that patient's nickname is returned. displayName and
        // the names here are used only when there is no patient.
        IPEPerson pep = this.getPatient();

        if (pep != null) {
            return pep.getNickname(ctx, useLocalization);
        }

        String nickname = displayName;

        // A blank display name, such as spaces only, falls back to getFullname, which returns null
        // when there is no patient and both name and legalName are missing.
        if (StringUtils.isNullOrWhiteSpace(nickname)) {
            nickname = getFullname();
        }

        return nickname;
    }

    @Override
    public String getFullname() {
        // Order: the patient's full name, then name if it is not blank, then legalName as stored,
        // even when that is blank.
        IPEPerson pep = this.getPatient();
        if (pep != null) {
            return pep.getFullname();
        }

        if (!StringUtils.isNullOrWhiteSpace(getName())) {
            return this.getName();
        }

        return this.getLegalName();
    }

    @Override
    public int getColor(Context ctx) {
        // Prefer the current patient's color
        IPEPerson pep = this.getPatient();

        if (pep != null) {
            return pep.getColor(ctx);
        }

        // Check by indexed color
        int color = BrandingColors.getPersonColor(ctx, colorIndex);

        // A result of 0 is taken to mean the index gave no color, so BrandingColors picks one for
        // this object instead.
        if (color == 0) {
            color = BrandingColors.getColorForPerson(ctx, this);
        }

        return color;
    }

    @Override
    public int getTextColor(Context ctx) {
        IPEPerson pep = this.getPatient();

        if (pep != null) {
            return pep.getTextColor(ctx);
        }

        // Same two-step lookup as getColor, using the text color calls, with 0 again meaning no
        // color for the index.
        int color = BrandingColors.getPersonTextColor(ctx, colorIndex);

        if (color == 0) {
            color = BrandingColors.getTextColorForPerson(ctx, this);
        }

        return color;
    }

    @Override
    public Bitmap getPhoto(Context ctx) {
        return getPhoto(ctx, true);
    }

    @Override
    public Bitmap getPhoto(Context ctx, boolean defaultIfNull) {
        IPEPerson pep = this.getPatient();

        if (pep != null) {
            // Prefer the current patient's photo
            return pep.getPhoto(ctx, defaultIfNull);
        }

        // With defaultIfNull, AvatarUtil gets the decoded photo (which may be null), the user
        // color and the nickname, at a size of 150 dp converted to pixels.
        if (defaultIfNull) {
            int desiredDpSize = 150;
            int px = (int) UiUtil.convertDPtoPX(ctx, desiredDpSize);
            return AvatarUtil.getAvatar(ctx, decodePhoto(), getColor(ctx), getNickname(), px);
        }

        // Without the default, null comes back when there is no photo data or it does not decode.
        return decodePhoto();
    }

    @Override
    public String getWebServiceUrl(UrlType type) {
        // Only the Interconnect type has a URL here; every other type gets null.
        if (type == UrlType.Interconnect) {
            return MyChartManager.getUrlForWebServices();
        }

        return null;
    }

    @Override
    public void updateNickname(String nickname) {
        // Replaces the display name from the XML. getNickname reads it only when there is no
        // patient.
        displayName = nickname;
    }

    @Override
    public void updateColorIndex(int colorIndex){
        this.colorIndex = colorIndex;
    }

    @Override
    public void updatePhoto(Bitmap photo) {
        // A non-null photo becomes the cache and takes precedence over photoBase64 in decodePhoto.
        // A null photo also clears photoBase64, so decodePhoto then returns null instead of
        // decoding the old data.
        cachedPhoto = photo;

        if (photo == null) {
            photoBase64 = "";
        }
    }
    //
    // IPEUser End
    //

    public String getMyChartBrandingConfigurationUrl() {
        return myChartBrandingConfigurationUrl;
    }

    //
    // IWPUser Start
    //
    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getAccountId() {
        // Null is mapped to an empty string here.
        return accountId == null ? "" : accountId;
    }

    @Override
    public IPEPatient getPatient() {
        // Non-patient users get null. Patient users always get the entry at index 0 from
        // BrandingUtils, and the callers in this class check that result for null.
        if (this.isPatient()) {
            return BrandingUtils.getPatientAt(0);
        }

        return null;
    }

    @Override
    public boolean hasSecurityPoint(String securityPoint) {
        // Uppercases with Locale.ROOT so the result does not depend on the device language, as it
        // would for the Turkish dotted i. A lookup for billing matches only if the set holds
        // BILLING, and a null argument throws NullPointerException.
        return this.getEnabledFeatures().contains(securityPoint.toUpperCase(Locale.ROOT));
    }

    @Override
    public String getToken(TokenType type) {

        // Only this one token type is supplied, from MiscUtil; every other type gets null.
        if (type == TokenType.MyChart) {
            return MiscUtil.getToken();
        }

        return null;
    }

    @Override
    public void setToken(String newToken, TokenType type) {
        // Blank tokens are ignored: nothing is saved and no session refresh happens.
        if (StringUtils.isNullOrWhiteSpace(newToken)) {
            return;
        }

        String fullTicket = newToken;

        // The saved auth method is an integer string. When it is present, it is parsed and applied
        // to the token, so a non-numeric saved value throws NumberFormatException here.
        String previousToken = BrandingUtils.getSavedAuthMethod();

        if (!StringHelper.isEmpty((CharSequence) previousToken)) {
            AuthUtil.AuthMethod method = AuthUtil.AuthMethod.parse(Integer.valueOf(previousToken));
            fullTicket = AuthUtil.applyAuthMethod(fullTicket, method);
        }

        // The combined ticket is saved under keep_sTicket and is not copied into this object's
        // ticket field. The session refresh runs after the save.
        BrandingUtils.saveString("keep_sTicket", fullTicket);
        SessionRefresher.refresh();
    }

    @Override
    public String getLocaleString() {
        // This method and the three after it delegate to shared static helpers and read no field
        // of this object.
        return LocaleUtil.getLocaleString();
    }

    @Override
    public String getDeviceID() {
        return DeviceUtil.getDeviceId();
    }

    @Override
    public String getAppID() {
        return MyChartManager.getAppId();
    }

    @Override
    public boolean isTimeout() {
        return SessionTimeoutChecker.isTimedOut();
    }
    //
    // IWPUser End
    //

    public enum FeatureFlag {

        /**
         * Each value is a distinct single bit, so several flags can be OR-ed into one long and
         * tested with a bitwise AND.
         */
        SCREENINGS(1L), HomePage(2L), TwoFactorOptIn(4L), MO_DOCUMENT_CENTER(8L), MO_MEDICATIONS(16L),
        HMScheduling(32L), CUSTOMER_SERVICE_MESSAGES(64L), PANEL_APPOINTMENTS(128L), Patient_Created_Task(256L),
        PushNotificationDeepLink(512L), TODO_PROGRESS(1024L), NewCommunityConnectionAlert(2048L), H2GActions(4096L),
        MYC3_TASK_TYPE_NOTIFICATIONS(8192L), H2GPPR2D2(16384L), UPCOMING_ED_VISITS(65536L), TREATMENT_TEAM(131072L),
        GENERIC_MO_JUMP(262144L), PAST_ADMISSIONS(524288L), H2GAffiliateBranding(1048576L),
        H2GPP_ASYN_LOADING(2097152L), UseHomePage(4194304L);

        long _value;

        FeatureFlag(long value) {
            this._value = value;
        }

        public long getValue() {
            return this._value;
        }
    }

    public enum AccountFeature {
        /**
         * Also single-bit values, separate from FeatureFlag. TREATMENT_TEAM is 1024 here but
         * 131072 in FeatureFlag, so take the constant from the enum that matches the mask being
         * tested.
         */
        LOGOUT(1L), SENT_MESSAGES(2L), MO_BILLING(4L), COMMUNITY_MANAGE_EXTERNAL_ACCOUNTS(8L),
        MYC3_NOTIFICATION_SETTINGS(16L), ON_MY_WAY(32L), MO_SYMPTOMCHECKER(64L), RECENT_ENCOUNTER_ALERT(128L),
        MO_LETTERS(256L), WEB_ONLY_ALERT_JUMP(512L), TREATMENT_TEAM(1024L), EDUCATION(4096L),
        HAPPENING_SOON(16384L), NEW_EMAIL_VALIDATE_API(32768L), PHARMACY_FILTERING(65536L),
        ENCOUNTER_PROBLEM_LIST(131072L), NPP_MOBILE_OPTIMIZED_JUMP(262144L), ENCOUNTERSPECIFIC_MEDICATIONS(524288L),
        ENABLE_SECONDARY_LOGIN_WITHOUT_PASSWORD(1048576L), XORG_TELEHEALTH(2097152L), MO_HAPPYTOGETHER(4194304L),
        MO_PREMIUM_BILLING(8388608L), MO_DIRECT_URL(16777216L), MYCVC_TIMEZONE_CUSTOMIZATION(33554432L);

        long _value;

        AccountFeature(long value) {
            this._value = value;
        }

        public long getValue() {
            return this._value;
        }
    }

    public enum ClinicalFeature {
        /**
         * Single-bit values starting at 2, so no constant here uses the lowest bit.
         */
        MESSAGE_VIEWERS(2L), GEOLOCATION_SIGNIN(4L), VISIT_GUIDE(8L), APPOINTMENT_FDI_LINKS(16L),
        H2G_ENABLED(32L), PASSWORD_SERVICES(64L), EXTERNALBILLINGPAGE(128L), CARETEAM_SCHEDULING(256L),
        PATIENT_ESTIMATES(512L), MARK_HMTOPIC_COMPLETE(2048L), MED_LEVEL_COMMENTS(4096L),
        MYC3_PERSONALIZATION(8192L), TODO(16384L), EVISIT(32768L), CAMPAIGNS(65536L), SHARE_EVERYWHERE(131072L),
        GOOGLE_FIT(262144L), TICKET_SCHEDULING(524288L);

        long _value;

        ClinicalFeature(long value) {
            this._value = value;
        }

        public long getValue() {
            return this._value;
        }
    }

    public enum PatientPreference {
        /**
         * Single-bit values, like the other flag enums.
         */
        PUSH_NOTIFICATIONS(1L), CLINICAL_INFO(2L), PREFERENCES_EDIT(4L), ALERTS(8L), SPLIT_MESSAGES(16L),
        TEST_RESULTS_LIST(32L), PROVIDER_PHOTOS(256L), GET_PREFERENCES(512L), PATIENT_FRIENDLY_NAME(1024L);

        long _value;

        PatientPreference(long value) {
            this._value = value;
        }

        public long getValue() {
            return this._value;
        }
    }

    /**
     * Feature flag for COVID status.
     */
    public enum CovidStatusFlag {
        /**
         * A single constant whose value is one bit, 8.
         */
        COVID_STATUS(8L);

        long _value;

        CovidStatusFlag(long value) {
            this._value = value;
        }

        public long getValue() {
            return this._value;
        }
    }

    public enum WebFeature {
        /**
         * Three single-bit values: 1, 2 and 4.
         */
        MobileOptimizedWeb(1L), CheckMessageReply(2L), NonPatientBilling(4L);

        long _value;

        WebFeature(long value) {
            this._value = value;
        }

        public long getValue() {
            return this._value;
        }
    }

    public enum PatientServiceFlag {
        /**
         * Single-bit values from 1 to 32, one per constant.
         */
        CustomFeatures(1L),
        PatientEnteredFlowsheets(2L),
        GetMedications(4L),
        AutoWaitList(8L),
        Insurance(16L),
        GoogleFitMultiRow(32L);

        long _value;

        PatientServiceFlag(long value) {
            this._value = value;
        }

        public long getValue() {
            return this._value;
        }
    }

    public enum TwoFactorStatus {
        /**
         * These codes are what the numeric form of the twofactorstatus tag is matched against in
         * parseFromXml.
         */
        Unknown(0),
        CodeSent(1),
        NotRequired(2),
        NoDestinations(3),
        InvalidDestination(4),
        Disabled(5),
        MustChooseDestination(6),
        CouldNotObtainLock(7),
        EnrollmentRequired(8);

        private final int _value;

        TwoFactorStatus(int value) {
            this._value = value;
        }

        public int getValue() {
            return this._value;
        }

        /**
         * Scans values() in a linear pass. Any code without a constant, negative codes included,
         * returns Unknown instead of null.
         */
        public static TwoFactorStatus getEnum(int value) {

            for (TwoFactorStatus status : TwoFactorStatus.values()) {
                if (status.getValue() == value) {
                    return status;
                }
            }

            return Unknown;
        }
    }

    /**
     * Returns the cached bitmap when there is one. Otherwise it decodes photoBase64 once and keeps
     * the result for later calls.
     */
    private Bitmap decodePhoto() {
        if (cachedPhoto != null) {
            return cachedPhoto;
        }

        if (!StringHelper.isEmpty((CharSequence) photoBase64)) {
            // Base64.decode throws IllegalArgumentException on bad padding. decodeByteArray
            // returns null for bytes that are not an image, which leaves the cache null, so the
            // next call tries to decode again.
            byte[] photoData = Base64.decode(photoBase64, Base64.DEFAULT);
            cachedPhoto = BitmapFactory.decodeByteArray(photoData, 0, photoData.length);
        }

        return cachedPhoto;
    }
}
