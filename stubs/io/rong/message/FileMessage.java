/* Stand-in for the RongCloud IM SDK: a file message; its file name is what the conversation shows and a search finds. */
package io.rong.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag("RC:FileMsg")
public class FileMessage extends MessageContent {
    private final String name;

    public FileMessage(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
