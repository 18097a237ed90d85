// Stand-in for Firebase Dynamic Links' built link (com.google.firebase.dynamiclinks.DynamicLink), made
// by the ktx dynamicLink { } (stand-in).
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public class DynamicLink {
  private final Uri uri;

  public DynamicLink(Uri uri) {
    this.uri = uri;
  }

  public Uri getUri() {
    return uri;
  }
}
