package com.melvetra.gotcha.other;

import android.view.View;

/**
 * Click callback that also passes the position of the clicked item.
 */
public interface ItemTouchListener {
    /**
     * Callback for item click events
     */
    public void onClick(View view, final int position);
}
