/* Stand-in for the RongCloud push SDK: one push notification (conversation, sender name, text, data, id). */
package io.rong.push.notification;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.push.RongPushClient;

public class PushNotificationMessage implements Parcelable {
    private final RongPushClient.ConversationType conversationType;
    private final String targetId;
    private final String targetUserName;
    private final String pushContent;
    private final String pushData;
    private final String pushId;

    /**
     * Takes all six fields at once and keeps them final, while the RongCloud class has setters and
     * also carries sender, title and object-name fields.
     */
    public PushNotificationMessage(RongPushClient.ConversationType conversationType, String targetId, String targetUserName,
                                   String pushContent, String pushData, String pushId) {
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.targetUserName = targetUserName;
        this.pushContent = pushContent;
        this.pushData = pushData;
        this.pushId = pushId;
    }

    public RongPushClient.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getTargetUserName() {
        return targetUserName;
    }

    public String getPushContent() {
        return pushContent;
    }

    public String getPushData() {
        return pushData;
    }

    public String getPushId() {
        return pushId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(conversationType);
        dest.writeString(targetId);
        dest.writeString(targetUserName);
        dest.writeString(pushContent);
        dest.writeString(pushData);
        dest.writeString(pushId);
    }

    public static final Creator<PushNotificationMessage> CREATOR = new Creator<PushNotificationMessage>() {
        @Override
        public PushNotificationMessage createFromParcel(Parcel in) {
            return new PushNotificationMessage((RongPushClient.ConversationType) in.readSerializable(), in.readString(),
                    in.readString(), in.readString(), in.readString(), in.readString());
        }

        @Override
        public PushNotificationMessage[] newArray(int size) {
            return new PushNotificationMessage[size];
        }
    };
}
