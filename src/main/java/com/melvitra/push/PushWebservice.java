/*
 * Backend operations for push: registration, promotions, settings and notification tracking. Every
 * method returns void and reports through a listener argument instead of a return value.
 * Registration and the settings calls carry the registration configuration, so the backend can
 * tell a user from a device.
 */
package com.melvitra.push;

import java.util.List;

public interface PushWebservice {
    /**
     * PushSupervisor calls this when a token arrives with the update flag false.
     */
    void register(String registrationToken, Push.RegistrationConfiguration registrationConfiguration, OnCompletionListener onCompletionListener);

    /**
     * Takes the same arguments as register; PushSupervisor uses it when the update flag is true.
     */
    void update(String registrationToken, Push.RegistrationConfiguration registrationConfiguration, OnCompletionListener onCompletionListener);

    /**
     * Takes no token or configuration.
     */
    void unregister(OnCompletionListener onCompletionListener);

    void promotions(OnPromotionsLoadedListener onPromotionsLoadedListener);

    void promotion(String promotionId, OnPromotionLoadedListener onPromotionLoadedListener);

    void instantPromotion(PushContent.OnPromotionListener onPromotionLoadedListener);

    /**
     * Uses PushContent's listener, which carries a success flag, unlike OnCompletionListener.
     */
    void markInstantPromotionAsRead(String promotionId, final PushContent.OnCompletionListener onCompletionListener);

    void getSettings(Push.RegistrationConfiguration registrationConfiguration, OnSettingsLoadedListener onSettingsLoadedListener);

    void enableSetting(String settingsId, Push.RegistrationConfiguration registrationConfiguration, OnCompletionListener onCompletionListener);

    void disableSetting(String settingsId, Push.RegistrationConfiguration registrationConfiguration, OnCompletionListener onCompletionListener);

    void trackNotification(String notificationId, OnCompletionListener onCompletionListener);

    /**
     * Signals only that a call finished, with no result or success flag.
     */
    interface OnCompletionListener {
        void onComplete();
    }

    interface OnSuccessListener {
        void onSuccess();
    }

    interface OnPromotionsLoadedListener {
        void onPromotionsLoaded(List<Promotion> promotions);
    }

    interface OnPromotionLoadedListener {
        void onPromotionLoaded(Promotion promotion);
    }

    interface OnSettingsLoadedListener {
        void onSettingsLoaded(List<Setting> settings);
    }
}
