/*
 * Contract for building the menu web call without running it; the caller attaches listeners and
 * runs it, as MenuViewModel does.
 */
package com.brivitra.patientengagement.homepage.menu.data;

import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.webservice.IWebService;

import java.util.List;

public interface MenuService {
    IWebService<MenuResponse> buildService(UserContext userContext, int totalShortcutButtons, List<String> supportedApps);
}
