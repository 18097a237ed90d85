// Stand-in for the camerafragment library's RecordButton, written from the app's callers: a plain
// button whose word shows what a press does (take a photo, start or stop recording) and which tells
// its RecordButtonListener of each press.
package com.github.florent37.camerafragment.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class RecordButton extends Button {

    public interface RecordButtonListener {
        void onRecordButtonClicked();
    }

    public RecordButton(Context context) {
        this(context, null);
    }

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        displayPhotoState();
    }

    public void setRecordButtonListener(RecordButtonListener listener) {
        setOnClickListener(view -> listener.onRecordButtonClicked());
    }

    public void displayPhotoState() {
        setText("Take photo");
    }

    public void displayVideoRecordStateReady() {
        setText("Record");
    }

    public void displayVideoRecordStateInProgress() {
        setText("Stop");
    }
}
