package com.melvetra.gotcha;

import static org.junit.Assert.assertEquals;

import com.melvetra.gotcha.other.SPManager;
import com.melvetra.gotcha.view.logres.LoginActivity;
import com.melvetra.gotcha.view.main.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher's routing: no session opens the login screen, a saved login the main screen. */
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
    AppRun.savedLogin("start" + System.nanoTime());
    assertEquals(MainActivity.class, AppRun.next(AppRun.launch()).getClass());
  }
}
