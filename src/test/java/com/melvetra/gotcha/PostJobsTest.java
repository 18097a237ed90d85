/*
 * Drives posts in the app under Robolectric from its launcher. It covers liking and seeing who
 * liked, comments with mentions, replies, comment likes, comment delete with undo and report,
 * caption edit, post delete and report, video playback, photo pinch zoom, and taking a video or
 * cropped photo for upload. Before each test, a new user is logged in with a saved session and
 * made friends with a new user ann, so ann's posts show in the friends' feed. Tests seed posts and
 * comments straight into the shared backend, work the screens by clicks, and check both the views
 * and the backend's maps afterwards. Popup menus are reached through the window list and dialogs
 * through the latest one shown.
 */
package com.melvetra.gotcha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.karumi.dexter.Dexter;
import com.yalantis.ucrop.UCrop;
import com.melvetra.gotcha.view.main.home.fanlist.FanlistUpdateFragment;
import com.melvetra.gotcha.view.main.home.journeyaroundtheworld.JourneyAroundTheWorldDetails;
import com.melvetra.gotcha.view.main.profil.AddGalleryActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.IntStream;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import backend.Backend;

/** Posts: likes, comments, caption, delete and report, who liked, video, full image, camera; from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class PostJobsTest {
  /**
   * One backend serves the whole class, and its maps (posts, comments, postLikes, commentLikes,
   * notifications) are what the tests assert against.
   */
  private static Backend backend;
  /**
   * These hold the Firebase ids of the logged-in user and of ann, plus ann's username, all set
   * anew before each test.
   */
  private String me, ann, annName;

  @BeforeClass
  public static void standIns() {
    backend = AppRun.backend();
  }

  /** A saved login of a new user who is friends with a new user ann, the app's permissions granted. */
  @Before
  public void users() throws Exception {
    MyConstants.INSTANCE.setLikedPositionFromCommentActivity(-1); // process-wide state starts afresh, as in a new process
    MyConstants.INSTANCE.setDislikedPositionFromCommentActivity(-1);
    // Dexter keeps a static instance, and nulling it by reflection means the next permission check
    // starts without one left by an earlier test.
    ReflectionHelpers.setStaticField(Dexter.class, "instance", null);
    // Permissions are granted up front, so screens that need camera, audio, storage or location go
    // on without a prompt.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    // The nanoTime suffix keeps usernames unique among tests that share the backend.
    me = AppRun.savedLogin("me" + System.nanoTime()).get("firebaseId");
    annName = "ann" + System.nanoTime();
    ann = backend.addUser(Map.of("username", annName, "gender", "Female")).get("firebaseId");
    // The request and its acceptance make ann and me friends, which puts ann's posts in my
    // friends' feed.
    backend.call("sendFriendRequest", Map.of("firebaseId", ann, "friendId", me, "flag", "1"));
    backend.call("acceptFriendRequest", Map.of("firebaseId", ann, "friendId", me, "flag", "true"));
  }

  /**
   * The tests use type "0" for photos and "1" for a video. Every post gets the caption "at the
   * lake", and the backend's new id is returned.
   */
  private String post(String owner, String type, String filepath) {
    return backend.addPost(new HashMap<>(Map.of("firebaseId", owner, "type", type, "caption", "at the lake", "filepath", filepath))).get("id");
  }

  private String photo() {
    return post(ann, "0", backend.url() + "files/lake.jpg");
  }

  private String comment(String by, String postId, String text) throws Exception {
    // The ResponseMsg is taken as the new comment's id. Later checks compare it with
    // parentCommentId and with commentLikes keys.
    return (String) backend.call("addUserComments", Map.of("firebaseId", by, "postId", postId, "comment", text)).get("ResponseMsg");
  }

  /** The app from its launcher, swiped to the friends' feed (home page 2) with its rows shown. */
  private static Activity feed() {
    // Because a login is saved, the screen after the launcher is the main screen.
    Activity main = AppRun.next(AppRun.launch());
    // The condition never holds, so this waits as long as AppRun.await allows, which gives queued
    // work time to run.
    AppRun.await(() -> false);
    ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(2);
    // Page 2 of the home pager is the friends' feed, and its rows must be laid out before use.
    AppRun.await(() -> rows(main).getChildCount() > 0);
    return main;
  }

  private static RecyclerView rows(Activity a) {
    // The feed's list has id rvFanList, while the comment and detail screens use recyclerView, so
    // the id is picked by which one the activity has.
    return a.findViewById(a.findViewById(R.id.rvFanList) != null ? R.id.rvFanList : R.id.recyclerView);
  }

  /** The row at this position, scrolled to. */
  private static View row(Activity a, int position) {
    // Scrolling makes the list bind a holder for that position. findViewHolderForAdapterPosition
    // gives null for rows not laid out.
    rows(a).scrollToPosition(position);
    AppRun.await(() -> rows(a).findViewHolderForAdapterPosition(position) != null);
    return rows(a).findViewHolderForAdapterPosition(position).itemView;
  }

  private static String text(View v, int id) {
    return ((TextView) v.findViewById(id)).getText().toString();
  }

  /** The first post's comment screen, opened from its comment row in the feed. */
  private static Activity comments(Activity main) {
    row(main, 0).findViewById(R.id.comment).performClick();
    Activity c = AppRun.next(main);
    AppRun.await(() -> false);
    return c;
  }

  /** Taps the item titled title in the popup menu on screen. */
  private static void pick(String title) {
    // WindowManagerGlobal's private mViews holds each window's root view. The last one is the
    // popup on top, and its first ListView holds the menu items.
    List<View> windows = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
    ListView list = (ListView) find(windows.get(windows.size() - 1), null);
    for (int i = 0; i < list.getCount(); i++) {
      // Every item whose text equals title is clicked, and performItemClick gets position and id
      // both set to i.
      if (list.getItemAtPosition(i).toString().equals(title)) list.performItemClick(null, i, i);
    }
    AppRun.await(() -> false);
  }

  /** The view showing this text, or with none given the first list. */
  private static View find(View v, String text) {
    // With text null, any ListView matches; otherwise, a TextView whose text equals it exactly.
    // The walk is depth first, so the first match in child order wins, and null means none.
    if (text == null ? v instanceof ListView : v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
    for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
      View found = find(((ViewGroup) v).getChildAt(i), text);
      if (found != null) return found;
    }
    return null;
  }

  /** The mail the report opens (a chooser over a mail to the support address). */
  private static Intent reportMail(Activity a) {
    Intent chooser = null;
    // All started intents are drained, and the last chooser seen is kept. With none, chooser stays
    // null and the next line throws.
    for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) if (Intent.ACTION_CHOOSER.equals(i.getAction())) chooser = i;
    return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
  }

  private boolean liked(String postId) {
    // A post with no likes recorded counts as not liked.
    return backend.postLikes.getOrDefault(postId, Set.of()).contains(me);
  }

  @Test
  public void likeAndUnlikeAPostAndSeeWhoLikedIt() throws Exception {
    String id = photo(), bob = "bob" + System.nanoTime();
    // A second user, bob, likes the post first, so my like makes the count 2.
    backend.call("addRemoveLike", Map.of("firebaseId", backend.addUser(Map.of("username", bob, "gender", "Male")).get("firebaseId"), "postId", id));
    Activity main = feed();
    row(main, 0).findViewById(R.id.floatBtn).performClick(); // like in the feed
    AppRun.await(() -> liked(id));
    assertEquals("2", reload(main));
    row(main, 0).findViewById(R.id.heart).performClick(); // who liked it
    Activity likes = AppRun.next(main);
    RecyclerView grid = likes.findViewById(R.id.totalLikeRecycler);
    AppRun.await(() -> grid.getChildCount() == 2);
    assertEquals(likes.getString(R.string.total_likes) + " 2", text(grid.getRootView(), R.id.totalLike));
    assertTrue(Screens.dump(grid).contains(bob));
    Activity details = AppRun.start(new Intent(main, JourneyAroundTheWorldDetails.class) // as a journey tile opens it
        .putExtra("postId", id).putExtra("type", "image").putExtra("country", ""));
    row(details, 0).findViewById(R.id.floatBtn).performClick(); // unlike in the post details
    // The counter and the backend are waited on together, then asserted, so a timeout still fails
    // the test.
    AppRun.await(() -> "1".equals(text(row(details, 0), R.id.tvLikesCounter)) && !liked(id));
    assertTrue("1".equals(text(row(details, 0), R.id.tvLikesCounter)) && !liked(id));
    assertEquals("1", reload(main));
    Activity c = comments(main); // like again on the post's own screen
    c.findViewById(R.id.floatBtn).performClick();
    AppRun.await(() -> "2".equals(text(c.getWindow().getDecorView(), R.id.likesCounter)) && liked(id));
    assertTrue("2".equals(text(c.getWindow().getDecorView(), R.id.likesCounter)) && liked(id));
  }

  /** Pulls the feed to refresh; the first post's like count then. */
  private static String reload(Activity main) {
    // Calls the feed fragment's refresh handler directly, as a pull gesture would.
    FanlistUpdateFragment.getInstance().onRefresh();
    AppRun.await(() -> false);
    return text(row(main, 0), R.id.tvLikesCounter);
  }

  @Test
  public void readAddReplyMentionAndLikeComments() throws Exception {
    // ann's top-level comment "first!", kept by its id for the reply and like checks.
    String id = photo(), first = comment(ann, id, "first!");
    Activity c = comments(feed());
    RecyclerView list = rows(c);
    assertEquals("first!", text(row(c, 0), R.id.textViewComments));
    AutoCompleteTextView box = c.findViewById(R.id.editTextComment); // suggests @mentions from the user list
    // The suggestion adapter must list ann's username among its items.
    assertTrue(IntStream.range(0, box.getAdapter().getCount()).anyMatch(i -> box.getAdapter().getItem(i).toString().equals(annName)));
    box.setText("@" + annName + " lovely");
    c.findViewById(R.id.imageViewComment).performClick();
    AppRun.await(() -> list.getAdapter().getItemCount() == 2);
    // The new top-level comment shows at row 0, above ann's earlier one, which moves to row 1.
    assertEquals("@" + annName + " lovely", text(row(c, 0), R.id.textViewComments));
    // Mentioning ann stores a notification for her of type "20".
    assertTrue(backend.notifications.values().stream().anyMatch(n -> n.get("receiverId").equals(ann) && n.get("notificationType").equals("20")));
    row(c, 1).findViewById(R.id.replyButton).performClick();
    // Reply prefills the box with "@", her name and a space, so append adds the text after it.
    assertEquals("@" + annName + " ", box.getText().toString());
    box.append("thanks");
    c.findViewById(R.id.imageViewComment).performClick();
    AppRun.await(() -> list.getAdapter().getItemCount() == 3);
    assertEquals("@" + annName + " thanks", text(row(c, 2), R.id.textViewComments));
    // The reply is saved in the backend with ann's comment as its parent and me as its author.
    assertTrue(backend.comments.values().stream().anyMatch(x -> x.get("parentCommentId").equals(first) && x.get("firebaseId").equals(me)));
    row(c, 1).findViewById(R.id.likeImage).performClick(); // like ann's comment, then unlike it
    // totalLike begins with the count and a space, so "1 " cannot match "10 " or "11".
    AppRun.await(() -> text(row(c, 1), R.id.totalLike).startsWith("1 ") && backend.commentLikes.getOrDefault(first, Set.of()).contains(me));
    assertTrue(text(row(c, 1), R.id.totalLike).startsWith("1 ") && backend.commentLikes.getOrDefault(first, Set.of()).contains(me));
    row(c, 1).findViewById(R.id.likeImage).performClick();
    AppRun.await(() -> text(row(c, 1), R.id.totalLike).startsWith("0 ") && backend.commentLikes.getOrDefault(first, Set.of()).isEmpty());
    assertTrue(text(row(c, 1), R.id.totalLike).startsWith("0 ") && backend.commentLikes.getOrDefault(first, Set.of()).isEmpty());
    for (String reply : new String[] {"one", "two"}) { // a second reply to the top comment goes below the first
      row(c, 0).findViewById(R.id.replyButton).performClick();
      box.append(reply);
      // The expected count is taken before the click, so the wait knows its target.
      int count = list.getAdapter().getItemCount() + 1;
      c.findViewById(R.id.imageViewComment).performClick();
      AppRun.await(() -> list.getAdapter().getItemCount() == count);
    }
    assertTrue(text(row(c, 1), R.id.textViewComments).endsWith("one"));
    assertTrue(text(row(c, 2), R.id.textViewComments).endsWith("two"));
  }

  @Test
  public void deleteOwnCommentWithUndoAndReportAnother() throws Exception {
    String id = photo();
    comment(ann, id, "rude words");
    // Newest first, the rows are newer at 0, older at 1 and ann's at 2.
    String older = comment(me, id, "older"), newer = comment(me, id, "newer");
    Activity c = comments(feed());
    RecyclerView list = rows(c);
    row(c, 2).performLongClick(); // ann's: report only
    // Long-pressing another user's comment hides the delete icon.
    assertEquals(View.GONE, c.findViewById(R.id.ivDelete).getVisibility());
    c.findViewById(R.id.ivReport).performClick();
    ShadowDialog.getLatestDialog().findViewById(R.id.spam).performClick();
    Intent mail = reportMail(c);
    // The spam choice sets the mail subject, and the body quotes the comment.
    assertEquals("Spam comment", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("rude words"));
    row(c, 0).performLongClick(); // newer: delete, then undo
    c.findViewById(R.id.ivDelete).performClick();
    ShadowDialog.getLatestDialog().findViewById(R.id.yesButton).performClick();
    // The list drops the comment at once, and undo puts it back.
    assertEquals(2, list.getAdapter().getItemCount());
    c.findViewById(R.id.undo).performClick();
    assertEquals(3, list.getAdapter().getItemCount());
    row(c, 1).performLongClick(); // older: delete, the 3 seconds pass
    c.findViewById(R.id.ivDelete).performClick();
    ShadowDialog.getLatestDialog().findViewById(R.id.yesButton).performClick();
    // Waiting lets the delay run out, so older is removed in the backend. newer, whose delete was
    // undone, stays.
    AppRun.await(() -> !backend.comments.containsKey(older));
    assertTrue(!backend.comments.containsKey(older) && backend.comments.containsKey(newer));
    assertEquals(2, list.getAdapter().getItemCount());
  }

  @Test
  public void editTheCaptionDeleteOwnPostsAndReportAnother() {
    String annPost = photo(), kept = post(me, "0", backend.url() + "files/kept.jpg"), gone = post(me, "0", backend.url() + "files/gone.jpg");
    Activity main = feed();
    // Newest first, row 0 is my post gone, then kept, then ann's.
    row(main, 0).findViewById(R.id.ivDots).performClick();
    pick(main.getString(R.string.deletee));
    ShadowDialog.getLatestDialog().findViewById(R.id.yesButton).performClick();
    AppRun.await(() -> rows(main).getAdapter().getItemCount() == 2 && !backend.posts.containsKey(gone));
    assertTrue(rows(main).getAdapter().getItemCount() == 2 && !backend.posts.containsKey(gone));
    row(main, 1).findViewById(R.id.ivDots).performClick(); // ann's post
    pick(main.getString(R.string.report));
    // Report opens a second menu, where the spam item is picked.
    pick(main.getString(R.string.report_spam));
    Intent mail = reportMail(main);
    assertEquals(main.getString(R.string.report_spam), mail.getStringExtra(Intent.EXTRA_SUBJECT));
    // The mail body names the reported post by its id.
    assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("PostId = " + annPost));
    Activity c = comments(main); // the kept post's details
    c.findViewById(R.id.ivDots).performClick();
    pick(c.getString(R.string.edit));
    // The edit screen is started for a result. The test starts it itself and later hands its
    // result back.
    Intent edit = shadowOf(c).getNextStartedActivityForResult().intent;
    Activity e = AppRun.start(edit);
    ((EditText) e.findViewById(R.id.etCaptionEdit)).setText("by the lake");
    e.findViewById(R.id.btnSaveCaption).performClick();
    AppRun.await(e::isFinishing);
    assertEquals("by the lake", backend.posts.get(kept).get("caption"));
    // Passing the edit screen's result to the details screen is what updates its caption view.
    shadowOf(c).receiveResult(edit, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
    assertEquals("by the lake", text(c.getWindow().getDecorView(), R.id.textViewCaption));
  }

  @Test
  public void playAVideoAndZoomIntoAPhoto() throws Exception {
    // A 200×200 PNG is written to the cache dir and posted by file URI, so the full image loads
    // from the device.
    File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "lake.png");
    try (FileOutputStream out = new FileOutputStream(png)) {
      Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    post(ann, "0", Uri.fromFile(png).toString());
    String url = backend.url() + "files/lake.mp4";
    // The video is the newer post, so it is row 0 and the photo is row 1.
    post(ann, "1", url);
    Activity main = feed();
    row(main, 0).findViewById(R.id.imageViewPlay).performClick();
    Player player = ((PlayerView) AppRun.next(main).findViewById(R.id.playerView)).getPlayer();
    // The player holds the posted video's URL.
    assertEquals(url, player.getCurrentMediaItem().playbackProperties.uri.toString());
    // The player has been told to play and has left the idle state.
    assertTrue(player.getPlayWhenReady() && player.getPlaybackState() != Player.STATE_IDLE);
    row(main, 1).findViewById(R.id.fullScreenIv).performClick();
    Activity full = AppRun.next(main);
    ImageView image = full.findViewById(R.id.imageViewGalleryzoom);
    AppRun.await(() -> image.getDrawable() != null);
    // One finger goes down at (300,300) and a second at (340,340), 40 apart per axis. Both then
    // move out about (320,320) in steps of 20: d=60 gives (260,260)/(380,380), d=200 gives
    // (120,120)/(520,520). The span grows from 40 to 400 per axis.
    image.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 300, 300));
    image.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 300, 300, 340, 340));
    for (int d = 60; d <= 200; d += 20) image.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 320 - d, 320 - d, 320 + d, 320 + d));
    float[] m = new float[9];
    image.getImageMatrix().getValues(m);
    // MSCALE_X is the image matrix's horizontal scale, so the pinch must have more than doubled
    // it.
    assertTrue("zoomed " + m[Matrix.MSCALE_X], m[Matrix.MSCALE_X] > 2);
  }

  private static MotionEvent touch(int action, float... xy) {
    // xy holds x,y pairs, one per pointer, with pointer ids 0 to n-1. An odd trailing value is
    // ignored.
    int n = xy.length / 2;
    MotionEvent.PointerProperties[] p = new MotionEvent.PointerProperties[n];
    MotionEvent.PointerCoords[] c = new MotionEvent.PointerCoords[n];
    for (int i = 0; i < n; i++) {
      (p[i] = new MotionEvent.PointerProperties()).id = i;
      (c[i] = new MotionEvent.PointerCoords()).x = xy[2 * i];
      c[i].y = xy[2 * i + 1];
    }
    // Sleeping 10 ms gives each event a later time than the last, so gesture handling sees time
    // pass between moves.
    SystemClock.sleep(10);
    // The down time is 0, the precisions are 1, and the meta state, buttons, device, edge flags,
    // source and flags are 0.
    return MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, n, p, c, 0, 0, 1, 1, 0, 0, 0, 0);
  }

  /** The upload screen, from the main screen's upload tab past its content notice. */
  private static Activity uploadScreen() {
    Activity main = feed();
    ((BottomNavigationView) main.findViewById(R.id.space)).setSelectedItemId(R.id.search);
    ShadowDialog.getLatestDialog().findViewById(R.id.button).performClick(); // the content notice
    return AppRun.next(main);
  }

  @Test
  public void takeAVideoWithTheCameraForTheUploadScreen() {
    Activity upload = uploadScreen();
    upload.findViewById(R.id.cvUseCamera).performClick();
    Activity camera = AppRun.next(upload);
    // The switcher puts the camera into video mode before recording.
    camera.findViewById(R.id.photo_video_camera_switcher).performClick();
    camera.findViewById(R.id.record_button).performClick(); // record, some seconds, stop
    AppRun.await(() -> false);
    camera.findViewById(R.id.record_button).performClick();
    Activity preview = AppRun.next(camera);
    // The preview's "Use" button is found by its text.
    find(preview.getWindow().getDecorView(), "Use").performClick();
    // Results travel back by hand: the preview's goes to the camera, which finishes, then the
    // camera's goes to the upload screen.
    shadowOf(camera).receiveResult(preview.getIntent(), shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
    assertTrue(camera.isFinishing());
    shadowOf(upload).receiveResult(camera.getIntent(), shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
    String video = ((AddGalleryActivity) upload).getImageUri();
    // Here the video is a plain file path, while the photo test parses a URI before reading the
    // file.
    assertTrue(video.endsWith(".mp4") && new File(video).length() > 0);
    assertEquals(View.VISIBLE, upload.findViewById(R.id.rlCaption).getVisibility()); // the caption step
  }

  @Test
  public void takeAPhotoWithTheCameraCroppedForTheUploadScreen() {
    Activity upload = uploadScreen();
    upload.findViewById(R.id.cvUseCamera).performClick();
    Activity camera = AppRun.next(upload);
    camera.findViewById(R.id.record_button).performClick();
    // Taking a photo starts uCrop, and peek waits for it without popping it.
    AppRun.await(() -> shadowOf(camera).peekNextStartedActivity() != null);
    Intent crop = shadowOf(camera).getNextStartedActivity(); // uCrop's screen, answered as the user crops
    assertEquals("com.yalantis.ucrop.UCropActivity", crop.getComponent().getClassName());
    // The crop answer points back to the output URI the request itself named.
    shadowOf(camera).receiveResult(crop, Activity.RESULT_OK,
        new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, UCrop.getOutput(crop)));
    shadowOf(upload).receiveResult(camera.getIntent(), shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
    String photo = ((AddGalleryActivity) upload).getImageUri();
    // The cropped photo comes back as a URI whose path must be a non-empty .jpg file.
    assertTrue(photo.endsWith(".jpg") && new File(Uri.parse(photo).getPath()).length() > 0);
    assertEquals(View.VISIBLE, upload.findViewById(R.id.rlCaption).getVisibility());
  }

  @Test
  public void anEmptyCommentIsNotSent() {
    String id = photo();
    Activity main = feed();
    View row = row(main, 0);
    // The send button is tapped with the comment box still empty.
    row.findViewById(R.id.imageViewCommentSend).performClick();
    AppRun.await(() -> false);
    assertFalse(backend.comments.values().stream().anyMatch(x -> x.get("postId").equals(id))); // nothing sent
    ((EditText) row.findViewById(R.id.editTextComment2)).setText("nice");
    row.findViewById(R.id.imageViewCommentSend).performClick();
    // The wait is on the text alone, and the assertion then also ties the comment to this post.
    AppRun.await(() -> backend.comments.values().stream().anyMatch(x -> x.get("comment").equals("nice")));
    assertTrue(backend.comments.values().stream().anyMatch(x -> x.get("postId").equals(id) && x.get("comment").equals("nice")));
  }
}
