/* Stand-in for the RongCloud IM SDK: an image message (thumbnail and full image Uris, and an extra text). */
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag("RC:ImgMsg")
public class ImageMessage extends MessageContent {
    private final String thumUri;
    private final String imageUri;
    private String extra;

    public ImageMessage(Uri thumUri, Uri imageUri) {
        this.thumUri = thumUri == null ? null : thumUri.toString();
        this.imageUri = imageUri == null ? null : imageUri.toString();
    }

    public Uri getThumUri() {
        return thumUri == null ? null : Uri.parse(thumUri);
    }

    public Uri getImageUri() {
        return imageUri == null ? null : Uri.parse(imageUri);
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
