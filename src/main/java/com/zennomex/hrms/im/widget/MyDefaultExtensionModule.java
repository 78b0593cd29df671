package com.zennomex.hrms.im.widget;

import io.rong.imkit.DefaultExtensionModule;

/**
 * The app's own default input extension, registered by MainActivity in place of the SDK's; a
 * conversation's module that adds the app's plugins (HandExtenModule) builds on it.
 */
public class MyDefaultExtensionModule extends DefaultExtensionModule {
}
