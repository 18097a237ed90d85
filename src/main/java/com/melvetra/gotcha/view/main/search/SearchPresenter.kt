/*
 * Declares an empty class with no members or behavior.
 */
package com.melvetra.gotcha.view.main.search

class SearchPresenter
