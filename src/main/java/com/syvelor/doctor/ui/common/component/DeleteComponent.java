/*
 * Attaches a confirm-then-delete action to the delete menu of a swipeable list row. When the user
 * taps delete and confirms, the row's position tag is read, a fresh callback is bound to the
 * shared request, and the request is sent with the item id. On success a toast shows and the
 * caller's DeleteCallback gets that position; on failure the error is shown.
 */
package com.syvelor.doctor.ui.common.component;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.syvelor.doctor.app.AppContext;
import com.syvelor.doctor.app.AppException;
import com.syvelor.doctor.bean.Result;
import com.syvelor.doctor.listener.DeleteCallback;
import com.syvelor.doctor.protocol.base.BaseCNRequest;
import com.syvelor.doctor.protocol.base.ProtocolCallback;
import com.syvelor.doctor.widget.CustomDialog;
import com.syvelor.doctor.widget.swipe.SwipeLayout;
import com.solrazo.app.doctor.R;

public class DeleteComponent {

	private Context context;
	/**
	 * One request object serves every row bound through this component, so its callback is
	 * replaced on each confirmed delete.
	 */
	private BaseCNRequest<Result> request;

	public DeleteComponent(Context context, BaseCNRequest<Result> requst) {
		this.context = context;
		this.request = requst;
	}
	
	/**
	 * Does nothing when the row has no R.id.swipe child. A row is expected to also hold
	 * llyt_menu_delete and a view_tag_position Integer tag.
	 */
	public void delete(final View view, final String id,
			final DeleteCallback deleteCallback) {
		final SwipeLayout swipeLayout = (SwipeLayout) view.findViewById(R.id.swipe);
		if (swipeLayout != null) {
			view.findViewById(R.id.llyt_menu_delete).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Closes the swipe menu first so the row is back in its normal state while the
					// dialog is open.
					swipeLayout.close();
					CustomDialog.Builder dialog = new CustomDialog.Builder(context);
					dialog.setTitle(R.string.AlertTitle);
					dialog.setMessage(R.string.menu_delete_msg);
					dialog.setPositiveButton(R.string.Ensure,
							new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
							
							// The final local keeps the position seen at confirm time, so the
							// success callback reports that index even if the tag changes before
							// the response.
							final int pos = (Integer) view.getTag(R.id.view_tag_position);
							request.setCallback(new ProtocolCallback<Result>() {

								@Override
								public void start() {

								}

								@Override
								public void success(Result object) {
									AppContext.showToast(R.string.menu_delete_succes);
									
									// The position tag was read when the delete was confirmed, not
									// when the response arrives.
									if(deleteCallback != null) {
										deleteCallback.onSuccess(pos);
									}
								}

								@Override
								public void fail(int errorCode,
										AppException error, String msg) {
									AppException.showError(errorCode, context, error, msg);
								}
							});
							// The callback must be set before request(id), because the response is
							// routed to whatever callback the request holds at that moment.
							request.request(id);
						}
					});
					dialog.setNegativeButton(R.string.Cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
											dialog.dismiss();
										}
									});
				dialog.create().show();
				}
			});
		}
	}
}
