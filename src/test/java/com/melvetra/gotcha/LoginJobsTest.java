/*
 * Drives the app under Robolectric from its launcher to the login screen, and checks several flows
 * there: password log-in and its refusal toasts, the forgot-password toasts, the language switch
 * with its task-clearing restart, Facebook and Google log-in fed with hand-built SDK results, and
 * sign-out. Accounts are made both in Firebase Auth and in the backend that AppRun shares across
 * the class, and each test uses its own names. Every test reaches the login screen through
 * loginScreen, which first drains intents left from earlier runs. The tests then read the app's
 * preferences file to see what the session kept. The helpers opened and requested walk the
 * activity's queue of started intents and consume the ones that don't match.
 */
package com.melvetra.gotcha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Parcelable;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookSdk;
import com.facebook.internal.CallbackManagerImpl;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.melvetra.gotcha.view.begin.SplashScreen;
import com.melvetra.gotcha.view.logres.LoginActivity;
import com.melvetra.gotcha.view.logres.SignUpGenderSelectionActivity;
import com.melvetra.gotcha.view.main.MainActivity;

import java.lang.reflect.Method;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import dbmodel.ChatList;

/** Log in, forgot password, language, Facebook/Google log-in and sign out, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

  /**
   * Runs once before any test. The property is set first, and only then is AppRun.backend()
   * called, so the shared backend is set up with it already in place.
   */
  @BeforeClass
  public static void standIns() {
    System.setProperty("java.vm.name", "Dalvik"); // Retrofit answers on the main thread, as on a device
    AppRun.backend();
  }

  /** An account in the backend and in Firebase Auth: email name@mail.example, password "secret1". */
  private static String account(String name) {
    // Creates the Firebase user and signs out again, so the app starts with no current user.
    FirebaseAuth auth = FirebaseAuth.getInstance();
    String uid = auth.createUserWithEmailAndPassword(name + "@mail.example", "secret1").getResult().getUser().getUid();
    auth.signOut();
    // The backend row ties the Firebase uid to the username and email, with social login type
    // "email".
    AppRun.backend().addUser(Map.of("firebaseId", uid, "username", name, "email", name + "@mail.example", "socialLoginType", "email"));
    return uid;
  }

  /** The app from its launcher to the login screen. */
  private static Activity loginScreen() {
    // getNextStartedActivity pops one intent per call, so the empty loop body runs until the queue
    // is empty.
    while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {} // screens an earlier run left
    // AppRun.next follows the screen the launcher opens. The assertion fails if that is not the
    // login screen, which is what happens once a session is saved (see
    // logInWithUsernameKeepsTheSession).
    Activity login = AppRun.next(AppRun.launch());
    assertTrue(login instanceof LoginActivity);
    return login;
  }

  /**
   * An empty string leaves that field blank, which the refusal tests use to reach the
   * missing-field messages.
   */
  private static void type(Activity a, String user, String password) {
    ((EditText) a.findViewById(R.id.etEmail)).setText(user);
    ((EditText) a.findViewById(R.id.etPassword)).setText(password);
  }

  /** Clicks the view and returns the toast it leads to. */
  private static String toastOf(Activity a, int id) {
    // The count is taken before the click, so the wait ends on a toast shown after it rather than
    // an older one.
    int shown = ShadowToast.shownToastCount();
    a.findViewById(id).performClick();
    AppRun.await(() -> ShadowToast.shownToastCount() > shown);
    return ShadowToast.getTextOfLatestToast();
  }

  /** The app's preferences (SPManager's file). */
  private static SharedPreferences prefs() {
    // Mode 0 is MODE_PRIVATE, and the name must be the one the app writes, or every read returns
    // its default.
    return RuntimeEnvironment.getApplication().getSharedPreferences("spApp", 0);
  }

  /** The sign-in screen the activity started for a result (the Facebook or Google SDK's). */
  private static Intent requested(Activity a, int requestCode) {
    // Intents started for a result are popped in order, and those with another request code are
    // dropped. If the queue runs out without a match, the test fails.
    for (ShadowActivity.IntentForResult r; (r = shadowOf(a).getNextStartedActivityForResult()) != null; ) {
      if (r.requestCode == requestCode) return r.intent;
    }
    throw new AssertionError("no sign-in screen started for " + requestCode);
  }

  /** Waits until the activity opens the screen (passing over others it starts, e.g. permission requests). */
  private static Intent opened(Activity a, Class<?> screen) {
    // A one-element array lets the lambda store the match, since a lambda may only capture
    // effectively final locals.
    Intent[] found = {null};
    AppRun.await(() -> {
      // Each poll pops intents until one has the screen's class name, and it stops once found[0]
      // is set. Non-matching intents are consumed on the way.
      for (Intent i; found[0] == null && (i = shadowOf(a).getNextStartedActivity()) != null; ) {
        if (screen.getName().equals(i.getComponent().getClassName())) found[0] = i;
      }
      return found[0] != null;
    });
    assertNotNull(screen.getSimpleName() + " not opened", found[0]);
    return found[0];
  }

  /** Logs in with username and password on the login screen; returns how it opens the main screen. */
  private static Intent logIn(String name) {
    Activity login = loginScreen();
    // The username goes into the email field, with the password every account() gets.
    type(login, name, "secret1");
    login.findViewById(R.id.tvLogin).performClick();
    return opened(login, MainActivity.class);
  }

  @Test
  public void logInWithUsernameKeepsTheSession() {
    // A username log-in opens the main screen with "from" = "signIn" and saves the flag, uid and
    // username. A new launch then skips the login screen.
    String uid = account("loginanna");
    Intent main = logIn("loginanna");
    assertEquals("signIn", main.getStringExtra("from"));
    assertTrue(prefs().getBoolean("spSudahLogin", false));
    assertEquals(uid, prefs().getString("spUserId", ""));
    assertEquals("loginanna", prefs().getString("spUserName", ""));
    opened(AppRun.launch(), MainActivity.class);
  }

  @Test
  public void logInRefusals() {
    account("loginbert");
    Activity login = loginScreen();
    // Both fields are empty, so the email/username check answers first. The following lines fill
    // one more field at a time.
    assertEquals(login.getString(R.string.emailuser_null), toastOf(login, R.id.tvLogin));
    type(login, "loginbert", "");
    assertEquals(login.getString(R.string.password_null), toastOf(login, R.id.tvLogin));
    type(login, "loginbert", "wrong12");
    assertEquals(login.getString(R.string.password_false), toastOf(login, R.id.tvLogin));
    type(login, "nobody@mail.example", "secret1");
    assertEquals(login.getString(R.string.message_email_not_found), toastOf(login, R.id.tvLogin));
    // None of the four attempts saves a session or opens another screen.
    assertFalse(prefs().getBoolean("spSudahLogin", false));
    assertNull(shadowOf(login).getNextStartedActivity());
  }

  @Test
  public void forgotPassword() {
    account("logincora");
    Activity login = loginScreen();
    type(login, "logincora", "");
    // Only the username field is read. A known username gets the sent message, and an unknown one
    // gets not found.
    assertEquals(login.getString(R.string.forgot_email_sent), toastOf(login, R.id.tvForgotPass));
    type(login, "nobodyelse", "");
    assertEquals(login.getString(R.string.not_found_useremail), toastOf(login, R.id.tvForgotPass));
  }

  @Test
  public void chooseLanguageRestartsInIt() {
    AppCompatActivity login = (AppCompatActivity) loginScreen();
    login.findViewById(R.id.tvLanguage).performClick();
    // The dialog is found by its tag "app_dialog" once the click has shown it.
    AppRun.await(() -> login.getSupportFragmentManager().findFragmentByTag("app_dialog") != null);
    DialogFragment dialog = (DialogFragment) login.getSupportFragmentManager().findFragmentByTag("app_dialog");
    // Picking German stores "de" at once, then the app restarts at the splash screen in a cleared
    // task.
    dialog.requireView().findViewById(R.id.tvGermany).performClick();
    assertEquals("de", prefs().getString("spUserLanguage", ""));
    Intent restart = opened(login, SplashScreen.class);
    assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    // Starting the restart intent by hand lets the test check that the new screen's configuration
    // uses the saved language.
    Activity splash = AppRun.start(restart);
    assertEquals("de", splash.getResources().getConfiguration().getLocales().get(0).getLanguage());
  }

  /** Facebook's answer as its login activity returns it to the app (the request it was started with, and a token). */
  private static Intent facebookAnswer(Intent request, String userId) throws Exception {
    // The request the Facebook login screen was started with is read back, so the result answers
    // that same request.
    Parcelable req = request.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
    // The token string is "fbtoken-" plus the user ID. The facebookLogIn test builds "fbtoken-fb1"
    // the same way to learn that user's Firebase uid in advance.
    AccessToken token = new AccessToken("fbtoken-" + userId, FacebookSdk.getApplicationId(), userId,
        List.of("email", "public_profile"), null, null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null, null);
    // createTokenResult is not public, so it is found by reflection using the request's runtime
    // class and made accessible. It is invoked with a null receiver, as a static method.
    Method result = Class.forName("com.facebook.login.LoginClient$Result")
        .getDeclaredMethod("createTokenResult", req.getClass(), AccessToken.class);
    result.setAccessible(true);
    return new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable) result.invoke(null, req, token));
  }

  private static void facebookLogIn(String userId, Class<?> screen) throws Exception {
    Activity login = loginScreen();
    login.findViewById(R.id.linearFacebook).performClick();
    // Only the intent started with Facebook's login request code is answered, and it gets
    // RESULT_OK as if the SDK had returned.
    Intent request = requested(login, CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode());
    shadowOf(login).receiveResult(request, Activity.RESULT_OK, facebookAnswer(request, userId));
    opened(login, screen);
  }

  @Test
  public void facebookLogIn() throws Exception {
    // An unknown Facebook user (fb2) goes to gender selection as a social sign-up, without the
    // logged-in flag.
    facebookLogIn("fb2", SignUpGenderSelectionActivity.class);
    assertFalse(prefs().getBoolean("spSudahLogin", false));
    assertTrue(prefs().getBoolean("isFromSocialSignUp", false));
    assertEquals("facebook.com", prefs().getString("spUserProvider", ""));

    // Signing in with the token fb1 will carry gives its Firebase uid, so the backend can hold a
    // user for it and the later log-in reaches the main screen.
    String uid = FirebaseAuth.getInstance().signInWithCredential(FacebookAuthProvider.getCredential("fbtoken-fb1")).getResult().getUser().getUid();
    AppRun.backend().addUser(Map.of("firebaseId", uid, "username", "loginfbknown"));
    facebookLogIn("fb1", MainActivity.class);
    assertTrue(prefs().getBoolean("spSudahLogin", false));
    assertEquals("loginfbknown", prefs().getString("spUserName", ""));
  }

  /** Google's answer as its sign-in activity returns it: the signed-in account, with an ID token naming it. */
  private static Intent googleAnswer(String sub, String email) throws Exception {
    String claims = Base64.getUrlEncoder().encodeToString(("{\"sub\":\"" + sub + "\",\"email\":\"" + email + "\"}").getBytes());
    return new Intent().putExtra("googleSignInAccount", GoogleSignInAccount.zaa("{\"id\":\"" + sub + "\",\"tokenId\":\"h." + claims
        + ".s\",\"email\":\"" + email + "\",\"expirationTime\":\"9999999999\",\"grantedScopes\":[],\"obfuscatedIdentifier\":\"" + sub + "\"}"));
  }

  private static Activity googleLogIn(String sub, String email) throws Exception {
    Activity login = loginScreen();
    login.findViewById(R.id.linearGoogle).performClick();
    // The intent started with request code 9001 gets RESULT_OK with the built account. The login
    // screen is returned so the caller can wait on what it opens.
    shadowOf(login).receiveResult(requested(login, 9001), Activity.RESULT_OK, googleAnswer(sub, email));
    return login;
  }

  @Test
  public void googleLogIn() throws Exception {
    // An email registered with a password is refused with the server's message.
    account("logingdora");
    googleLogIn("g3", "logingdora@mail.example");
    // The wait is for any toast at all, and the server's refusal is then the latest one.
    AppRun.await(() -> ShadowToast.getTextOfLatestToast() != null);
    assertEquals("This email is already registered", ShadowToast.getTextOfLatestToast());
    // After the refusal, no Firebase user is left signed in.
    assertNull(FirebaseAuth.getInstance().getCurrentUser());

    // A new Google user goes to gender selection, with its email saved.
    opened(googleLogIn("g2", "g2@mail.example"), SignUpGenderSelectionActivity.class);
    assertEquals("g2@mail.example", prefs().getString("spUserEmail", ""));

    // The same ID token the next answer will carry is signed into Firebase first, which gives the
    // uid for the backend user.
    String idToken = googleAnswer("g1", "g1@mail.example").<GoogleSignInAccount>getParcelableExtra("googleSignInAccount").getIdToken();
    String uid = FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(idToken, null)).getResult().getUser().getUid();
    AppRun.backend().addUser(Map.of("firebaseId", uid, "username", "logingknown", "email", "g1@mail.example", "socialLoginType", "google"));
    opened(googleLogIn("g1", "g1@mail.example"), MainActivity.class);
    assertEquals(uid, prefs().getString("spUserId", ""));
  }

  @Test
  public void signOutClearsTheSession() {
    String uid = account("logineve");
    AppRun.backend().addPost(new HashMap<>(Map.of("firebaseId", uid, "caption", "Bali"))); // the home feed shows it
    Intent toMain = logIn("logineve");
    // The main screen is started by hand from the intent the log-in produced.
    Activity main = AppRun.start(toMain);
    // A local chat row is saved so the test can see sign-out empty the local store.
    new ChatList("x", "x", "1", "hi", "1", "", false, false, 0, 0).save();
    assertTrue(ChatList.count(ChatList.class) > 0);
    main.findViewById(R.id.llSignOut).performClick();
    // The yes button of the confirmation dialog finishes the sign-out.
    ShadowDialog.getLatestDialog().findViewById(R.id.yesButton).performClick();
    opened(main, LoginActivity.class);
    assertFalse(prefs().getBoolean("spSudahLogin", false));
    assertEquals("", prefs().getString("spUserId", ""));
    assertEquals(0, ChatList.count(ChatList.class));
    assertNull(FirebaseAuth.getInstance().getCurrentUser());
    // A new launch lands on the login screen again, which loginScreen asserts.
    loginScreen();
  }
}
