package lib.frame;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import lib.frame.bean.EventBase;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Records the EventBase events posted on the default EventBus while it is registered.
 */
public class EventLog {

    /**
     * Posts may arrive on other threads; copy-on-write lets count and first iterate while events
     * are added.
     */
    final List<EventBase> events = new CopyOnWriteArrayList<>();

    /**
     * Every register needs a matching unregister, or the default bus keeps this log and it records
     * later tests' events.
     */
    public static EventLog register() {
        EventLog log = new EventLog();
        EventBus.getDefault().register(log);
        return log;
    }

    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * With no thread mode given, EventBus delivers on the posting thread.
     */
    @Subscribe
    public void onEvent(EventBase event) {
        events.add(event);
    }

    /** How many events of the type were posted. */
    public int count(int type) {
        int count = 0;
        for (EventBase event : events) {
            if (event.getType() == type) {
                count++;
            }
        }
        return count;
    }

    /** The first event of the type, or null. */
    EventBase first(int type) {
        for (EventBase event : events) {
            if (event.getType() == type) {
                return event;
            }
        }
        return null;
    }
}
