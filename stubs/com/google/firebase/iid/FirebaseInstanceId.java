// Stand-in for Firebase Instance ID (com.google.firebase.iid.FirebaseInstanceId), the push
// registration service of Google Play services, which cannot be had here. The token is made once per
// install and kept in the app's shared preferences, as the real service keeps it.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.UUID;

public class FirebaseInstanceId {
  private static final String PREFS = "com.google.firebase.iid";
  private static final String KEY_TOKEN = "token";

  private final Context context;

  private FirebaseInstanceId(Context context) {
    this.context = context;
  }

  /** The instance of the default FirebaseApp (which must be initialised). */
  public static FirebaseInstanceId getInstance() {
    return new FirebaseInstanceId(FirebaseApp.getInstance().getApplicationContext());
  }

  public Task<InstanceIdResult> getInstanceId() {
    synchronized (FirebaseInstanceId.class) {
      SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
      String token = prefs.getString(KEY_TOKEN, null);
      if (token == null) {
        token = UUID.randomUUID().toString();
        prefs.edit().putString(KEY_TOKEN, token).commit();
      }
      return Tasks.forResult(new InstanceIdResult(token));
    }
  }
}
