/*
 * Robolectric tests that drive the messaging screens of a launched app. Each test builds a saved
 * login with start, makes friends through backend calls, and writes the friend's side straight
 * into the Firebase Database "chats" node with say. Helpers such as row, tab, choose and permit
 * turn taps and waits into single calls. Assertions read back the backend's recorded pushes,
 * friends and requests, the local DbHelper store and the chat node. The static me is reset by
 * start, and chatId, say, messages and befriend all read it, so start must run first. The nested
 * shadows let MapsActivity run with Play services reported present and a map that draws nothing.
 */
package com.melvetra.gotcha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.IUiSettingsDelegate;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.melvetra.gotcha.other.DbHelper;
import com.melvetra.gotcha.view.main.MainActivity;
import com.melvetra.gotcha.view.main.message.ChattingActivity;
import com.melvetra.gotcha.view.main.message.FriendListActivity;
import com.melvetra.gotcha.view.main.message.FullImageActivity;
import com.melvetra.gotcha.view.main.message.MapsActivity;
import com.melvetra.gotcha.view.players.VideoPlayerActivity;
import com.melvetra.gotcha.view.profile.ProfileDetailsActivity;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.DexterActivity;

import dbmodel.ChatList;
import dbmodel.ChatModel;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import backend.Backend;

/** Chat list, chat, maps, friends list and friend requests, from the app's start. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ChatJobsTest.PlayServices.class, ChatJobsTest.Map_.class, ChatJobsTest.Map_.View_.class,
    ChatJobsTest.Map_.Ui.class, ChatJobsTest.Map_.Camera.class})
public class ChatJobsTest {
  // Created once for the class in standIns and shared by every test; its pushes, friends and
  // requests collections are what the assertions inspect.
  private static Backend backend;
  // Firebase id of the current test's logged-in user, replaced by each call to start; chatId, say,
  // messages and befriend build on it, so they are only meaningful after start.
  private static String me;

  // Runs once for the class, so the single post added here is present for the home feed of every
  // test.
  @BeforeClass
  public static void standIns() throws Exception {
    System.setProperty("java.vm.name", "Dalvik"); // Retrofit answers on the main thread, as on a device
    backend = AppRun.backend();
    // The home feed shown at start needs at least one post to draw.
    backend.addPost(Map.of("firebaseId", user("poster"), "filepath", backend.url() + "files/p.jpg"));
  }

  // Seeds three local chat rows, then walks the chat list through filtering, marking read,
  // archiving, unarchiving and deleting, checking the list and DbHelper after each step.
  @Test
  public void chatListSearchReadArchiveDelete() {
    MainActivity main = start("listme");
    // Rows go straight into the local store before the message tab is opened, so the list shows
    // all three the first time it is drawn.
    for (String name : new String[] {"anna", "bert", "carl"}) DbHelper.addChatList(user(name), "hi from " + name, "1700000000000", "", false, name, name, 0);
    tab(main, R.id.message);
    RecyclerView rv = main.findViewById(R.id.rvUserMessage);
    assertEquals(3, rv.getAdapter().getItemCount());
    assertEquals(View.VISIBLE, row(rv, 0).findViewById(R.id.ivOnline).getVisibility()); // unread dot
    ((EditText) main.findViewById(R.id.editTextChatRoom)).setText("bert");
    // The filter reacts to the text itself, without the search icon being pressed: the wait ends
    // once only bert's row is left.
    AppRun.await(() -> rv.getAdapter().getItemCount() == 1);
    assertEquals("hi from bert", text(row(rv, 0), R.id.tvMessage));
    // The test expects this icon click to bring back all three rows after the search.
    main.findViewById(R.id.ivSearchChatRoom).performClick();
    AppRun.await(() -> rv.getAdapter().getItemCount() == 3);

    // A long press selects the row and the option menu then acts on that selection; marking the
    // first row read is expected to lower getChatCount from 3 to 2.
    row(rv, 0).findViewById(R.id.relativeMain).performLongClick();
    main.findViewById(R.id.ivOptionMenu).performClick();
    choose(main.getString(R.string.mark_as_read_msg));
    assertEquals(2, DbHelper.getChatCount());
    // Row 1 is archived next: the visible list drops to two rows and one archived entry is stored.
    row(rv, 1).findViewById(R.id.relativeMain).performLongClick();
    main.findViewById(R.id.ivOptionMenu).performClick();
    choose(main.getString(R.string.archive_msg));
    AppRun.await(() -> rv.getAdapter().getItemCount() == 2);
    assertEquals(1, DbHelper.getArchivedChatList().size());

    main.findViewById(R.id.buttonArchived).performClick();
    // The condition is never true, so this is a plain wait that lets the archive fragment, tagged
    // "14", attach before it is looked up by tag.
    AppRun.await(() -> false);
    View archive = main.getSupportFragmentManager().findFragmentByTag("14").getView();
    RecyclerView archived = archive.findViewById(R.id.rvUserMessage);
    row(archived, 0).findViewById(R.id.relativeMain).performLongClick();
    archive.findViewById(R.id.ivOptionMenu).performClick();
    choose(main.getString(R.string.unarchive_msg));
    // Once the only archived chat is unarchived, getArchivedChatList is expected to return null
    // rather than an empty list, and the main list again holds all three chats.
    assertNull(DbHelper.getArchivedChatList());
    assertEquals(3, DbHelper.getChatList().size());

    // Back leaves the archive screen; the message tab is selected again so that rv, the list found
    // at the start, is on screen before row 2 is long-pressed.
    main.onBackPressed();
    tab(main, R.id.message);
    row(rv, 2).findViewById(R.id.relativeMain).performLongClick();
    main.findViewById(R.id.ivOptionMenu).performClick();
    choose(main.getString(R.string.delete_msg));
    // Delete asks for confirmation first, and only the dialog's yes button removes the chat,
    // leaving two.
    ShadowDialog.getLatestDialog().findViewById(R.id.yesButton).performClick();
    assertEquals(2, DbHelper.getChatList().size());
  }

  // Follows a chat from the friends icon to a sent message. The friend is befriended at start, and
  // one message and the online flag are written to Firebase before the tab opens. The sent text is
  // then checked in the view, in the backend's last push, in the chat node and in the local chat
  // list.
  @Test
  public void chatFromStartLoadsAndSendsText() {
    String friend = user("chatfriend");
    MainActivity main = start("chatme", friend);
    say(friend, "hello from firebase", "", 0);
    // Setting usersOnlineStatus/<friend>/isOnline to true is what the friends row is expected to
    // show as the ic_online_status drawable.
    FirebaseDatabase.getInstance().getReference("usersOnlineStatus").child(friend).child("isOnline").setValue(true);
    tab(main, R.id.message); // the fan icon opens the friends to chat with
    AppRun.await(() -> false);
    main.findViewById(R.id.ivFanlist).performClick();
    Activity friends = AppRun.next(main);
    RecyclerView list = friends.findViewById(R.id.rvFanlist);
    AppRun.await(() -> list.getChildCount() == 1);
    assertEquals(R.drawable.ic_online_status, shadowOf(((android.widget.ImageView) row(list, 0).findViewById(R.id.ivAvailableToChat)).getDrawable()).getCreatedFromResId());
    row(list, 0).performClick();
    // Tapping the friend opens ChattingActivity, which must list the message written by say before
    // anything is sent.
    ChattingActivity chat = (ChattingActivity) AppRun.next(friends);
    RecyclerView rv = chat.findViewById(R.id.rvChat);
    AppRun.await(() -> rv.getAdapter().getItemCount() == 1);
    assertEquals("hello from firebase", text(row(rv, 0), R.id.tvMessage));

    type(chat, "hi friend");
    AppRun.await(() -> rv.getAdapter().getItemCount() == 2);
    assertEquals("hi friend", text(row(rv, 1), R.id.tvMessageRight));
    assertEquals("hi friend", backend.pushes.get(backend.pushes.size() - 1).get("message"));
    // After the send, the chat node holds two messages (the received one plus the sent one), and
    // the first local chat list entry carries the sent text as lastMessage.
    assertEquals(2, messages(chatId(friend)).size());
    assertEquals("hi friend", DbHelper.getChatList().get(0).lastMessage);
  }

  /** Attachments: sent through the picker and the upload, received ones downloaded and opened. */
  @Test
  public void chatSendsAndOpensAttachments() throws Exception {
    start("mediame");
    String friend = user("mediafriend");
    ChattingActivity chat = chat(friend);
    RecyclerView rv = chat.findViewById(R.id.rvChat);
    // Attach-dialog item i is paired with names[i], and each pass expects the upload to push type
    // i+1: pic.jpg pushes "1" and doc.pdf pushes "4".
    String[] names = {"pic.jpg", "clip.mp4", "tune.mp3", "doc.pdf"};
    List<String> urls = new ArrayList<>();
    for (int i = 0; i < 4; i++) {
      // The push count is taken before the click, so the await and get(pushes) pick out exactly
      // the push this pass caused.
      int pushes = backend.pushes.size();
      chat.findViewById(R.id.tvAttach).performClick();
      ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, i, i);
      // The picked file is a content Uri under the app's FileProvider authority. The content
      // resolver serves three bytes for it, and the picker the attach click started gets RESULT_OK
      // with that Uri.
      android.net.Uri picked = FileProvider.getUriForFile(chat, "com.melvetra.gotcha", new File(chat.getCacheDir(), names[i]));
      shadowOf(chat.getContentResolver()).registerInputStream(picked, new java.io.ByteArrayInputStream(new byte[] {1, 2, 3}));
      shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
      AppRun.await(() -> backend.pushes.size() > pushes);
      Map<String, Object> push = backend.pushes.get(pushes);
      assertEquals(String.valueOf(i + 1), push.get("type"));
      // The fileUrl of each push is kept so the friend can send the same files back below.
      urls.add((String) push.get("fileUrl"));
    }
    AppRun.await(() -> rv.getAdapter().getItemCount() == 4);
    // The sent rows are checked only by adapter view type; the picture and the clip rows share the
    // same type.
    assertEquals(List.of(243, 243, 755, 432), viewTypes(rv));
    assertEquals(4, messages(chatId(friend)).size());

    // The friend sends each uploaded file back with the same type number, so rows 4 to 7 are the
    // received copies in the same order.
    for (int i = 0; i < 4; i++) say(friend, "", urls.get(i), i + 1);
    AppRun.await(() -> rv.getAdapter().getItemCount() == 8);
    // download[i] is the download button of received row 4+i; the picture and the clip use the
    // same image button id.
    int[] download = {R.id.imageViewDownloadImageLeft, R.id.imageViewDownloadImageLeft, R.id.imageViewDownloadAudioLeft, R.id.imageViewDownloadFileLeft};
    for (int i = 0; i < 4; i++) {
      int at = 4 + i, button = download[i];
      row(rv, at).findViewById(button).performClick();
      // The download can open Dexter's permission screen, which permit runs before the file is
      // awaited.
      permit(chat);
      // The file is expected in filesDir under everything after the URL's last '/', and the wait
      // needs both its three bytes and the download button hidden.
      File got = new File(chat.getFilesDir(), urls.get(i).substring(urls.get(i).lastIndexOf('/') + 1));
      AppRun.await(() -> got.length() == 3 && row(rv, at).findViewById(button).getVisibility() == View.GONE);
    }
    // The picture row starts FullImageActivity and the clip starts VideoPlayerActivity from the
    // chat. The audio row only has to carry a click listener, and the document row starts a view
    // intent.
    row(rv, 4).findViewById(R.id.relativeMediaLeft).performClick();
    assertEquals(FullImageActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
    row(rv, 5).findViewById(R.id.imageViewPlayLeft).performClick();
    assertEquals(VideoPlayerActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
    assertTrue(row(rv, 6).findViewById(R.id.imageViewPlayAudioLeft).hasOnClickListeners());
    row(rv, 7).findViewById(R.id.relativeFileLeft).performClick();
    // The document's ACTION_VIEW intent is read from the application's shadow rather than the
    // chat's, which is where the test looks for it.
    Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, open.getAction());
    assertEquals("application/pdf", open.getType());
  }

  /** A post shared into the app and a profile shared from its page arrive in the chat as such. */
  @Test
  public void chatGetsSharedPostAndProfile() {
    // Only friend is befriended at start, so friend is the one row the share dialogs can list;
    // other is shared only as a profile.
    String friend = user("sharefriend"), other = user("sharedone");
    MainActivity main = start("shareme", friend);
    // A post's share (CommentActivity) reaching the running app: "caption,postId,postType=====filepath"
    Intent share = new Intent(Intent.ACTION_SEND).setType("image/*").putExtra(Intent.EXTRA_STREAM, android.net.Uri.parse("content://x/1"))
        .putExtra(Intent.EXTRA_TEXT, "nice,7,0=====" + backend.url() + "files/p.jpg");
    // The ACTION_SEND intent is delivered to the running MainActivity through onNewIntent, which
    // is expected to open the friend picker that pickFriendAndShare handles.
    androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, share);
    pickFriendAndShare();
    // The profile page is started directly with the extras it reads; its share icon and the Share
    // menu item lead to the same friend picker.
    Activity profile = AppRun.start(new Intent(main, ProfileDetailsActivity.class).putExtra("firebaseId", other)
        .putExtra("address", "Jakarta, Indonesia").putExtra("username", "sharedone").putExtra("userProfileImage", "").putExtra("birthday", "0"));
    AppRun.await(() -> false);
    profile.findViewById(R.id.ivShare).performClick();
    choose(main.getString(R.string.share));
    pickFriendAndShare();
    // The two latest pushes are expected in this order: "6" from the shared post, then "7" from
    // the shared profile.
    assertEquals(List.of("6", "7"), List.of(backend.pushes.get(backend.pushes.size() - 2).get("type"), backend.pushes.get(backend.pushes.size() - 1).get("type")));
    ChattingActivity chat = chat(friend);
    RecyclerView rv = chat.findViewById(R.id.rvChat);
    AppRun.await(() -> rv.getAdapter().getItemCount() == 2);
    // The chat shows the two rows with these view types, and the profile row shows the username
    // with an "@" in front.
    assertEquals(List.of(532, 432), viewTypes(rv));
    assertEquals("@sharedone", text(row(rv, 1), R.id.textViewUserNameProfileShareTV));
    assertEquals(2, messages(chatId(friend)).size());
  }

  /** Share my location from the chat (the map returns the place), and view a received one. */
  @Test
  public void mapsShareAndViewLocation() {
    start("mapme");
    String friend = user("mapfriend");
    // A GPS location of -6.2, 106.8 is simulated before the chat opens, so it is available when
    // the location is shared.
    Location fix = new Location(LocationManager.GPS_PROVIDER);
    fix.setLatitude(-6.2);
    fix.setLongitude(106.8);
    shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    ChattingActivity chat = chat(friend);
    chat.findViewById(R.id.tvLocation).performClick();
    // The location button may first open Dexter's permission screen; only after permit is the map
    // activity the next started intent.
    permit(chat);
    Intent pick = shadowOf(chat).getNextStartedActivity();
    // MapsActivity is started by hand from the chat's intent. Its result code and intent are
    // handed back to the chat with receiveResult, the way the system would deliver them on finish.
    Activity maps = AppRun.start(pick);
    maps.findViewById(R.id.layoutShareLoc).performClick();
    ShadowDialog.getLatestDialog().findViewById(R.id.yesButton).performClick();
    assertTrue(maps.isFinishing());
    shadowOf(chat).receiveResult(pick, shadowOf(maps).getResultCode(), shadowOf(maps).getResultIntent());
    AppRun.await(() -> !backend.pushes.isEmpty() && "5".equals(backend.pushes.get(backend.pushes.size() - 1).get("type")));
    // The push message is the location as "latitude,longitude" text, here "-6.2,106.8".
    assertEquals("-6.2,106.8", backend.pushes.get(backend.pushes.size() - 1).get("message"));

    // The friend replies with type 5 and the message "-6.3,106.9", reusing the last fileUrl.
    // Opening that row must pass "-6.3", the part before the comma, as the lat extra.
    say(friend, "-6.3,106.9", (String) backend.pushes.get(backend.pushes.size() - 1).get("fileUrl"), 5);
    RecyclerView rv = chat.findViewById(R.id.rvChat);
    AppRun.await(() -> rv.getAdapter().getItemCount() == 2);
    row(rv, 1).findViewById(R.id.relativeMediaLeft).performClick();
    Intent view = shadowOf(chat).getNextStartedActivity();
    assertEquals("-6.3", view.getStringExtra("lat"));
    // Started for viewing, MapsActivity stays open and hides the share layout.
    Activity shown = AppRun.start(view);
    assertFalse(shown.isFinishing());
    assertEquals(View.GONE, shown.findViewById(R.id.layoutShareLoc).getVisibility());
  }

  @Test
  public void friendsListUnfriendAndOpenProfile() {
    // Two friends are made at start; row 0's unfriend button is pressed, and the remaining row is
    // expected to be kept, which the profile intent at the end confirms.
    String gone = user("fangone"), kept = user("fankept");
    MainActivity main = start("fanme", gone, kept);
    tab(main, R.id.profile);
    AppRun.await(() -> false);
    // The follower counter in the profile fragment, tagged "6", opens the friends list.
    main.getSupportFragmentManager().findFragmentByTag("6").getView().findViewById(R.id.tvFollower).performClick();
    Activity friends = AppRun.next(main);
    RecyclerView list = friends.findViewById(R.id.rvFanlist);
    AppRun.await(() -> list.getChildCount() == 2);
    row(list, 0).findViewById(R.id.unfriendTV).performClick();
    ShadowDialog.getLatestDialog().findViewById(R.id.yesButton).performClick();
    AppRun.await(() -> list.getAdapter().getItemCount() == 1);
    // backend.friends maps a user id to that user's friend ids; after the confirmation, gone must
    // be missing from me's entry.
    assertFalse(backend.friends.get(me).contains(gone));
    ((EditText) friends.findViewById(R.id.editTextFriends)).setText("fan"); // a search among the friends left
    AppRun.await(() -> false);
    // The kept friend's username starts with "fan", so the search still shows one row.
    assertEquals(1, list.getAdapter().getItemCount());
    // Tapping the friend finishes the list, and the profile is started from main. The await polls
    // main's started activities until the intent shows up.
    row(list, 0).performClick();
    assertTrue(friends.isFinishing());
    AppRun.await(() -> shadowOf(main).peekNextStartedActivity() != null);
    Intent profile = shadowOf(main).getNextStartedActivity();
    assertEquals(ProfileDetailsActivity.class.getName(), profile.getComponent().getClassName());
    assertEquals(kept, profile.getStringExtra("firebaseId"));
  }

  @Test
  public void friendRequestsAcceptDeclineDeleteSeveral() throws Exception {
    MainActivity main = start("reqme");
    String[] from = {user("reqa"), user("reqb"), user("reqc"), user("reqd"), user("reqe")};
    // firebaseId is me and friendId is f, and the assertions later read f as the request's "from",
    // so this argument order makes me the receiver.
    for (String f : from) backend.call("sendFriendRequest", Map.of("firebaseId", me, "friendId", f, "flag", "1"));
    tab(main, R.id.notification);
    // The notification fragment, tagged "4", has an icon that opens the request list fragment,
    // tagged "12".
    main.getSupportFragmentManager().findFragmentByTag("4").getView().findViewById(R.id.ivNotification).performClick();
    AppRun.await(() -> false);
    View requests = main.getSupportFragmentManager().findFragmentByTag("12").getView();
    RecyclerView rv = requests.findViewById(R.id.recyclerViewRequest);
    // The rows are newest first, so before any is handled from[i] sits at row 4 - i.
    AppRun.await(() -> rv.getAdapter().getItemCount() == 5);
    row(rv, 4).findViewById(R.id.buttonApprove).performClick(); // the oldest, from reqa
    AppRun.await(() -> rv.getAdapter().getItemCount() == 4);
    assertTrue(backend.friends.get(me).contains(from[0]));
    row(rv, 3).findViewById(R.id.buttonDecline).performClick(); // reqb
    AppRun.await(() -> rv.getAdapter().getItemCount() == 3);
    assertFalse(backend.friends.get(me).contains(from[1]));
    // A long press on reqe's row starts a selection and a tap adds reqd. The delete icon removes
    // both, leaving only reqc in backend.requests and one row.
    row(rv, 0).findViewById(R.id.materialPlay).performLongClick(); // reqe
    row(rv, 1).findViewById(R.id.materialPlay).performClick(); // reqd
    requests.findViewById(R.id.ivDelete).performClick();
    AppRun.await(() -> backend.requests.size() == 1 && rv.getAdapter().getItemCount() == 1);
    assertEquals(from[2], backend.requests.values().iterator().next().get("from"));
  }

  /** Two chats open at once show their own messages; a chat that is not shown marks nothing read until it is back. */
  @Test
  public void chatsOpenAtOnceKeepApartAndAPausedChatReadsNothing() {
    start("twochats");
    String older = user("olderchat"), newer = user("newerchat");
    // The older chat is started through chat(), while the newer one is built with its own
    // controller so the test can pause and resume it.
    RecyclerView olderList = chat(older).findViewById(R.id.rvChat);
    ActivityController<ChattingActivity> shown = Robolectric.buildActivity(ChattingActivity.class,
        new Intent(RuntimeEnvironment.getApplication(), ChattingActivity.class).putExtra("name", "friend").putExtra("friendId", newer)).setup();
    RecyclerView shownList = shown.get().findViewById(R.id.rvChat);
    // A message to the older chat must reach only its own list; the newer chat's list stays empty.
    say(older, "to the older chat", "", 0);
    AppRun.await(() -> olderList.getAdapter().getItemCount() == 1);
    assertEquals(1, olderList.getAdapter().getItemCount());
    assertEquals(0, shownList.getAdapter().getItemCount());

    // While paused, the message written to newer must keep isRead false in Firebase, and after
    // resume it turns true. messages returns the raw node, a map from timestamp key to message
    // map, hence values().iterator().next().
    shown.pause();
    say(newer, "while away", "", 0);
    AppRun.await(() -> false);
    assertEquals(false, ((Map<?, ?>) messages(chatId(newer)).values().iterator().next()).get("isRead"));
    shown.resume();
    AppRun.await(() -> shownList.getAdapter().getItemCount() == 1);
    assertEquals(true, ((Map<?, ?>) messages(chatId(newer)).values().iterator().next()).get("isRead"));
  }

  /** The code refuses an empty message, and any message to a friend who blocked the user. */
  @Test
  public void emptyMessageAndBlockedFriendRefused() {
    start("blockme");
    String friend = user("blocker");
    ChattingActivity chat = chat(friend);
    // Pushes are counted first; neither the blank text nor the send to the blocker may add one.
    int pushes = backend.pushes.size();
    type(chat, "   ");
    assertEquals(pushes, backend.pushes.size());
    // Writing me under chatsBlockedId/<friend> blocks me; the chat is opened again so a freshly
    // started activity reads that entry.
    FirebaseDatabase.getInstance().getReference("chatsBlockedId").child(friend).child("0").setValue(me);
    chat = chat(friend);
    type(chat, "let me in");
    assertEquals(chat.getString(R.string.message_chat_blocked), ShadowToast.getTextOfLatestToast());
    assertEquals(pushes, backend.pushes.size());
    // Nothing may reach the chat node either: messages returns an empty map when the node is
    // absent.
    assertEquals(0, messages(chatId(friend)).size());
  }

  /** A fresh process, as each app start on a device: no permission request or file roots left from another test. */
  @Before
  public void freshProcess() {
    // Resetting FileProvider's sCache makes getUriForFile read the path roots again for this
    // test's application instead of reusing an earlier one.
    ReflectionHelpers.setStaticField(Dexter.class, "instance", null);
    ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
    // Location, storage and camera are granted before each test, so permission checks in the
    // screens pass.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
  }

  // ---- helpers ----

  /** Shows the permission screens Dexter opened from this activity, as the system does (all granted here). */
  private static void permit(Activity from) {
    // Each DexterActivity intent queued on from is consumed and taken through setup to destroy.
    // The loop stops at the first started activity that is not Dexter's and leaves it queued for
    // the caller.
    AppRun.await(() -> false);
    for (Intent next; (next = shadowOf(from).peekNextStartedActivity()) != null
        && DexterActivity.class.getName().equals(next.getComponent().getClassName()); ) {
      shadowOf(from).getNextStartedActivity();
      ActivityController<DexterActivity> screen = Robolectric.buildActivity(DexterActivity.class, next).setup();
      AppRun.await(() -> false);
      screen.pause().stop().destroy();
    }
  }

  private static String user(String name) {
    // A nanoTime suffix modulo 100000 keeps usernames apart on the shared backend; of the map
    // addUser returns, only firebaseId is used.
    return backend.addUser(Map.of("username", name + System.nanoTime() % 100000, "fullname", name, "gender", "Female", "country", "Indonesia")).get("firebaseId");
  }

  private static void befriend(String friend) {
    // Both calls pass me as firebaseId, so the request and its acceptance are both made on me's
    // side. An IOException is rethrown as AssertionError so callers need no throws clause.
    try {
      backend.call("sendFriendRequest", Map.of("firebaseId", me, "friendId", friend, "flag", "1"));
      backend.call("acceptFriendRequest", Map.of("firebaseId", me, "friendId", friend, "flag", "true"));
    } catch (java.io.IOException e) {
      throw new AssertionError(e);
    }
  }

  /** A saved login with these friends (SplashScreen routes it to MainActivity), then the app from its launcher. */
  private static MainActivity start(String username, String... friends) {
    // me is replaced before befriend runs, because befriend reads it; permit then runs any
    // permission screen the main screen opened.
    me = AppRun.savedLogin(username + System.nanoTime() % 100000).get("firebaseId");
    for (String friend : friends) befriend(friend);
    MainActivity main = (MainActivity) AppRun.next(AppRun.launch());
    permit(main);
    return main;
  }

  /** The chat as the chat list opens it. */
  private static ChattingActivity chat(String friend) {
    return (ChattingActivity) AppRun.start(new Intent(RuntimeEnvironment.getApplication(), ChattingActivity.class)
        .putExtra("name", "friend").putExtra("userProfileImage", "").putExtra("friendId", friend));
  }

  private static String chatId(String friend) {
    // The two ids are joined with the lesser one first, so both sides compute the same key: ids
    // "b1" and "a2" give "a2b1".
    return me.compareTo(friend) < 0 ? me + friend : friend + me;
  }

  /** The friend writes into the chat node, as the friend's app does. */
  private static void say(String friend, String message, String fileUrl, int type) {
    // The key is the current millis plus type, so the four attachments sent in one loop with types
    // 1 to 4 get distinct keys even within one millisecond. The model gets friend and me in that
    // order, and type != 0 as a flag.
    String ts = String.valueOf(System.currentTimeMillis() + type);
    FirebaseDatabase.getInstance().getReference("chats").child(chatId(friend)).child(ts)
        .setValue(new ChatModel(message, ts, fileUrl, friend, me, chatId(friend), type != 0, type, 0, "", false, false, true, false));
  }

  private static Map<String, Object> messages(String chatId) {
    // A one-element array lets the anonymous listener hand back its value. It starts as an empty
    // map, so a missing node gives size 0, and the wait gives the single read time to arrive.
    Map<String, Object>[] out = new Map[] {Map.of()};
    FirebaseDatabase.getInstance().getReference("chats").child(chatId).addListenerForSingleValueEvent(new ValueEventListener() {
      @Override public void onDataChange(DataSnapshot s) { if (s.getValue() != null) out[0] = (Map<String, Object>) s.getValue(); }
      @Override public void onCancelled(DatabaseError e) {}
    });
    AppRun.await(() -> false);
    return out[0];
  }

  private static void type(ChattingActivity chat, String text) {
    ((EditText) chat.findViewById(R.id.editTextMessage)).setText(text);
    // Sets the text and presses send, then waits; callers check pushes or rows themselves.
    chat.findViewById(R.id.tvSend).performClick();
    AppRun.await(() -> false);
  }

  private static void tab(MainActivity main, int id) {
    ((BottomNavigationView) main.findViewById(R.id.space)).setSelectedItemId(id);
    AppRun.await(() -> false);
  }

  private static View row(RecyclerView rv, int position) {
    // RecyclerView binds only rows near the viewport, so it scrolls first and waits until a holder
    // exists for the position, then returns that holder's itemView.
    rv.scrollToPosition(position);
    AppRun.await(() -> rv.findViewHolderForAdapterPosition(position) != null);
    return rv.findViewHolderForAdapterPosition(position).itemView;
  }

  private static String text(View row, int id) {
    return ((TextView) row.findViewById(id)).getText().toString();
  }

  private static List<Integer> viewTypes(RecyclerView rv) {
    List<Integer> types = new ArrayList<>();
    // Collects getItemViewType for every adapter position, so rows need not be bound or on screen.
    for (int i = 0; i < rv.getAdapter().getItemCount(); i++) types.add(rv.getAdapter().getItemViewType(i));
    return types;
  }

  /** Taps the item with this title in the popup menu on screen. */
  private static void choose(String title) {
    AppRun.await(() -> false);
    // Popup menus live in their own windows, so every root view known to WindowManagerGlobal is
    // searched for a ListView whose items are MenuItems. The first item with exactly this title is
    // clicked, and if none is found the test fails.
    for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
      ListView menu = listIn(WindowManagerGlobal.getInstance().getRootView(name));
      for (int i = 0; menu != null && i < menu.getAdapter().getCount(); i++) {
        if (menu.getAdapter().getItem(i) instanceof android.view.MenuItem
            && title.equals(String.valueOf(((android.view.MenuItem) menu.getAdapter().getItem(i)).getTitle()))) {
          menu.performItemClick(menu.getChildAt(i), i, i);
          AppRun.await(() -> false);
          return;
        }
      }
    }
    throw new AssertionError("no menu item " + title);
  }

  private static ListView listIn(View view) {
    // Depth-first search that returns the first ListView in the tree, or null; for a view that is
    // not a ViewGroup the loop ends at once.
    if (view instanceof ListView) return (ListView) view;
    for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
      ListView found = listIn(((android.view.ViewGroup) view).getChildAt(i));
      if (found != null) return found;
    }
    return null;
  }

  /** Picks the first friend in the share dialog and shares. */
  private static void pickFriendAndShare() {
    // Works on the latest dialog, the friend picker: it waits for a row, selects row 0, presses
    // textViewShare and waits for the send.
    Dialog dialog = ShadowDialog.getLatestDialog();
    RecyclerView list = dialog.findViewById(R.id.rvFanlist);
    AppRun.await(() -> list.getChildCount() > 0);
    list.getChildAt(0).performClick();
    dialog.findViewById(R.id.textViewShare).performClick();
    AppRun.await(() -> false);
  }

  // ---- Play services: installed as on a device; its map draws nothing here and answers at once ----

  @Implements(GooglePlayServicesUtil.class)
  public static class PlayServices {
    @Implementation
    protected static int isGooglePlayServicesAvailable(Context context) {
      // 0 is Play services' success result, so the app goes on as if they were installed.
      return 0;
    }
  }

  @Implements(GoogleMap.class)
  public static class Map_ {
    /**
     * The empty constructor lets View_ build new GoogleMap(null) without a delegate; the map calls
     * the screen makes are shadowed here to do nothing or to return null.
     */
    @Implementation protected void __constructor__(IGoogleMapDelegate delegate) {}
    @Implementation protected void setMyLocationEnabled(boolean enabled) {}
    @Implementation protected void setMapType(int type) {}
    @Implementation protected void clear() {}
    @Implementation protected Marker addMarker(MarkerOptions options) { return null; }
    @Implementation protected void animateCamera(CameraUpdate update) {}

    @Implementation
    protected UiSettings getUiSettings() {
      // UiSettings is built through its delegate constructor with null, which works because Ui
      // shadows that constructor too.
      return ReflectionHelpers.callConstructor(UiSettings.class, ClassParameter.from(IUiSettingsDelegate.class, null));
    }

    @Implementation
    protected void setOnMapLoadedCallback(GoogleMap.OnMapLoadedCallback callback) {
      // Both callbacks run at once, inside the call, so code waiting for the map load or a
      // snapshot continues synchronously; the snapshot is a blank 4x4 ARGB_8888 bitmap.
      callback.onMapLoaded();
    }

    @Implementation
    protected void snapshot(GoogleMap.SnapshotReadyCallback callback) {
      callback.onSnapshotReady(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
    }

    @Implements(MapView.class)
    public static class View_ extends org.robolectric.shadows.ShadowViewGroup {
      @Implementation
      protected void getMapAsync(OnMapReadyCallback callback) {
        // getMapAsync answers at once with a delegate-less map, whose calls go to the shadow
        // above.
        callback.onMapReady(new GoogleMap(null));
      }
    }

    @Implements(UiSettings.class)
    public static class Ui {
      @Implementation protected void __constructor__(IUiSettingsDelegate delegate) {}
      @Implementation protected void setMyLocationButtonEnabled(boolean enabled) {}
      @Implementation protected void setAllGesturesEnabled(boolean enabled) {}
    }

    @Implements(CameraUpdateFactory.class)
    public static class Camera {
      /**
       * Returns null; the shadowed animateCamera ignores its argument, so no real update is
       * needed.
       */
      @Implementation protected static CameraUpdate newLatLngZoom(LatLng at, float zoom) { return null; }
    }
  }
}
