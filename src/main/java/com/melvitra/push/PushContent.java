package com.melvitra.push;

import java.util.List;

/**
 * Promotion functionality.
 */
public interface PushContent {

    /**
     * Loads the promotions of the client.
     */
    void promotions(OnPromotionsListener onPromotionsListener);

    /**
     * Loads the instant promotion.
     */
    void instantPromotion(OnPromotionListener onPromotionLoadedListener);

    /**
     * Mark the banner as read by the user.
     */
    void markInstantPromotionAsRead(String promotionId, OnCompletionListener onCompletionListener);

    /**
     * Loads a single promotion
     */
    void promotion(String promotionId, OnPromotionListener onPromotionLoadedListener);

    /**
     * Listener for the success or failure to retrieve a promotion.
     */
    interface OnPromotionListener {
        /**
         * Invoked when a promotion call has finished.
         * @param promotion promotion data or null (if loading error or no promotion available)
         */
        void onPromotionLoaded(Promotion promotion);
    }

    /**
     * Listener for success or failure to retrieve promotions.
     */
    interface OnPromotionsListener {
        /**
         * Invoked when a promotions call has finished.
         *
         * @param promotions list of promotions or an empty list (if loading error)
         */
        void onPromotionsLoaded(List<Promotion> promotions);
    }

    /**
     * Unlike PushWebservice's listener, this one gets a success flag. In MelvitraPushWebservice true
     * means any HTTP response arrived, error statuses included, and false means a network or
     * conversion failure.
     */
    interface OnCompletionListener {
        /**
         * Invoked when loading/sending data has finished.
         *
         * @param success or failure
         */
        void onComplete(boolean success);
    }
}
