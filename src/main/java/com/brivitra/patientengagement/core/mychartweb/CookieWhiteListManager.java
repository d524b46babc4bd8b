/*
 * Keeps one process-wide set of cookie names, created eagerly; callers add, remove or clear names
 * through the shared instance and read back a snapshot of the set.
 */
package com.brivitra.patientengagement.core.mychartweb;

import java.util.HashSet;
import java.util.Set;

public class CookieWhiteListManager {

    private final static CookieWhiteListManager ourInstance = new CookieWhiteListManager();

    public static CookieWhiteListManager getInstance() {
        return ourInstance;
    }

    private final Set<String> _whiteList = new HashSet<>();

    private CookieWhiteListManager() {
    }

    public void addCookieToWhiteList(String cookieName) {
        _whiteList.add(cookieName);
    }

    public void removeCookieFromWhiteList(String cookieName) {
        _whiteList.remove(cookieName);
    }

    public void clearAllCookiesFromWhiteList() {
        _whiteList.clear();
    }

    /**
     * Returns a new set, so changes to the result leave the stored names untouched.
     */
    public Set<String> getCookiesInWhiteList() {
        return new HashSet<>(_whiteList);
    }

}
