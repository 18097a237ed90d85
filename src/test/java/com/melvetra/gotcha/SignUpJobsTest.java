/*
 * Runs sign-up under Robolectric: the e-mail path from the launcher through gender, user name,
 * password, residence, e-mail, birth date and photo steps, plus the social path, the e-mail-link
 * return and the FCM service. Step helpers each drive one screen and return the activity it starts
 * through AppRun.next; the photo helper also serves images through a provider and runs the crop
 * activity by hand. Assertions read the "spApp" preferences by raw key, the backend's user map,
 * FirebaseAuth, logs, posted notifications and the local chat tables. A system property switches
 * on real spinner selection for the class and is cleared afterwards.
 */
package com.melvetra.gotcha;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.messaging.RemoteMessage;
import com.melvetra.gotcha.model.MUser;
import com.melvetra.gotcha.other.DbHelper;
import com.melvetra.gotcha.other.Utils;
import com.melvetra.gotcha.other.fcm.MyFirebaseMessagingService;
import com.melvetra.gotcha.view.logres.*;
import com.melvetra.gotcha.view.main.MainActivity;
import com.melvetra.gotcha.view.main.profil.ProfilSettingActivity;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.*;

import javax.imageio.ImageIO;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import backend.Backend;
import dbmodel.ChatModel;

/** Sign-up from gender to first profile, e-mail-link registration and push messages, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class SignUpJobsTest {
  /**
   * The test sends this link as an ACTION_VIEW intent, and the package manager resolves it to the
   * activity that handles sign-in links.
   */
  private static final String LINK = "https://auth-app.example/__/auth/action?mode=action&oobCode=123456";
  private static Backend backend;

  @BeforeClass
  public static void standIns() {
    backend = AppRun.backend();
    System.setProperty("java.vm.name", "Dalvik"); // Retrofit answers on the main thread, as on a device
    System.setProperty("robolectric.useRealSpinnerSelection", "true"); // a pick tells the selected row, as on a device
  }

  /**
   * Clearing the property keeps real spinner selection from carrying over to test classes that run
   * later in the same JVM.
   */
  @AfterClass
  public static void realSpinnersOff() {
    System.clearProperty("robolectric.useRealSpinnerSelection");
  }

  /** Register link → every step saved → a restart resumes → finish sends the sign-in link. */
  @Test
  public void emailSignUpSavesEachStepResumesAndSendsTheLink() throws Exception {
    String name = unique("ana");
    Activity login = AppRun.next(AppRun.launch());
    login.findViewById(R.id.tvRegister).performClick();
    // The activity the user-name step starts is dropped; relaunching the app must bring the user
    // back to that step from saved progress.
    userName(AppRun.next(login), name);
    Activity a = AppRun.next(AppRun.launch()); // the app restarted: it resumes at the password
    assertEquals(SignUpPassActivity.class, a.getClass());
    type(a, R.id.etPass, "secret1");
    type(a, R.id.etConfirmPass, "secret1");
    a = liveIn(next(a, R.id.btnPassNext));
    type(a, R.id.etEmail, name + "@mail.test");
    // The e-mail step leads to the birth step, and the birth step leads to the photo step.
    a = photo(birth(next(a, R.id.btnEmailNext)));
    a.findViewById(R.id.btnFinish).performClick();
    // Idled so that the work posted by Finish has run before the verify panel and the logs are
    // checked.
    ShadowLooper.idleMainLooper();
    assertEquals(View.VISIBLE, a.findViewById(R.id.clVerify).getVisibility());
    // The sign-in link send is seen only through FirebaseAuth's log, which must mention the
    // address.
    assertTrue(ShadowLog.getLogsForTag("FirebaseAuth").stream().anyMatch(l -> l.msg.contains(name + "@mail.test")));
    SharedPreferences p = prefs();
    assertEquals("female", p.getString("spUserGender", ""));
    assertEquals(name, p.getString("spUserName", ""));
    assertEquals("secret1", p.getString("sign_up_pass", ""));
    assertEquals("Germany", p.getString("spUserCountry", ""));
    assertEquals("Munich", p.getString("spUserCity", ""));
    assertEquals(name + "@mail.test", p.getString("spUserEmail", ""));
    // Only the presence of a birthday is checked; "0" stands for the key being absent.
    assertNotEquals("0", p.getString("spUserBirthday", "0"));
    // "cropped_" in the saved path shows that the image came back through the crop step.
    assertTrue(p.getString("spUserImage", "").contains("cropped_"));
  }

  /** A new social account's sign-up, finished in the profile settings, opens the main screen. */
  @Test
  public void socialSignUpSavesProfileAndOpensMain() throws Exception {
    String name = unique("sam");
    // These preferences are what a new Google account brings to sign-up: the social flag, an id,
    // the credential text, an e-mail and a provider name.
    prefs().edit().putBoolean("isFromSocialSignUp", true).putString("spUserId", "g" + name)
        .putString("spUserCred", GoogleAuthProvider.getCredential(name, null).toString())
        .putString("spUserEmail", name + "@mail.test").putString("spUserProvider", "google").commit();
    Activity a = userName(AppRun.start(new Intent(app(), SignUpGenderSelectionActivity.class)), name);
    // The social path goes straight from user name to residence; there are no password or e-mail
    // steps.
    a = photo(birth(liveIn(a)));
    a.findViewById(R.id.btnFinish).performClick();
    Activity settings = AppRun.next(a);
    assertEquals(ProfilSettingActivity.class, settings.getClass());
    settings.findViewById(R.id.btnSave).performClick();
    AppRun.await(() -> shadowOf(settings).peekNextStartedActivity() != null);
    Intent main = shadowOf(settings).getNextStartedActivity();
    assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    assertEquals("signUp", main.getStringExtra("from"));
    Map<String, String> user = backend.users.get("g" + name);
    assertEquals(name, user.get("username"));
    assertEquals("Germany", user.get("country"));
    // "/files/" in the stored image URL shows that the photo was uploaded before the user was
    // saved.
    assertTrue(user.get("userProfileImage").contains("/files/"));
    assertTrue(prefs().getBoolean("spSudahLogin", false));
  }

  /** The sign-in link opens the app, which creates the account, uploads the photo and opens the profile settings. */
  @Test
  public void emailLinkCreatesAccountAndOpensProfileSettings() throws Exception {
    String name = unique("eva");
    String photo = image().getPath();
    // Every step's answer is saved under the status "open", which is the state the app is in when
    // the user follows the link.
    prefs().edit().putString("spSignUpStatus", "open").putString("spUserGender", "female").putString("spUserName", name)
        .putString("sign_up_pass", "secret1").putString("spUserCountry", "Germany").putString("spUserCity", "Berlin")
        .putString("spUserEmail", name + "@mail.test").putString("spUserBirthday", "946684800000")
        .putString("spUserImage", photo).commit();
    app().getSharedPreferences("PickPhotoConstants", 0).edit().putString("PickProfilePhoto", photo).commit();
    MyConstants.INSTANCE.setMUser(new MUser()); // what a restarted process holds
    Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(LINK));
    // The resolved activity name is set as the explicit class, so AppRun.start launches exactly
    // the activity that handles the link.
    link.setClassName(app(), app().getPackageManager().resolveActivity(link, 0).activityInfo.name);
    Activity upload = AppRun.next(AppRun.start(link));
    // The activity started by the link handler carries a "verified" extra, then creates the
    // account, uploads the photo and starts the profile settings.
    assertTrue(upload.getIntent().hasExtra("verified"));
    AppRun.await(() -> shadowOf(upload).peekNextStartedActivity() != null);
    assertEquals(ProfilSettingActivity.class.getName(), shadowOf(upload).getNextStartedActivity().getComponent().getClassName());
    // The backend user and the saved spUserId are both keyed by the uid of the account that was
    // just created.
    String uid = FirebaseAuth.getInstance().getUid();
    assertEquals(name + "@mail.test", FirebaseAuth.getInstance().getCurrentUser().getEmail());
    assertEquals(name, backend.users.get(uid).get("username"));
    assertTrue(backend.users.get(uid).get("userProfileImage").contains("/files/"));
    assertTrue(prefs().getBoolean("spSudahLogin", false));
    assertEquals(uid, prefs().getString("spUserId", ""));
  }

  /** A notification push, a chat push and a new token, as FCM delivers them. */
  @Test
  public void pushesRaiseBadgeNotifyStoreChatAndSaveToken() {
    // The saved user id is "me1", the same as the chat push's receiverId.
    prefs().edit().putString("spUserId", "me1").commit();
    MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
    service.onNewToken("token-1");
    assertEquals("token-1", prefs().getString("spUserToken", ""));
    // A push with notificationType raises the badge count from 0 to 1 and posts a notification
    // showing the message text.
    service.onMessageReceived(push("notificationType", "1", "is_show", "true", "message", "Bob liked your post",
        "title", "Like", "time", "1", "latitude", "0", "longitude", "0"));
    assertEquals(1, prefs().getInt("spUserNotificationCount", 0));
    // A push with a chatId is stored once as a chat row, updates the chat list entry for the
    // sender, and is posted under notification id 12345.
    service.onMessageReceived(push("chatId", "c1", "senderId", "bob1", "receiverId", "me1", "timestamp", "1700000000000",
        "fileUrl", "", "message", "hi there", "isMediaAvailable", "false", "type", "1", "title", "Bob", "userProfileImage", ""));
    assertEquals(1, ChatModel.find(ChatModel.class, "message = ?", "hi there").size());
    assertTrue(DbHelper.getChatList().stream().anyMatch(c -> "bob1".equals(c.firebaseId) && "hi there".equals(c.lastMessage)));
    NotificationManager nm = app().getSystemService(NotificationManager.class);
    assertTrue(shadowOf(nm).getAllNotifications().stream()
        .anyMatch(n -> "Bob liked your post".equals(n.extras.getString("android.text"))));
    assertEquals("hi there", shadowOf(nm).getNotification(12345).extras.getString("android.text"));
  }

  /** The refusals of the steps: a taken name, a short or mismatched password, an invalid email, under 13. */
  @Test
  public void stepsRefuseTakenNameBadPasswordInvalidEmailAndUnder13() {
    String taken = unique("tom");
    // The map is a mutable copy, because Map.of returns an immutable map.
    backend.addUser(new HashMap<>(Map.of("username", taken)));
    Activity a = AppRun.start(new Intent(app(), SignUpUserNameSelectActivity.class));
    type(a, R.id.etUsername, taken);
    refused(a, R.id.tvUNameError, R.string.user_name_taken, R.id.btnUserNameNext);
    a = AppRun.start(new Intent(app(), SignUpPassActivity.class));
    type(a, R.id.etPass, "abc");
    refused(a, R.id.errorPassTv, R.string.pass_error_text_1, R.id.btnPassNext);
    type(a, R.id.etPass, "secret1");
    type(a, R.id.etConfirmPass, "secret2");
    refused(a, R.id.errorConPassTv, R.string.con_pass_error_1, R.id.btnPassNext);
    // With "secret2" in both fields, the mismatch error hides and Next becomes clickable again.
    type(a, R.id.etPass, "secret2"); // correcting the first field to match lifts the refusal
    assertEquals(View.INVISIBLE, a.findViewById(R.id.errorConPassTv).getVisibility());
    assertTrue(a.findViewById(R.id.btnPassNext).isClickable());
    a = AppRun.start(new Intent(app(), SignUpEmailActivity.class));
    // "ana@mail" has no dot after the @ and is refused.
    type(a, R.id.etEmail, "ana@mail");
    refused(a, R.id.tvEmailError, R.string.provide_valid_email, R.id.btnEmailNext);
    a = AppRun.start(new Intent(app(), SignUpBirthActivity.class));
    a.findViewById(R.id.tvBirthDate).performClick();
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    NumberPicker year = lastPicker(dialog.getWindow().getDecorView());
    int young = Calendar.getInstance().get(Calendar.YEAR) - 5;
    // NumberPicker.setValue does not call the change listener, so the test calls it by hand with
    // the new year, five years before the current one.
    year.setValue(young);
    shadowOf(year).getOnValueChangeListener().onValueChange(year, 2007, young);
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    refused(a, R.id.tvBirthError, R.string.message_gotcha_age, R.id.btnBirthNext);
  }

  // ---- the steps, as a person goes through them ----

  private static Activity userName(Activity gender, String name) {
    gender.findViewById(R.id.ll_female).performClick();
    Activity a = next(gender, R.id.btnNext);
    type(a, R.id.etDisplayName, "Ana");
    type(a, R.id.etUsername, name.toUpperCase()); // the step lowercases it
    return next(a, R.id.btnUserNameNext);
  }

  private static Activity liveIn(Activity a) {
    ((Spinner) a.findViewById(R.id.countryNameSpinner)).setSelection(Utils.INSTANCE.getCountriesName().indexOf("Germany"));
    AppRun.await(() -> "Germany".equals(((TextView) a.findViewById(R.id.countryNameEdiText)).getText().toString()));
    a.findViewById(R.id.cityNameTV).performClick();
    Spinner city = a.findViewById(R.id.cityNameSpinner);
    // Index 1 of the three cities is the one the first test reads back as "Munich".
    AppRun.await(() -> city.getCount() == 3);
    city.setSelection(1);
    return next(a, R.id.btnLiveInNext);
  }

  private static Activity birth(Activity a) {
    // The dialog's default date is accepted as it is; Next becomes clickable once the date is old
    // enough.
    a.findViewById(R.id.tvBirthDate).performClick();
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    AppRun.await(() -> a.findViewById(R.id.btnBirthNext).isClickable());
    return a;
  }

  /** From the birth step: the best-photo step, the picker over the device's images, the crop, back. */
  private static Activity photo(Activity birth) throws Exception {
    // Images.path is set after registration but before the picker queries the provider.
    Robolectric.setupContentProvider(Images.class, MediaStore.AUTHORITY);
    Images.path = image().getPath();
    shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    birth.findViewById(R.id.btnBirthNext).performClick();
    AppRun.await(() -> shadowOf(birth).peekNextStartedActivity() != null);
    // The photo step is built through a controller, so it can be paused while the picker and the
    // crop run and resumed afterwards, as when the user leaves the step and comes back.
    ActivityController<SignUpUploadBestPhotoActivity> step =
        Robolectric.buildActivity(SignUpUploadBestPhotoActivity.class, shadowOf(birth).getNextStartedActivity()).setup();
    Activity a = step.get();
    // Finish stays disabled until a photo has come back.
    assertFalse(a.findViewById(R.id.btnFinish).isClickable());
    a.findViewById(R.id.btnUpload).performClick();
    ((Dialog) ShadowDialog.getLatestDialog()).findViewById(R.id.button).performClick(); // the photo warning
    Activity picker = AppRun.next(a);
    step.pause();
    RecyclerView grid = picker.findViewById(R.id.rvPickPhoto);
    AppRun.await(() -> grid.findViewHolderForAdapterPosition(1) != null);
    grid.findViewHolderForAdapterPosition(1).itemView.performClick(); // 0 is the camera tile
    AppRun.await(() -> shadowOf(picker).peekNextStartedActivity() != null);
    Intent crop = shadowOf(picker).getNextStartedActivity();
    // The crop activity runs on the intent the picker started, and its result code and intent are
    // handed back to the picker as the result of that start.
    Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
    shadowOf(picker).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    step.resume();
    assertTrue(a.findViewById(R.id.btnFinish).isClickable());
    return a;
  }

  /** Images on the device, as MediaStore lists them to the picker. */
  public static class Images extends ContentProvider {
    /**
     * Static, because the provider instance is created by Robolectric; each photo run sets it to a
     * freshly written image.
     */
    static String path;

    @Override public boolean onCreate() { return true; }
    /**
     * Each query returns one row, whatever the URI; MatrixCursor.addRow throws
     * IllegalArgumentException unless exactly two columns were requested.
     */
    @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
      MatrixCursor c = new MatrixCursor(columns);
      c.addRow(new Object[] {path, "Camera"}); // DATA, BUCKET_DISPLAY_NAME
      return c;
    }
    @Override public String getType(Uri uri) { return "image/png"; }
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri uri, String where, String[] args) { return 0; }
    @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
  }

  // ---- helpers ----

  private static Application app() {
    return RuntimeEnvironment.getApplication();
  }

  private static SharedPreferences prefs() {
    // Mode 0 is MODE_PRIVATE; "spApp" is the file the tests read and write under the app's raw
    // keys.
    return app().getSharedPreferences("spApp", 0);
  }

  private static String unique(String prefix) {
    // At most eight digits, so "ana" may become "ana12345678".
    return prefix + System.nanoTime() % 100_000_000;
  }

  private static File image() throws Exception {
    // Writes an 800×600 all-black PNG to the cache directory, replacing the same file on every
    // call.
    File f = new File(app().getCacheDir(), "best.png");
    ImageIO.write(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB), "png", f);
    return f;
  }

  private static void type(Activity a, int id, String text) {
    ((TextView) a.findViewById(id)).setText(text);
  }

  /** Taps Next once the step has enabled it, and opens the step it starts. */
  private static Activity next(Activity a, int button) {
    // The assertion after the wait turns a wait that ended without Next enabled into a clear test
    // failure.
    AppRun.await(() -> a.findViewById(button).isClickable());
    assertTrue(a.findViewById(button).isClickable());
    a.findViewById(button).performClick();
    return AppRun.next(a);
  }

  private static void refused(Activity a, int error, int message, int next) {
    TextView e = a.findViewById(error);
    // The wait ends once the error text is the expected string; the error must then be visible and
    // Next must not be clickable.
    AppRun.await(() -> a.getString(message).equals(e.getText().toString()));
    assertEquals(a.getString(message), e.getText().toString());
    assertEquals(View.VISIBLE, e.getVisibility());
    assertFalse(a.findViewById(next).isClickable());
  }

  private static RemoteMessage push(String... keyValues) {
    Bundle b = new Bundle();
    // Arguments are read as key/value pairs, so push("a", "1", "b", "2") gives a=1 and b=2; an odd
    // count throws ArrayIndexOutOfBoundsException.
    for (int i = 0; i < keyValues.length; i += 2) b.putString(keyValues[i], keyValues[i + 1]);
    return new RemoteMessage(b);
  }

  private static NumberPicker lastPicker(View v) {
    if (v instanceof NumberPicker) return (NumberPicker) v;
    NumberPicker last = null;
    // Depth-first, keeping the last picker found, so the result is the last NumberPicker in child
    // order, which the test treats as the year picker; a tree without one gives null.
    for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
      NumberPicker p = lastPicker(((ViewGroup) v).getChildAt(i));
      if (p != null) last = p;
    }
    return last;
  }
}
