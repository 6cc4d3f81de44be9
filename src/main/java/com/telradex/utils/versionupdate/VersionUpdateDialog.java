/*
 * Builds a non-cancelable update dialog from texts and click listeners collected by a fluent
 * Builder. create inflates the update layout into a CustomDialog, fills in the version and update
 * texts, wires the confirm and cancel views to the listeners, and sizes the window to 80% of the
 * screen width.
 */
package com.telradex.utils.versionupdate;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.telradex.R;
import com.telradex.module.widget.CustomDialog;

public class VersionUpdateDialog extends Dialog {


	public VersionUpdateDialog(Context context) {
		super(context);
	}

	public VersionUpdateDialog(Context context, int theme) {
		super(context, theme);
	}


	/**
	 * Setters store values and return the builder for chaining; nothing is built until create is
	 * called. versionContent and updateContent default to "更新" when not set.
	 */
	public static class Builder {
		private Context context;
		private String title="更新";
		private String versionContent="更新";
		private String updateContent="更新";
		private String doorName;
		private String positiveButtonText;
		private String cancelButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener, cancelButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setDoorName(String message) {
			this.doorName = message;
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}
		public Builder setVersionContent(String version){
			this.versionContent=version;
			return this;
		}
		public Builder setUpdateContent(String updateContent){
			this.updateContent=updateContent;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setCancelButton(String cancelButtonText, DialogInterface.OnClickListener listener) {
			this.cancelButtonText = cancelButtonText;
			this.cancelButtonClickListener = listener;
			return this;
		}

		public CustomDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final CustomDialog dialog = new CustomDialog(context,
					R.style.update_dialog);
			// Back presses and outside touches won't close the dialog, so closing is left to the
			// button listeners, which receive the dialog itself.
			dialog.setCancelable(false);
			View layout = inflater.inflate(R.layout.update_dialog, null);
			TextView tvver= (TextView) layout.findViewById(R.id.version_content);
			tvver.setText(versionContent);
			TextView tvUpdate= (TextView) layout.findViewById(R.id.update_content);
			tvUpdate.setText(updateContent);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			// set the confirm button
			if (positiveButtonText != null) {
				// The listener is attached only when both a button text and a non-null listener
				// were given.
				TextView qbtn = (TextView) layout.findViewById(R.id.comfirm);
				if (positiveButtonClickListener != null) {
					qbtn.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// Passing BUTTON_POSITIVE lets one OnClickListener tell which button
							// was tapped.
							positiveButtonClickListener.onClick(dialog,Dialog.BUTTON_POSITIVE);
						}
					});
				}
			}
			// set the cancel button
			if (cancelButtonText != null) {
				// Same rule as the confirm view; here the listener gets BUTTON_NEGATIVE.
				TextView qbtn = (TextView) layout.findViewById(R.id.cancel);
				if (cancelButtonClickListener != null) {
					qbtn.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							cancelButtonClickListener.onClick(dialog,Dialog.BUTTON_NEGATIVE);
						}
					});
				}
			}
			//修改宽度
			Window dialogWindow = dialog.getWindow();

			// context must be an Activity, otherwise this cast throws ClassCastException.
			final WindowManager windowManager = ((Activity) context)
					.getWindowManager();
			Display d = windowManager.getDefaultDisplay(); // 获取屏幕宽、高
			WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
			// Example: a 1080-pixel-wide display gives a dialog width of 864.
			p.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的80%
			dialogWindow.setAttributes(p);

			return dialog;
		}
	}
}
