package com.telradex.module.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.telradex.R;

/**
 * The old generation's pop-up (V3's view/widget/CustomPopWindow has another API): a PopupWindow
 * over a layout whose pop_click view calls OnClickerListener and whose pop_photo / pop_galley views
 * call ChooseImageListener.
 */
public class CustomPopWindow {

    public interface OnClickerListener {
        void OnClick(PopupWindow popup);
    }

    public interface ChooseImageListener {
        void ChoosePhone(PopupWindow popup);

        void ChooseGalley(PopupWindow popup);
    }

    private final PopupWindow popupWindow;

    private CustomPopWindow(PopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        popupWindow.showAtLocation(parent, gravity, x, y);
    }

    public void showAsDropDown(View anchor, int xOff, int yOff) {
        popupWindow.showAsDropDown(anchor, xOff, yOff);
    }

    /** The content's measured width (measured at create). */
    public int getWidth() {
        return popupWindow.getContentView().getMeasuredWidth();
    }

    public static class PopupWindowBuilder {
        private final Context context;
        private int layoutId;
        private boolean focusable = true;
        private boolean outsideTouchable = true;
        private boolean fullWidth;
        private OnClickerListener clickListener;
        private ChooseImageListener chooseListener;
        private PopupWindow.OnDismissListener dismissListener;

        public PopupWindowBuilder(Context context) {
            this.context = context;
        }

        public PopupWindowBuilder setView(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public PopupWindowBuilder setFocusable(boolean focusable) {
            this.focusable = focusable;
            return this;
        }

        public PopupWindowBuilder setOutsideTouchable(boolean outsideTouchable) {
            this.outsideTouchable = outsideTouchable;
            return this;
        }

        /** true: the window is as wide as the screen; else as wide as its content. */
        public PopupWindowBuilder setLayout(boolean fullWidth) {
            this.fullWidth = fullWidth;
            return this;
        }

        public PopupWindowBuilder setOnClickerListener(OnClickerListener listener) {
            this.clickListener = listener;
            return this;
        }

        public PopupWindowBuilder setOnChooseImageListener(ChooseImageListener listener) {
            this.chooseListener = listener;
            return this;
        }

        public PopupWindowBuilder setOnDissmissListener(PopupWindow.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public CustomPopWindow create() {
            View view = LayoutInflater.from(context).inflate(layoutId, null);
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            final PopupWindow popup = new PopupWindow(view, fullWidth ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, focusable);
            popup.setOutsideTouchable(outsideTouchable);
            popup.setOnDismissListener(dismissListener);
            final OnClickerListener click = clickListener;
            final ChooseImageListener choose = chooseListener;
            View.OnClickListener onClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getId() == R.id.pop_click && click != null) click.OnClick(popup);
                    else if (v.getId() == R.id.pop_photo && choose != null) choose.ChoosePhone(popup);
                    else if (v.getId() == R.id.pop_galley && choose != null) choose.ChooseGalley(popup);
                }
            };
            for (int id : new int[]{R.id.pop_click, R.id.pop_photo, R.id.pop_galley}) {
                View v = view.findViewById(id);
                if (v != null) v.setOnClickListener(onClick);
            }
            return new CustomPopWindow(popup);
        }
    }
}
