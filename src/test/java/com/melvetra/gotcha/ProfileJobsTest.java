/*
 * Robolectric tests that start the app from its launcher with a saved login and drive the profile
 * tab, gallery, upload, profile editing, profile card, reviews and search screens by tapping their
 * views. Each test first seeds users, friendships, posts and reviews straight into the shared
 * Backend. It then checks both what the screens show and what the Backend or shared preferences
 * hold afterwards. The helpers at the bottom open screens, wait for lists and fragments to fill,
 * and answer the photo picker and crop screens in place of a person.
 */
package com.melvetra.gotcha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.melvetra.gotcha.other.SPManager;
import com.melvetra.gotcha.view.main.MainActivity;
import com.melvetra.gotcha.view.profile.ProfileDetailsActivity;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** Profiles, gallery, upload, edit profile, profile card, reviews and search, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {
  /**
   * One Backend for the whole class, taken from AppRun before any test runs; tests share it, so
   * each test creates fresh users rather than relying on an empty store.
   */
  private static Backend backend;

  /**
   * Runs once before all tests, so both system properties are in force for every test in the
   * class.
   */
  @BeforeClass
  public static void standIns() {
    System.setProperty("java.vm.name", "Dalvik"); // Retrofit answers on the main thread, as on a device
    System.setProperty("robolectric.useRealSpinnerSelection", "true"); // a choice is reported with its row, after layout
    backend = AppRun.backend();
  }

  /**
   * Undoes only the spinner setting once the class is done.
   */
  @AfterClass
  public static void spinnersAsBefore() {
    System.clearProperty("robolectric.useRealSpinnerSelection");
  }

  @Test
  public void ownProfileAndAnotherUsersProfile() throws Exception {
    // The visitor gets lockFriends and lockGallery set to "1" on top of the defaults in user(),
    // which the locked-friends check on its profile depends on.
    Map<String, String> me = login(), friend = user(), visitor = user("lockFriends", "1", "lockGallery", "1");
    befriend(me, friend);
    befriend(visitor, friend);
    post(me);
    for (int i = 0; i < 10; i++) review(me, friend, "0");
    // Records a visit linking visitor and me, which is what makes the visitor the single entry
    // counted as "(1)" and shown as row 0 in the visitors list.
    backend.call("getUserProfileById", Map.of("firebaseId", id(visitor), "visitingUserId", id(me)));
    MainActivity main = start();
    View own = profileTab(main);
    assertEquals(me.get("username"), text(own, R.id.tvName));
    // Only friend was befriended with me; visitor is friends with friend, not with me, so the
    // count stays at one.
    assertEquals("1 Friend", text(own, R.id.tvFollower));
    assertEquals("10 Comments", text(own, R.id.friendlyTV));
    assertTrue(text(own, R.id.peopleSeenYouTV).endsWith("(1)"));
    // Exactly one post was seeded for me, so the own gallery preview holds one item.
    assertEquals(1, list(own, R.id.rvGallery).getAdapter().getItemCount());
    View other = fullProfile(main, row(own, R.id.rvVisit, 0)); // a visitor: not a friend, friends and gallery locked
    assertEquals(visitor.get("username"), text(other, R.id.tvName));
    AppRun.await(() -> other.findViewById(R.id.lockFriendsLayout).getVisibility() == View.VISIBLE);
    assertEquals(View.VISIBLE, other.findViewById(R.id.lockFriendsLayout).getVisibility());
  }

  @Test
  public void privacyQuickSettingsAreSavedAndShownAgain() throws Exception {
    Map<String, String> me = login();
    profileTab(start()).findViewById(R.id.tvPrivacyPolicy).performClick();
    Dialog privacy = ShadowDialog.getLatestDialog();
    privacy.findViewById(R.id.radioChatTwo).performClick();
    privacy.findViewById(R.id.radioLocationThree).performClick();
    // Tapping the second chat option is expected to store "1" and the third location option "2";
    // the test waits until both preferences hold these before checking the Backend.
    AppRun.await(() -> "2".equals(prefs(SPManager.INSTANCE.getSP_USER_LOCATION_VISIBILITY()))
        && "1".equals(prefs(SPManager.INSTANCE.getSP_USER_CHAT_AVAILABILITY())));
    assertEquals("1", backend.users.get(id(me)).get("chatAvailability"));
    assertEquals("2", backend.users.get(id(me)).get("locationVisibility"));
    // A second launch reads the settings back, and the dialog is opened from the icon this time
    // rather than the text.
    profileTab(start()).findViewById(R.id.ivPrivacyPolicy).performClick(); // the app started again
    privacy = ShadowDialog.getLatestDialog();
    assertTrue(checked(privacy.findViewById(R.id.radioChatTwo)));
    assertTrue(checked(privacy.findViewById(R.id.radioLocationThree)));
  }

  @Test
  public void headerPictureIsCroppedUploadedAndShown() throws Exception {
    Map<String, String> me = login();
    MainActivity main = start();
    profileTab(main).findViewById(R.id.ivHeader).performClick();
    // The header tap starts a crop for result; crop() answers it with a generated picture and
    // relays the cropped result back to MainActivity.
    crop(main);
    // The saved header path is expected to name a file with "cropped_" in it, while the Backend
    // keeps a name ending in "image.jpg".
    AppRun.await(() -> prefs(SPManager.INSTANCE.getSP_USER_HEADER()).contains("cropped_"));
    assertTrue(backend.users.get(id(me)).get("header").endsWith("image.jpg"));
    assertTrue(prefs(SPManager.INSTANCE.getSP_USER_HEADER()).contains("cropped_"));
  }

  @Test
  public void friendsGridUnfriendsAndAddsFriends() throws Exception {
    Map<String, String> me = login(), gone = user(), pal = user(), stranger = user();
    befriend(me, gone);
    befriend(me, pal);
    befriend(pal, stranger);
    MainActivity main = start();
    View own = profileTab(main);
    own.findViewById(R.id.btnFriends).performClick();
    // Row 0 is gone, the first friend added; after unfriending, the count drops from 2 to 1 and
    // row 0 becomes pal.
    TextView unfriend = row(own, R.id.rvFriends, 0).findViewById(R.id.tvStatus);
    assertEquals("Unfriend", unfriend.getText().toString());
    unfriend.performClick();
    ShadowDialog.getLatestDialog().findViewById(R.id.yesButton).performClick();
    AppRun.await(() -> text(own, R.id.tvFollower).startsWith("1 "));
    assertTrue(text(own, R.id.tvFollower).startsWith("1 "));
    assertTrue(!backend.friends.get(id(me)).contains(id(gone)));
    View palsProfile = fullProfile(main, row(own, R.id.rvFriends, 0));
    palsProfile.findViewById(R.id.btnFriends).performClick();
    assertEquals("Add friend", text(row(palsProfile, R.id.rvFriends, 1), R.id.tvStatus)); // pal's friends: me, stranger
    row(palsProfile, R.id.rvFriends, 1).findViewById(R.id.tvStatus).performClick();
    AppRun.await(() -> "Requested".equals(text(row(palsProfile, R.id.rvFriends, 1), R.id.tvStatus)));
    assertEquals("Requested", text(row(palsProfile, R.id.rvFriends, 1), R.id.tvStatus));
    // The request is looked up by its from and to ids, since its key in the map is not known to
    // the test.
    assertTrue(backend.requests.values().stream().anyMatch(r -> r.get("from").equals(id(me)) && r.get("to").equals(id(stranger))));
  }

  @Test
  public void editProfileSavesEveryFieldAndShowsItAgain() throws Exception {
    Map<String, String> me = login();
    MainActivity main = start();
    profileTab(main).findViewById(R.id.lnSetting).performClick();
    Activity edit = AppRun.next(main);
    // The city spinner is filled from the chosen country, so each country change is followed by a
    // wait for the new city list.
    AdapterView<?> country = edit.findViewById(R.id.countryNameSpinner), city = edit.findViewById(R.id.cityNameSpinner);
    select(country, "Japan");
    AppRun.await(() -> city.getCount() > 0 && "Tokyo".equals(city.getItemAtPosition(0)));
    select(country, "Germany");
    AppRun.await(() -> "Berlin".equals(city.getItemAtPosition(0)));
    assertEquals(3, city.getCount()); // the cities follow the country
    select(city, "Munich");
    // The order of these ids must match the keys array below, because the check pairs texts[i]
    // with keys[i]; each field gets the text "v" plus its own id.
    int[] texts = {R.id.etFullname, R.id.etDisplayName, R.id.etChildhoodName, R.id.etAboutMe, R.id.etPrimarySchool,
        R.id.etMiddle, R.id.etHigh, R.id.etUniversity, R.id.etWork};
    for (int f : texts) ((TextView) edit.findViewById(f)).setText("v" + f);
    // Opens the middle-school year list; its row 1 is the year later expected as "1991".
    edit.findViewById(R.id.rlYearMiddle).performClick();
    row(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.rvYear, 1).performClick();
    // The birthday picker is accepted at its default date, so only a non-empty value of more than
    // six characters is checked.
    edit.findViewById(R.id.etBirthday).performClick();
    ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
    // Each of these is tapped once; the joined string checked after saving lists what the Backend
    // holds for them.
    for (int r : new int[] {R.id.llMarried, R.id.llRelation, R.id.llChatNotAvailable, R.id.llOnlineInvisible, R.id.llLocFriendsOnly,
        R.id.galleryRadioLayout, R.id.profileRadioLayout, R.id.friendsRadioLayout, R.id.sbSchool, R.id.sbWork}) {
      edit.findViewById(r).performClick();
    }
    edit.findViewById(R.id.btnSave).performClick(); // refused: no gender chosen
    assertEquals(View.VISIBLE, edit.findViewById(R.id.tvGenderError).getVisibility());
    edit.findViewById(R.id.llFemale).performClick();
    // The picture dialog's button opens the photo picker, which pickPhoto() answers.
    edit.findViewById(R.id.ivProfSet).performClick(); // a new picture, from the picker
    ShadowDialog.getLatestDialog().findViewById(R.id.button).performClick();
    pickPhoto(edit);
    edit.findViewById(R.id.btnSave).performClick();
    // Saving ends the edit screen once the Backend accepts it, so waiting for it to finish orders
    // the Backend reads after the save.
    AppRun.await(edit::isFinishing);
    Map<String, String> saved = backend.users.get(id(me));
    String[] keys = {"fullname", "displayName", "childhoodName", "quote", "primarySchool", "middleSchool", "highSchool", "university", "work"};
    for (int i = 0; i < keys.length; i++) assertEquals(keys[i], "v" + texts[i], saved.get(keys[i]));
    // The keys are read from the saved user in this order and joined with spaces, e.g. city gives
    // "Munich", gender "female", lockGallery "1", schoolShow "true" and yearMiddleSchool "1991".
    assertEquals("Munich Germany female Married Relations 1 invisible 1 1 1 1 true true 1991",
        String.join(" ", Stream.of("city country gender status interest chatAvailability visibilityStatus locationVisibility lockGallery lockProfile lockFriends schoolShow workShow yearMiddleSchool".split(" ")).map(saved::get).toArray(String[]::new)));
    assertTrue(saved.get("birthday").length() > 6);
    assertTrue(saved.get("userProfileImage").endsWith("image.jpg"));
    // Opening edit again from the same MainActivity shows that each field is loaded back from the
    // saved data.
    profileTab(main).findViewById(R.id.lnSetting).performClick();
    View again = AppRun.next(main).getWindow().getDecorView();
    for (int f : texts) assertEquals("v" + f, text(again, f));
    assertEquals("Munich", text(again, R.id.cityNameTV));
    for (int r : new int[] {R.id.radioButtonFemale, R.id.rbMarried, R.id.rbChatNotAvailable, R.id.rbOnlineInvisible, R.id.rbLocFriendsOnly}) {
      assertTrue(again.getResources().getResourceEntryName(r), checked(again.findViewById(r)));
    }
  }

  @Test
  public void galleryPagesAndUploadingAPostWithAMention() throws Exception {
    Map<String, String> me = login(), pal = user();
    befriend(me, pal);
    // Eleven posts make one full page of ten plus one more, so the second page holds exactly one
    // item.
    for (int i = 0; i < 11; i++) post(me);
    MainActivity main = start();
    profileTab(main).findViewById(R.id.gotToGalleryIV).performClick();
    // The gallery fragment is found by its tag "5".
    View gallery = fragment(main, "5");
    AppRun.await(() -> list(gallery, R.id.rv_gallery).getAdapter().getItemCount() == 10);
    androidx.core.widget.NestedScrollView scroll = gallery.findViewById(R.id.nestedScroll);
    scroll.scrollTo(0, scroll.getChildAt(0).getBottom()); // the end of the first page
    org.robolectric.util.ReflectionHelpers.callInstanceMethod(scroll.getViewTreeObserver(), "dispatchOnScrollChanged"); // as the next frame does
    AppRun.await(() -> list(gallery, R.id.rv_gallery).getAdapter().getItemCount() == 11);
    assertEquals(11, list(gallery, R.id.rv_gallery).getAdapter().getItemCount());
    gallery.findViewById(R.id.addImage).performClick();
    ShadowDialog.getLatestDialog().findViewById(R.id.button).performClick(); // the content notice
    // After the notice, the add-post screen is started from MainActivity.
    Activity add = AppRun.next(main);
    add.findViewById(R.id.cvSelectImage).performClick();
    pickPhoto(add);
    String caption = "sunset with @" + pal.get("username");
    ((TextView) add.findViewById(R.id.etCaption)).setText(caption);
    add.findViewById(R.id.btnUpload).performClick();
    // Uploading finishes by starting MainActivity again, which is why the next activity from the
    // add screen is cast to it.
    MainActivity restarted = (MainActivity) AppRun.next(add);
    // The new post is found by its caption, which is unique because it holds pal's generated
    // username.
    Map<String, String> post = backend.posts.values().stream().filter(p -> caption.equals(p.get("caption"))).findFirst().get();
    // Expected: the owner is me, type is "0" and mentionUsers holds pal's username, taken from the
    // "@" mention in the caption.
    assertEquals(id(me) + " 0 " + pal.get("username"), post.get("firebaseId") + " " + post.get("type") + " " + post.get("mentionUsers"));
    profileTab(restarted).findViewById(R.id.gotToGalleryIV).performClick();
    View again = fragment(restarted, "5");
    row(again, R.id.rv_gallery, 0).performClick(); // the newest post opens its comments
    assertEquals(caption, shadowOf(restarted).getNextStartedActivity().getStringExtra("caption"));
  }

  @Test
  public void journeyViewerShowsTheUsersPosts() throws Exception {
    Map<String, String> me = login();
    post(me);
    // The second post is the newest, and the viewer's row 0 is expected to show it.
    String newest = post(me).get("caption");
    MainActivity main = start();
    row(profileTab(main), R.id.rvGallery, 0).performClick();
    View journey = AppRun.next(main).getWindow().getDecorView();
    // Both seeded posts appear in the viewer opened from the own gallery preview.
    assertEquals(2, list(journey, R.id.rvNewUpdates).getAdapter().getItemCount());
    assertTrue(text(row(journey, R.id.rvNewUpdates, 0), R.id.tvCaption).contains(newest));
  }

  @Test
  public void profileCardChatShareAndReport() throws Exception {
    Map<String, String> me = login(), pal = user(), busy = user("chatAvailability", "1");
    befriend(me, pal);
    befriend(me, busy);
    // Marks pal online in the Firebase Realtime Database node usersOnlineStatus, which the card
    // shows with the online icon.
    com.google.firebase.database.FirebaseDatabase.getInstance().getReference("usersOnlineStatus").child(id(pal)).setValue(Map.of("isOnline", true));
    MainActivity main = start();
    View own = profileTab(main);
    own.findViewById(R.id.btnFriends).performClick();
    // Friends are listed in the order they were added, so row 1 is busy, whose chatAvailability is
    // "1".
    row(own, R.id.rvFriends, 1).performClick();
    Activity card = AppRun.next(main);
    // touch() sends a real down and up event, for buttons that react to touch events rather than
    // to performClick.
    touch(card.findViewById(R.id.btnChat)); // refused: busy takes no chats
    assertEquals("The user is not available right now", ShadowToast.getTextOfLatestToast());
    row(own, R.id.rvFriends, 0).performClick();
    card = AppRun.next(main);
    assertEquals(R.drawable.ic_online_status, shadowOf(((android.widget.ImageView) card.findViewById(R.id.ivAvailableToChat)).getDrawable()).getCreatedFromResId());
    touch(card.findViewById(R.id.btnChat));
    // For pal, the chat button starts the chat screen with pal's id as friendId.
    assertEquals(id(pal), shadowOf(card).getNextStartedActivity().getStringExtra("friendId"));
    Activity shown = card;
    AppRun.await(() -> ((ProfileDetailsActivity) shown).getItemListFanslist().size() == 2); // the friends to share with have arrived
    card.findViewById(R.id.ivShare).performClick();
    pick(card.getString(R.string.share));
    View friends = ShadowDialog.getLatestDialog().getWindow().getDecorView();
    row(friends, R.id.rvFanlist, 1).performClick(); // busy
    friends.findViewById(R.id.textViewShare).performClick();
    AppRun.await(() -> backend.pushes.stream().anyMatch(p -> id(busy).equals(p.get("firebaseId"))));
    Map<String, Object> push = backend.pushes.stream().filter(p -> id(busy).equals(p.get("firebaseId"))).findFirst().get();
    // The share sends busy a push of type "7" whose message is pal's username, the profile being
    // shared.
    assertEquals("7 " + pal.get("username"), push.get("type") + " " + push.get("message"));
    card.findViewById(R.id.ivShare).performClick();
    pick(card.getString(R.string.report));
    pick(card.getString(R.string.report_spam));
    // The report mail is wrapped in a chooser, so the mail intent itself is read from
    // EXTRA_INTENT.
    Intent mail = shadowOf(card).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("User Id = " + id(pal)));
  }

  @Test
  public void reviewsAboutMe() throws Exception {
    Map<String, String> me = login();
    // Ten reviews of type "0" except the last, which is "1", then one more "0": eleven reviews in
    // all, from eleven new users.
    for (int i = 0; i < 10; i++) review(me, user(), i < 9 ? "0" : "1");
    review(me, user(), "0");
    MainActivity main = start();
    profileTab(main).findViewById(R.id.friendlyUserIV).performClick();
    View reviews = fragment(main, "8");
    // All eleven reviews are listed whatever their type, and row 0 carries the review text "nice".
    assertEquals(11, list(reviews, R.id.rvNotif).getAdapter().getItemCount());
    assertEquals("nice", text(row(reviews, R.id.rvNotif, 0), R.id.ivNotif));
  }

  @Test
  public void searchWithFiltersAndAFriendRequest() throws Exception {
    Map<String, String> me = login(), target = user("gender", "female"), he = user("gender", "male");
    for (int i = 0; i < 40; i++) {
      // Forty reviews of each user by me give both the same count; only gender tells them apart
      // under the female filter.
      review(target, me, "0");
      review(he, me, "0");
    }
    MainActivity main = start();
    BottomNavigationView nav = main.findViewById(R.id.space);
    // Selecting another tab first makes the search selection a real change of tab, whatever
    // start() showed.
    nav.setSelectedItemId(R.id.message);
    nav.setSelectedItemId(R.id.search);
    View filters = fragment(main, "9");
    filters.findViewById(R.id.femaleSelector).performClick();
    filters.findViewById(R.id.friendlyUserSelector).performClick();
    filters.findViewById(R.id.searchButton).performClick();
    // Pressing search swaps the filters fragment "9" for the results fragment "2".
    View results = fragment(main, "2");
    AppRun.await(() -> target.get("username").equals(text(row(results, R.id.rvNearby, 0), R.id.userName))); // the filtered answer
    View first = row(results, R.id.rvNearby, 0);
    // The vote count shown next to the name is the forty reviews seeded above.
    assertEquals(target.get("username") + " 40", text(first, R.id.userName) + " " + text(first, R.id.voteTV));
    first.findViewById(R.id.buttonApprove).performClick();
    AppRun.await(() -> "Request Sent".equals(text(row(results, R.id.rvNearby, 0), R.id.buttonApprove)));
    assertTrue(backend.requests.values().stream().anyMatch(r -> r.get("from").equals(id(me)) && r.get("to").equals(id(target))));
    row(results, R.id.rvNearby, 0).findViewById(R.id.buttonApprove).performClick(); // refused: already sent
    assertEquals("Already sent", ShadowToast.getTextOfLatestToast());
  }

  // ---- helpers ----

  private static int serial;
  /**
   * Grants storage, camera and location permissions before each login so the screens that check
   * them go on without a prompt.
   */
  private static Map<String, String> login() {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    // The username is "pj" plus the last nine digits of nanoTime, e.g. nanoTime 12345678901234
    // gives "pj678901234".
    return AppRun.savedLogin("pj" + System.nanoTime() % 1_000_000_000L);
  }

  /**
   * Builds a user from defaults plus key/value pairs; fields must come in pairs, an odd count
   * fails on fields[i + 1].
   */
  private static Map<String, String> user(String... fields) {
    // Map.of is immutable, so it is copied into a HashMap before the pairs are put; serial is
    // appended after the nanoTime digits so two users made in the same tick still differ.
    Map<String, String> f = new HashMap<>(Map.of("username", "pu" + System.nanoTime() % 1_000_000_000L + serial++,
        "gender", "Female", "city", "Berlin", "country", "Germany"));
    for (int i = 0; i < fields.length; i += 2) f.put(fields[i], fields[i + 1]);
    // The map addUser returns is what the tests keep, and id() reads its "firebaseId".
    return backend.addUser(f);
  }

  /**
   * Returns null for a map without "firebaseId".
   */
  private static String id(Map<String, String> user) {
    return user.get("firebaseId");
  }

  /** b asks a to be friends and a accepts, through the stand-in's own endpoints. */
  private static void befriend(Map<String, String> a, Map<String, String> b) throws Exception {
    // Both calls pass their flags as strings, as every Backend.call here does.
    backend.call("sendFriendRequest", Map.of("firebaseId", id(a), "friendId", id(b), "flag", "1"));
    backend.call("acceptFriendRequest", Map.of("firebaseId", id(a), "friendId", id(b), "flag", "true"));
  }

  private static Map<String, String> post(Map<String, String> owner) {
    // The caption is "post of " plus the owner's username, so posts of different users differ by
    // caption.
    return backend.addPost(new HashMap<>(Map.of("firebaseId", id(owner), "caption", "post of " + owner.get("username"))));
  }

  private static void review(Map<String, String> about, Map<String, String> by, String type) throws Exception {
    // The review is about the first user and written by the second; every review here has the text
    // "nice".
    backend.call("addUserReview", Map.of("firebaseId", id(about), "friendId", id(by), "review", "nice", "reviewType", type));
  }

  /** The app started from its launcher with the saved login: SplashScreen routes it to MainActivity. */
  private static MainActivity start() {
    // AppRun.launch() starts the launcher screen and AppRun.next() takes the activity it routes
    // to.
    return (MainActivity) AppRun.next(AppRun.launch());
  }

  /** The own profile tab, once its friends have been counted. */
  private static View profileTab(MainActivity main) {
    ((BottomNavigationView) main.findViewById(R.id.space)).setSelectedItemId(R.id.profile);
    // The own profile fragment carries the tag "6".
    View v = fragment(main, "6");
    // The count text reads "1 Friend" or "N Friends", so "Friend" shows up once the count has
    // loaded, zero included.
    AppRun.await(() -> text(v, R.id.tvFollower).contains("Friend"));
    return v;
  }

  /** A fragment of MainActivity by its tag, once it shows. */
  private static View fragment(MainActivity main, String tag) {
    // Waits for the fragment both to exist and to be visible; requireView() would throw if it had
    // no view yet.
    AppRun.await(() -> main.getSupportFragmentManager().findFragmentByTag(tag) != null
        && main.getSupportFragmentManager().findFragmentByTag(tag).isVisible());
    return main.getSupportFragmentManager().findFragmentByTag(tag).requireView();
  }

  /** Taps a user in a list (MainActivity opens the profile card), then the card's full-profile button. */
  private static View fullProfile(MainActivity main, View user) {
    // The first next() is the profile card, the second the full profile opened from its button;
    // the wait then holds until the name is filled in.
    user.performClick();
    Activity card = AppRun.next(main);
    card.findViewById(R.id.btnViewProf).performClick();
    View v = AppRun.next(main).getWindow().getDecorView();
    AppRun.await(() -> v.findViewById(R.id.tvName) != null && !text(v, R.id.tvName).isEmpty());
    return v;
  }

  /**
   * findViewById is generic, so the result is typed as RecyclerView without a cast; a wrong id
   * fails only when it is used.
   */
  private static RecyclerView list(View root, int id) {
    return root.findViewById(id);
  }

  private static View row(View root, int id, int position) {
    // Waits until a view holder is bound at that adapter position; a position beyond the list is
    // never bound, so this never passes.
    AppRun.await(() -> list(root, id).findViewHolderForAdapterPosition(position) != null);
    return list(root, id).findViewHolderForAdapterPosition(position).itemView;
  }

  private static String text(View root, int id) {
    // Works for any TextView subclass, buttons included; any other view type fails with
    // ClassCastException.
    return ((TextView) root.findViewById(id)).getText().toString();
  }

  private static boolean checked(View v) {
    // Radio buttons and other compound buttons implement Checkable; other views fail the cast.
    return ((android.widget.Checkable) v).isChecked();
  }

  private static String prefs(String key) {
    // Reads the "spApp" preferences file in private mode; a missing key reads as "" so contains()
    // and equals() checks do not meet null.
    return RuntimeEnvironment.getApplication().getSharedPreferences("spApp", 0).getString(key, "");
  }

  private static void select(AdapterView<?> spinner, String item) {
    // Every item is scanned, so with duplicate entries the last match is the one selected; the
    // wait then holds until the spinner reports it.
    for (int i = 0; i < spinner.getCount(); i++) if (item.equals(spinner.getItemAtPosition(i))) spinner.setSelection(i);
    AppRun.await(() -> item.equals(spinner.getSelectedItem()));
  }

  private static void touch(View v) {
    // Down then up at (0, 0) with zero times makes a tap that reaches the view's touch handling,
    // which performClick() skips.
    v.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
    v.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 0, 0, 0));
  }

  /** Taps the item titled title in the popup menu on screen. */
  private static void pick(String title) {
    // The window manager's private list of views is read by reflection; its last entry is the most
    // recently added window, the popup just opened.
    java.util.List<View> windows = org.robolectric.util.ReflectionHelpers.getField(android.view.WindowManagerGlobal.getInstance(), "mViews");
    // Without a ListView in that window, menu is null and the loop below throws.
    android.widget.ListView menu = listIn(windows.get(windows.size() - 1));
    // Items are matched by their toString() text, and every match is clicked, with position and id
    // both i.
    for (int i = 0; i < menu.getCount(); i++) if (menu.getItemAtPosition(i).toString().equals(title)) menu.performItemClick(null, i, i);
    AppRun.await(() -> false);
  }

  /**
   * Depth-first search that returns the first ListView found, the root itself included, or null
   * when there is none.
   */
  private static android.widget.ListView listIn(View v) {
    if (v instanceof android.widget.ListView) return (android.widget.ListView) v;
    for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
      android.widget.ListView l = listIn(((android.view.ViewGroup) v).getChildAt(i));
      if (l != null) return l;
    }
    return null;
  }

  /** Picks the device's picture in the photo picker the screen opened (cropped, when the screen asks for it), and returns. */
  private static void pickPhoto(Activity from) throws Exception {
    // The static path tells the SignUpJobsTest provider which file to offer, and registering it
    // under MediaStore's authority lets the picker's queries reach it.
    SignUpJobsTest.Images.path = image().getPath();
    Robolectric.setupContentProvider(SignUpJobsTest.Images.class, MediaStore.AUTHORITY);
    // The picker is the activity the screen started from.
    Activity picker = AppRun.next(from);
    row(picker.getWindow().getDecorView(), R.id.rvPickPhoto, 1).performClick(); // 0 is the camera tile
    crop(picker);
    // Pausing and resuming the screen plays out the return from the picker, so any work the screen
    // does on resume runs.
    androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(from);
    androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(from);
  }

  /** Answers the crop the host started, if any: CropImageActivity, with a picture picked from the device when it has none. */
  private static void crop(Activity host) throws Exception {
    // All results-for-result intents started by the host are drained and the last one aimed at
    // CropImageActivity is kept; the others are discarded.
    Intent crop = null;
    for (org.robolectric.shadows.ShadowActivity.IntentForResult r; (r = shadowOf(host).getNextStartedActivityForResult()) != null; ) {
      if (r.intent.getComponent().getClassName().equals(CropImageActivity.class.getName())) crop = r.intent;
    }
    if (crop == null) return; // the screen asked for none
    // setup() takes the cropper through create, start and resume, which is when it decides whether
    // it needs a picture.
    Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
    if (shadowOf(cropper).peekNextStartedActivityForResult() != null) { // no picture given: it asks for one
      Intent pick = shadowOf(cropper).getNextStartedActivityForResult().intent;
      // The picked picture is the generated PNG, handed back as a file Uri.
      shadowOf(cropper).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image())));
    }
    // The host gets the crop intent as its request together with the cropper's own result code and
    // data.
    shadowOf(host).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    // The condition is never true, so this call only waits.
    AppRun.await(() -> false);
  }

  private static File image() throws Exception {
    // Always the same file in the cache directory, rewritten on each call.
    File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
    // A new 900 by 600 RGB image is all zeros, so the file is a plain black PNG.
    ImageIO.write(new BufferedImage(900, 600, BufferedImage.TYPE_INT_RGB), "png", f);
    return f;
  }
}
