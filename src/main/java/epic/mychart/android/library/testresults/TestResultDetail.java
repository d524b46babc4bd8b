/*
 * Extends the test result header with the full detail of one result: comment, component,
 * transcription, addendum, specimen, scan and recipient lists, narrative texts and several flags.
 * parseXml fills it from a server XML element by dispatching on each lowercased child tag, and it
 * hands nested lists to XmlParseHelper.parseList. The Parcel constructor and writeToParcel move
 * the same data in one fixed order. The has* checks report whether a list holds any displayable
 * text. setOrganizationInfo passes organization data down to the comments present at the time of
 * the call.
 */
package epic.mychart.android.library.testresults;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.brivitra.patientengagement.core.inlineeducation.IInlineEducationSource;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.custominterfaces.OrganizationAware;
import epic.mychart.android.library.customobjects.ItemList;
import epic.mychart.android.library.customobjects.ParcelableList;
import epic.mychart.android.library.messages.MessageRecipient;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.utilities.DateParser;
import epic.mychart.android.library.utilities.StringHelper;
import epic.mychart.android.library.utilities.XmlParseHelper;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/** Object model for implementing the full details of a test result. */
public class TestResultDetail extends TestResultHeader implements IInlineEducationSource, IParcelable, OrganizationAware {
    /**
     * Every list starts as a non-null ParcelableList, so the getters and has* checks work even
     * when parsing never meets the matching tag.
     */
    private ParcelableList<TestComment> comments = new ParcelableList<>(0);
    private ParcelableList<TestComponent> components = new ParcelableList<>(0);
    private boolean hasScans;
    private boolean isEcg;
    private boolean showFlag;
    private boolean hasRtfComponents;
    private boolean hasEducationSource;
    private boolean shouldUseCustomReport;

    private String impression;
    private String narrative;
    private String htmlNarrativeImpression;
    private ParcelableList<MessageRecipient> recipients = new ParcelableList<>(0);
    private String resultNote;
    private ParcelableList<TestTranscription> transcriptions = new ParcelableList<>(0);
    private ParcelableList<TestTranscription> htmlTranscriptions = new ParcelableList<>(0);
    private ParcelableList<TestResultAddenda> addenda = new ParcelableList<>(0);
    private ParcelableList<TestResultAddenda> htmlAddenda = new ParcelableList<>(0);
    private ParcelableList<TestSpecimen> specimens = new ParcelableList<>(0);
    private String fdiId;
    private ParcelableList<TestScan> scans = new ParcelableList<>(0);
    private String encryptedOrderId;

    //region CONSTRUCTORS
    public TestResultDetail() {}
    //endregion

    //region DATA_ACCESSORS
    public ItemList<TestComment> getComments() {
        return comments;
    }

    public ItemList<TestComponent> getComponents() {
        return components;
    }

    public boolean getHasScans() {
        return hasScans;
    }

    public String getHtmlNarrativeImpression() {
        return htmlNarrativeImpression;
    }

    public String getImpression() {
        return impression;
    }

    public boolean isEcg() {
        return isEcg;
    }

    public String getNarrative() {
        return narrative;
    }

    public ItemList<MessageRecipient> getRecipients() {
        return recipients;
    }

    public String getResultNote() {
        return resultNote;
    }

    /**
     * Returns true only when at least one transcription has text that is not null or whitespace.
     * An empty list gives false, and so does a list holding only entries such as "" and "  ", so
     * having items is not enough. hasHtmlTranscriptions, hasAddenda and hasHtmlAddenda follow the
     * same rule.
     */
    public boolean hasTranscriptions() {
        if (transcriptions != null && transcriptions.hasItems()) {
            for (TestTranscription testTranscription : transcriptions.getItems()) {
                if (!StringUtils.isNullOrWhiteSpace(testTranscription.getText())) {
                    return true;
                }
            }
        }

        return false;
    }

    public ItemList<TestTranscription> getHtmlTranscriptions() {
        return htmlTranscriptions;
    }

    public boolean hasHtmlTranscriptions() {
        if (htmlTranscriptions != null && htmlTranscriptions.hasItems()) {
            for (TestTranscription testTranscription : htmlTranscriptions.getItems()) {
                if (!StringUtils.isNullOrWhiteSpace(testTranscription.getText())) {
                    return true;
                }
            }
        }

        return false;
    }

    public ItemList<TestResultAddenda> getAddenda() {
        return addenda;
    }

    public boolean hasAddenda() {
        if (addenda != null && addenda.hasItems()) {
            for (TestResultAddenda testResultAddenda : addenda.getItems()) {
                // The check runs on the display-formatted text from TestResultAddenda.getText, not
                // on the raw stored value.
                if (!StringUtils.isNullOrWhiteSpace(testResultAddenda.getText())) {
                    return true;
                }
            }
        }

        return false;
    }

    public ItemList<TestResultAddenda> getHtmlAddenda() {
        return htmlAddenda;
    }

    public boolean hasHtmlAddenda() {
        if (htmlAddenda != null && htmlAddenda.hasItems()) {
            for (TestResultAddenda testResultAddenda : htmlAddenda.getItems()) {
                if (!StringUtils.isNullOrWhiteSpace(testResultAddenda.getText())) {
                    return true;
                }
            }
        }
        return false;
    }

    public ItemList<TestSpecimen> getSpecimens() {
        return specimens;
    }

    @Override
    public void setOrganizationInfo(OrganizationInfo orgInfo) {
        // The header stores the info first, and then each comment present right now gets the same
        // object. Comments assigned afterwards, such as by a Comments element that parseXml meets
        // after Organization, are not updated by this call.
        super.setOrganizationInfo(orgInfo);
        if (getComments() != null) {
            for (final TestComment comment : getComments().getItems()) {
                comment.setOrganizationInfo(orgInfo);
            }
        }
    }

    public String getFdiId() {
        return fdiId;
    }

    public ItemList<TestScan> getScans() {
        return scans;
    }

    @Override
    public boolean hasEducationSource() {
        return hasEducationSource;
    }

    @Override
    public InlineEducationType getInlineEducationContext() {
        return InlineEducationType.LAB_RESULTS;
    }

    @Override
    public String getInlineEducationContextID() {
        // Inline education for this result is keyed by the header's education context id, under
        // the LAB_RESULTS context returned above.
        return getEducationContextId();
    }

    public String getEncryptedOrderId() {
        return encryptedOrderId;
    }

    public boolean shouldUseCustomReport() {
        return shouldUseCustomReport;
    }

    //endregion

    //region PARCELING
    public TestResultDetail(Parcel in) {
        this();
        // Six slots, matching writeToParcel. Parcel.readBooleanArray requires this length to equal
        // the written length, so adding a flag means growing both arrays and keeping the same
        // index for each flag.
        boolean[] boolData = new boolean[6];
        // Reads must mirror writeToParcel field for field: two bundles, the flag array, then
        // strings and bundles in the same sequence. Passing this class's loader lets the bundle
        // rebuild this package's parcelable list items.
        comments = new ParcelableList<>(in.readBundle(getClass().getClassLoader()));
        components = new ParcelableList<>(in.readBundle(getClass().getClassLoader()));
        in.readBooleanArray(boolData);
        hasScans = boolData[0];
        isEcg = boolData[1];
        showFlag = boolData[2];
        hasRtfComponents = boolData[3];
        hasEducationSource = boolData[4];
        shouldUseCustomReport = boolData[5];
        impression = in.readString();
        narrative = in.readString();
        htmlNarrativeImpression = in.readString();
        recipients = new ParcelableList<>(in.readBundle(getClass().getClassLoader()));
        resultNote = in.readString();
        transcriptions = new ParcelableList<>(in.readBundle(getClass().getClassLoader()));
        htmlTranscriptions = new ParcelableList<>(in.readBundle(getClass().getClassLoader()));
        addenda = new ParcelableList<>(in.readBundle(getClass().getClassLoader()));
        htmlAddenda = new ParcelableList<>(in.readBundle(getClass().getClassLoader()));
        // providerName, providerPhotoUrl and visitUid are inherited header fields. They travel in
        // this parcel between the html addenda and the specimens.
        providerName = in.readString();
        providerPhotoUrl = in.readString();
        visitUid = in.readString();
        specimens = new ParcelableList<>(in.readBundle(getClass().getClassLoader()));
        fdiId = in.readString();
        scans = new ParcelableList<>(in.readBundle(getClass().getClassLoader()));
        encryptedOrderId = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each list is written as the Bundle returned by toBundle, and the Parcel constructor
        // rebuilds it with the ParcelableList Bundle constructor.
        Bundle commentBundle = comments.toBundle();
        dest.writeBundle(commentBundle);

        Bundle componentBundle = components.toBundle();
        dest.writeBundle(componentBundle);

        boolean[] boolData = new boolean[6];
        boolData[0] = hasScans;
        boolData[1] = isEcg;
        boolData[2] = showFlag;
        boolData[3] = hasRtfComponents;
        boolData[4] = hasEducationSource;
        boolData[5] = shouldUseCustomReport;
        dest.writeBooleanArray(boolData);
        dest.writeString(impression);
        dest.writeString(narrative);
        dest.writeString(htmlNarrativeImpression);
        Bundle recipientsBundle = recipients.toBundle();
        dest.writeBundle(recipientsBundle);
        dest.writeString(resultNote);
        Bundle transcriptionsBundle = transcriptions.toBundle();
        dest.writeBundle(transcriptionsBundle);
        Bundle htmlTranscriptionsBundle = htmlTranscriptions.toBundle();
        dest.writeBundle(htmlTranscriptionsBundle);
        Bundle addendaBundle = addenda.toBundle();
        dest.writeBundle(addendaBundle);
        Bundle htmlAddendaBundle = htmlAddenda.toBundle();
        dest.writeBundle(htmlAddendaBundle);
        dest.writeString(providerName);
        dest.writeString(providerPhotoUrl);
        dest.writeString(visitUid);
        Bundle specimenBundle = specimens.toBundle();
        dest.writeBundle(specimenBundle);
        dest.writeString(fdiId);
        Bundle scansBundle = scans.toBundle();
        dest.writeBundle(scansBundle);
        dest.writeString(encryptedOrderId);
    }

    public static final Parcelable.Creator<TestResultDetail> CREATOR = new Parcelable.Creator<TestResultDetail>() {
        public TestResultDetail createFromParcel(Parcel in) {
            return new TestResultDetail(in);
        }

        public TestResultDetail[] newArray(int size) {
            return new TestResultDetail[size];
        }
    };
    //endregion

    //region PARSING
    @Override
    public void parseXml(XmlPullParser xpp, String elementName) throws XmlPullParserException, IOException {
        // Steps past the element's own start tag, and the loop then runs until the helper reports
        // the parser has left elementName.
        int eventType = xpp.next();
        while (XmlParseHelper.isInsideElement(xpp, eventType, elementName)) {
            if (eventType == XmlPullParser.START_TAG) {
                // Tag names are compared in lower case
                String currentTag = StringHelper.toLowerCase(XmlParseHelper.getTagName(xpp));
                // A tag with no matching case does nothing, and its text is not read as a value.
                // Because of the lowercasing, "IsEcg" and "ISECG" both reach the "isecg" case.
                switch (currentTag) {
                    case "isresulttimenull":
                        // Boolean.parseBoolean returns true only for "true" in any letter case.
                        // Text such as "1", "yes" or an empty string yields false.
                        setResultTimeNull(Boolean.parseBoolean(xpp.nextText()));
                        break;
                    case "resultdate":
                        // The header separately records whether the result time is null, through
                        // the isresulttimenull tag above.
                        setResultDate(DateParser.parseDate(xpp.nextText()));
                        break;
                    case "objectid":
                        setObjectId(xpp.nextText());
                        break;
                    case "name":
                        setName(xpp.nextText());
                        break;
                    case "orderedby":
                        setOrderedBy(xpp.nextText());
                        break;
                    case "isabnormal":
                        setAbnormal(Boolean.parseBoolean(xpp.nextText()));
                        break;
                    case "read":
                        setRead(Boolean.parseBoolean(xpp.nextText()));
                        break;
                    case "dat":
                        setDat(xpp.nextText());
                        break;
                    case "status":
                        setStatus(xpp.nextText());
                        break;
                    case "showflag":
                        showFlag = Boolean.parseBoolean(xpp.nextText());
                        break;
                    case "previewname":
                        setPreviewName(xpp.nextText());
                        break;
                    case "previewbody":
                        setPreviewBody(xpp.nextText());
                        break;
                    case "previewproviderphotourl":
                        setPreviewProviderPhotoUrl(xpp.nextText());
                        break;
                    case "isecg":
                        isEcg = Boolean.parseBoolean(xpp.nextText());
                        break;
                    case "hasscans":
                        hasScans = Boolean.parseBoolean(xpp.nextText());
                        break;
                    case "comments":
                        // parseList receives the item tag Comment and the enclosing tag Comments.
                        // The list it returns replaces the initial empty one, so if the tag
                        // appears twice, the last occurrence wins.
                        comments = XmlParseHelper.parseList(xpp, "Comment", "Comments", TestComment.class);
                        break;
                    case "components":
                        components = XmlParseHelper.parseList(xpp, "Component", "Components", TestComponent.class);
                        break;
                    case "hasrtfcomponents":
                        hasRtfComponents = Boolean.parseBoolean(xpp.nextText());
                        break;
                    case "impression":
                        // impression, narrative and resultNote pass through cleanText.
                        // htmlNarrativeImpression is stored exactly as received.
                        impression = StringHelper.cleanText(xpp.nextText());
                        break;
                    case "htmlnarrativeimpression":
                        htmlNarrativeImpression = xpp.nextText();
                        break;
                    case "narrative":
                        narrative = StringHelper.cleanText(xpp.nextText());
                        break;
                    case "recipients":
                        recipients = XmlParseHelper.parseList(xpp, "WPMessageRecipient", "Recipients", MessageRecipient.class);
                        break;
                    case "resultnote":
                        resultNote = StringHelper.cleanText(xpp.nextText());
                        break;
                    case "transcriptions":
                        transcriptions = XmlParseHelper.parseList(xpp, "Transcription", "Transcriptions", TestTranscription.class);
                        break;
                    case "htmltranscriptions":
                        // Uses the same Transcription item tag as the plain transcriptions; only
                        // the enclosing tag name HtmlTranscriptions tells the two lists apart.
                        // Addenda and HtmlAddenda below share the Addendum item tag in the same
                        // way.
                        htmlTranscriptions = XmlParseHelper.parseList(xpp, "Transcription", "HtmlTranscriptions", TestTranscription.class);
                        break;
                    case "addenda":
                        addenda = XmlParseHelper.parseList(xpp, "Addendum", "Addenda", TestResultAddenda.class);
                        break;
                    case "htmladdenda":
                        htmlAddenda = XmlParseHelper.parseList(xpp, "Addendum", "HtmlAddenda", TestResultAddenda.class);
                        break;
                    case "organization":
                        // OrganizationInfo parses its own element. The result then goes through
                        // setOrganizationInfo, so comments parsed before this point receive it as
                        // well.
                        OrganizationInfo orgInfo = new OrganizationInfo();
                        orgInfo.parseXml(xpp, "Organization");
                        setOrganizationInfo(orgInfo);
                        break;
                    case "specimens":
                        specimens = XmlParseHelper.parseList(xpp, "Specimen", "Specimens", TestSpecimen.class);
                        break;
                    case "fdiid":
                        fdiId = xpp.nextText();
                        break;
                    case "scans":
                        scans = XmlParseHelper.parseList(xpp, "Scan", "Scans", TestScan.class);
                        break;
                    case "haseducationsource":
                        hasEducationSource = Boolean.parseBoolean(xpp.nextText());
                        break;
                    case "encryptedorderid":
                        encryptedOrderId = xpp.nextText();
                        break;
                    case "shouldusecustomreport":
                        shouldUseCustomReport = Boolean.parseBoolean(xpp.nextText());
                        break;
                }
            }
            eventType = xpp.next();
        }
    }
    //endregion
}
