package com.melvetra.gotcha.model.events

/**
 * EventBus messages between the home screen and its pages. Each names what changed; only
 * FilterTitleChanged's text is read (the new title).
 */
class FilterChanged(val name: String)

class FilterTitleChanged(val name: String)

class GridChanged(val name: String)

class GridChangedForNewUser(val name: String)

class JourneyAtwModeChanged(val name: String)

class JourneyFdModeChanged(val name: String)

class JourneyGridChanged(val name: String)

class NewUserScrollChange(val name: String)
