// Stand-in for Firebase Dynamic Links' result (com.google.firebase.dynamiclinks.PendingDynamicLinkData):
// the deep link FirebaseDynamicLinks (stand-in) found in the intent the app was opened with.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public class PendingDynamicLinkData {
  private final Uri link;

  PendingDynamicLinkData(Uri link) {
    this.link = link;
  }

  public Uri getLink() {
    return link;
  }
}
