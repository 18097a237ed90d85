// Stand-in for Firebase Instance ID's result (com.google.firebase.iid.InstanceIdResult): the token
// that FirebaseInstanceId (stand-in) keeps for this install.
package com.google.firebase.iid;

public class InstanceIdResult {
  private final String token;

  InstanceIdResult(String token) {
    this.token = token;
  }

  public String getToken() {
    return token;
  }
}
