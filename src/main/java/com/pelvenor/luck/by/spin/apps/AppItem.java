/*
 * Builds an app entry from a JSON object by reading its "redirect_url", "name" and "icon" strings
 * in that order. If a key is missing, the exception is swallowed and the fields not yet read stay
 * null. For example, if "name" is missing, redirectUrl is set but name and icon stay null.
 */
package com.pelvenor.luck.by.spin.apps;

import org.json.JSONObject;

public class AppItem {
    String name;
    String icon;
    String redirectUrl;

    public AppItem(JSONObject obj) {
        try {
            setRedirectUrl(obj.getString("redirect_url"));
            setName(obj.getString("name"));
            setIcon(obj.getString("icon"));
        } catch (Exception e) {
        }

    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }
}
