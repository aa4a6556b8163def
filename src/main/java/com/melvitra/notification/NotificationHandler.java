package com.melvitra.notification;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

/**
 * Turns the String extras of a push notification Intent into typed action objects and hands them
 * to an OnNotificationActionHandler. handleIntent reads the action extra and routes link, detail
 * and promotion actions to a method that checks its required extras, builds the data object and
 * calls the handler. A false result means the push was not usable; once the required extras are
 * present the result is true even if the handler declined or threw. forwardPushIntentData copies
 * the String extras of one Intent onto another so they can be handled there.
 */
public final class NotificationHandler implements Notifications.Handler {

    private static final String TAG = "NotificationHandler";

    @Override
    public boolean handleIntent(Intent intent, OnNotificationActionHandler notificationActionHandler) {
        // A missing or empty action, and any value not listed below such as SILENT or
        // OPEN_ITEM_LIST, returns false after a warning.
        String action = intent.getStringExtra(NotificationConstants.PushContent.ACTION);

        if (!TextUtils.isEmpty(action)) {
            switch (action) {
                // These four values all lead to the same link handling, whichever name the sender
                // used.
                case NotificationConstants.PushAction.OPEN_HTTPS_LINK:
                case NotificationConstants.PushAction.OPEN_WEBSITE:
                case NotificationConstants.PushAction.OPEN_WEB:
                case NotificationConstants.PushAction.OPEN_LINK:
                    return handleIntentUri(intent, notificationActionHandler);
                case NotificationConstants.PushAction.OPEN_ITEM_DETAIL:
                case NotificationConstants.PushAction.OPEN_DETAIL:
                    return handleIntentDetail(intent, notificationActionHandler);
                case NotificationConstants.PushAction.OPEN_PROMOTION:
                    return handleIntentPromotion(intent, notificationActionHandler);
                default:
                    Log.w(TAG, "Push action " + action + " not implemented/enabled!");
                    return false;
            }
        } else {
            Log.w(TAG, "No action found!");
            return false;
        }
    }

    /**
     * Title and description are optional and may be null in the data object; only the id is
     * required.
     */
    private boolean handleIntentPromotion(Intent intent, OnNotificationActionHandler notificationActionHandler) {
        String title = intent.getStringExtra(NotificationConstants.NotificationInfo.TITLE);
        String description = intent.getStringExtra(NotificationConstants.NotificationInfo.DESCRIPTION);
        String promotionId = intent.getStringExtra(NotificationConstants.PushContent.ID);
        if (TextUtils.isEmpty(promotionId)) {
            Log.w(TAG, "[handleIntentPromotion] null");
            return false;
        }

        PromotionActionData promotionAction = new PromotionActionData() {
            @Override
            public String promotionId() {
                return promotionId;
            }

            @Override
            public String title() {
                return title;
            }

            @Override
            public String description() {
                return description;
            }

            @Override
            public String action() {
                // Receivers see this literal here, not the incoming action value.
                return "promotion";
            }
        };

        // Exceptions from the handler are logged and treated like a decline; either way the method
        // returns true because the push itself had what it needed.
        boolean isHandled = false;
        try {
            isHandled = notificationActionHandler.onNotificationAction(promotionAction);
        } catch (Exception e) {
            Log.w(TAG, "[handleIntentPromotion] exception in notificationActionHandler " + notificationActionHandler, e);
        }

        if (!isHandled) {
            Log.w(TAG, "[handleIntentPromotion] not handled in notificationActionHandler " + notificationActionHandler);
        }

        return true;
    }

    private boolean handleIntentDetail(Intent intent, OnNotificationActionHandler notificationActionHandler) {
        // Push data arrives as String extras, so the type is read as text. If it is missing, -1
        // stands for it and the push is rejected.
        String typeText = intent.getStringExtra(NotificationConstants.PushContent.TYPE);
        int type = TextUtils.isEmpty(typeText) ? -1 : Integer.parseInt(typeText);
        String contentId = intent.getStringExtra(NotificationConstants.PushContent.ID);
        if (TextUtils.isEmpty(contentId) || type == -1) {
            Log.w(TAG, "[handleIntentDetail] null");
            return false;
        }

        DetailActionData detailAction = new DetailActionData() {
            @Override
            public Integer itemType() {
                return type;
            }

            @Override
            public String itemId() {
                return contentId;
            }

            @Override
            public String action() {
                // Every detail push reports OPEN_DETAIL, including ones that arrived as
                // OPEN_ITEM_DETAIL.
                return NotificationConstants.PushAction.OPEN_DETAIL;
            }
        };

        boolean isHandled = false;
        try {
            isHandled = notificationActionHandler.onNotificationAction(detailAction);
        } catch (Exception e) {
            Log.w(TAG, "[handleIntentDetail] exception in notificationActionHandler " + notificationActionHandler, e);
        }

        if (!isHandled) {
            Log.w(TAG, "[handleIntentDetail] not handled in notificationActionHandler " + notificationActionHandler);
        }

        return true;
    }

    private boolean handleIntentUri(Intent intent, OnNotificationActionHandler notificationActionHandler) {
        // Title and description are passed on as they are and may be null.
        String title = intent.getStringExtra(NotificationConstants.NotificationInfo.TITLE);
        String description = intent.getStringExtra(NotificationConstants.NotificationInfo.DESCRIPTION);
        String url = intent.getStringExtra(NotificationConstants.PushContent.HTTPS_URL);

        // The url key wins; link is read only when url is missing or empty, so a push with an
        // empty url and a filled link uses the link value.
        if (TextUtils.isEmpty(url)) {
            url = intent.getStringExtra(NotificationConstants.PushContent.HTTPS_LINK);
        }

        if (TextUtils.isEmpty(url)) {
            Log.w(TAG, "[handleIntentUri] null");
            return false;
        }

        UriAction linkAction = new UriAction(url, title, description);

        boolean isHandled = false;
        try {
            isHandled = notificationActionHandler.onNotificationAction(linkAction);
        } catch (Exception e) {
            Log.w(TAG, "[handleIntentUri] exception in notificationActionHandler " + notificationActionHandler, e);
        }

        if (!isHandled) {
            Log.w(TAG, "[handleIntentUri] not handled in notificationActionHandler " + notificationActionHandler);
        }

        return true;
    }

    @Override
    public void forwardPushIntentData(Intent destination, Intent source) {
        // Only String values are copied; extras of other types are dropped, and nothing happens
        // when the source has no extras.
        Bundle extras = source.getExtras();
        if (extras == null) {
            return;
        }

        for (String key : extras.keySet()) {
            Object param = extras.get(key);
            if (param instanceof String) {
                Log.d(TAG, String.format("%s %s (%s)", key, param.toString(), param.getClass().getName()));
                destination.putExtra(key, (String)param);
            }
        }

        // setFlags replaces any flags already on the destination with FLAG_ACTIVITY_CLEAR_TOP,
        // which brings a running instance of the target activity to the top by finishing the
        // activities above it.
        destination.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    /**
     * Immutable carrier of a link action; action() always reports OPEN_LINK, whichever of the four
     * link values arrived.
     */
    private static final class UriAction implements UriActionData {

        private final String uri;
        private final String title;
        private final String description;

        UriAction(String uri, String title, String description) {
            this.uri = uri;
            this.title = title;
            this.description = description;
        }

        @Override
        public String uri() {
            return uri;
        }

        @Override
        public String title() {
            return title;
        }

        @Override
        public String description() {
            return description;
        }

        @Override
        public String toString() {
            return "UriAction{" +
                    "uri='" + uri + '\'' +
                    ", title='" + title + '\'' +
                    ", description='" + description + '\'' +
                    '}';
        }

        @Override
        public String action() {
            return NotificationConstants.PushAction.OPEN_LINK;
        }
    }
}
