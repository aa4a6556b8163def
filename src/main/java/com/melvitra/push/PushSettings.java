/*
 * Loads push settings through a listener callback, and switches single settings on or off by id.
 */
package com.melvitra.push;

import java.util.List;

public interface PushSettings {
    void load(OnSettingsLoadedListener onSettingsLoadedListener);

    void enable(String settingId);

    void disable(String settingId);

    interface OnSettingsLoadedListener {
        void onSettingsLoaded(List<Setting> settings);
    }
}
