// Stand-in for the socialview library's MentionArrayAdapter, written from the app's callers: the
// list of mentionable users a SocialAutoCompleteTextView suggests from.
package com.hendraanggrian.appcompat.widget;

import android.content.Context;
import android.widget.ArrayAdapter;

public class MentionArrayAdapter extends ArrayAdapter<Mention> {

    public MentionArrayAdapter(Context context) {
        super(context, android.R.layout.simple_dropdown_item_1line);
    }
}
