/*
 * Holds one promotion as Gson reads it from the promotion endpoints and exposes it through the
 * Promotion interface. Each field is filled from the JSON key in its annotation. The accessors
 * return the fields unchanged, except title(), which turns a missing title into an empty string,
 * and promotionId(), which delegates to the inherited id().
 */
package com.melvitra.push;

import com.google.gson.annotations.SerializedName;
import com.melvitra.support.webservices.ApiModel;

/**
 * Represents a single promotion.
 */
final class PromotionModel extends ApiModel implements Promotion {

    @SuppressWarnings("unused")
    @SerializedName("client_id")
    private String clientId;
    @SuppressWarnings("unused")
    @SerializedName("active")
    private Boolean active;
    @SuppressWarnings("unused")
    @SerializedName("start_date")
    private String startDate;
    @SuppressWarnings("unused")
    @SerializedName("end_date")
    private String endDate;
    @SuppressWarnings("unused")
    @SerializedName("visible_date")
    private String visibleDate;
    /**
     * Backs both title() and the deprecated promotionTitle(), which differ only in what they
     * return when the key is missing.
     */
    @SerializedName("title")
    private String promotionTitle;
    @SerializedName("description")
    private String promotionDescription;
    @SuppressWarnings("unused")
    @SerializedName("push_status")
    private Integer pushStatus;
    @SuppressWarnings("unused")
    @SerializedName("push_message")
    private String pushMessage;
    @SerializedName("image_url")
    private String promotionImageUrl;
    /**
     * Read from link_url and returned by linkUrl(); the field name differs from both the key and
     * the accessor.
     */
    @SerializedName("link_url")
    private String link;
    @SuppressWarnings("unused")
    @SerializedName("company_name")
    @Deprecated
    private String companyName;
    @SuppressWarnings("unused")
    @SerializedName("icon_url")
    @Deprecated
    private String companyLogoUrl;
    /**
     * Unlike most keys here, companyUrl, phoneNumber and email are matched against camelCase JSON
     * names, so a snake_case key would leave these fields null.
     */
    @SuppressWarnings("unused")
    @SerializedName("companyUrl")
    @Deprecated
    private String companyUrl;
    @SuppressWarnings("unused")
    @SerializedName("phoneNumber")
    @Deprecated
    private String phoneNumber;
    @SuppressWarnings("unused")
    @SerializedName("email")
    @Deprecated
    private String email;
    @SuppressWarnings("unused")
    @SerializedName("product_image_url")
    @Deprecated
    private String productImageUrl;
    @SuppressWarnings("unused")
    @SerializedName("product_logo_image_url")
    @Deprecated
    private String productLogoImageUrl;

    // region implementation

    @Override
    @Deprecated
    public String promotionId() {
        // Returns the inherited id(), so the old and new accessors always agree.
        return id();
    }

    @Override
    @Deprecated
    public String companyName() {
        return companyName;
    }

    @Override
    @Deprecated
    public String companyLogoUrl() {
        return companyLogoUrl;
    }

    @Override
    @Deprecated
    public String companyUrl() {
        return companyUrl;
    }

    @Override
    @Deprecated
    public String phoneNumber() {
        return phoneNumber;
    }

    @Override
    @Deprecated
    public String email() {
        return email;
    }

    @Override
    public String title() {
        // A missing title yields "" here so callers can display it without a null check, while
        // promotionTitle() still returns null in that case.
        return promotionTitle == null ? "" : promotionTitle;
    }

    @Override
    public String description() {
        return promotionDescription;
    }

    @Override
    public String imageUrl() {
        return promotionImageUrl;
    }

    @Override
    public String linkUrl() {
        return link;
    }

    @Override
    @Deprecated
    public String promotionTitle() {
        return promotionTitle;
    }

    @Override
    @Deprecated
    public String promotionDescription() {
        return promotionDescription;
    }

    @Override
    @Deprecated
    public String promotionImageUrl() {
        return promotionImageUrl;
    }

    @Override
    public String dateVisible() {
        return visibleDate;
    }

    @Override
    public String dateStart() {
        return startDate;
    }

    @Override
    public String dateEnd() {
        return endDate;
    }

    @Override
    public String clientId() {
        return clientId;
    }

    @Override
    public Boolean active() {
        return active;
    }

    @Override
    @Deprecated
    public String productImageUrl() {
        return productImageUrl;
    }

    @Override
    @Deprecated
    public String productLogoImageUrl() {
        return productLogoImageUrl;
    }

    @Override
    public String pushMessage() {
        return pushMessage;
    }

    // endregion


    @Override
    public String toString() {
        // Prints only companyName and the description, followed by the parent's toString output.
        return "PromotionModel{" +
                "companyName='" + companyName + '\'' +
                ", promotionDescription='" + promotionDescription + "'" +
                "} " + super.toString();
    }
}
