/*
 * Stand-in for xUtils 2's @OnClick (the SDK is served by no registry): ViewUtils.inject makes a
 * click on each view with one of these ids call the annotated method(View).
 */
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnClick {

	int[] value();
}
