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
      retrofitAsOnDevice();
    }
    return backend;
  }

  /**
   * On a device Retrofit hands the answers to the main thread, as the app's callbacks expect; it
   * chooses when first loaded, by the VM's name. Call before the app's Application is created.
   */
  private static void retrofitAsOnDevice() {
    String vm = System.getProperty("java.vm.name");
    System.setProperty("java.vm.name", "Dalvik");
    try {
      Class.forName("retrofit2.Platform", true, AppRun.class.getClassLoader());
    } catch (ClassNotFoundException e) {
      throw new AssertionError(e);
    } finally {
      System.setProperty("java.vm.name", vm);
    }
  }

  /**
   * A saved login, as LoginActivity's login leaves it: a signed-in account (Firebase Auth
   * stand-in) with its profile in the backend stand-in, and the login flag, credential, user id,
   * username and picture in the prefs. Returns the stored profile.
   */
  static java.util.Map<String, String> savedLogin(String username) {
    com.google.firebase.auth.FirebaseUser user = com.google.firebase.auth.FirebaseAuth.getInstance()
        .createUserWithEmailAndPassword(username + "@mail.test", "secret1").getResult().getUser();
    String picture = backend().url() + "files/" + username + ".jpg";
    java.util.Map<String, String> profile = backend().addUser(java.util.Map.of("firebaseId", user.getUid(),
        "username", username, "email", user.getEmail(), "gender", "Male", "country", "Indonesia",
        "birthday", "631152000000", "socialLoginType", "email", "userProfileImage", picture));
    if (backend().posts.isEmpty()) { // the journey feed shows the world's posts: never none
      backend().addPost(new java.util.HashMap<>(java.util.Map.of("caption", "Kyoto", "firebaseId",
          backend().addUser(java.util.Map.of("username", "traveller", "gender", "Female", "country", "Japan")).get("firebaseId"))));
    }
    com.melvetra.gotcha.other.SPManager sp = com.melvetra.gotcha.other.SPManager.INSTANCE;
    sp.SPManager(RuntimeEnvironment.getApplication());
    sp.saveSPString(sp.getSP_USERNAME(), username);
    sp.saveSPString(sp.getSP_USER_IMAGE(), picture);
    sp.saveSPBoolean(sp.getSP_SUDAH_LOGIN(), true);
    sp.saveSPString(sp.getSP_USER_Cred(), "email");
    sp.saveSPString(sp.getSP_USER_ID(), user.getUid());
    return profile;
  }

  /** Launches the manifest's MAIN/LAUNCHER activity, as the home screen does. */
  static Activity launch() {
    // A new process: no permission request is left pending from an earlier start.
    org.robolectric.util.ReflectionHelpers.setStaticField(com.karumi.dexter.Dexter.class, "instance", null);
    return start(RuntimeEnvironment.getApplication().getPackageManager()
        .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
  }

  static Activity start(Intent intent) {
    try {
      Class<? extends Activity> type =
          Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
      bindableServices();
      providers();
      return Robolectric.buildActivity(type, intent).setup().get();
    } catch (ReflectiveOperationException | android.content.pm.PackageManager.NameNotFoundException e) {
      throw new AssertionError(e);
    }
  }

  /** Services the app binds, made reachable by bindService as the system would. */
  private static void bindableServices() {
    android.app.Application app = RuntimeEnvironment.getApplication();
    Intent intent = new Intent(app, com.melvetra.gotcha.service.LocationUpdatesService.class);
    shadowOf(app).setComponentNameAndServiceForBindService(intent.getComponent(),
        Robolectric.setupService(com.melvetra.gotcha.service.LocationUpdatesService.class).onBind(intent));
  }

  private static Object providersStartedFor;

  /** The manifest's content providers, started once per app as the system does when its process starts. */
  private static void providers() throws ReflectiveOperationException, android.content.pm.PackageManager.NameNotFoundException {
    android.app.Application app = RuntimeEnvironment.getApplication();
    if (providersStartedFor == app) return;
    providersStartedFor = app;
    for (android.content.pm.ProviderInfo p : app.getPackageManager().getPackageInfo(app.getPackageName(),
        android.content.pm.PackageManager.GET_PROVIDERS | android.content.pm.PackageManager.GET_META_DATA).providers) {
      Robolectric.buildContentProvider(Class.forName(p.name).asSubclass(android.content.ContentProvider.class)).create(p);
    }
  }

  /** Lets the app run (its delays, and the answers of the stand-ins) until the condition holds. */
  static void await(BooleanSupplier condition) {
    for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
      ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
      try {
        Thread.sleep(20);
      } catch (InterruptedException e) {
        // Not passed on: a stray interrupt left on this thread would end every later wait at once.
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
