/*
 * Turns occurrences of caller-given words in a TextView into clickable spans. Each setter stores a
 * copy of its list and reruns applyLinks. applyLinks searches the current text for every highlight
 * text and mention, removes clickable spans from an earlier pass, attaches new ones and sets the
 * text back. Links are built only when a word list changes, so the text must be set before the
 * words; setting plain text afterwards drops the links.
 */
package com.zalvitra.socialtextview

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.zalvitra.socialtextview.model.LinkItem
import com.zalvitra.socialtextview.model.LinkedType

/**
 * TextView whose given words (highlight texts and mentions) are clickable; a click reports the
 * kind and the matched text to the LinkClickListener.
 */
class SocialTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    interface LinkClickListener {
        fun onLinkClicked(linkType: LinkedType, matchedText: String)
    }

    private var linkClickListener: LinkClickListener? = null
    private var highlightTexts: List<String> = emptyList()
    private var mentions: List<String> = emptyList()

    // The text is always kept spannable: callers style it in place (text as Spannable).
    override fun setText(text: CharSequence?, type: BufferType?) {
        super.setText(text, BufferType.SPANNABLE)
    }

    fun setLinkClickListener(listener: LinkClickListener) {
        linkClickListener = listener
    }

    fun setHighlightText(texts: List<String>) {
        // Copied so that later changes to the caller's list don't alter the stored words.
        highlightTexts = ArrayList(texts)
        applyLinks()
    }

    fun setLinkedMention(mentions: List<String>) {
        this.mentions = ArrayList(mentions)
        applyLinks()
    }

    /**
     * Marks every occurrence of the highlight texts and mentions in the current text.
     */
    private fun applyLinks() {
        val current = text
        val items = ArrayList<LinkItem>()
        // Highlight matches are collected first, then mentions; overlapping matches each get their
        // own span.
        for (word in highlightTexts) findAll(current, word, LinkedType.TEXT, items)
        for (word in mentions) findAll(current, word, LinkedType.MENTION, items)
        val spannable = SpannableString(current)
        // Removing earlier clickable spans stops repeated calls from stacking two links on one
        // range.
        for (old in spannable.getSpans(0, spannable.length, ClickableSpan::class.java)) spannable.removeSpan(old)
        for (item in items) {
            // Maps the stored mode number back to its LinkedType, e.g. 2 to MENTION; every mode
            // here comes from a type's value, so a match is found.
            val type = LinkedType.values().first { it.value == item.mode }
            spannable.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    linkClickListener?.onLinkClicked(type, item.matched)
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.isUnderlineText = false
                    ds.isFakeBoldText = true
                    // Highlight texts keep the normal text colour, while mentions and hashtags
                    // take the link colour; all are bold and none are underlined.
                    if (type != LinkedType.TEXT) ds.color = ds.linkColor
                }
            }, item.start, item.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        // Without a movement method such as this one, the spans would not receive taps.
        movementMethod = LinkMovementMethod.getInstance()
        // Goes through the overridden setText, which keeps the buffer spannable.
        text = spannable
    }

    private fun findAll(text: CharSequence, word: String, type: LinkedType, items: MutableList<LinkItem>) {
        // An empty word would match at every index, so it is skipped.
        if (word.isEmpty()) return
        // The search is case-sensitive and resumes after each match, so matches never overlap:
        // "aa" in "aaaa" is found at 0 and 2.
        var start = text.indexOf(word)
        while (start >= 0) {
            items.add(LinkItem(word, start, start + word.length, type.value))
            start = text.indexOf(word, start + word.length)
        }
    }
}
