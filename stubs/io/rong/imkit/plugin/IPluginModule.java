/* Stand-in for the RongCloud IM SDK: one plugin button of the conversation input (RongExtension). */
package io.rong.imkit.plugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;

import io.rong.imkit.RongExtension;

public interface IPluginModule {
    Drawable obtainDrawable(Context context);

    String obtainTitle(Context context);

    /** Tapped; fragment is the conversation fragment showing the input. */
    void onClick(Fragment fragment, RongExtension extension);

    /** The conversation fragment's activity results are handed to every plugin it shows. */
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
