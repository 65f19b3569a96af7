/*
 * Stand-in for xUtils 2's @OnItemClick (the SDK is served by no registry): ViewUtils.inject makes
 * an item click on each AdapterView with one of these ids call the annotated
 * method(AdapterView<?>, View, int, long).
 */
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnItemClick {

	int[] value();
}
