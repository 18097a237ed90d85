// Stand-in for the socialview library's Mention (a user that can be mentioned as @username),
// written from the app's callers.
package com.hendraanggrian.appcompat.widget;

public class Mention {

    private final String username;

    public Mention(String username) {
        this.username = username;
    }

    /** The username: what the suggestion list shows and filters on, and what a pick inserts. */
    @Override
    public String toString() {
        return username;
    }
}
