// Stand-in for the camerafragment library's CameraSwitchView, written from the app's callers: a
// plain button whose word shows the camera in use.
package com.github.florent37.camerafragment.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class CameraSwitchView extends Button {

    public CameraSwitchView(Context context) {
        this(context, null);
    }

    public CameraSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        displayBackCamera();
    }

    public void displayBackCamera() {
        setText("Back camera");
    }

    public void displayFrontCamera() {
        setText("Front camera");
    }
}
