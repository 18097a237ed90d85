/*
 * Declares a private, file-level empty list of UserList entries.
 */
package com.melvetra.gotcha.view.main.profil

import com.melvetra.gotcha.model.UserList

private val detailItemList: List<UserList> = arrayListOf()
