/*
 * Stand-in for the JPush SDK's cn.jpush.android.api.TagAliasCallback (not served by any registry):
 * told the outcome of setting an alias or tags (0 = success).
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
