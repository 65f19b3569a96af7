/*
 * Stand-in for JPush's TagAliasCallback (the SDK is served by no registry): told the result of
 * JPushInterface.setAliasAndTags (code 0 = success).
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

	void gotResult(int code, String alias, Set<String> tags);
}
