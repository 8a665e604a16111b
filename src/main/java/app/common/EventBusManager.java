package app.common;

import org.greenrobot.eventbus.EventBus;

/** The app's one event bus; subscribers use greenrobot's @Subscribe. */
public final class EventBusManager {
    private EventBusManager() {
    }

    public static EventBus getInstance() {
        return EventBus.getDefault();
    }
}
