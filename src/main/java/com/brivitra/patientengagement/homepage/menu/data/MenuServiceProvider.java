/*
 * Lazily supplies one shared MenuService whose default implementation assembles the menu request.
 * It picks the interconnect base URL and builds the endpoint path. It sets the user agent, the
 * authorization and the identifying headers from the user context, and uses JSON for both request
 * and response. It adds the shortcut count and the supported application list as parameters. The
 * returned service is built but not run here.
 */
package com.brivitra.patientengagement.homepage.menu.data;

import android.net.Uri;

import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.webservice.IWebService;
import com.brivitra.patientengagement.core.webservice.UrlProvider;
import com.brivitra.patientengagement.core.webservice.UserAgentProvider;
import com.brivitra.patientengagement.core.webservice.WebProcessorProvider;
import com.brivitra.patientengagement.core.webservice.WebService;
import com.brivitra.patientengagement.core.webservice.annotation.RequestFormat;
import com.brivitra.patientengagement.core.webservice.annotation.ResponseFormat;
import com.brivitra.patientengagement.core.webservice.annotation.TokenType;
import com.brivitra.patientengagement.core.webservice.annotation.UrlType;

import java.util.List;

public class MenuServiceProvider {
    /**
     * Created on the first getService call and reused for every later call.
     */
    private static MenuService service;

    public static MenuService getService() {
        if (service == null){
            service = new DefaultMenuService();
        }
        return service;
    }

    private static class DefaultMenuService implements MenuService {
        @Override
        public IWebService<MenuResponse> buildService(UserContext userContext, int totalShortcutButtons, List<String> supportedApps) {
            IWebService<MenuResponse> service = new WebService<>(true);
            Uri.Builder uriBuilder = new Uri.Builder();
            String linkBaseUrl = null;
            // A per-user URL, when the user has one, takes precedence over the app-wide one.
            if ((userContext != null) && (StringUtils.isNullOrWhiteSpace(null))){
                if (userContext.getUser() != null){
                    linkBaseUrl = userContext.getUser().getWebServiceUrl(UrlType.Interconnect);
                }
            }
            // Falls back to the UrlProvider's interconnect URL when the user supplies none or only
            // a blank one.
            String interconnectBaseUrl = StringUtils.isNullOrWhiteSpace(linkBaseUrl) ?
                    UrlProvider.getInstance().getUrlString(UrlType.Interconnect) :
                    linkBaseUrl;
            // The suffix is joined straight onto the base with no separator, and appendEncodedPath
            // then adds a slash, so a base B yields B_2019/homepage/getmenus.
            uriBuilder.encodedPath(interconnectBaseUrl + "_2019");
            uriBuilder.appendEncodedPath("homepage/getmenus");
            Uri uri = uriBuilder.build();
            service.setUrl(uri.toString());
            service.setUserAgent(UserAgentProvider.getInstance().getUserAgentString());
            // Unlike the URL lookup above, these lines read the user and the organization without
            // null checks, so userContext must carry both.
            service.setAuthorization("MyChart " + userContext.getUser().getToken(TokenType.MyChart));
            service.addHeader("X-Epic-Locale", userContext.getUser().getLocaleString());
            service.addHeader("X-Epic-DeviceID", userContext.getUser().getDeviceID());
            service.addHeader("X-Epic-WebsiteName", userContext.getOrganization().getWebsiteName());
            service.setRequestProcessor(WebProcessorProvider.getRequestProcessor(RequestFormat.JSON));
            service.setResponseProcessor(WebProcessorProvider.getResponseProcessor(ResponseFormat.JSON, MenuResponse.class, userContext));
            // The caller's count and application list are sent as request parameters, serialized
            // by the JSON request processor.
            service.addParameter("TotalShortcutButtons", totalShortcutButtons);
            service.addParameter("SupportedApplications", supportedApps);
            return service;
        }
    }
}
