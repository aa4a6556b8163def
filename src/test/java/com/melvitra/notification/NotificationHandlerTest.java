/*
 * Feeds Notifications.handler() intents shaped like an opened push and collects what it routes to
 * the consumer. Each known action maps its extras to its own ActionData type, and handleIntent
 * returns true when it handled the intent; an unknown action returns false.
 */
package com.melvitra.notification;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** An opened push intent is routed by its action. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NotificationHandlerTest {

    /**
     * One handler instance serves both tests; each test passes its own consumer.
     */
    private final Notifications.Handler handler = Notifications.handler();

    @Test
    public void openedIntentIsRoutedToWebDetailOrPromotion() {
        final List<Notifications.Handler.ActionData> routed = new ArrayList<>();
        assertTrue(handler.handleIntent(new Intent().putExtra("action", "openWebsite")
                .putExtra("link", "https://example.org/a").putExtra("title", "Neu"), routed::add));
        assertTrue(handler.handleIntent(new Intent().putExtra("action", "openDetail")
                .putExtra("type", "7643").putExtra("id", "s1"), routed::add));
        assertTrue(handler.handleIntent(new Intent().putExtra("action", "openPromotion")
                .putExtra("id", "p1"), routed::add));

        // Results come in call order, so indexes 0 to 2 match the three intents above.
        final Notifications.Handler.UriActionData web = (Notifications.Handler.UriActionData) routed.get(0);
        assertEquals("https://example.org/a", web.uri());
        assertEquals("Neu", web.title());
        final Notifications.Handler.DetailActionData detail = (Notifications.Handler.DetailActionData) routed.get(1);
        assertEquals("s1", detail.itemId());
        // The type extra is sent as a string but comes back as an integer, so the handler parses
        // it.
        assertEquals(7643, (int) detail.itemType());
        assertEquals("p1", ((Notifications.Handler.PromotionActionData) routed.get(2)).promotionId());
    }

    @Test
    public void unknownActionIsNotHandled() {
        // The consumer accepts anything, so the false can only come from the unknown action.
        assertFalse(handler.handleIntent(new Intent().putExtra("action", "openList"), data -> true));
    }
}
