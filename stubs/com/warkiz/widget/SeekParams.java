// Stand-in for the IndicatorSeekBar library's SeekParams, written from the app's callers: where the
// thumb is when the IndicatorSeekBar tells its listener of a change.
package com.warkiz.widget;

public class SeekParams {

    /** The tick the thumb is at (nearest), counted from 0. */
    public int thumbPosition;

    SeekParams(int thumbPosition) {
        this.thumbPosition = thumbPosition;
    }
}
