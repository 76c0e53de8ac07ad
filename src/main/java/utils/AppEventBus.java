/*
 * Returns the shared default EventBus, so every caller posts and subscribes on one bus.
 */
package utils;

import org.greenrobot.eventbus.EventBus;

public class AppEventBus {

    public static EventBus getInstance() {
        return EventBus.getDefault();
    }
}
