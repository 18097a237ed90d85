/*
 * Defines a stored notification record holding a Firebase id and a long timestamp, kept through
 * Sugar ORM.
 */
package dbmodel;

import com.orm.SugarRecord;

public class GotchaNotification extends SugarRecord {

    public String firebaseId;
    public long timeStamp;

    public GotchaNotification() {

    }

    public GotchaNotification(String firebaseId, long timeStamp) {
        this.firebaseId = firebaseId;
        this.timeStamp = timeStamp;
    }
}
