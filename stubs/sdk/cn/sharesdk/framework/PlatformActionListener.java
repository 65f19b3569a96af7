/*
 * Stand-in for ShareSDK's PlatformActionListener (the SDK is served by no registry): told the
 * outcome of a Platform action (here always a completed share).
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {

	void onComplete(Platform platform, int action, HashMap<String, Object> res);

	void onError(Platform platform, int action, Throwable t);

	void onCancel(Platform platform, int action);
}
