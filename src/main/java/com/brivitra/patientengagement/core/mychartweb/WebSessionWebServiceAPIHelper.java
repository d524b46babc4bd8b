package com.brivitra.patientengagement.core.mychartweb;

import com.brivitra.patientengagement.core.model.PEOrganizationInfo;
import com.brivitra.patientengagement.core.session.IPEUser;
import com.brivitra.patientengagement.core.webservice.IWebService;

import java.util.ArrayList;
import java.util.List;

/**
 * This class provides helper functionality to retrieve initial myChart urls for navigation to MyChart website.
 */
public class WebSessionWebServiceAPIHelper {

    private static final String LOGIN_TOKEN_ACCESS_TYPE_MOBILE = "2";
    private static final String LOGIN_TOKEN_ACCESS_TYPE_FULL_SITE = "4";
    private static final String LANG_KEY = "lang";
    private static final String LOGIN_TOKEN_ACCESS_TYPE_STANDARD = "7";

    /**
     * Gets the GetLoginTokenResponse for the specified patient/user and base mode.
     * @param args The MyChartWebArgs used to make the getLoginToken web call
     * @return Returns the api call for retrieving the GetLoginTokenResponse for the specified patient/user and base mode.
     * This will be null in the case there is no user.
     */
    static IWebService<GetLoginTokenResponse> getLoginToken(final MyChartWebArgs args) {
        // Defaults: no organization info and no site permissions, so the mobile access type is
        // used.
        return getLoginToken(args, null, false, false);
    }

    /**
     * Gets the GetLoginTokenResponse for the specified patient/user and base mode.
     * @param args The MyChartWebArgs used to make the getLoginToken web call
     * @param organizationInfo The information about the organization that might be passed to the web service
     * @param canAccessFullSite Does the patient have permission to visit the full site.
     * @param canAccessStandardSite Does the patient have permission to visit the standard site.
     * @return Returns the api call for retrieving the GetLoginTokenResponse for the specified patient/user and base mode.
     * This will be null in the case there is no user.
     */
    static IWebService<GetLoginTokenResponse> getLoginToken(final MyChartWebArgs args, final PEOrganizationInfo organizationInfo, final boolean canAccessFullSite, final boolean canAccessStandardSite) {
        final IWebSessionWebServiceAPI webServiceAPI = GeneratedWebSessionWebServiceAPI.getApi();
        List<Parameter> parameterList = args.getParameters();
        // A null list is replaced so the lang parameter can always be added.
        if(parameterList == null){
            parameterList = new ArrayList<>();
        }
        //Get users language
        IPEUser user = args.getUserContext().getUser();
        // With no user, null is returned and no web call is made; callers must handle null.
        if (user == null) {
            return null;
        }
        String language = user.getLocaleString();
        // Any locale containing "mn" in any case, for example "MN" or "mn-MN", is sent as zz-Epic.
        if (language.toLowerCase().contains("mn")) {
            //Hard code to say we're zz-Epic if the desired locale is mn.
            language = "zz-Epic";
        }
        parameterList.add(new Parameter(LANG_KEY, language));

        String accessType;
        // Full site takes precedence over standard. Example: both true sends "4", and both false
        // sends "2".
        if (canAccessFullSite) {
            accessType = LOGIN_TOKEN_ACCESS_TYPE_FULL_SITE;
        } else if (canAccessStandardSite) {
            accessType = LOGIN_TOKEN_ACCESS_TYPE_STANDARD;
        } else {
            accessType = LOGIN_TOKEN_ACCESS_TYPE_MOBILE;
        }

        //Get the website off of the organization
        String websiteName = args.getUserContext().getOrganization() != null ? args.getUserContext().getOrganization().getWebsiteName() : "";

        //Get info off of the PEOrganizationInfo if it is not null
        boolean isExternal = organizationInfo != null && organizationInfo.isExternal();
        // Without organization info, isExternal is false and the organization ID is sent as "".
        // Without an organization, the website name is "".
        String oid = organizationInfo == null ? "" : organizationInfo.getOrganizationID();

        // With no patient context, the request is made for the user alone.
        if(args.getPatientContext() == null){
            return webServiceAPI.getLoginTokenForNPP(args.getUserContext(), args.getMode(), parameterList, accessType, websiteName, isExternal, oid);
        } else {
            return webServiceAPI.getLoginTokenForPatient(args.getPatientContext(), args.getMode(), parameterList, accessType, websiteName, isExternal, oid);
        }
    }

    /**
     * Gets the MyChart URL for the specified user on this instance of the MyChart application.
     * If no parameter list is given in the args, a new one is created; the user's language is always added.
     * @param args The MyChartWebArgs used to request the MyChart URL
     * @return The result of the web api call, or null if there is no user.
     */
    public static IWebService<GetMyChartUrlResponse> requestMyChartUrl(final MyChartWebArgs args) {
        IWebSessionWebServiceAPI webServiceAPI = GeneratedWebSessionWebServiceAPI.getApi();

        //Get the website off of the organization
        String websiteName = args.getUserContext().getOrganization() != null ? args.getUserContext().getOrganization().getWebsiteName() : "";

        List<Parameter> parameterList = args.getParameters();
        if(parameterList == null){
            parameterList = new ArrayList<>();
        }
        //Get users language
        IPEUser user = args.getUserContext().getUser();
        if (user == null) {
            return null;
        }
        String language = user.getLocaleString();
        if (language.toLowerCase().contains("mn")) {
            //Hard code to say we're zz-Epic if the desired locale is mn.
            language = "zz-Epic";
        }
        parameterList.add(new Parameter(LANG_KEY, language));

        if(args.getPatientContext() == null){
            // The URL request always uses the mobile access type, whatever the site permissions.
            return webServiceAPI.requestMyChartUrlForUser(args.getUserContext(), args.getMode(), websiteName, LOGIN_TOKEN_ACCESS_TYPE_MOBILE, parameterList);
        } else {
            return webServiceAPI.requestMyChartUrlForPatient(args.getPatientContext(), args.getMode(), websiteName, LOGIN_TOKEN_ACCESS_TYPE_MOBILE, parameterList);
        }
    }
}
