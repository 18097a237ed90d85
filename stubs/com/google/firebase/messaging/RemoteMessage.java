// Stand-in for Firebase Cloud Messaging's RemoteMessage (see FirebaseMessagingService here): a
// pushed message as the push service delivers it, its data pairs in a Bundle of strings.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
  private final Bundle bundle;

  public RemoteMessage(Bundle bundle) {
    this.bundle = bundle;
  }

  /** The message's data pairs (the push service's own "google."/"from" keys left out). */
  public Map<String, String> getData() {
    Map<String, String> data = new HashMap<>();
    for (String key : bundle.keySet()) {
      Object value = bundle.get(key);
      if (!key.startsWith("google.") && !key.equals("from") && value instanceof String) {
        data.put(key, (String) value);
      }
    }
    return data;
  }
}
