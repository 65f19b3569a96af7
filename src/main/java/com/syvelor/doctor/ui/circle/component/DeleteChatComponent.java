/*
 * Wires a list row's swipe-menu delete item to a confirmation dialog that removes the chat
 * conversation with one user. When the row contains a swipe view, tapping delete closes the swipe,
 * asks for confirmation and, on confirm, calls EMChatManager to delete the conversation for
 * userId. On success it shows a toast and passes the row position stored in the view's tag to the
 * callback, so the caller can update its list.
 */
package com.syvelor.doctor.ui.circle.component;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.syvelor.doctor.app.AppContext;
import com.syvelor.doctor.listener.DeleteCallback;
import com.syvelor.doctor.widget.CustomDialog;
import com.syvelor.doctor.widget.swipe.SwipeLayout;
import com.solrazo.app.doctor.R;
import com.easemob.chat.EMChatManager;

public class DeleteChatComponent {
	public static void delete(final Context context,
			final DeleteCallback deleteCallback, final View view, final String userId) {

		// Rows without a swipe container get no listener, so their delete item does nothing.
		final SwipeLayout swipeLayout = (SwipeLayout) view
				.findViewById(R.id.swipe);
		if (swipeLayout != null) {
			view.findViewById(R.id.llyt_menu_delete).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Returns the row to its closed position before the dialog appears.
							swipeLayout.close();
							CustomDialog.Builder dialog = new CustomDialog.Builder(
									context);
							dialog.setTitle(R.string.AlertTitle);
							dialog.setMessage(R.string.menu_delete_msg);
							dialog.setPositiveButton(R.string.Ensure,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialogInterface,
												int which) {
											dialogInterface.dismiss();
											try {
												// A false result and any thrown exception both show
												// the failure toast, so the callback runs only after
												// a successful delete.
												boolean isSuccess = EMChatManager
														.getInstance().deleteConversation(
																userId);
												if (isSuccess) {
													AppContext
															.showToast(R.string.menu_delete_succes);
													if (deleteCallback != null) {
														// The caller must have stored the row position under
														// view_tag_position; the cast unboxes it to an int.
														int pos = (Integer) view
																.getTag(R.id.view_tag_position);
														deleteCallback
																.onSuccess(pos);
													}
												} else {
													AppContext
															.showToast(R.string.menu_delete_failed);
												}
											} catch (Exception e) {
												e.printStackTrace();
												AppContext
														.showToast(R.string.menu_delete_failed);
											}
										}
									});
							dialog.setNegativeButton(R.string.Cancel,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialogInterface,
												int i) {
											dialogInterface.dismiss();
										}
									});
							dialog.create().show();
						}
					});
		}
	}
}
