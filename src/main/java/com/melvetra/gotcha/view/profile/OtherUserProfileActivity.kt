/*
 * Shows another user's profile by placing a ProfilFragment in R.id.container_profile and handing
 * it the launching intent's extras as its arguments. The companion instance exposes the live
 * activity while it exists.
 */
package com.melvetra.gotcha.view.profile

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import com.melvetra.gotcha.R
import com.melvetra.gotcha.databinding.ActivityOtherUserProfileBinding
import com.melvetra.gotcha.view.main.profil.ProfilFragment

class OtherUserProfileActivity : AppCompatActivity() {
    private lateinit var binding: ActivityOtherUserProfileBinding

    companion object {
        /**
         * Holds the most recently created instance. It is set in onCreate and cleared in
         * onDestroy.
         */
        var instance: OtherUserProfileActivity?=null
    }


    @SuppressLint("WrongConstant")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // instance is assigned before the layout is inflated, so it points at this activity from
        // the start of creation.
        instance = this
        binding = DataBindingUtil.setContentView(this, R.layout.activity_other_user_profile)
        val extras = intent.extras
        // With no extras, no fragment is added and the container stays empty.
        if (extras != null) {
            val handleTransaction = supportFragmentManager.beginTransaction()
            val homeFragment = ProfilFragment()
            homeFragment.arguments = extras
            handleTransaction.replace(R.id.container_profile, homeFragment)
            handleTransaction.commit()
        }
    }

    override fun onDestroy() {
        // The identity check means that if a newer instance has already replaced this one,
        // destroying the older activity does not clear the newer reference.
        if (instance === this) {
            instance = null
        }
        super.onDestroy()
    }

}
