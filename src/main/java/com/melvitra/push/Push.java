package com.melvitra.push;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Provides all Push methods and getters of the sub modules.
 */
public interface Push {
    /**
     * Intent-Handler for push messages.
     */
    CloudMessageIntentHandler intentHandler();

    /**
     * Push content functionality like promotions and banners.
     */
    PushContent content();

    /**
     * Push tracking functionality.
     */
    PushTracking tracking();

    /**
     * Push setting functionality.
     */
    PushSettings settings();

    /**
     * Functionality to register and unregister the device for push messages.
     */
    PushRegistration registration();

    /**
     * Adds the observer to the services.
     *
     * @see PushRegistrationObserver
     */
    void registerObserver(PushRegistrationObserver observer);

    /**
     * Removes a previously registered observer from the services.
     *
     * @see PushRegistrationObserver
     */
    void unregisterObserver(PushRegistrationObserver observer);

    /**
     * Provides the registration configuration on demand.
     */
    interface OnDemandRegistrationConfigProvider {
        /**
         * @return registration configuration used for all registration actions
         */
        RegistrationConfiguration registrationConfiguration();
    }

    /**
     * Configuration object for the Push webservice. See {@link PushFactory}.
     */
    interface PushWebserviceConfiguration {
        /**
         * @return base url of the push webservice
         */
        String baseUrl();

        /**
         * Client Id.
         */
        Integer clientId();

        /**
         * Platform id.
         */
        Integer platformId();

        /**
         * Application version sent with registration requests.
         */
        String appVersion();
    }

    /**
     * Configuration object for (automatic) registration or explicit requests
     */
    interface RegistrationConfiguration {
        /**
         * Latitude of the location of the device.
         */
        Double latitude();

        /**
         * Longitude of the location of the device.
         */
        Double longitude();

        /**
         * User identification, sent with registration requests.
         */
        String userIdentification();

        /**
         * Sent as the Content-Language header on register and update. A null value makes Retrofit
         * omit that header.
         */
        String userLanguage();
    }

    /**
     * Observer for push registration state changes.
     */
    interface PushRegistrationObserver {
        /**
         * State updates, see {@link PushRegistrationState}.
         */
        void onStateChanged(@PushRegistrationState String state);

        /**
         * State of the current push registration.
         */
        @Retention(RetentionPolicy.SOURCE)
        @interface PushRegistrationState {
            /**
             * SOURCE retention means only lint checks these values; at runtime onStateChanged
             * accepts any String.
             */
            String REGISTERING_DEVICE = "registering_device";
            String REGISTERED_NEEDS_UPDATE = "registered_needs_update";
            /**
             * Some constant names and their string values differ in word order. For example,
             * REGISTERED_DEVICE is "device_registered", so compare against the constants, not
             * their names.
             */
            String REGISTERED_DEVICE = "device_registered";
            String REGISTERING_USER = "registering_user";
            String REGISTERED_USER = "user_registered";
            String UNREGISTERED = "unregistered";
        }
    }
}
