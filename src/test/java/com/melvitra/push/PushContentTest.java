/*
 * Exercises the push library's settings, promotions, tracking and unregister calls against the
 * local server the base class starts. Every call is asynchronous: result() starts one with a
 * listener and runs the main looper until the value arrives, and await() polls a condition the
 * same way. settingStates() reloads the settings into an ordered map so the server's list can be
 * compared as one string.
 */
package com.melvitra.push;

import org.junit.Test;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The push library's settings, promotions, tracking and unregister calls. */
public class PushContentTest extends PushFactoryTestBase {

    @Test
    public void settingsAreListedEnabledAndDisabled() {
        // The device is registered before any setting is read or changed; the expected states are
        // the ones the server data starts with.
        registerDevice();
        assertEquals("{news=true, events=true, offers=false}", settingStates().toString());

        push.settings().enable("offers");
        push.settings().disable("news");
        // Enable and disable are not awaited on their own; the test keeps reloading until both
        // changes show.
        await(() -> settingStates().toString().equals("{news=false, events=true, offers=true}"));
    }

    @Test
    public void promotionsListOneInstantAndBanner() {
        final List<Promotion> promotions = result(r -> push.content().promotions(r::accept));
        final List<String> ids = new ArrayList<>();
        for (Promotion promotion : promotions) {
            ids.add(promotion.id());
        }
        assertEquals("[p1, p2]", ids.toString());

        final Promotion one = result(r -> push.content().promotion("p1", r::accept));
        assertEquals("Sommer mit der Innsbruck Card", one.title());
        assertEquals("https://example.org/card", one.linkUrl());

        // The instant promotion is p2 until it is marked read, after which the same call returns
        // null.
        final Promotion instant = result(r -> push.content().instantPromotion(r::accept));
        assertEquals("p2", instant.id());
        assertTrue(PushFactoryTestBase.<Boolean>result(r -> push.content().markInstantPromotionAsRead("p2", r::accept)));
        assertNull(result(r -> push.content().instantPromotion(r::accept)));
    }

    @Test
    public void openedNotificationIsTrackedAndUnregisterRemovesTheDevice() {
        registerDevice();
        // trackNotification takes a plain callback, so it is wrapped to deliver null and let
        // result() end.
        result(r -> push.tracking().trackNotification("push-42", () -> r.accept(null)));
        assertEquals("[push-42]", server.trackedOpens(DEVICE).toString());

        // Unregister reports through the observer set in the base class, so the test waits for
        // UNREGISTERED and then checks that the server no longer holds the device.
        push.registration().unregister();
        await(() -> states.contains(Push.PushRegistrationObserver.PushRegistrationState.UNREGISTERED));
        assertFalse(server.registrations().containsKey(DEVICE));
    }

    @Test
    public void requestsToAStoppedServerEndEmpty() {
        // With the server down every call still answers, with an empty list, null or false, and
        // the tracking callback still runs; otherwise result() would time out.
        server.stop();
        assertTrue(PushFactoryTestBase.<List<Setting>>result(r -> push.settings().load(r::accept)).isEmpty());
        assertTrue(PushFactoryTestBase.<List<Promotion>>result(r -> push.content().promotions(r::accept)).isEmpty());
        assertNull(result(r -> push.content().promotion("p1", r::accept)));
        assertFalse(PushFactoryTestBase.<Boolean>result(r -> push.content().markInstantPromotionAsRead("p2", r::accept)));
        result(r -> push.tracking().trackNotification("push-42", () -> r.accept(null)));
    }

    /**
     * The map keeps the order the server lists the settings in, which the string comparisons above
     * rely on.
     */
    private Map<String, Boolean> settingStates() {
        final Map<String, Boolean> states = new LinkedHashMap<>();
        for (Setting setting : PushFactoryTestBase.<List<Setting>>result(r -> push.settings().load(r::accept))) {
            states.put(setting.id(), setting.enabled());
        }
        return states;
    }
}
