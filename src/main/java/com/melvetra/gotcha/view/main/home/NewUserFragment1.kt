package com.melvetra.gotcha.view.main.home

import androidx.fragment.app.Fragment

/**
 * Empty first page of the home pager: it stands before the journey page so that swiping past it
 * lands on the new-users page (InitEventPageListener jumps from page 0 to page 4).
 */
class NewUserFragment1 : Fragment()
