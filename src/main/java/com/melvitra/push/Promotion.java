package com.melvitra.push;

/**
 * Promotion with client id, title, description, image urls and date information.
 */
public interface Promotion {
    /**
     * @return id of the promotion
     */
    String id();

    /**
     * @return client id of the promotion
     */
    String clientId();

    /**
     * @return title of the promotion
     */
    String title();

    /**
     * @return description of the promotion
     */
    String description();

    /**
     * @return url to the image of the promotion
     */
    String imageUrl();

    /**
     * @return url to launch from the promotion
     */
    String linkUrl();

    /**
     * @return push message associated with the promotion
     */
    String pushMessage();

    /**
     * @return true if the promotion is active, otherwise false
     */
    @SuppressWarnings("unused")
    Boolean active();

    /**
     * @return visible date
     */
    String dateVisible();

    /**
     * @return start date
     */
    @SuppressWarnings("unused")
    String dateStart();

    /**
     * @return end date
     */
    @SuppressWarnings("unused")
    String dateEnd();

    // region deprecated

    /**
     * @return id of the promotion
     * @deprecated {@link #id()}
     */
    @Deprecated
    String promotionId();

    /**
     * @return title of the promotion
     * @deprecated {@link #title()}
     */
    @Deprecated
    String promotionTitle();

    /**
     * @return description
     * @deprecated {@link #description()}
     */
    @Deprecated
    String promotionDescription();

    /**
     * @return url to the image
     * @deprecated {@link #imageUrl()}
     */
    @Deprecated
    String promotionImageUrl();

    /**
     * The company, product and contact getters below have no non-deprecated counterpart in this
     * interface. PromotionModel returns the raw field for each, so any of them may be null.
     */
    @Deprecated
    @SuppressWarnings("unused")
    String companyName();

    @SuppressWarnings("unused")
    @Deprecated
    String companyLogoUrl();

    @SuppressWarnings("unused")
    @Deprecated
    String companyUrl();

    @SuppressWarnings("unused")
    @Deprecated
    String productImageUrl();

    @SuppressWarnings("unused")
    @Deprecated
    String productLogoImageUrl();

    /**
     * In PromotionModel, phoneNumber and companyUrl are read from camel-case JSON keys, unlike the
     * snake_case keys of most other fields.
     */
    @SuppressWarnings("unused")
    @Deprecated
    String phoneNumber();

    @SuppressWarnings("unused")
    @Deprecated
    String email();

    // endregion
}
