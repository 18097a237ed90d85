/*
 * Holds one shared, publicly writable string in a constants class.
 */
package com.ralbeza;

public class MentionableConstants {

    /**
     * Static and non-final, so any code can reassign this one shared value.
     */
    public static String comments = "";
}
