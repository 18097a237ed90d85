/*
 * Declares the callback a click on a user hands to its listener.
 */
package com.melvetra.gotcha;

public interface AtwInterface {
    void onUserClick(String user_id,String username,String user_image);
}
