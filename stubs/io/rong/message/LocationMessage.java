/* Stand-in for the RongCloud IM SDK: a location message (the app only tells it apart by type). */
package io.rong.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag("RC:LBSMsg")
public class LocationMessage extends MessageContent {
}
