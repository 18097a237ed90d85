package com.melvetra.gotcha.view.main.premium

import androidx.fragment.app.Fragment
import com.melvetra.gotcha.R

/**
 * Page 4 of the premium pager, on the page layout of page 1 (its list stays empty here).
 */
class Premium4Fragment : Fragment(R.layout.fragment_premium1)
