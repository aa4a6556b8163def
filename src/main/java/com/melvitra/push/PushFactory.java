package com.melvitra.push;

import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;

/**
 * Factory to create the melvitra push api with four services:
 * <ul>
 * <li><b>Registration services</b></li>
 * <li><b>Tracking services</b></li>
 * <li><b>Content services</b> for promotions</li>
 * <li><b>Settings services</b> for push messages settings</li>
 * </ul>
 */
public abstract class PushFactory {
    /**
     * Both fields hold the same PushSupervisor. volatile makes a reference written by with()
     * visible to other threads.
     */
    private static volatile Push instance;
    private static volatile PushInternal internalInstance;

    /**
     * Abstract with a private constructor, so the class can never be instantiated; all access goes
     * through the static methods.
     */
    private PushFactory() {
        if (instance != null) {
            throw new IllegalStateException("Already configured the instance!");
        }
    }

    /**
     * Set config as shared instance and return it, retrieve using {@link #get()} when required.
     *
     * @return push api
     */
    public static Push with(Context appContext, Push.OnDemandRegistrationConfigProvider registrationConfiguration,
                            Push.PushWebserviceConfiguration pushWebserviceConfiguration,
                            Push.PushRegistrationObserver pushRegistrationObserver,
                            CloudMessageParser<RemoteMessage> messageParser) {
        return with(appContext, null, registrationConfiguration, pushWebserviceConfiguration, pushRegistrationObserver, messageParser);
    }

    /**
     * Set config as shared instance and return it, retrieve using {@link #get()} when required.
     *
     * @return push api
     */
    public static Push with(Context appContext, PushWebservice pushWebservice,
                            Push.OnDemandRegistrationConfigProvider registrationConfiguration,
                            Push.PushWebserviceConfiguration pushWebserviceConfiguration,
                            Push.PushRegistrationObserver pushRegistrationObserver,
                            CloudMessageParser<RemoteMessage> messageParser) {
        // Only the first call creates the supervisor. Later calls return the existing instance and
        // ignore all their arguments until destroy() clears it.
        if (instance == null) {
            synchronized (PushFactory.class) {
                if (instance == null) {
                    PushSupervisor supervisor = new PushSupervisor(appContext, pushWebservice, registrationConfiguration,
                            pushWebserviceConfiguration, pushRegistrationObserver, messageParser);
                    instance = supervisor;
                    internalInstance = supervisor;
                }
            }
        }

        return instance;
    }

    /**
     * Returns shared instance.
     *
     * @return push api
     */
    public static Push get() {
        // Throws until with() has run, and again after destroy().
        if (instance == null) {
            throw new IllegalStateException("Configure instance before use!");
        }
        return instance;
    }

    static PushInternal internal() {
        if (internalInstance == null) {
            throw new IllegalStateException("Configure instance before use!");
        }
        return internalInstance;
    }

    /**
     * Destroys the current instance of Push.
     */
    public static void destroy() {
        // Only the references are cleared. The next with() call builds a new supervisor.
        instance = null;
        internalInstance = null;
    }

}
