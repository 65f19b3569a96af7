/*
 * Stand-in for xUtils 2's ViewUtils (the SDK is served by no registry). inject reads the
 * annotations declared on the handler's own class, as xUtils does: each @ViewInject field gets
 * the view with its id (left as it is when no such view exists yet), each @OnClick method becomes
 * the click listener and each @OnItemClick method the item-click listener of the views with its
 * ids. Views are looked up in the activity, or in the given view.
 */
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewUtils {

	private ViewUtils() {
	}

	private interface Finder {
		View findViewById(int id);
	}

	public static void inject(final Activity activity) {
		injectObject(activity, new Finder() {
			@Override
			public View findViewById(int id) {
				return activity.findViewById(id);
			}
		});
	}

	public static void inject(final View view) {
		injectObject(view, new Finder() {
			@Override
			public View findViewById(int id) {
				return view.findViewById(id);
			}
		});
	}

	public static void inject(Object handler, final View view) {
		injectObject(handler, new Finder() {
			@Override
			public View findViewById(int id) {
				return view.findViewById(id);
			}
		});
	}

	private static void injectObject(final Object handler, Finder finder) {
		Class<?> type = handler.getClass();
		for (Field field : type.getDeclaredFields()) {
			ViewInject inject = field.getAnnotation(ViewInject.class);
			if (inject == null) {
				continue;
			}
			View view = finder.findViewById(inject.value());
			if (view != null) {
				try {
					field.setAccessible(true);
					field.set(handler, view);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		for (final Method method : type.getDeclaredMethods()) {
			OnClick onClick = method.getAnnotation(OnClick.class);
			if (onClick != null) {
				method.setAccessible(true);
				for (int id : onClick.value()) {
					View view = finder.findViewById(id);
					if (view != null) {
						view.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								invoke(method, handler, v);
							}
						});
					}
				}
			}
			OnItemClick onItemClick = method.getAnnotation(OnItemClick.class);
			if (onItemClick != null) {
				method.setAccessible(true);
				for (int id : onItemClick.value()) {
					View view = finder.findViewById(id);
					if (view instanceof AdapterView) {
						((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
								invoke(method, handler, parent, v, position, id);
							}
						});
					}
				}
			}
		}
	}

	private static void invoke(Method method, Object handler, Object... args) {
		try {
			method.invoke(handler, args);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException) {
				throw (RuntimeException) cause;
			}
			if (cause instanceof Error) {
				throw (Error) cause;
			}
			throw new IllegalStateException(cause);
		}
	}
}
