/*
 * Declares an empty marker class with no fields or methods.
 */
package com.melvetra.gotcha;

public class DataBindingInfo {
}
