package com.melvetra.gotcha;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import backend.Backend;

/**
 * Test helpers: the backend stand-in (stubs/backend) that the app is pointed at, and the app
 * started from its launcher activity and followed from screen to screen as Android would.
 */
final class AppRun {
  private static Backend backend;

  private AppRun() {}

  /**
   * Starts the backend stand-in once and points the app at it (setting gotcha.baseUrl). Call it
   * from a @BeforeClass method: that runs before the app's Application is created.
   */
  static Backend backend() {
    if (backend == null) {
      backend = Backend.start();
      System.setProperty("gotcha.baseUrl", backend.url());
    }
    return backend;
  }

  /** Launches the manifest's MAIN/LAUNCHER activity, as the home screen does. */
  static Activity launch() {
    return start(RuntimeEnvironment.getApplication().getPackageManager()
        .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
  }

  static Activity start(Intent intent) {
    try {
      Class<? extends Activity> type =
          Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
      return Robolectric.buildActivity(type, intent).setup().get();
    } catch (ClassNotFoundException e) {
      throw new AssertionError(e);
    }
  }

  /** Lets the app run (its delays, and the answers of the stand-ins) until the condition holds. */
  static void await(BooleanSupplier condition) {
    for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
      ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
      try {
        Thread.sleep(20);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }
    }
    ShadowLooper.idleMainLooper();
  }

  /** Waits until the activity starts another one, then opens that one. */
  static Activity next(Activity from) {
    await(() -> shadowOf(from).peekNextStartedActivity() != null);
    Intent intent = shadowOf(from).getNextStartedActivity();
    assertNotNull("no screen started from " + from.getClass().getSimpleName(), intent);
    return start(intent);
  }
}
