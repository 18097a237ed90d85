package com.melvetra.gotcha.view.main.home

import androidx.fragment.app.Fragment

/**
 * Empty last page of the home pager: it stands after the new-users page so that swiping past it
 * lands on the journey page (InitEventPageListener jumps from page 5 to page 1).
 */
class JourneyAroundWorldFrag2 : Fragment()
