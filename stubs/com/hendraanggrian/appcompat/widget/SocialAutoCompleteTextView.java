// Stand-in for the socialview library's SocialAutoCompleteTextView, written from the app's callers:
// a text field that, while a word after '@' is typed, suggests usernames from its mention adapter
// (a pick completes the word), and lists the @usernames found in its text.
package com.hendraanggrian.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.MultiAutoCompleteTextView;

import androidx.appcompat.widget.AppCompatMultiAutoCompleteTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SocialAutoCompleteTextView extends AppCompatMultiAutoCompleteTextView {

    private static final Pattern MENTION = Pattern.compile("@(\\w+)");

    public SocialAutoCompleteTextView(Context context) {
        this(context, null);
    }

    public SocialAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTokenizer(new MentionTokenizer());
    }

    public void setMentionAdapter(ArrayAdapter<Mention> adapter) {
        setAdapter(adapter);
    }

    /** The usernames mentioned in the text, without their '@', in order. */
    public List<String> getMentions() {
        List<String> mentions = new ArrayList<>();
        Matcher matcher = MENTION.matcher(getText());
        while (matcher.find()) {
            mentions.add(matcher.group(1));
        }
        return mentions;
    }

    /** A token is the word after an '@' up to the cursor; a pick ends with a space. */
    private static class MentionTokenizer implements MultiAutoCompleteTextView.Tokenizer {

        @Override
        public int findTokenStart(CharSequence text, int cursor) {
            int i = cursor;
            while (i > 0 && text.charAt(i - 1) != '@' && !Character.isWhitespace(text.charAt(i - 1))) {
                i--;
            }
            return i > 0 && text.charAt(i - 1) == '@' ? i : cursor;
        }

        @Override
        public int findTokenEnd(CharSequence text, int cursor) {
            int i = cursor;
            while (i < text.length() && !Character.isWhitespace(text.charAt(i))) {
                i++;
            }
            return i;
        }

        @Override
        public CharSequence terminateToken(CharSequence text) {
            return text + " ";
        }
    }
}
