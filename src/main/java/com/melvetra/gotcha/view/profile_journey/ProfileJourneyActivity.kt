/*
 * Hosts a JourneyFragment in R.id.container_profile_journey and passes it the launching intent's
 * extras as arguments. The companion instance records the latest activity created.
 */
package com.melvetra.gotcha.view.profile_journey

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import com.melvetra.gotcha.R
import com.melvetra.gotcha.databinding.ActivityProfileJourneyBinding
import com.melvetra.gotcha.view.main.profil.JourneyFragment

class ProfileJourneyActivity : AppCompatActivity() {
    private  lateinit var binding : ActivityProfileJourneyBinding

    companion object {
        /**
         * onCreate assigns this, and nothing in this class resets it, so it keeps the last
         * instance created.
         */
        var instance: ProfileJourneyActivity?=null

    }

    @SuppressLint("WrongConstant")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        instance=this
        binding = DataBindingUtil.setContentView(this, R.layout.activity_profile_journey)
        val extras = intent.extras
        // When the intent carries no extras, no fragment transaction runs and the container stays
        // empty.
        if (extras!=null){
            val handleTransaction = supportFragmentManager.beginTransaction()
            val homeFragment = JourneyFragment()
            homeFragment.arguments = extras
            handleTransaction.replace(R.id.container_profile_journey, homeFragment)
            handleTransaction.commit()
        }
    }
}
