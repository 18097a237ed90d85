/*
 * Supplies the premium dialog's four ViewPager pages by creating a new fragment for each position
 * from 0 to 3. FragmentPagerAdapter keeps each fragment in the fragment manager once it has been
 * created.
 */
package com.melvetra.gotcha.view.main.premium

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class PremiumPager(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    companion object {
        private val TAG = PremiumPager::class.java.simpleName
        private const val FRAGMENT_COUNT = 4
    }

    override fun getItem(i: Int): Fragment {
        return when (i) {
            0 ->
                Premium1Fragment()

            1 ->
                Premium2Fragment()

            2 ->
                Premium3Fragment()

            3 ->
                Premium4Fragment()

            else ->
                Premium1Fragment()

        }
    }

    /**
     * Must stay in step with the four cases in getItem and the four indicator dots in
     * PremiumDialogActivity.
     */
    override fun getCount(): Int {
        return FRAGMENT_COUNT
    }
}
