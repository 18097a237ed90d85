/*
 * Empty marker interface for the settings view, declaring no methods.
 */
package com.melvetra.gotcha.view.main.setting

interface SettingView
