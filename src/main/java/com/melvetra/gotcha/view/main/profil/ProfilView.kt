/*
 * Groups the callback contracts that the profile screens implement. There are success,
 * single-value, header and failure results for the profile and settings screens. Gallery loading
 * has its own empty case, and adding to the gallery has a separate contract.
 */
package com.melvetra.gotcha.view.main.profil

import com.melvetra.gotcha.model.MGallery
import com.melvetra.gotcha.model.UserData

interface ProfilView {

    interface profilSetting{
        fun onSuccessSingleValue(mUser: UserData,type:String)
        fun onSuccessUpdate()
        fun onFailure()
    }

    interface profil{
        fun onSuccessUpdate(mUser: UserData)
        fun onSuccessUpdateHeader(mUser: UserData)
        fun onSuccessUpdateProfile()
        fun onSuccessSingleValue(mUser: UserData,type:String)
        fun onFailure()
    }

    interface gallery{
        fun onSuccess(gallery: List<MGallery>)
        fun onNullGallery()
        fun onFailure()
    }

    interface addGallery{
        fun onSuccessAdd()
        fun onFailure()
    }
}
