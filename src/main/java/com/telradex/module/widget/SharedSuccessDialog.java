/*
 * Builder for a non-cancelable dialog made from dialog_shared_success_layout with the ExitDialog
 * theme. Setters store values and return the Builder for chaining. create inflates the layout and
 * hooks the confirm view to the positive listener and the return view to the cancel listener,
 * passing BUTTON_POSITIVE or BUTTON_NEGATIVE. doorName and tips are stored, but create never reads
 * them, and the button labels only decide whether a listener is attached.
 */
package com.telradex.module.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telradex.R;

public class SharedSuccessDialog extends Dialog {

	public SharedSuccessDialog(Context context) {
		super(context);
	}

	public SharedSuccessDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private String doorName;
		private String tips = "您确定要删除这些文件吗";
		private String positiveButtonText;
		private String cancelButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener cancelButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setDoorName(String doorName) {
			this.doorName = doorName;
			return this;
		}

		public Builder setTips(String tips) {
			this.tips = tips;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText,DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setCancelButton(String cancelButtonText,DialogInterface.OnClickListener listener) {
			this.cancelButtonText = cancelButtonText;
			this.cancelButtonClickListener = listener;
			return this;
		}

		public SharedSuccessDialog create() {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService
					(Context.LAYOUT_INFLATER_SERVICE);
			final SharedSuccessDialog dialog = new SharedSuccessDialog(context,R.style.ExitDialog);
			// Back presses and outside touches cannot close it, so only a listener can, using the
			// dialog it receives.
			dialog.setCancelable(false);
			View layout = inflater.inflate(R.layout.dialog_shared_success_layout, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
			// set the confirm button
			if (positiveButtonText != null) {
				TextView positiveBtn = (TextView) layout.findViewById(R.id.dialog_confirm);
				// A view gets a click handler only when both its label and its listener are
				// non-null; otherwise tapping it does nothing.
				if (positiveButtonClickListener != null) {
					positiveBtn.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							positiveButtonClickListener.onClick(dialog,DialogInterface.BUTTON_POSITIVE);
						}
					});
				}
			}

			// set the cancel button
			if (cancelButtonText != null) {
				TextView cancelBtn = (TextView) layout.findViewById(R.id.shared_return);
				if (cancelButtonClickListener != null) {
					cancelBtn.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							cancelButtonClickListener.onClick(dialog,DialogInterface.BUTTON_NEGATIVE);
						}
					});
				}
			}
			// The dialog is returned without being shown; the caller calls show().
			return dialog;
		}
	}
}
