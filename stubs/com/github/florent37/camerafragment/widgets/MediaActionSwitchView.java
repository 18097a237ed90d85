// Stand-in for the camerafragment library's MediaActionSwitchView, written from the app's callers:
// a plain button whose word names the mode a click switches to.
package com.github.florent37.camerafragment.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class MediaActionSwitchView extends Button {

    public MediaActionSwitchView(Context context) {
        this(context, null);
    }

    public MediaActionSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        displayActionWillSwitchVideo();
    }

    public void displayActionWillSwitchVideo() {
        setText("Video");
    }

    public void displayActionWillSwitchPhoto() {
        setText("Photo");
    }
}
