/*
 * Combines registration, content, settings, tracking and the token callback in one object, whose
 * view accessors all return this same instance. register() and update() first publish an interim
 * state and then ask the cloud messaging API for a token. onNewToken stores the token and calls
 * the webservice to register, update or unregister. Each call's completion publishes a final
 * state. Every state change goes through observers(), which persists the state in the
 * RegistrationStateStore and then notifies each entry of observerSet. Content, settings and
 * tracking calls forward to the webservice and relay its results to the caller's listener.
 */
package com.melvitra.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.RemoteMessage;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class PushSupervisor implements Push,
        PushInternal,
        CloudMessagingApi.Callback<RemoteMessage>,
        PushRegistration,
        PushContent,
        PushSettings,
        PushTracking {
    private static final String TAG = "PushSupervisor";

    private final Push.OnDemandRegistrationConfigProvider onDemandRegistrationConfigProvider;
    private final PushWebservice webService;
    private final CloudMessagingApi<RemoteMessage> cloudMessagingApi;
    private final RegistrationStateStore registrationStateStore;
    private final Set<Push.PushRegistrationObserver> observerSet = new CopyOnWriteArraySet<>();
    private final CloudMessageParser<RemoteMessage> cloudMessageParser;

    /**
     * A null webService is replaced by a MelvitraPushWebservice built from the configuration, and
     * a null parser by DefaultCloudMessageParser. The cloud messaging API and the state store are
     * always the default implementations. checkCurrentState must run last, because it reads the
     * store and the config provider assigned above.
     */
    PushSupervisor(final Context context,
                   final PushWebservice webService,
                   final Push.OnDemandRegistrationConfigProvider onDemandRegistrationConfigProvider,
                   final Push.PushWebserviceConfiguration pushWebserviceConfiguration,
                   final Push.PushRegistrationObserver pushRegistrationObserver,
                   final CloudMessageParser<RemoteMessage> cloudMessageParser) {
        if (webService == null) {
            this.webService = new MelvitraPushWebservice(pushWebserviceConfiguration, new ClearTextDeviceIdProvider(context));
        } else {
            this.webService = webService;
        }
        this.onDemandRegistrationConfigProvider = onDemandRegistrationConfigProvider;
        // This observer must not be null, because every state change calls each entry.
        // The set notifies in insertion order and ignores duplicates.
        observerSet.add(pushRegistrationObserver);
        cloudMessagingApi = new DefaultFirebaseMessagingService();
        this.cloudMessageParser = cloudMessageParser == null ? new DefaultCloudMessageParser() : cloudMessageParser;
        this.registrationStateStore = new SharedPreferencesRegistrationStateStore(context);

        FirebaseApp.initializeApp(context);

        checkCurrentState();
    }

    PushSupervisor(final Context context,
                   final Push.OnDemandRegistrationConfigProvider onDemandRegistrationConfigProvider,
                   final Push.PushWebserviceConfiguration pushWebserviceConfiguration,
                   final Push.PushRegistrationObserver pushRegistrationObserver,
                   final CloudMessageParser<RemoteMessage> cloudMessageParser) {
        //initialize webservice via push webservice configuration
        this(context, null, onDemandRegistrationConfigProvider, pushWebserviceConfiguration, pushRegistrationObserver, cloudMessageParser);
    }

    /**
     * Only logs; nothing is changed. It tests for null, while register() tests for empty. With
     * userIdentification "" this logs "user", but register() publishes "registering_device".
     */
    private void checkCurrentState() {
        Log.i(TAG, "last-handled-state " + registrationStateStore.getState());
        Log.i(TAG, "actual-application-state " + (onDemandRegistrationConfigProvider.registrationConfiguration().userIdentification() != null ? "user" : "device"));
    }

    /**
     * Each call returns a new composite observer. The state is persisted before any observer runs,
     * so an observer that reads the store sees the new value. Iterating the CopyOnWriteArraySet
     * uses a snapshot: observers added or removed during a notification do not disturb it and take
     * effect from the next state change.
     */
    @Override
    public PushRegistrationObserver observers() {
        return new PushRegistrationObserver() {
            @Override
            public void onStateChanged(String pushState) {
                registrationStateStore.setState(pushState);
                for (PushRegistrationObserver observer : observerSet) {
                    observer.onStateChanged(pushState);
                }
            }
        };
    }

    /**
     * Every state change in this class passes through here, so none skips persistence.
     */
    private void updateState(String pushState) {
        observers().onStateChanged(pushState);
    }

    /**
     * This accessor and the four that follow return this instance, so every view shares one
     * webservice, one store and one observer set.
     */
    @Override
    public PushRegistration registration() {
        return this;
    }

    @Override
    public PushContent content() {
        return this;
    }

    @Override
    public PushSettings settings() {
        return this;
    }

    @Override
    public PushTracking tracking() {
        return this;
    }

    @Override
    public CloudMessagingApi.Callback<RemoteMessage> callback() {
        return this;
    }

    @Override
    public CloudMessageParser messageParser() {
        // Returns the injected parser, or the default one when none was passed in.
        return this.cloudMessageParser;
    }

    /**
     * Each call creates a fresh handler. Both callbacks only log the activity name and every
     * intent extra, and they skip the loop when the intent has no extras.
     */
    @Override
    public CloudMessageIntentHandler intentHandler() {
        return new CloudMessageIntentHandler() {
            @Override
            public void onCreate(Activity activity, Intent intent) {
                Log.i(TAG, "[onCreate] activity " + activity.getClass().getSimpleName() + ", intent " + intent);
                if (intent.getExtras() != null) {
                    for (String key : intent.getExtras().keySet()) {
                        Log.d(TAG, "Key: " + key + " Value: " + intent.getExtras().get(key));
                    }
                }
            }

            @Override
            public void onNewIntent(Activity activity, Intent intent) {
                Log.i(TAG, "[onNewIntent] activity " + activity.getClass().getSimpleName() + ", intent " + intent);
                if (intent.getExtras() != null) {
                    for (String key : intent.getExtras().keySet()) {
                        Log.d(TAG, "Key: " + key + " Value: " + intent.getExtras().get(key));
                    }
                }
            }
        };
    }

    @Override
    public PushWebservice webService() {
        return this.webService;
    }

    /**
     * A null or empty user identification chooses "registering_device". The state is published and
     * persisted before the token request, so observers see the interim state first.
     */
    @Override
    public void register() {
        if (TextUtils.isEmpty(onDemandRegistrationConfigProvider.registrationConfiguration().userIdentification())) {
            updateState("registering_device");
        } else {
            updateState("registering_user");
        }
        // Passes false here, where update() passes true.
        cloudMessagingApi.register(false);
    }

    @Override
    public void update() {
        // The interim state is published before the token request, as in register().
        updateState("registered_needs_update");
        cloudMessagingApi.register(true);
    }

    /**
     * Publishes no state itself. The only shown path to "unregistered" is onNewToken receiving an
     * empty token.
     */
    @Override
    public void unregister() {
        cloudMessagingApi.unregister();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.i(TAG, "[onMessageReceived] message " + remoteMessage);
        // Delivers the message to the parser only; registration state is untouched.
        cloudMessageParser.onCloudMessage(remoteMessage);
    }

    @Override
    public void onNewToken(final String token, final boolean update) {
        Log.i(TAG, "[onNewToken] token " + token + ", update " + update);
        // The previous token is read before it is overwritten and is used only in the completion
        // log.
        final String oldToken = registrationStateStore.getToken();
        // The new token is stored before the webservice call, even when it is null or empty.
        registrationStateStore.setToken(token);
        // A null or empty token leads to unregistration. Any other token leads to register or
        // update, depending on the flag.
        if (TextUtils.isEmpty(token)) {
            webService().unregister(new PushWebservice.OnCompletionListener() {
                @Override
                public void onComplete() {
                    Log.i(TAG, "[onNewToken.unregister.onComplete] oldToken " + oldToken);
                    // Both branches publish "unregistered", so the user identification does not
                    // change the outcome.
                    if (!TextUtils.isEmpty(onDemandRegistrationConfigProvider.registrationConfiguration().userIdentification())) {
                        updateState("unregistered");
                    } else {
                        updateState("unregistered");
                    }
                }
            });
        } else {
            if (update) {
                // An update sends the same token and the current configuration as a registration,
                // through the webservice's update call.
                webService().update(token, onDemandRegistrationConfigProvider.registrationConfiguration(), new PushWebservice.OnCompletionListener() {
                    @Override
                    public void onComplete() {
                        Log.i(TAG, "[onNewToken.update.onComplete] token " + token);
                        // The configuration is read again when the call completes, not when it
                        // starts, so a user identification set in between counts. Example: token
                        // "abc", update false, userIdentification "u1" at completion gives
                        // "user_registered".
                        if (!TextUtils.isEmpty(onDemandRegistrationConfigProvider.registrationConfiguration().userIdentification())) {
                            updateState("user_registered");
                        } else {
                            updateState("device_registered");
                        }
                    }
                });
            } else {
                webService().register(token, onDemandRegistrationConfigProvider.registrationConfiguration(), new PushWebservice.OnCompletionListener() {
                    @Override
                    public void onComplete() {
                        Log.i(TAG, "[onNewToken.register.onComplete] token " + token);
                        // Same completion rule as update: a non-empty user identification gives
                        // "user_registered", otherwise "device_registered".
                        if (!TextUtils.isEmpty(onDemandRegistrationConfigProvider.registrationConfiguration().userIdentification())) {
                            updateState("user_registered");
                        } else {
                            updateState("device_registered");
                        }
                    }
                });
            }
        }
    }

    @Override
    public void registerObserver(Push.PushRegistrationObserver pushRegistrationObserver) {
        // The set ignores an observer that is already present. Any exception is logged, not
        // thrown. A new observer hears only later state changes, not the current one.
        try {
            observerSet.add(pushRegistrationObserver);
        } catch (Exception e) {
            Log.e(TAG, "[registerObserver]", e);
        }
    }

    @Override
    public void unregisterObserver(Push.PushRegistrationObserver pushRegistrationObserver) {
        // Removing an absent observer has no effect. The observer passed to the constructor can be
        // removed here too.
        try {
            observerSet.remove(pushRegistrationObserver);
        } catch (Exception e) {
            Log.e(TAG, "[unregisterObserver]", e);
        }
    }

    @Override
    public void promotions(final OnPromotionsListener onPromotionsListener) {
        webService().promotions(new PushWebservice.OnPromotionsLoadedListener() {
            @Override
            public void onPromotionsLoaded(List<Promotion> promotions) {
                // The listener is called without a null check, so callers must pass one.
                onPromotionsListener.onPromotionsLoaded(promotions);
            }
        });
    }

    @Override
    public void promotion(String promotionId, final OnPromotionListener onPromotionListener) {
        webService().promotion(promotionId, new PushWebservice.OnPromotionLoadedListener() {
            @Override
            public void onPromotionLoaded(Promotion promotion) {
                onPromotionListener.onPromotionLoaded(promotion);
            }
        });
    }

    @Override
    public void instantPromotion(final OnPromotionListener onPromotionListener) {
        // Wraps the caller's listener in a new one that only forwards the promotion.
        webService().instantPromotion(new OnPromotionListener() {
            @Override
            public void onPromotionLoaded(Promotion promotion) {
                onPromotionListener.onPromotionLoaded(promotion);
            }
        });
    }

    @Override
    public void markInstantPromotionAsRead(String promotionId, final PushContent.OnCompletionListener onCompletionListener) {
        webService().markInstantPromotionAsRead(promotionId, new PushContent.OnCompletionListener() {
            @Override
            public void onComplete(boolean success) {
                // The completion listener is optional; with null, the success flag is dropped.
                if (onCompletionListener != null) {
                    onCompletionListener.onComplete(success);
                }
            }
        });
    }

    @Override
    public void load(final OnSettingsLoadedListener onSettingsLoadedListener) {
        // Sends the registration configuration current at call time, so settings follow the
        // present user or device identity.
        webService().getSettings(onDemandRegistrationConfigProvider.registrationConfiguration(), new PushWebservice.OnSettingsLoadedListener() {
            @Override
            public void onSettingsLoaded(List<Setting> settings) {
                onSettingsLoadedListener.onSettingsLoaded(settings);
            }
        });
    }

    @Override
    public void enable(final String settingId) {
        // The caller gets no result; completion only writes a verbose log. disable() behaves the
        // same way.
        webService().enableSetting(settingId, onDemandRegistrationConfigProvider.registrationConfiguration(), new PushWebservice.OnCompletionListener() {
            @Override
            public void onComplete() {
                Log.v(TAG, "[enable] setting " + settingId);
            }
        });
    }

    @Override
    public void disable(final String settingId) {
        webService().disableSetting(settingId, onDemandRegistrationConfigProvider.registrationConfiguration(), new PushWebservice.OnCompletionListener() {
            @Override
            public void onComplete() {
                Log.v(TAG, "[disable] setting " + settingId);
            }
        });
    }

    @Override
    public void trackNotification(String notificationId, final TrackingCallback trackingCallback) {
        webService().trackNotification(notificationId, new PushWebservice.OnCompletionListener() {
            @Override
            public void onComplete() {
                // The callback is optional. Any exception it throws is caught and logged, so it
                // never reaches the webservice's completion path.
                if (trackingCallback != null) {
                    try {
                        trackingCallback.onTrackComplete();
                    } catch (Exception e) {
                        Log.v(TAG, "Exception in trackingCallback", e);
                    }
                }
            }
        });
    }
}
