/*
 * Stand-in for the RongCloud IM client (its server can't be had): the kinds of conversation a
 * message goes to.
 */
package io.rong.imlib.model;

public class Conversation {

    public enum ConversationType {
        /** To one user, targetId is the user's id. */
        PRIVATE,
        /** To everyone in a chat room, targetId is the room's id. */
        CHATROOM
    }
}
