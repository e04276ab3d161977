/*
 * Declares an empty public class with no fields, constructors or methods beyond the default.
 */
package com.sy.woaixing.view.item;

public class ItemPlaceholder {
}
