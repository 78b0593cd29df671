package com.zennomex.hrms.im.widget;

/**
 * The module ConversationActivity registers in place of the first MyDefaultExtensionModule, once;
 * its type marks the swap as done, and it stays registered for every later conversation.
 */
public class HandExtenModule extends MyDefaultExtensionModule {
}
