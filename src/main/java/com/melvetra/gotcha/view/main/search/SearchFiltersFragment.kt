/*
 * Shows a search filter screen with two groups of exclusive choices: gender, and one of four
 * ranking types. Each group is drawn as rows of custom radio icons. A click handler repaints every
 * icon in its group, fills the one that was tapped and clears the rest, then stores the choice as
 * a localized string in a field. The search button passes both stored strings to the MainActivity
 * that the companion lookup returns, through changeSearchResult. If that lookup gives null, the
 * tap does nothing.
 */
package com.melvetra.gotcha.view.main.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment

import com.google.android.material.button.MaterialButton
import com.melvetra.gotcha.R
import com.melvetra.gotcha.view.main.MainActivity

class SearchFiltersFragment : Fragment() {
    /**
     * Both fields hold localized resource strings, not ids. They are lateinit and first assigned
     * in onCreateView before any listener is attached, so a read from a click handler always finds
     * a value.
     */
    private lateinit var selectedGender: String
    private lateinit var whichIsSelected: String
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_search_filter, container, false)
        view.findViewById<CardView>(R.id.topLayoutSearch)
            .setBackgroundResource(R.drawable.toolbar_drawable)
        // These defaults are sent if the user taps nothing. No icon is repainted here, so the
        // layout's own initial icon state is what the user sees until the first tap.
        selectedGender = getString(R.string.male)
        whichIsSelected = getString(R.string.popularity)
        val femaleSelector = view.findViewById<ConstraintLayout>(R.id.femaleSelector)
        val maleSelector = view.findViewById<ConstraintLayout>(R.id.maleSelector)
        // The two gender rows act as a radio pair: each handler fills its own icon, clears the
        // other and stores its string.
        femaleSelector.setOnClickListener {
            view.findViewById<ImageView>(R.id.femaleIcon)
                .setImageResource(R.drawable.ic_radio_selected)
            view.findViewById<ImageView>(R.id.maleIcon).setImageResource(R.drawable.ic_radio_button)
            selectedGender = getString(R.string.female)
        }
        maleSelector.setOnClickListener {
            view.findViewById<ImageView>(R.id.maleIcon)
                .setImageResource(R.drawable.ic_radio_selected)
            view.findViewById<ImageView>(R.id.femaleIcon)
                .setImageResource(R.drawable.ic_radio_button)
            selectedGender = getString(R.string.male)
        }
        val popularitySelecter = view.findViewById<ConstraintLayout>(R.id.popularitySelector)
        val friendlySelecter = view.findViewById<ConstraintLayout>(R.id.friendlyUserSelector)
        val badUserSelecter = view.findViewById<ConstraintLayout>(R.id.badUserSelector)
        val mostViewedSelecter = view.findViewById<ConstraintLayout>(R.id.mostViewedSelector)
        // All four ranking handlers repaint the same four icons, and only the tapped one is
        // filled. A new option must be added to every handler, or two icons could appear filled at
        // once.
        popularitySelecter.setOnClickListener {
            view.findViewById<ImageView>(R.id.selectorIV)
                .setImageResource(R.drawable.ic_radio_selected)
            view.findViewById<ImageView>(R.id.mostViewedSelecterIV)
                .setImageResource(R.drawable.ic_radio_button)
            view.findViewById<ImageView>(R.id.friendlySelecterIV)
                .setImageResource(R.drawable.ic_radio_button)
            view.findViewById<ImageView>(R.id.badUserSelecterIV)
                .setImageResource(R.drawable.ic_radio_button)
            whichIsSelected = getString(R.string.popularity)
        }
        friendlySelecter.setOnClickListener {
            view.findViewById<ImageView>(R.id.selectorIV)
                .setImageResource(R.drawable.ic_radio_button)
            view.findViewById<ImageView>(R.id.mostViewedSelecterIV)
                .setImageResource(R.drawable.ic_radio_button)
            view.findViewById<ImageView>(R.id.friendlySelecterIV)
                .setImageResource(R.drawable.ic_radio_selected)
            view.findViewById<ImageView>(R.id.badUserSelecterIV)
                .setImageResource(R.drawable.ic_radio_button)
            whichIsSelected = getString(R.string.friendly)
        }
        badUserSelecter.setOnClickListener {
            view.findViewById<ImageView>(R.id.selectorIV)
                .setImageResource(R.drawable.ic_radio_button)
            view.findViewById<ImageView>(R.id.mostViewedSelecterIV)
                .setImageResource(R.drawable.ic_radio_button)
            view.findViewById<ImageView>(R.id.friendlySelecterIV)
                .setImageResource(R.drawable.ic_radio_button)
            view.findViewById<ImageView>(R.id.badUserSelecterIV)
                .setImageResource(R.drawable.ic_radio_selected)
            whichIsSelected = getString(R.string.bad_user)
        }
        mostViewedSelecter.setOnClickListener {
            view.findViewById<ImageView>(R.id.selectorIV)
                .setImageResource(R.drawable.ic_radio_button)
            view.findViewById<ImageView>(R.id.mostViewedSelecterIV)
                .setImageResource(R.drawable.ic_radio_selected)
            view.findViewById<ImageView>(R.id.friendlySelecterIV)
                .setImageResource(R.drawable.ic_radio_button)
            view.findViewById<ImageView>(R.id.badUserSelecterIV)
                .setImageResource(R.drawable.ic_radio_button)
            whichIsSelected = getString(R.string.most_viewed)
        }
        val searchButton = view.findViewById<MaterialButton>(R.id.searchButton)
        searchButton.setOnClickListener {
            // The activity is looked up when the button is tapped rather than kept from creation,
            // so a null result drops that search quietly.
            val mainActivity = MainActivity.Companion.getMainActivity()
            if (mainActivity != null) {
                // Ranking goes first and gender second; this order must match the parameters of
                // changeSearchResult.
                mainActivity.changeSearchResult(
                    whichIsSelected,
                    selectedGender
                )
            }
        }
        return view
    }
}
