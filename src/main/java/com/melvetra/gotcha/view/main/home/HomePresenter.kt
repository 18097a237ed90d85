/*
 * Declares an empty presenter class that holds no state or behaviour.
 */
package com.melvetra.gotcha.view.main.home

class HomePresenter
