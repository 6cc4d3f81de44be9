/*
 * Builds a non-cancelable input dialog. The Builder collects a spanned message, button labels and
 * DialogClick callbacks; create then inflates the income_dialog layout into a CustomDialog with
 * the update_dialog style, puts the span into its text view and wires the confirm and cancel
 * views. The confirm callback receives the trimmed text typed into the message field, and the
 * cancel callback receives an empty string. The dialog width is then set to 80% of the screen,
 * which needs the Builder's context to be an Activity. Call setSpans before create, because the
 * span is copied into the view only there.
 */
package com.telradex.module.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableStringBuilder;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.telradex.R;

public class IncomeDialog extends Dialog {
	public IncomeDialog(Context context) {
		super(context);
	}

	public IncomeDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {

		private Context context;
		private String title = "";
		private String positiveButtonText;
		private String  cancelButtonText;
		private SpannableStringBuilder span;
		private DialogClick positiveButtonClickListener;
		private DialogClick cancelButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setPositiveButton(String positiveButtonText,
										 DialogClick listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setCancelButton(String cancelButtonText,
									   DialogClick listener) {
			this.cancelButtonText = cancelButtonText;
			this.cancelButtonClickListener = listener;
			return this;
		}

		public CustomDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final CustomDialog dialog = new CustomDialog(context, R.style.update_dialog);
			// Back presses and outside touches cannot close the dialog, so a callback has to
			// dismiss it through the dialog it is handed.
			dialog.setCancelable(false);
			View layout = inflater.inflate(R.layout.income_dialog, null);
			TextView textView = layout.findViewById(R.id.span_text);
			textView.setText(span);
			final EditText pwdText=(EditText)layout.findViewById(R.id.message);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
			// set the confirm button
			if (positiveButtonText != null) {
				TextView positiveBtn = (TextView) layout.findViewById(R.id.comfirm);
				// A view is wired only when both its label and its listener were set. The label is
				// never written to the view, so it only acts as a switch.
				if (positiveButtonClickListener != null) {
					positiveBtn.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							positiveButtonClickListener.onClick(dialog,pwdText.getText().toString().trim());
						}
					});
				}
			}

			// set the cancel button
			if (cancelButtonText != null) {
				TextView cancelBtn = (TextView) layout.findViewById(R.id.cancel);
				if (cancelButtonClickListener != null) {
					cancelBtn.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							cancelButtonClickListener.onClick(dialog, "");
						}
					});
				}
			}
			sizeAdaptive(dialog);
			return dialog;
		}

		private void sizeAdaptive(Dialog dialog) {
			Window dialogWindow = dialog.getWindow();
			WindowManager m = ((Activity) context).getWindowManager();
			Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
			WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
			// Example: a 1080 px wide display gives an 864 px dialog width; the height is left
			// unchanged.
			p.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8
			dialogWindow.setAttributes(p);
		}



		public String getEditText() {
			return  title;
		}

		public void setSpans(SpannableStringBuilder mSpan) {
			this.span = mSpan;
		}
	}

	public interface DialogClick {
		public void onClick(DialogInterface dialog, String describle);
	}

}
