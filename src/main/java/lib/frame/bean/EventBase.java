/*
 * Carries an event type, an optional target page tag and payload objects; it is Serializable so a
 * page can put it in a Bundle.
 */
package lib.frame.bean;

import java.io.Serializable;

/**
 * EventBus 事件：类型、可选的目标页面标识和附带的对象。
 * 带标识的事件只投递给标识相同的页面。
 */
public class EventBase implements Serializable {

    private int type;
    private String actTag;
    private Object[] objs;

    /**
     * Leaves actTag null, so the event is untargeted; with no objs the array is empty.
     */
    public EventBase(int type, Object... objs) {
        this.type = type;
        this.objs = objs;
    }

    public EventBase(int type, String actTag, Object[] objs) {
        this.type = type;
        this.actTag = actTag;
        this.objs = objs;
    }

    public int getType() {
        return type;
    }

    public String getActTag() {
        return actTag;
    }

    public Object[] getObjs() {
        return objs;
    }
}
