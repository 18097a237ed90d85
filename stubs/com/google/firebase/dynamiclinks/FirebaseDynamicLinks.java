// Stand-in for Firebase Dynamic Links (com.google.firebase.dynamiclinks.FirebaseDynamicLinks), a link
// service of Google Play services, which cannot be had here. The link the app was opened with is the
// data of its ACTION_VIEW intent; a link made by dynamicLink { } (ktx) carries its deep link in the
// "link" query parameter.
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseDynamicLinks {
  private static final FirebaseDynamicLinks INSTANCE = new FirebaseDynamicLinks();

  public static FirebaseDynamicLinks getInstance() {
    return INSTANCE;
  }

  /** The link in the intent when the app was opened by one, else a null result. */
  public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
    Uri data = intent.getData();
    if (!Intent.ACTION_VIEW.equals(intent.getAction()) || data == null) {
      return Tasks.forResult(null);
    }
    String link = data.isHierarchical() ? data.getQueryParameter("link") : null;
    return Tasks.forResult(new PendingDynamicLinkData(link != null ? Uri.parse(link) : data));
  }
}
