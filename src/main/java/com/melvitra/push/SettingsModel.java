/*
 * Gson-mapped push setting. id() is not defined here, so it is inherited from ApiModel, and
 * toString() appends ApiModel's own text.
 */
package com.melvitra.push;

import com.google.gson.annotations.SerializedName;
import com.melvitra.support.webservices.ApiModel;

final class SettingsModel extends ApiModel implements Setting {
    @SerializedName("title")
    private String title;

    @SerializedName("subtitle")
    private String subtitle;

    /**
     * A boxed Boolean, so it stays null when the JSON has no "enabled" field.
     */
    @SerializedName("enabled")
    private Boolean enabled;

    @Override
    public String title() {
        return title;
    }

    @Override
    public String subtitle() {
        return subtitle;
    }

    @Override
    public boolean enabled() {
        // Unboxing a null field throws NullPointerException.
        return enabled;
    }


    @Override
    public String toString() {
        return "SettingsModel{" +
                "title='" + title + '\'' +
                ", subtitle='" + subtitle + '\'' +
                ", enabled=" + enabled +
                "} " + super.toString();
    }
}
