/*
 * Robolectric tests of the main screen and the home feeds. Each test makes a saved login with
 * login, seeds users, posts, friendships, likes and comments through the shared backend, and
 * launches the app with open. It then taps views and checks what the screens, SharedPreferences,
 * the local store and the Firebase Database hold. tap, text and find accept an Activity, a Dialog
 * or a View alike, and until wraps AppRun.await with a final assertion so a wait that runs out
 * fails the test. Home pages are reached through the ViewPager in HomeFragment's view and through
 * the fragments' getInstance.
 */
package com.melvetra.gotcha;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.*;
import android.widget.*;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.database.*;
import com.melvetra.gotcha.other.DbHelper;
import com.melvetra.gotcha.other.SPManager;
import com.melvetra.gotcha.view.logres.LoginActivity;
import com.melvetra.gotcha.view.main.MainActivity;
import com.melvetra.gotcha.view.main.feedback.FeedbackActivity;
import com.melvetra.gotcha.view.main.home.HomeFragment;
import com.melvetra.gotcha.view.main.home.NearbyAllUserFragment;
import com.melvetra.gotcha.view.main.home.fanlist.FanlistUpdateFragment;
import com.melvetra.gotcha.view.main.home.journeyaroundtheworld.JourneyAroundTheWorldDetails;
import com.melvetra.gotcha.view.main.premium.PremiumDialogActivity;
import com.melvetra.gotcha.view.main.setting.SettingActivity;

import dbmodel.ChatList;

import java.util.*;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** The main screen and the home feeds, from a saved login at the app's start. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
  /**
   * SPManager's single instance, used both to seed values such as the notification count and to
   * check what the screens saved.
   */
  private static final SPManager SP = SPManager.INSTANCE;
  private static Backend backend;

  @BeforeClass
  public static void standIns() {
    backend = AppRun.backend();
  }

  @Test
  public void mainScreenTabsDrawerBadgesOnline() {
    var me = login("main").get("firebaseId");
    // what an arriving chat message and two notifications leave in the local store
    DbHelper.addChatList("someone" + me, "hi", "1", "", false, "Someone", "c1", 0);
    SP.saveSPInt(SP.getSP_USER_NOTIFICATION_COUNT(), 2);
    var main = open();
    BottomNavigationView nav = main.findViewById(R.id.space);
    // The badges appear once the screen reads the store: one chat row gives 1 on message, and the
    // saved count gives 2 on notification.
    until(() -> nav.getBadge(R.id.message) != null && nav.getBadge(R.id.notification) != null);
    assertEquals(1, nav.getBadge(R.id.message).getNumber());
    assertEquals(2, nav.getBadge(R.id.notification).getNumber());
    // Opening the main screen must set usersOnlineStatus/<me>/isOnline to true.
    assertEquals(true, ((Map<?, ?>) fb("usersOnlineStatus/" + me)).get("isOnline"));

    // items[i] is paired with fragment tag tags[i]. After each tap, shown must be true for that
    // tag and false for the other three, and assertEquals's first argument names the tag that
    // failed.
    int[] items = {R.id.message, R.id.profile, R.id.notification, R.id.home};
    var tags = List.of("3", "6", "4", "1");
    for (int i = 0; i < items.length; i++) {
      nav.findViewById(items[i]).performClick();
      var tag = tags.get(i);
      until(() -> shown(main, tag));
      for (String other : tags) assertEquals(other, other.equals(tag), shown(main, other));
    }
    // Visiting the notification tab clears its badge, so it is null by the end of the loop.
    assertNull(nav.getBadge(R.id.notification));

    var header = drawer(main);
    // Each header button starts an activity from main, and opens returns its class name.
    assertEquals(FeedbackActivity.class.getName(), opens(main, header, R.id.tvFeedback));
    assertEquals(PremiumDialogActivity.class.getName(), opens(main, header, R.id.tvPremium));
    assertEquals(SettingActivity.class.getName(), opens(main, header, R.id.ivSetting));
    // Signing out asks for confirmation; after yes, the next activity is LoginActivity and the
    // saved login flag is false.
    tap(header, R.id.llSignOut);
    tap(dialogWith(R.id.yesButton), R.id.yesButton);
    assertEquals(LoginActivity.class, AppRun.next(main).getClass());
    assertFalse(SP.getSPSudahLogin());
  }

  @Test
  public void addFriendByUsername() {
    var me = login("adder").get("firebaseId");
    var pal = user("pal", "Female", "Japan");
    var main = open();
    var dialog = addFriendDialog(main);
    ((EditText) dialog.findViewById(R.id.editTextSearch)).setText(pal.get("username"));
    // Searching the exact username shows the found user with the add button, and the gender as the
    // localized female string.
    tap(dialog, R.id.imageViewSearch);
    until(() -> dialog.findViewById(R.id.btnAdd).getVisibility() == View.VISIBLE);
    assertEquals(pal.get("username"), text(dialog, R.id.tvUserName));
    assertEquals(main.getString(R.string.female), text(dialog, R.id.genderTV));
    tap(dialog, R.id.btnAdd);
    // The wait is for any toast; its text is then compared, and the request must be recorded with
    // from me and to pal.
    until(() -> ShadowToast.getTextOfLatestToast() != null);
    assertEquals("Friend request sent", ShadowToast.getTextOfLatestToast());
    assertTrue(backend.requests.values().stream()
        .anyMatch(r -> r.get("from").equals(me) && r.get("to").equals(pal.get("firebaseId"))));
  }

  @Test
  public void newUsersAndNearbyWithFilter() {
    login("seeker");
    // A country name unique to this test, so only she and he can match the filter below.
    var land = "Land" + System.nanoTime();
    String she = user("she", "Female", land).get("username"), he = user("he", "Male", land).get("username");
    open();
    ViewPager pager = home().findViewById(R.id.view_pager);
    // Page 4 of the pager shows new users, and the newest come first: he, added after she, is
    // expected before her.
    pager.setCurrentItem(4);
    RecyclerView newUsers = home().findViewById(R.id.rvMyNewUser);
    until(() -> names(newUsers).size() >= 2);
    assertEquals(List.of(he, she), names(newUsers).subList(0, 2));

    // Page 3 holds the nearby list and the filter; the chosen country must be saved to
    // preferences, and Female must narrow the list to she alone.
    pager.setCurrentItem(3);
    tap(home(), R.id.filterIcon);
    var filter = dialogWith(R.id.cardOk);
    ((EditText) filter.findViewById(R.id.tvSelectedCountry)).setText(land);
    tap(filter, R.id.cvGenderDropdown);
    tap(filter, R.id.tvFemale);
    tap(filter, R.id.cardOk);
    assertEquals(land, SP.getStringValueFromPref(SP.getSP_FILTER_COUNTRY_PREFERENCE()));
    RecyclerView nearby = NearbyAllUserFragment.getInstance().getView().findViewById(R.id.rvNearby);
    until(() -> names(nearby).equals(List.of(she)));

    // The grid icon switches the span count: from 2 it goes to 3, and from any other count to 2.
    int columns = ((GridLayoutManager) nearby.getLayoutManager()).getSpanCount();
    tap(home(), R.id.gridIcon);
    assertEquals(columns == 2 ? 3 : 2, ((GridLayoutManager) nearby.getLayoutManager()).getSpanCount());
  }

  @Test
  public void journeyAroundTheWorldOpensCountryPosts() {
    login("journey");
    // A unique country name longer than 13 characters; the journey tile shows its first 13
    // characters followed by "...".
    var owner = user("owner", "Male", "Land" + System.nanoTime());
    post(owner, "first", "");
    post(owner, "second", "");
    var main = open();
    // The wait ends when the home screen has laid out the first journey tile; tapping it opens
    // JourneyAroundTheWorldDetails with both posts.
    until(() -> main.findViewById(R.id.viewType1Iv1) != null);
    assertEquals(owner.get("country").substring(0, 13) + "...", text(main, R.id.countryNameType1Tv1).trim());
    tap(main, R.id.viewType1Iv1);
    var details = AppRun.next(main);
    assertEquals(JourneyAroundTheWorldDetails.class, details.getClass());
    RecyclerView posts = details.findViewById(R.id.rvFanList);
    until(() -> posts.getAdapter().getItemCount() == 2);
  }

  /** A row shown again for a post with one top comment hides the second one of the post it showed before. */
  @Test
  public void journeyRowsShowOnlyTheirOwnTopComments() throws Exception {
    login("topcomments");
    var owner = user("owner", "Male", "Land" + System.nanoTime());
    // Posts 0 to 3 get one comment each, and posts 4 to 7 get two.
    for (int i = 0; i < 8; i++) {
      String post = post(owner, "post " + i, "");
      for (int c = 0; c < (i < 4 ? 1 : 2); c++) {
        backend.call("addUserComments", Map.of("firebaseId", owner.get("firebaseId"), "postId", post, "comment", "comment " + c));
      }
    }
    var main = open();
    until(() -> main.findViewById(R.id.viewType1Iv1) != null);
    tap(main, R.id.viewType1Iv1);
    RecyclerView posts = AppRun.next(main).findViewById(R.id.rvFanList);
    until(() -> posts.getAdapter().getItemCount() == 8);
    // The list is newest first, so position at holds post 7 - at. Positions 0 to 3 (posts 7 to 4,
    // two comments) must show the second comment view, and positions 4 to 7 must hide it even when
    // a row is reused after a post with two.
    for (int i = 0; i < 8; i++) {
      int at = i;
      posts.scrollToPosition(at);
      until(() -> posts.findViewHolderForAdapterPosition(at) != null);
      View second = posts.findViewHolderForAdapterPosition(at).itemView.findViewById(R.id.postBestComment2);
      assertEquals("post " + (7 - at), at < 4 ? View.VISIBLE : View.GONE, second.getVisibility());
    }
  }

  @Test
  public void friendsFeedShowsLiveCounts() throws Exception {
    var friend = user("friend", "Female", "Japan");
    // befriend takes login's map directly. Before the app opens, a third user gives the friend's
    // post one like and one comment.
    befriend(login("fan"), friend);
    var post = post(friend, "Sunset", "");
    var liker = user("liker", "Male", "Japan").get("firebaseId");
    backend.call("addRemoveLike", Map.of("firebaseId", liker, "postId", post));
    backend.call("addUserComments", Map.of("firebaseId", liker, "postId", post, "comment", "Nice"));
    var main = open();
    ((ViewPager) home().findViewById(R.id.view_pager)).setCurrentItem(2);
    var row = fanRow();
    // Page 2 is the friends feed; its first row must show the like count 1, the caption, and "1 "
    // followed by the comment string.
    until(() -> "1".equals(text(row, R.id.tvLikesCounter)));
    assertEquals("Sunset", text(row, R.id.tvCaption));
    assertEquals("1 " + main.getString(R.string.comment), text(row, R.id.totalCommentsTV));
  }

  @Test
  public void sharePostIntoChatsFromFeedAndShareSheet() throws Exception {
    Map<String, String> me = login("sharer"), friend = user("chum", "Female", "Japan");
    befriend(me, friend);
    var post = post(friend, "Beach", backend.url() + "files/beach.jpg");
    var main = open();
    ((ViewPager) home().findViewById(R.id.view_pager)).setCurrentItem(2);
    // The row's dots open a popup menu, and the item whose id is menuShare is clicked by its
    // position in the popup's ListView.
    tap(fanRow(), R.id.ivDots);
    var menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    for (int i = 0; i < menu.getCount(); i++) {
      if (((MenuItem) menu.getItemAtPosition(i)).getItemId() == R.id.menuShare) menu.performItemClick(null, i, i);
    }
    shareToFirstFriend();
    String uid = me.get("firebaseId"), fid = friend.get("firebaseId");
    // The same key rule as the chat: the two ids with the lesser one first.
    var chat = "chats/" + (uid.compareTo(fid) < 0 ? uid + fid : fid + uid);
    until(() -> fb(chat) != null);
    // The messages in the chat node must mention the shared post's id.
    assertTrue(((Map<?, ?>) fb(chat)).values().toString().contains(post));

    // the app's own "share outside" text (caption,postId,postType=====filepath) coming back in
    var send = new Intent(Intent.ACTION_SEND).setType("image/jpeg")
        .putExtra(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/7"))
        .putExtra(Intent.EXTRA_TEXT, "Beach," + post + ",0=====" + backend.url() + "files/beach.jpg");
    // The ACTION_SEND carrying the app's own share text goes to the running MainActivity, which
    // must open the same friend picker, so a second message follows.
    InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, send);
    shareToFirstFriend();
    until(() -> ((Map<?, ?>) fb(chat)).size() == 2);
    // The friend's local chat row records type 6, and the backend holds exactly two pushes
    // addressed to the friend.
    assertEquals(6, ChatList.find(ChatList.class, "FIREBASE_ID = ?", fid).get(0).type);
    assertEquals(2, backend.pushes.stream().filter(p -> fid.equals(p.get("firebaseId"))).count());
  }

  @Test
  public void ratePromptAndLocationUpdate() {
    // The user's entry in backend.users, polled below for the location fields the app writes.
    var me = backend.users.get(login("rover").get("firebaseId"));
    // A stored launch count of 4 in the apprater preferences is expected to make this launch show
    // the rate dialog.
    RuntimeEnvironment.getApplication().getSharedPreferences("apprater", 0).edit().putLong("launch_count", 4).commit();
    var gps = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    var main = open();
    until(() -> dialogWith(R.id.btnRateApp) != null);
    tap(dialogWith(R.id.btnRateApp), R.id.btnRateApp);
    // Rate now starts the app's store page and stores a nonzero ratenowclickedat.
    assertEquals("market://details?id=com.melvetra.gotcha", shadowOf(main).getNextStartedActivity().getDataString());
    assertTrue(main.getSharedPreferences("apprater", 0).getLong("ratenowclickedat", 0) > 0);

    var fix = new Location(LocationManager.GPS_PROVIDER);
    fix.setLatitude(-6.2);
    fix.setLongitude(106.8);
    // The simulated location -6.2, 106.8 must reach the user's latitude and longitude as strings
    // and be saved as the last latitude.
    shadowOf(gps).simulateLocation(fix);
    until(() -> "-6.2".equals(me.get("latitude")) && "106.8".equals(me.get("longitude")));
    assertEquals("106.8", me.get("longitude"));
    assertEquals("-6.2", SP.getStringValueFromPref(SP.getSP_LAST_LATITUDE()));
  }

  @Test
  public void refusedInputsAndEmptyResults() throws Exception {
    var me = login("lonely");
    var main = open();
    ViewPager pager = home().findViewById(R.id.view_pager);
    pager.setCurrentItem(2);
    // With no friends, the friends feed shows its empty layout, and its add friend button moves
    // the pager to page 3.
    View empty = FanlistUpdateFragment.getInstance().getView().findViewById(R.id.llEmpty);
    until(() -> empty.getVisibility() == View.VISIBLE);
    tap(empty, R.id.btnAddFriend);
    assertEquals(3, pager.getCurrentItem());
    var friend = user("first", "Female", "Japan"); // a friend's first post brings the list back
    befriend(me, friend);
    post(friend, "Hello", "");
    // onRefresh is called directly, so the feed reloads after the friend's first post without a
    // pull gesture.
    FanlistUpdateFragment.getInstance().onRefresh();
    until(() -> empty.getVisibility() == View.GONE);
    assertEquals(View.VISIBLE, FanlistUpdateFragment.getInstance().getView().findViewById(R.id.rvFanList).getVisibility());

    tap(home(), R.id.filterIcon);
    var filter = dialogWith(R.id.cardOk);
    ((EditText) filter.findViewById(R.id.tvSelectedCountry)).setText("");
    // An empty country is refused with a toast and the dialog stays open, so it is dismissed here
    // by hand.
    tap(filter, R.id.cardOk);
    assertEquals("Select Country", ShadowToast.getTextOfLatestToast());
    assertTrue(filter.isShowing());
    filter.dismiss();

    var dialog = addFriendDialog(main);
    EditText name = dialog.findViewById(R.id.editTextSearch);
    // A blank name is refused with a toast before any search. An unknown name sent with the
    // keyboard's search action shows the no-result text and hides the found block.
    name.setText("  ");
    tap(dialog, R.id.imageViewSearch);
    assertEquals(main.getString(R.string.message_enter_user_name), ShadowToast.getTextOfLatestToast());
    name.setText("nobody" + System.nanoTime());
    name.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
    until(() -> dialog.findViewById(R.id.llNoResultTextView).getVisibility() == View.VISIBLE);
    assertEquals(View.GONE, dialog.findViewById(R.id.linearFound).getVisibility());
  }

  // ---- helpers ----

  /** A saved login on a phone whose user let the app use the location. */
  private static Map<String, String> login(String name) {
    // The nanoTime suffix keeps each login name unique on the backend that all tests share.
    var me = AppRun.savedLogin(name + System.nanoTime());
    shadowOf(RuntimeEnvironment.getApplication())
        .grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    return me;
  }

  private static MainActivity open() {
    // Starts the launcher activity and returns the MainActivity that comes next; a saved login
    // must exist first.
    return (MainActivity) AppRun.next(AppRun.launch());
  }

  private static Map<String, String> user(String name, String gender, String country) {
    // Username and email share the nanoTime suffix; the returned map holds at least firebaseId and
    // username.
    String username = name + System.nanoTime();
    return backend.addUser(Map.of("username", username, "email", username + "@mail.test", "gender", gender, "country", country));
  }

  private static String post(Map<String, String> owner, String caption, String file) {
    // Returns the id field of the map addPost gives back for the new post.
    return backend.addPost(new HashMap<>(Map.of("firebaseId", owner.get("firebaseId"), "caption", caption, "filepath", file))).get("id");
  }

  private static void befriend(Map<String, String> me, Map<String, String> friend) throws Exception {
    // The request goes to friend with me as friendId and is accepted on friend's side, the reverse
    // of ChatJobsTest's befriend; exceptions from call propagate.
    String to = friend.get("firebaseId"), from = me.get("firebaseId");
    backend.call("sendFriendRequest", Map.of("flag", "1", "firebaseId", to, "friendId", from));
    backend.call("acceptFriendRequest", Map.of("flag", "true", "firebaseId", to, "friendId", from));
  }

  private static View home() {
    // HomeFragment's companion instance; its view holds the pager, the filter, grid and menu icons
    // used here.
    return HomeFragment.Companion.getInstance().getView();
  }

  private static boolean shown(MainActivity main, String tag) {
    // isVisible is true only while the fragment is added, not hidden, and its view is attached and
    // shown.
    return main.getSupportFragmentManager().findFragmentByTag(tag).isVisible();
  }

  /** Opens the drawer with the home screen's menu button: its header. */
  private static View drawer(MainActivity main) {
    // Returns header view 0 of nav_view, where the feedback, premium, settings, sign out and add
    // friend buttons are found.
    tap(home(), R.id.hamburger);
    DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
    until(() -> { // the slide runs as frames are drawn
      main.getWindow().getDecorView().draw(new android.graphics.Canvas());
      return drawer.isDrawerOpen(GravityCompat.START);
    });
    return ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0);
  }

  private static Dialog addFriendDialog(MainActivity main) {
    // Returns the showing dialog that contains editTextSearch, the add friend search.
    tap(drawer(main), R.id.tvAddFriends);
    return dialogWith(R.id.editTextSearch);
  }

  private static String opens(Activity from, View header, int button) {
    header.findViewById(button).performClick();
    // Takes from's next started intent off the queue and returns its component's class name.
    return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
  }

  private static Dialog dialogWith(int id) {
    // Searches newest first and skips dialogs no longer showing, so the latest showing dialog
    // holding the view wins; returns null when none does.
    List<Dialog> shown = ShadowDialog.getShownDialogs();
    for (int i = shown.size() - 1; i >= 0; i--) {
      if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) return shown.get(i);
    }
    return null;
  }

  private static void shareToFirstFriend() {
    // The share picker must be showing, or friends is null and the lookup throws.
    var friends = dialogWith(R.id.textViewShare);
    RecyclerView list = friends.findViewById(R.id.rvFanlist);
    until(() -> list.getChildCount() > 0);
    list.getChildAt(0).performClick();
    tap(friends, R.id.textViewShare);
  }

  private static View fanRow() {
    // Returns the first laid-out child, the top row while the feed is scrolled to its start.
    RecyclerView feed = FanlistUpdateFragment.getInstance().getView().findViewById(R.id.rvFanList);
    until(() -> feed.getChildCount() > 0);
    return feed.getChildAt(0);
  }

  private static List<String> names(RecyclerView list) {
    List<String> names = new ArrayList<>();
    // Reads userNameTV from laid-out children only, so rows off screen are not listed.
    for (int i = 0; i < list.getChildCount(); i++) names.add(text(list.getChildAt(i), R.id.userNameTV));
    return names;
  }

  private static void until(java.util.function.BooleanSupplier condition) {
    // After await returns, the condition is checked once more, so a wait that ends without it
    // holding fails here.
    AppRun.await(condition);
    assertTrue(condition.getAsBoolean());
  }

  private static <T extends View> T find(Object in, int id) {
    // Chooses the lookup by what in is; anything that is neither an Activity nor a Dialog is cast
    // to View, so any other type throws ClassCastException.
    return in instanceof Activity ? ((Activity) in).findViewById(id)
        : in instanceof Dialog ? ((Dialog) in).findViewById(id) : ((View) in).findViewById(id);
  }

  private static void tap(Object in, int id) {
    find(in, id).performClick();
  }

  private static String text(Object in, int id) {
    return ((TextView) find(in, id)).getText().toString();
  }

  /** What the Firebase Database stand-in holds at the path. */
  private static Object fb(String path) {
    // value[1] stays null until the listener runs, marking that the read arrived even when the
    // stored value is null; the wait is on that marker, and value[0] is returned.
    Object[] value = {null, null};
    FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
      public void onDataChange(DataSnapshot snapshot) {
        value[0] = snapshot.getValue();
        value[1] = true;
      }

      public void onCancelled(DatabaseError error) {}
    });
    AppRun.await(() -> value[1] != null);
    return value[0];
  }
}
