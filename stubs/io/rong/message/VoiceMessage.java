/* Stand-in for the RongCloud IM SDK: a voice message (the app only tells it apart by type and object name). */
package io.rong.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag("RC:VcMsg")
public class VoiceMessage extends MessageContent {
}
