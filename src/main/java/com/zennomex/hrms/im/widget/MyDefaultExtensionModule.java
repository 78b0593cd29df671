package com.zennomex.hrms.im.widget;

import com.zennomex.hrms.im.myplugin.ActPlugin;
import com.zennomex.hrms.im.myplugin.NtfPlugin;
import com.zennomex.hrms.im.myplugin.QuestionnairePlugin;
import com.zennomex.hrms.im.myplugin.VotePlugin;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import java.util.List;

/**
 * The app's extension module in place of the IM kit's default one: a group chat's "+" panel also
 * offers activity, vote, questionnaire and notice, each a portal page for that group.
 */
public class MyDefaultExtensionModule extends DefaultExtensionModule {

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        List<IPluginModule> plugins = super.getPluginModules(conversationType);
        if (conversationType == Conversation.ConversationType.GROUP) {
            plugins.add(new ActPlugin());
            plugins.add(new VotePlugin());
            plugins.add(new QuestionnairePlugin());
            plugins.add(new NtfPlugin());
        }
        return plugins;
    }
}
