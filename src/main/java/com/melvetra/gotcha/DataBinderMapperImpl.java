/*
 * Maps this app's layout resource ids and root view tags to the binding classes for those layouts,
 * for the androidx data binding runtime. A layout id is first turned into a small local number
 * through INTERNAL_LAYOUT_ID_LOOKUP. The switch in getDataBinder uses that number, checks the
 * view's tag, and builds the matching binding class. getLayoutId goes the other way, from a tag
 * string back to a layout resource id, and convertBrIdToString turns a variable id into its name.
 * Each lookup table is static, filled once when its class initializes, and only read afterwards.
 */
package com.melvetra.gotcha;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.melvetra.gotcha.databinding.ActivityDetailsJourneyAroundTheWorldDetailsBindingImpl;
import com.melvetra.gotcha.databinding.ActivityFriendRequestBindingImpl;
import com.melvetra.gotcha.databinding.ActivityOtherUserProfileBindingImpl;
import com.melvetra.gotcha.databinding.ActivityProfileDetailsBindingImpl;
import com.melvetra.gotcha.databinding.ActivityProfileJourneyBindingImpl;
import com.melvetra.gotcha.databinding.ActivityVideoPlayerBindingImpl;
import com.melvetra.gotcha.databinding.CustomExoPlayerBindingImpl;
import com.melvetra.gotcha.databinding.DialogPrivacyBindingImpl;
import com.melvetra.gotcha.databinding.DialogUploadInfoBindingImpl;
import com.melvetra.gotcha.databinding.FragmentFanlistUpdateBindingImpl;
import com.melvetra.gotcha.databinding.FragmentHomeV2BindingImpl;
import com.melvetra.gotcha.databinding.FragmentJourneyAroundWorldBindingImpl;
import com.melvetra.gotcha.databinding.ItemJourneyAroundWorld1BindingImpl;
import com.melvetra.gotcha.databinding.ItemJourneyAroundWorld2BindingImpl;
import com.melvetra.gotcha.databinding.ItemJourneyAroundWorld3BindingImpl;
import com.melvetra.gotcha.databinding.ItemJourneyAroundWorld4BindingImpl;
import com.melvetra.gotcha.databinding.ItemJourneyAroundWorld5BindingImpl;
import com.melvetra.gotcha.databinding.ItemJourneyAroundWorld8BindingImpl;
import com.melvetra.gotcha.databinding.ParentViewBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local layout numbers start at 1, not 0, because SparseIntArray.get returns 0 for a missing
   * key. So 0 can only mean "not one of this app's layouts". Each number must be unique and must
   * match one case of the getDataBinder switch.
   */
  private static final int LAYOUT_ACTIVITYDETAILSJOURNEYAROUNDTHEWORLDDETAILS = 1;

  private static final int LAYOUT_ACTIVITYFRIENDREQUEST = 2;

  private static final int LAYOUT_ACTIVITYOTHERUSERPROFILE = 3;

  private static final int LAYOUT_ACTIVITYPROFILEDETAILS = 4;

  private static final int LAYOUT_ACTIVITYPROFILEJOURNEY = 5;

  private static final int LAYOUT_ACTIVITYVIDEOPLAYER = 6;

  private static final int LAYOUT_CUSTOMEXOPLAYER = 7;

  private static final int LAYOUT_DIALOGPRIVACY = 8;

  private static final int LAYOUT_DIALOGUPLOADINFO = 9;

  private static final int LAYOUT_FRAGMENTFANLISTUPDATE = 10;

  private static final int LAYOUT_FRAGMENTHOMEV2 = 11;

  private static final int LAYOUT_FRAGMENTJOURNEYAROUNDWORLD = 12;

  private static final int LAYOUT_ITEMJOURNEYAROUNDWORLD1 = 13;

  private static final int LAYOUT_ITEMJOURNEYAROUNDWORLD2 = 14;

  private static final int LAYOUT_ITEMJOURNEYAROUNDWORLD3 = 15;

  private static final int LAYOUT_ITEMJOURNEYAROUNDWORLD4 = 16;

  private static final int LAYOUT_ITEMJOURNEYAROUNDWORLD5 = 17;

  private static final int LAYOUT_ITEMJOURNEYAROUNDWORLD8 = 18;

  private static final int LAYOUT_PARENTVIEW = 19;

  /**
   * The capacity of 19 matches the number of layouts put into it below. A new layout needs a new
   * constant, an entry here, a switch case and an InnerLayoutIdLookup entry, all kept in step.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(19);

  static {
    // Keys are the R.layout resource ids and values are the local numbers declared above. This
    // lets the switch use small, fixed case labels instead of resource ids.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.melvetra.gotcha.R.layout.activity_details_journey_around_the_world_details, LAYOUT_ACTIVITYDETAILSJOURNEYAROUNDTHEWORLDDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.melvetra.gotcha.R.layout.activity_friend_request, LAYOUT_ACTIVITYFRIENDREQUEST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.melvetra.gotcha.R.layout.activity_other_user_profile, LAYOUT_ACTIVITYOTHERUSERPROFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.melvetra.gotcha.R.layout.activity_profile_details, LAYOUT_ACTIVITYPROFILEDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.melvetra.gotcha.R.layout.activity_profile_journey, LAYOUT_ACTIVITYPROFILEJOURNEY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.melvetra.gotcha.R.layout.activity_video_player, LAYOUT_ACTIVITYVIDEOPLAYER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.melvetra.gotcha.R.layout.custom_exo_player, LAYOUT_CUSTOMEXOPLAYER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.melvetra.gotcha.R.layout.dialog_privacy, LAYOUT_DIALOGPRIVACY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.melvetra.gotcha.R.layout.dialog_upload_info, LAYOUT_DIALOGUPLOADINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.melvetra.gotcha.R.layout.fragment_fanlist_update, LAYOUT_FRAGMENTFANLISTUPDATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.melvetra.gotcha.R.layout.fragment_home_v2, LAYOUT_FRAGMENTHOMEV2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.melvetra.gotcha.R.layout.fragment_journey_around_world, LAYOUT_FRAGMENTJOURNEYAROUNDWORLD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.melvetra.gotcha.R.layout.item_journey_around_world_1, LAYOUT_ITEMJOURNEYAROUNDWORLD1);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.melvetra.gotcha.R.layout.item_journey_around_world_2, LAYOUT_ITEMJOURNEYAROUNDWORLD2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.melvetra.gotcha.R.layout.item_journey_around_world_3, LAYOUT_ITEMJOURNEYAROUNDWORLD3);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.melvetra.gotcha.R.layout.item_journey_around_world_4, LAYOUT_ITEMJOURNEYAROUNDWORLD4);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.melvetra.gotcha.R.layout.item_journey_around_world_5, LAYOUT_ITEMJOURNEYAROUNDWORLD5);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.melvetra.gotcha.R.layout.item_journey_around_world_8, LAYOUT_ITEMJOURNEYAROUNDWORLD8);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.melvetra.gotcha.R.layout.parent_view, LAYOUT_PARENTVIEW);
  }

  /**
   * Builds the binding for a single-root layout in three steps: translate the id, require a tag,
   * then compare the tag to the one expected string for that layout. For example,
   * R.layout.dialog_privacy looks up 8. A root tagged "layout/dialog_privacy_0" then yields a
   * DialogPrivacyBindingImpl. The same root with any other tag throws IllegalArgumentException.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A layoutId not registered in the static block comes back as 0.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Layouts that are not in this table skip every tag check and fall through to return null. The
    // view's tag is never read in that case.
    if(localizedLayoutId > 0) {
      // The tag is read only for known layouts, so a known layout whose root view has no tag fails
      // loudly here. It never gets as far as the switch.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Every case has the same shape: an exact equals against one tag string, then either return
      // a new binding or throw. No case falls through to the next.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYDETAILSJOURNEYAROUNDTHEWORLDDETAILS: {
          // The string comparison is exact and case-sensitive. A root carrying another layout's
          // tag is rejected rather than bound to the wrong class.
          if ("layout/activity_details_journey_around_the_world_details_0".equals(tag)) {
            return new ActivityDetailsJourneyAroundTheWorldDetailsBindingImpl(component, view);
          }
          // The message includes the received tag, so a mismatched layout file shows up in the
          // exception text.
          throw new IllegalArgumentException("The tag for activity_details_journey_around_the_world_details is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYFRIENDREQUEST: {
          if ("layout/activity_friend_request_0".equals(tag)) {
            return new ActivityFriendRequestBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_friend_request is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYOTHERUSERPROFILE: {
          if ("layout/activity_other_user_profile_0".equals(tag)) {
            return new ActivityOtherUserProfileBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_other_user_profile is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPROFILEDETAILS: {
          if ("layout/activity_profile_details_0".equals(tag)) {
            return new ActivityProfileDetailsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_profile_details is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPROFILEJOURNEY: {
          if ("layout/activity_profile_journey_0".equals(tag)) {
            return new ActivityProfileJourneyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_profile_journey is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYVIDEOPLAYER: {
          if ("layout/activity_video_player_0".equals(tag)) {
            return new ActivityVideoPlayerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_video_player is invalid. Received: " + tag);
        }
        case  LAYOUT_CUSTOMEXOPLAYER: {
          if ("layout/custom_exo_player_0".equals(tag)) {
            return new CustomExoPlayerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for custom_exo_player is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGPRIVACY: {
          if ("layout/dialog_privacy_0".equals(tag)) {
            return new DialogPrivacyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_privacy is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGUPLOADINFO: {
          if ("layout/dialog_upload_info_0".equals(tag)) {
            return new DialogUploadInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_upload_info is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFANLISTUPDATE: {
          if ("layout/fragment_fanlist_update_0".equals(tag)) {
            return new FragmentFanlistUpdateBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_fanlist_update is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTHOMEV2: {
          if ("layout/fragment_home_v2_0".equals(tag)) {
            return new FragmentHomeV2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_home_v2 is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTJOURNEYAROUNDWORLD: {
          if ("layout/fragment_journey_around_world_0".equals(tag)) {
            return new FragmentJourneyAroundWorldBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_journey_around_world is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMJOURNEYAROUNDWORLD1: {
          if ("layout/item_journey_around_world_1_0".equals(tag)) {
            return new ItemJourneyAroundWorld1BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_journey_around_world_1 is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMJOURNEYAROUNDWORLD2: {
          if ("layout/item_journey_around_world_2_0".equals(tag)) {
            return new ItemJourneyAroundWorld2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_journey_around_world_2 is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMJOURNEYAROUNDWORLD3: {
          if ("layout/item_journey_around_world_3_0".equals(tag)) {
            return new ItemJourneyAroundWorld3BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_journey_around_world_3 is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMJOURNEYAROUNDWORLD4: {
          if ("layout/item_journey_around_world_4_0".equals(tag)) {
            return new ItemJourneyAroundWorld4BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_journey_around_world_4 is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMJOURNEYAROUNDWORLD5: {
          if ("layout/item_journey_around_world_5_0".equals(tag)) {
            return new ItemJourneyAroundWorld5BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_journey_around_world_5 is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMJOURNEYAROUNDWORLD8: {
          if ("layout/item_journey_around_world_8_0".equals(tag)) {
            return new ItemJourneyAroundWorld8BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_journey_around_world_8 is invalid. Received: " + tag);
        }
        case  LAYOUT_PARENTVIEW: {
          if ("layout/parent_view_0".equals(tag)) {
            return new ParentViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for parent_view is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when layoutId is not in INTERNAL_LAYOUT_ID_LOOKUP. Every known layout either
    // returns from its case or throws.
    return null;
  }

  /**
   * The multi-root overload. An empty or null array returns null straight away, and only the first
   * view's tag is examined.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    // The null check comes first, so views[0] below is never read from an empty array.
    if(views == null || views.length == 0) {
      return null;
    }
    // Uses the same translation as the single-view overload, so an unregistered layout id skips
    // the tag check.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // For a registered layout, a missing tag on the first view throws RuntimeException.
      // Otherwise control reaches the final return.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Every path that does not throw ends here. No layout in this table produces a binding through
    // this overload.
    return null;
  }

  /**
   * Reverse lookup from a root view tag string to its R.layout id. It returns 0 both for a null
   * tag and for a tag not listed in InnerLayoutIdLookup.
   */
  @Override
  public int getLayoutId(String tag) {
    // Without this guard, a null tag would go on to a HashMap lookup. Returning 0 keeps the
    // unknown-tag result the same for null and for unlisted strings.
    if (tag == null) {
      return 0;
    }
    // get returns a boxed Integer that is null for an unlisted tag. Unboxing it without the null
    // check below would throw NullPointerException.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Turns a variable id into its name by plain table lookup, for example 1 gives "isFirstOpen". An
   * id outside 0 and 1 yields null, because SparseArray.get returns null for a missing key.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // The first call here triggers class initialization of InnerBrLookup, which fills its table.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Returns exactly one extra mapper, the one from the androidx base adapters library. This lets
   * the data binding runtime also consult that library's bindings.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // A new instance is created on each call; this method keeps no reference to it.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Nested holder class: under Java class initialization rules, its static block runs only when
   * sKeys is first touched.
   */
  private static class InnerBrLookup {
    /**
     * Capacity 2 matches the two entries below.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      // These ids must equal BR._all and BR.isFirstOpen, which are 0 and 1. A name added to BR
      // needs a matching entry here.
      sKeys.put(0, "_all");
      sKeys.put(1, "isFirstOpen");
    }
  }

  /**
   * A second lazily initialized holder, loaded on the first getLayoutId call with a non-null tag.
   * It is the inverse of the tag-to-class checks in getDataBinder.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Holds 19 entries under a HashMap initial capacity of 19.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(19);

    static {
      // Each key must be exactly the string that the getDataBinder case for the same layout
      // compares against. Otherwise getLayoutId and getDataBinder disagree about a tag.
      sKeys.put("layout/activity_details_journey_around_the_world_details_0", com.melvetra.gotcha.R.layout.activity_details_journey_around_the_world_details);
      sKeys.put("layout/activity_friend_request_0", com.melvetra.gotcha.R.layout.activity_friend_request);
      sKeys.put("layout/activity_other_user_profile_0", com.melvetra.gotcha.R.layout.activity_other_user_profile);
      sKeys.put("layout/activity_profile_details_0", com.melvetra.gotcha.R.layout.activity_profile_details);
      sKeys.put("layout/activity_profile_journey_0", com.melvetra.gotcha.R.layout.activity_profile_journey);
      sKeys.put("layout/activity_video_player_0", com.melvetra.gotcha.R.layout.activity_video_player);
      sKeys.put("layout/custom_exo_player_0", com.melvetra.gotcha.R.layout.custom_exo_player);
      sKeys.put("layout/dialog_privacy_0", com.melvetra.gotcha.R.layout.dialog_privacy);
      sKeys.put("layout/dialog_upload_info_0", com.melvetra.gotcha.R.layout.dialog_upload_info);
      sKeys.put("layout/fragment_fanlist_update_0", com.melvetra.gotcha.R.layout.fragment_fanlist_update);
      sKeys.put("layout/fragment_home_v2_0", com.melvetra.gotcha.R.layout.fragment_home_v2);
      sKeys.put("layout/fragment_journey_around_world_0", com.melvetra.gotcha.R.layout.fragment_journey_around_world);
      sKeys.put("layout/item_journey_around_world_1_0", com.melvetra.gotcha.R.layout.item_journey_around_world_1);
      sKeys.put("layout/item_journey_around_world_2_0", com.melvetra.gotcha.R.layout.item_journey_around_world_2);
      sKeys.put("layout/item_journey_around_world_3_0", com.melvetra.gotcha.R.layout.item_journey_around_world_3);
      sKeys.put("layout/item_journey_around_world_4_0", com.melvetra.gotcha.R.layout.item_journey_around_world_4);
      sKeys.put("layout/item_journey_around_world_5_0", com.melvetra.gotcha.R.layout.item_journey_around_world_5);
      sKeys.put("layout/item_journey_around_world_8_0", com.melvetra.gotcha.R.layout.item_journey_around_world_8);
      sKeys.put("layout/parent_view_0", com.melvetra.gotcha.R.layout.parent_view);
    }
  }
}
