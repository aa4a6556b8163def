/*
 * Registers the device through the test base and checks what the PushServer stored under DEVICE:
 * the token from FirebaseInstanceId, client id "1" and the default locale's language. A refreshed
 * token is then handed straight to the messaging service, and the test waits until the stored
 * record shows it. The second test has one observer unregister itself inside its own callback
 * while a second observer must still see the registered state.
 */
package com.melvitra.push;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import standin.push.PushServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Registration on start (POST pushtoken) and token refresh (PUT pushtoken). */
public class PushRegistrationTest extends PushFactoryTestBase {

    @Test
    public void registerSendsTheTokenAndARefreshReplacesIt() {
        final String token = PushFactoryTestBase.<String>result(
                r -> FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(i -> r.accept(i.getToken())));

        registerDevice();

        final PushServer.Registration registration = server.registrations().get(DEVICE);
        assertEquals(token, registration.token);
        assertEquals("1", registration.clientId);
        assertEquals(Locale.getDefault().getLanguage(), registration.language);

        Robolectric.setupService(DefaultFirebaseMessagingService.class).onNewToken("refreshed-token");
        await(() -> "refreshed-token".equals(server.registrations().get(DEVICE).token));
    }

    @Test
    public void anObserverMayUnregisterItselfWhileTheOthersAreNotified() {
        final List<String> later = new ArrayList<>();
        push.registerObserver(new Push.PushRegistrationObserver() {
            @Override
            public void onStateChanged(String pushState) {
                // Removing itself while being notified changes the observer list during the
                // notification, which the other observer must survive.
                push.unregisterObserver(this);
            }
        });
        push.registerObserver(later::add);

        registerDevice();
        assertTrue(later.contains(Push.PushRegistrationObserver.PushRegistrationState.REGISTERED_DEVICE));
    }
}
