/*
 * Declares SearchView, an interface with no members.
 */
package com.melvetra.gotcha.view.main.search

interface SearchView
