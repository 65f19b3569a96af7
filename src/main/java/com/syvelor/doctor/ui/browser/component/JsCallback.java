/*
 * Callback through which native code asks the page to run JavaScript.
 */
package com.syvelor.doctor.ui.browser.component;

/**
 * 执行JS回调
 * 使用在通过JS注入到WebView中的JS执行回调，例如分享后使用JS回调
 */
public interface JsCallback {

    public void execute(String function);

}
