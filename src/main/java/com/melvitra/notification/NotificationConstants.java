/*
 * Groups the string keys and values of push notification data as constants inside StringDef
 * annotation types, so callers refer to them by name. NotificationInfo and PushContent hold keys
 * of Intent extras; PushAction holds the values of the action extra that NotificationHandler
 * dispatches on.
 */
package com.melvitra.notification;

import androidx.annotation.StringDef;

final class NotificationConstants {

    private NotificationConstants() {}

    @StringDef
    public @interface NotificationInfo {
        String TITLE = "title";
        String DESCRIPTION = "description";
    }

    @StringDef
    public @interface PushAction {
        String OPEN_DETAIL = "detail";
        String OPEN_WEB = "web";
        String OPEN_LINK = "link";

        /**
         * Same as {@link #OPEN_LINK}
         */
        String OPEN_WEBSITE = "website";

        String OPEN_HTTPS_LINK = "openWebsite";
        String OPEN_ITEM_DETAIL = "openDetail";
        String OPEN_PROMOTION = "openPromotion";
        String OPEN_ITEM_LIST = "openList";
        String SILENT = "silent";
    }

    @StringDef
    public @interface PushContent {
        String ACTION = "action";
        String TYPE = "type";
        String ID = "id";
        String HTTPS_URL = "url";
        String HTTPS_LINK = "link";
        String MESSAGE = "message";
        String BADGE = "badge";
        String PROVIDER = "provider";
        String SOUND = "sound";
    }

}
