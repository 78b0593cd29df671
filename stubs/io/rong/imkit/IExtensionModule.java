/* Stand-in for the RongCloud IM SDK: a module that adds plugins to the conversation input (RongExtension). */
package io.rong.imkit;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import java.util.List;

public interface IExtensionModule {
    /** The plugins shown for a conversation of this type (null or empty: none). */
    List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType);
}
