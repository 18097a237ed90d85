/*
 * Declares an interface with no members, so implementing it requires nothing.
 */
package com.melvetra.gotcha.view.main.home

interface HomeView
