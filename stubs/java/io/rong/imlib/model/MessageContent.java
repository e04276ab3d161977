/*
 * Stand-in for the RongCloud IM client (its server can't be had): the content a message carries.
 */
package io.rong.imlib.model;

public abstract class MessageContent {
}
