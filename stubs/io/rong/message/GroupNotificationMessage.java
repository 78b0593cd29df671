/* Stand-in for the RongCloud IM SDK: a group event ("Rename", "Dismiss", ...) with the operator and a text. */
package io.rong.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag("RC:GrpNtf")
public class GroupNotificationMessage extends MessageContent {
    private final String operatorUserId;
    private final String operation;
    private final String message;

    public GroupNotificationMessage(String operatorUserId, String operation, String message) {
        this.operatorUserId = operatorUserId;
        this.operation = operation;
        this.message = message;
    }

    public String getOperatorUserId() {
        return operatorUserId;
    }

    public String getOperation() {
        return operation;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return message;
    }
}
