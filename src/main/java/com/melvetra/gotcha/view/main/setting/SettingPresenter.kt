/*
 * Empty presenter class for the settings screen, with no members.
 */
package com.melvetra.gotcha.view.main.setting

class SettingPresenter
