/*
 * Shows the premium offer screen, which has a four-page ViewPager with dot indicators, three
 * selectable plan rows and a continue button that opens PayMethodActivity. Tapping a plan row
 * stores that plan's price string and highlights the row. The continue button then sends whatever
 * price is stored as the "price" extra. The price is kept only in this instance's field, so it is
 * lost when the activity is recreated, for example on rotation.
 */
package com.melvetra.gotcha.view.main.premium

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import com.melvetra.gotcha.R
import com.melvetra.gotcha.view.main.payment.PayMethodActivity

class PremiumDialogActivity: AppCompatActivity(){

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initEvent also sets the content view, which must happen before any of its findViewById
        // calls, or every lookup there would fail.
        initEvent()
    }

    /**
     * Starts empty and stays empty until a plan row is tapped. It is read when continue is
     * clicked, not when the listener is attached, so it always reflects the last plan tapped.
     */
    var price = ""
    private fun initEvent() {
        setContentView(R.layout.dialog_premium)
        val context: Context = this

        findViewById<Button>(R.id.btnContinue).setOnClickListener {
            startActivity(Intent(context, PayMethodActivity::class.java).putExtra("price", price))
        }

        // PremiumPager supplies four pages, which match the four dots iv1 to iv4 handled in the
        // listener below.
        findViewById<ViewPager>(R.id.pager).adapter =
            PremiumPager(
                supportFragmentManager
            )
        findViewById<ViewPager>(R.id.pager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            // highlights the indicator dot of the selected page
            override fun onPageSelected(position: Int) {
                // Each position whitens its own dot and resets the other three to circle_prem; for
                // example, swiping to page 2 leaves iv3 white and iv1, iv2 and iv4 as circle_prem.
                // ViewPager does not call this method for the page shown at start, so the first
                // dot state comes from the layout.
                when (position) {
                    0 -> {
                        findViewById<ImageView>(R.id.iv1).setImageResource(R.drawable.circle_shape_white)
                        findViewById<ImageView>(R.id.iv2).setImageResource(R.drawable.circle_prem)
                        findViewById<ImageView>(R.id.iv3).setImageResource(R.drawable.circle_prem)
                        findViewById<ImageView>(R.id.iv4).setImageResource(R.drawable.circle_prem)
                    }
                    1 -> {
                        findViewById<ImageView>(R.id.iv1).setImageResource(R.drawable.circle_prem)
                        findViewById<ImageView>(R.id.iv2).setImageResource(R.drawable.circle_shape_white)
                        findViewById<ImageView>(R.id.iv3).setImageResource(R.drawable.circle_prem)
                        findViewById<ImageView>(R.id.iv4).setImageResource(R.drawable.circle_prem)
                    }
                    2 -> {
                        findViewById<ImageView>(R.id.iv1).setImageResource(R.drawable.circle_prem)
                        findViewById<ImageView>(R.id.iv2).setImageResource(R.drawable.circle_prem)
                        findViewById<ImageView>(R.id.iv3).setImageResource(R.drawable.circle_shape_white)
                        findViewById<ImageView>(R.id.iv4).setImageResource(R.drawable.circle_prem)
                    }
                    3 -> {
                        findViewById<ImageView>(R.id.iv1).setImageResource(R.drawable.circle_prem)
                        findViewById<ImageView>(R.id.iv2).setImageResource(R.drawable.circle_prem)
                        findViewById<ImageView>(R.id.iv3).setImageResource(R.drawable.circle_prem)
                        findViewById<ImageView>(R.id.iv4).setImageResource(R.drawable.circle_shape_white)
                    }
                }
            }
        })

        // The rows ln1, ln3 and ln6 act as a single choice. Each tap writes that row's price,
        // darkens the row and sets the other two back to colorAccent. So tapping ln3 after ln1
        // leaves price as the idr_40_000 text and only ln3 dark.
        findViewById<LinearLayout>(R.id.ln1).setOnClickListener {
            price = this.getString(R.string.idr_50_000)
            findViewById<LinearLayout>(R.id.ln1).setBackgroundResource(R.color.colorAccentDark)
            findViewById<LinearLayout>(R.id.ln3).setBackgroundResource(R.color.colorAccent)
            findViewById<LinearLayout>(R.id.ln6).setBackgroundResource(R.color.colorAccent)
        }
        findViewById<LinearLayout>(R.id.ln3).setOnClickListener {
            price = this.getString(R.string.idr_40_000)
            findViewById<LinearLayout>(R.id.ln1).setBackgroundResource(R.color.colorAccent)
            findViewById<LinearLayout>(R.id.ln3).setBackgroundResource(R.color.colorAccentDark)
            findViewById<LinearLayout>(R.id.ln6).setBackgroundResource(R.color.colorAccent)
        }
        findViewById<LinearLayout>(R.id.ln6).setOnClickListener {
            price = this.getString(R.string.idr_30_000)
            findViewById<LinearLayout>(R.id.ln1).setBackgroundResource(R.color.colorAccent)
            findViewById<LinearLayout>(R.id.ln3).setBackgroundResource(R.color.colorAccent)
            findViewById<LinearLayout>(R.id.ln6).setBackgroundResource(R.color.colorAccentDark)
        }
    }

}
