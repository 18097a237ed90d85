/*
 * Each test launches the first activity through AppRun and checks which activity it starts next.
 * AppRun.backend() runs once, before every test in the class.
 */
package com.melvetra.gotcha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;

import com.melvetra.gotcha.other.SPManager;
import com.melvetra.gotcha.view.logres.LoginActivity;
import com.melvetra.gotcha.view.main.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The launcher's routing: no session opens the login screen, a saved login the main screen, a
 * newer version in the store asks to update first.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

  @BeforeClass
  public static void standIns() {
    AppRun.backend();
  }

  @Test
  public void noSessionOpensLogin() {
    assertEquals(LoginActivity.class, AppRun.next(AppRun.launch()).getClass());
  }

  @Test
  public void savedLoginOpensMain() {
    // The nanoTime suffix keeps this login name apart from others made in the same run.
    AppRun.savedLogin("start" + System.nanoTime());
    assertEquals(MainActivity.class, AppRun.next(AppRun.launch()).getClass());
  }

  @Test
  public void newerVersionAsksToUpdateBeforeRouting() {
    // This is set before launch so the update check sees a higher version. The finally block
    // clears it so later tests route normally.
    System.setProperty("appupdater.latestVersion", "999");
    try {
      Activity splash = AppRun.launch();
      AppRun.await(() -> false);
      Dialog update = ShadowDialog.getLatestDialog();
      // Nothing has been started yet, because routing waits while the update dialog is open.
      assertNull(shadowOf(splash).peekNextStartedActivity());
      // Closing the dialog lets routing go on, and it ends at the login screen.
      update.findViewById(R.id.imgBtnClose).performClick();
      assertEquals(LoginActivity.class, AppRun.next(splash).getClass());
    } finally {
      System.clearProperty("appupdater.latestVersion");
    }
  }
}
