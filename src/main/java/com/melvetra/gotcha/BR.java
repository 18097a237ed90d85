/*
 * Holds integer ids for the bindable names `_all` and `isFirstOpen`.
 */
package com.melvetra.gotcha;

public class BR {
  public static final int _all = 0;

  public static final int isFirstOpen = 1;
}
