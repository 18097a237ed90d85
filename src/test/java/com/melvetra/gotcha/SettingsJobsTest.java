/*
 * Drives the app's settings-side screens end to end under Robolectric against the in-process
 * backend from AppRun, each test starting from a saved login that SplashScreen routes to
 * MainActivity. Tests first seed backend state such as users, friend requests, likes, posts and
 * notifications, or seed SPManager preferences. They then act on real views and check the backend
 * maps, the preferences, the notification channel, toasts and the intents the screens start.
 * Helpers open screens from the drawer header, tap MaterialRippleLayout rows through their child
 * view, and fetch dialog fragments once the main looper is idle. Reads of the backend's
 * notification map hold the backend's monitor.
 */
package com.melvetra.gotcha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.balysv.materialripple.MaterialRippleLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.melvetra.gotcha.other.SPManager;
import com.melvetra.gotcha.view.begin.SplashScreen;
import com.melvetra.gotcha.view.logres.LoginActivity;
import com.melvetra.gotcha.view.main.MainActivity;
import com.melvetra.gotcha.view.main.area.AreaActivity;
import com.melvetra.gotcha.view.main.comment.CommentActivity;
import com.melvetra.gotcha.view.main.feedback.FeedbackActivity;
import com.melvetra.gotcha.view.main.message.ChattingActivity;
import com.melvetra.gotcha.view.main.notification.NotificationFragment;
import com.melvetra.gotcha.view.main.payment.PayBankActivity;
import com.melvetra.gotcha.view.main.payment.PayConfirmActivity;
import com.melvetra.gotcha.view.main.payment.PayMethodActivity;
import com.melvetra.gotcha.view.main.premium.PremiumDialogActivity;
import com.melvetra.gotcha.view.main.setting.ChangeSettingActivity;
import com.melvetra.gotcha.view.main.setting.SettingActivity;
import com.melvetra.gotcha.view.main.setting.notificationJourney.NotificationJourneyActivity;
import com.melvetra.gotcha.view.profile.ProfileDetailsActivity;
import com.warkiz.widget.IndicatorSeekBar;

import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** Notifications, "friends are here", settings, feedback, premium and payment, from a saved login. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
  /**
   * One preferences facade, used both to seed state before a screen starts and to read back what a
   * screen saved.
   */
  private static final SPManager SP = SPManager.INSTANCE;
  private static Backend backend;

  /**
   * Runs once for the class, so the property and the backend are shared by every test; tests stay
   * apart through the unique names that login builds.
   */
  @BeforeClass
  public static void standIns() {
    System.setProperty("java.vm.name", "Dalvik"); // Retrofit answers on the main thread, as on a device
    backend = AppRun.backend();
  }

  /**
   * The suffix is at most six digits of System.nanoTime(), so "nme" may become "nme482913".
   * Callers read "firebaseId" and "email" from the returned map.
   */
  private static Map<String, String> login(String name) {
    return AppRun.savedLogin(name + System.nanoTime() % 1000000);
  }

  /** SplashScreen routes the saved login to MainActivity (location permission granted). */
  private static MainActivity launch() {
    // Both permissions are granted on the application before AppRun.launch(), so they are already
    // in place when SplashScreen and MainActivity start.
    shadowOf(RuntimeEnvironment.getApplication())
        .grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    // AppRun.next picks up the activity SplashScreen starts; the cast throws ClassCastException if
    // the saved login routes anywhere other than MainActivity.
    return (MainActivity) AppRun.next(AppRun.launch());
  }

  /** Taps a button of the drawer's header and opens the screen it starts. */
  private static Activity fromDrawer(MainActivity main, int button) {
    // getNextStartedActivity consumes one pending intent per call, so the empty loop drains the
    // splash route and any earlier starts; AppRun.next below then sees only the intent from this
    // tap.
    while (shadowOf(main).getNextStartedActivity() != null) { }
    ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(button).performClick();
    return AppRun.next(main);
  }

  /**
   * Every settings test launches a fresh MainActivity and goes in through the gear button of the
   * drawer header.
   */
  private static Activity settings() {
    Activity settings = fromDrawer(launch(), R.id.ivSetting);
    assertEquals(SettingActivity.class, settings.getClass());
    return settings;
  }

  /** A tap on a ripple row reaches the child MaterialRippleLayout hands its listeners to. */
  private static void tap(View row) {
    ((MaterialRippleLayout) row).getChildView().performClick();
  }

  /**
   * Idling first lets the pending fragment transaction commit so the dialog has a view. An unknown
   * tag makes the cast receive null, and the getView call then throws NullPointerException.
   */
  private static View dialog(Activity activity, String tag) {
    shadowOf(Looper.getMainLooper()).idle();
    return ((DialogFragment) ((AppCompatActivity) activity).getSupportFragmentManager().findFragmentByTag(tag)).getView();
  }

  private static void type(Activity activity, int field, String text) {
    ((EditText) activity.findViewById(field)).setText(text);
  }

  /**
   * Waits until any intent is pending, then consumes the oldest one. A second call therefore
   * checks the next start, not the same one again.
   */
  private static Intent started(Activity from, Class<?> expected) {
    AppRun.await(() -> shadowOf(from).peekNextStartedActivity() != null);
    Intent intent = shadowOf(from).getNextStartedActivity();
    assertEquals(expected.getName(), intent.getComponent().getClassName());
    return intent;
  }

  /**
   * Every helper-made user gets the same gender and birthday; only the firebaseId the backend
   * assigns is returned.
   */
  private static String user(String name) {
    return backend.addUser(Map.of("username", name, "gender", "Female", "birthday", "631152000000")).get("firebaseId");
  }

  /**
   * True when no notification matches, including when the map is empty; the whole stream runs
   * while the backend's monitor is held.
   */
  private static boolean none(Predicate<Map<String, String>> notification) {
    synchronized (backend) {
      return backend.notifications.values().stream().noneMatch(notification);
    }
  }

  /**
   * Only attached children are searched, so the row must already be laid out; titles must match
   * exactly. No match fails with an AssertionError naming the title.
   */
  private static View row(RecyclerView list, String title) {
    for (int i = 0; i < list.getChildCount(); i++) {
      if (title.equals(((TextView) list.getChildAt(i).findViewById(R.id.tvTitle)).getText().toString())) return list.getChildAt(i);
    }
    throw new AssertionError("no notification from " + title);
  }

  /**
   * The channel id comes from preferences with "" as the default, and NotificationManager returns
   * null for an id it does not know.
   */
  private static NotificationChannel channel() {
    return RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)
        .getNotificationChannel(SP.getStringValueFromPref(SP.getSP_USER_NOTIFICATION_CHANNEL(), ""));
  }

  /** The device's media store, holding one notification sound. */
  public static class DeviceSounds extends ContentProvider {
    @Override public boolean onCreate() { return true; }
    /**
     * Only the internal audio URI gets a row: id 7 and the names shown in the picker. The values
     * are positional, and MatrixCursor.addRow throws IllegalArgumentException unless exactly four
     * columns were requested; any other URI gets an empty cursor.
     */
    @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
      MatrixCursor sounds = new MatrixCursor(columns);
      if (uri.equals(MediaStore.Audio.Media.INTERNAL_CONTENT_URI)) sounds.addRow(new Object[] {7, "Chime", "Chime", "chime"});
      return sounds;
    }
    @Override public String getType(Uri uri) { return null; }
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri uri, String where, String[] args) { return 0; }
    @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
  }

  /**
   * The seeding gives the user incoming activity from three other accounts. One of the asker's
   * notifications is aged 60 days, and the stored badge is set, so the screen's delete and reset
   * become observable.
   */
  @Test
  public void notificationsOpenByTypeResetTheBadgeAndDelete() throws Exception {
    String me = login("nme").get("firebaseId");
    // Suffixing with the user's own firebaseId keeps these names distinct from other tests' users
    // in the shared backend.
    String asker = "nasker" + me, friend = "nfriend" + me, liker = "nliker" + me;
    String askerId = user(asker), friendId = user(friend), likerId = user(liker);
    backend.call("sendFriendRequest", Map.of("firebaseId", me, "friendId", askerId, "flag", "1"));
    backend.call("sendFriendRequest", Map.of("firebaseId", friendId, "friendId", me, "flag", "1"));
    backend.call("acceptFriendRequest", Map.of("firebaseId", friendId, "friendId", me, "flag", "true"));
    String post = backend.addPost(Map.of("firebaseId", me)).get("id");
    backend.call("addRemoveLike", Map.of("firebaseId", likerId, "postId", post));
    backend.call("addRemoveLike", Map.of("firebaseId", askerId, "postId", post));
    // Picks the asker's notification of type "4"; get() throws NoSuchElementException if the calls
    // above created none.
    Map<String, String> old = backend.notifications.values().stream()
        .filter(n -> n.get("senderId").equals(askerId) && n.get("notificationType").equals("4")).findFirst().get();
    // 60 × 24 × 3600 × 1000 = 5,184,000,000 ms, which is beyond the int range, so the leading 60L
    // keeps the product in long arithmetic.
    old.put("createdDate", String.valueOf(System.currentTimeMillis() - 60L * 24 * 3600 * 1000)); // 60 days ago
    // A non-zero badge of 4 makes the later reset to 0 visible.
    SP.saveSPInt(SP.getSP_USER_NOTIFICATION_COUNT(), 4);

    MainActivity main = launch();
    ((BottomNavigationView) main.findViewById(R.id.space)).setSelectedItemId(R.id.notification);
    // The fragment instance is reached through its companion getInstance, and the rows are read
    // from its root view.
    View screen = NotificationFragment.Companion.getInstance().getRootView();
    RecyclerView list = screen.findViewById(R.id.rvNotif);
    // `n == old` is an identity check on the aged map, so the condition holds only once that exact
    // entry has left the backend and both the adapter and the laid-out rows number three.
    BooleanSupplier shown = () -> none(n -> n == old) && list.getAdapter().getItemCount() == 3 && list.getChildCount() == 3;
    AppRun.await(shown);
    // A second wait after one second of looper time catches a refetch that would re-add rows after
    // the first check had passed.
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // a refetch after the delete may still be on its way
    AppRun.await(shown);
    assertTrue("three shown, the one over 56 days old deleted", shown.getAsBoolean());
    assertEquals(0, SP.getSpNotificationCount());
    // Whatever the asker row shows, its ivNotif text is the friend-request string.
    assertEquals(main.getString(R.string.send_a_friend_request), ((TextView) row(list, asker).findViewById(R.id.ivNotif)).getText());

    // Drained so that started(...) below matches the intent from each row tap, not an earlier
    // start.
    while (shadowOf(main).getNextStartedActivity() != null) { }
    // The friend row opens that user's profile and the liker row opens the liked post's comments,
    // each identified by an extra.
    tap(row(list, friend));
    assertEquals(friendId, started(main, ProfileDetailsActivity.class).getStringExtra("firebaseId"));
    tap(row(list, liker));
    assertEquals(post, started(main, CommentActivity.class).getStringExtra("postId"));

    ((MaterialRippleLayout) row(list, liker)).getChildView().performLongClick();
    screen.findViewById(R.id.ivDelete).performClick();
    AppRun.await(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
    assertTrue(none(n -> n.get("senderId").equals(likerId)) && list.getAdapter().getItemCount() == 2);

    // The asker row opens no activity; instead a fragment tagged "12" must be attached and
    // visible.
    tap(row(list, asker));
    AppRun.await(() -> main.getSupportFragmentManager().findFragmentByTag("12") != null);
    assertTrue(main.getSupportFragmentManager().findFragmentByTag("12").isVisible());
  }

  /**
   * The nearby user sits 0.0003° north and 0.0001° west of the simulated fix. At latitude 48 that
   * is about 33 m plus 7 m, roughly 34 m apart.
   */
  @Test
  public void friendsHereAlertOpensChatAndMap() {
    login("hme");
    String near = "hnear" + System.nanoTime() % 1000000;
    String nearId = backend.addUser(Map.of("username", near, "latitude", "48.0003", "longitude", "-30.0001",
        "gender", "Female", "birthday", "631152000000")).get("firebaseId");
    MainActivity main = launch();
    Location here = new Location(LocationManager.GPS_PROVIDER);
    here.setLatitude(48.0);
    here.setLongitude(-30.0);
    // The shadow LocationManager delivers this fix to the listeners the main screen registered.
    shadowOf(main.getSystemService(LocationManager.class)).simulateLocation(here);
    // The alert's dialog must exist, must contain the pager and must have at least one page laid
    // out before page 0 can be read.
    AppRun.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.view_pager) != null
        && ((ViewPager) ShadowDialog.getLatestDialog().findViewById(R.id.view_pager)).getChildCount() > 0);
    View page = ((ViewPager) ShadowDialog.getLatestDialog().findViewById(R.id.view_pager)).getChildAt(0);
    assertEquals(near, ((TextView) page.findViewById(R.id.userNameTV)).getText().toString());

    // Drained so that each button's start can be matched on its own.
    while (shadowOf(main).getNextStartedActivity() != null) { }
    page.findViewById(R.id.chatButton).performClick();
    assertEquals(nearId, started(main, ChattingActivity.class).getStringExtra("friendId"));
    page.findViewById(R.id.viewMapButton).performClick();
    assertEquals(nearId, started(main, AreaActivity.class).getStringExtra("userId"));
  }

  @Test
  public void settingsTogglesToneDistanceLinkVersionAndLanguage() {
    login("sme");
    Activity settings = settings();
    // The version label is the resource string formatted with "2.1.5".
    assertEquals(settings.getString(R.string.vesrion, "2.1.5"), ((TextView) settings.findViewById(R.id.textViewVersion)).getText().toString());
    // A single tap turns off each of the two switches, which default to true, and the app rebuilds
    // the notification channel so that it matches.
    tap(settings.findViewById(R.id.materialLikeCmtNoti));
    tap(settings.findViewById(R.id.materialVibration));
    assertFalse(SP.getBooleanDefaultTrue(SP.getSP_USER_LIKE_COMMENT_NOTIFICATION()));
    assertFalse(SP.getBooleanDefaultTrue(SP.getSP_USER_VIBRATION()));
    assertFalse("channel rebuilt without vibration", channel().shouldVibrate());

    // The provider must be registered before the sound row is tapped, because the tone dialog
    // queries the media store when it opens.
    Robolectric.buildContentProvider(DeviceSounds.class).create("media");
    tap(settings.findViewById(R.id.materialSound));
    AlertDialog tones = (AlertDialog) ShadowDialog.getLatestDialog();
    ListView sounds = tones.getListView();
    // The list is not laid out, so the row view is built from the adapter directly; position 0 is
    // the only row, "Chime".
    sounds.performItemClick(sounds.getAdapter().getView(0, null, sounds), 0, 0);
    tones.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    // Idled so that the label update and the channel rebuild posted by the positive button have
    // run.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("Chime", ((TextView) settings.findViewById(R.id.textViewTune)).getText().toString());
    // The chosen sound is the internal audio URI with the cursor's id 7 appended.
    assertEquals(ContentUris.withAppendedId(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, 7), channel().getSound());

    // a moved thumb is saved; reopened, the dialog keeps the saved distance
    tap(settings.findViewById(R.id.materialDistance));
    // The first save shows that progress 50 is stored as 200. The second save, made without
    // touching the bar, still stores 200, which holds only if the reopened dialog restored the
    // saved position instead of a default.
    View distance = dialog(settings, "DistanceDialogFragment");
    ((IndicatorSeekBar) distance.findViewById(R.id.seekBarNew)).setProgress(50f);
    distance.findViewById(R.id.buttonSave).performClick();
    assertEquals(200, SP.getNotificationDistance());
    tap(settings.findViewById(R.id.materialDistance));
    dialog(settings, "DistanceDialogFragment").findViewById(R.id.buttonSave).performClick();
    assertEquals(200, SP.getNotificationDistance());

    // Drained so that the privacy row's start is the next one read.
    while (shadowOf(settings).getNextStartedActivity() != null) { }
    tap(settings.findViewById(R.id.materialPrivacy));
    assertEquals(Uri.parse(settings.getString(R.string.privacy_policy_link)), shadowOf(settings).getNextStartedActivity().getData());

    // Choosing German saves "de" and restarts the app at SplashScreen with
    // FLAG_ACTIVITY_CLEAR_TASK, finishing the settings screen.
    tap(settings.findViewById(R.id.materialLanguage));
    dialog(settings, "app_dialog").findViewById(R.id.tvGermany).performClick();
    assertEquals("de", SP.getStringValueFromPref(SP.getSP_USER_LANGUAGE(), ""));
    assertTrue((started(settings, SplashScreen.class).getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    assertTrue(settings.isFinishing());
  }

  @Test
  public void changeEmailReauthenticates() {
    Map<String, String> me = login("eme");
    // The screen compares the typed current email with this saved value before anything else
    // happens.
    SP.saveSPString(SP.getSP_USER_EMAIL(), me.get("email")); // as the login saves it
    Activity settings = settings();
    tap(settings.findViewById(R.id.materialEmail));
    Activity change = AppRun.next(settings);
    assertEquals(ChangeSettingActivity.class, change.getClass());
    String newEmail = "new" + me.get("email");
    type(change, R.id.editTextEmail, me.get("email"));
    type(change, R.id.editTextNewEmail, newEmail);
    type(change, R.id.editTextPassword, "secret1");
    change.findViewById(R.id.buttonSave).performClick();
    // Completion is detected by the screen finishing; only after that is the new address checked
    // in FirebaseAuth, in the backend user and in preferences.
    AppRun.await(change::isFinishing);
    assertEquals(newEmail, FirebaseAuth.getInstance().getCurrentUser().getEmail());
    assertEquals(newEmail, backend.users.get(me.get("firebaseId")).get("email"));
    assertEquals(newEmail, SP.getStringValueFromPref(SP.getSP_USER_EMAIL(), ""));
    assertEquals(change.getString(R.string.message_email_updated), ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void journeyNotificationsSaved() {
    String me = login("jme").get("firebaseId");
    Activity settings = settings();
    tap(settings.findViewById(R.id.materialLED));
    Activity journey = AppRun.next(settings);
    assertEquals(NotificationJourneyActivity.class, journey.getClass());
    // The friends-only choice is saved asynchronously, as "journeyFriend" in preferences and
    // "friend" in the backend's journey status for this user.
    journey.findViewById(R.id.radioFriendsNoti).performClick();
    AppRun.await(() -> "journeyFriend".equals(SP.getNotificationStateFromPref(SP.getJOURNEY_NOTIFICATION_EVERYONE(), "")));
    assertEquals("friend", backend.journeyStatus.get(me));
    assertEquals("journeyFriend", SP.getNotificationStateFromPref(SP.getJOURNEY_NOTIFICATION_EVERYONE(), ""));
  }

  @Test
  public void deleteAccountClearsPrefsAndGoesBackToTheStart() {
    String me = login("dme").get("firebaseId");
    Activity settings = settings();
    tap(settings.findViewById(R.id.materialDeleteAccount));
    // tap casts its argument, so the dialog's OK button must itself be a MaterialRippleLayout.
    tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnOk));
    Intent restart = started(settings, SplashScreen.class);
    assertFalse(backend.users.containsKey(me));
    assertFalse(SP.getSPSudahLogin());
    // Starting SplashScreen again with the restart intent now lands on LoginActivity, because the
    // logged-in flag was cleared.
    assertEquals(LoginActivity.class, AppRun.next(AppRun.start(restart)).getClass());
  }

  @Test
  public void feedbackFromTheDrawer() {
    login("fme");
    Activity feedback = fromDrawer(launch(), R.id.tvFeedback);
    assertEquals(FeedbackActivity.class, feedback.getClass());
    // Opening the spinner card exposes the suggestion option, whose label later forms part of the
    // subject.
    feedback.findViewById(R.id.cvSpinner).performClick();
    feedback.findViewById(R.id.tvSuggestion).performClick();
    type(feedback, R.id.etMessage, " More maps please ");
    feedback.findViewById(R.id.btnAdd).performClick();
    // The started intent wraps the mail intent in Intent.EXTRA_INTENT, as a chooser does, so the
    // mail intent is unwrapped before it is checked.
    Intent mail = shadowOf(feedback).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Uri.parse("mailto:" + feedback.getString(R.string.support_email)), mail.getData());
    assertEquals("Feedback (" + ((TextView) feedback.findViewById(R.id.tvSuggestion)).getText() + ")", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    // The surrounding spaces of the typed message are trimmed off in the body.
    assertEquals("More maps please", mail.getStringExtra(Intent.EXTRA_TEXT));
  }

  @Test
  public void premiumPlanToPaymentConfirmationChargesNothing() {
    login("pme");
    Activity premium = fromDrawer(launch(), R.id.tvPremium);
    assertEquals(PremiumDialogActivity.class, premium.getClass());
    // The premium pager offers four pages, and the ln3 plan carries the price shown on the
    // payment-method screen.
    assertEquals(4, ((ViewPager) premium.findViewById(R.id.pager)).getAdapter().getCount());
    premium.findViewById(R.id.ln3).performClick();
    premium.findViewById(R.id.btnContinue).performClick();
    Activity method = AppRun.next(premium);
    assertEquals(PayMethodActivity.class, method.getClass());
    assertEquals(premium.getString(R.string.idr_40_000), ((TextView) method.findViewById(R.id.tvPrice)).getText().toString());

    method.findViewById(R.id.lnBank).performClick();
    Activity bank = AppRun.next(method);
    assertEquals(PayBankActivity.class, bank.getClass());
    bank.findViewById(R.id.btnConfirmPayment).performClick();
    Activity confirm = AppRun.next(bank);
    assertEquals(PayConfirmActivity.class, confirm.getClass());
    // Confirming only finishes the screen; no further activity is started.
    confirm.findViewById(R.id.btnConfirm).performClick();
    assertTrue(confirm.isFinishing());
    assertNull("nothing leaves the app to pay", shadowOf(confirm).getNextStartedActivity());
  }

  /**
   * The check against the saved email happens synchronously on the save tap, because the toast is
   * read with no wait and the email stays unchanged in both FirebaseAuth and the backend.
   */
  @Test
  public void wrongCurrentEmailRefused() {
    Map<String, String> me = login("rme");
    SP.saveSPString(SP.getSP_USER_EMAIL(), me.get("email"));
    Activity settings = settings();
    tap(settings.findViewById(R.id.materialEmail));
    Activity change = AppRun.next(settings);
    type(change, R.id.editTextEmail, "other" + me.get("email"));
    type(change, R.id.editTextNewEmail, "new" + me.get("email"));
    type(change, R.id.editTextPassword, "secret1");
    change.findViewById(R.id.buttonSave).performClick();
    assertEquals(change.getString(R.string.message_current_email_not_correct), ShadowToast.getTextOfLatestToast());
    assertEquals(me.get("email"), FirebaseAuth.getInstance().getCurrentUser().getEmail());
    assertEquals(me.get("email"), backend.users.get(me.get("firebaseId")).get("email"));
  }
}
