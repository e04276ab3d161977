/*
 * Empty serializable type with no fields or methods of its own.
 */
package com.sy.woaixing.bean;

import java.io.Serializable;

public class UserChatInfo implements Serializable {
}
