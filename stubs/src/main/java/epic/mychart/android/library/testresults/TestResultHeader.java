/*
 * Stand-in for the patient-portal SDK's TestResultHeader (the SDK is not in the tree and no registry serves it):
 * the summary of a test result (name, date, status, ordering provider) that its detail extends.
 */
package epic.mychart.android.library.testresults;

import java.util.Date;

import epic.mychart.android.library.sharedmodel.OrganizationInfo;

public class TestResultHeader {

    protected String providerName;
    protected String providerPhotoUrl;
    protected String visitUid;

    private String objectId;
    private String name;
    private String orderedBy;
    private Date resultDate;
    private boolean resultTimeNull;
    private boolean abnormal;
    private boolean read;
    private String dat;
    private String status;
    private String previewName;
    private String previewBody;
    private String previewProviderPhotoUrl;
    private OrganizationInfo organizationInfo;

    public TestResultHeader() {
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOrderedBy() {
        return orderedBy;
    }

    public void setOrderedBy(String orderedBy) {
        this.orderedBy = orderedBy;
    }

    public Date getResultDate() {
        return resultDate;
    }

    public void setResultDate(Date resultDate) {
        this.resultDate = resultDate;
    }

    /** True when the result has a date but no time of day. */
    public boolean isResultTimeNull() {
        return resultTimeNull;
    }

    public void setResultTimeNull(boolean resultTimeNull) {
        this.resultTimeNull = resultTimeNull;
    }

    public boolean isAbnormal() {
        return abnormal;
    }

    public void setAbnormal(boolean abnormal) {
        this.abnormal = abnormal;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public String getDat() {
        return dat;
    }

    public void setDat(String dat) {
        this.dat = dat;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPreviewName() {
        return previewName;
    }

    public void setPreviewName(String previewName) {
        this.previewName = previewName;
    }

    public String getPreviewBody() {
        return previewBody;
    }

    public void setPreviewBody(String previewBody) {
        this.previewBody = previewBody;
    }

    public String getPreviewProviderPhotoUrl() {
        return previewProviderPhotoUrl;
    }

    public void setPreviewProviderPhotoUrl(String previewProviderPhotoUrl) {
        this.previewProviderPhotoUrl = previewProviderPhotoUrl;
    }

    public String getProviderName() {
        return providerName;
    }

    public OrganizationInfo getOrganizationInfo() {
        return organizationInfo;
    }

    public void setOrganizationInfo(OrganizationInfo organizationInfo) {
        this.organizationInfo = organizationInfo;
    }

    /** Education about a result is looked up by its order id. */
    public String getEducationContextId() {
        return objectId;
    }
}
