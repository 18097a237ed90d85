package com.melvetra.gotcha.other

import java.util.Locale

/**
 * The countries of the world (ISO 3166), by English name in alphabetical order, with their
 * two-letter codes.
 */
object Utils {

    private val countries = Locale.getISOCountries()
        .associateBy { Locale("", it).getDisplayCountry(Locale.ENGLISH) }
        .toSortedMap()

    val countriesName: ArrayList<String>
        get() = ArrayList(countries.keys)

    // Kotlin callers use both forms.
    @JvmName("countriesNameList")
    fun getCountriesName() = countriesName

    /**
     * The two-letter code of a name from the list; "" for any other name.
     */
    fun getCountryCode(countryName: String): String {
        return countries[countryName] ?: ""
    }
}
