/*
 * A numeric on-screen keyboard: a CoordinatorLayout holding a three-column RecyclerView of twelve
 * keys and a floating action button pinned to the keyboard's top-end corner. KeybordAdapter builds
 * every key in code, labelling positions 0–8 as digits 1–9, position 9 as the decimal point (or
 * blank), position 10 as 0 and position 11 as a delete icon. Key taps, plus a long press on
 * delete, go to a single OnInputListener. bind installs that listener so input is appended to,
 * trimmed from or cleared out of a TextView. InputContainer gives each key a pressed highlight,
 * and each ViewHolder sizes its key to a quarter of the keyboard's height once layout has run.
 */
package com.telradex.view.widget.safePay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telradex.R;

import org.jetbrains.annotations.Nullable;

public class SafeKeybordView extends CoordinatorLayout {


    /**
     * Button diameter in dp. It is converted once into mFabSize, which also sets the keyboard's
     * top margin and the button's end margin.
     */
    private static final int FAB_SIZE_DIP = 45;

    /**
     * Fixed view id given to the RecyclerView so the button's layout params can anchor to it.
     */
    private static final int KEYBORD_ID = 0x00010001;

    private RecyclerView mRecyclerView;

    private FloatingActionButton mFab;

    /**
     * This field initializer runs after the CoordinatorLayout constructor returns and before
     * initViews, so resources are already available.
     */
    private int mFabSize = dp2px(FAB_SIZE_DIP);

    public SafeKeybordView(Context context) {
        this(context, null);
    }

    public SafeKeybordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SafeKeybordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    @SuppressLint("ResourceType")
    private void initViews() {
        // Starts from an empty layout so the keyboard and the button are the only children.
        removeAllViews();

        mRecyclerView = new RecyclerView(getContext());
        mRecyclerView.setId(KEYBORD_ID);
        LayoutParams keybordParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Leaves half a button of space above the keyboard, so a button centred on the keyboard's
        // top edge still fits inside this view.
        keybordParams.topMargin = mFabSize / 2;
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // This grey shows through the 1 px margins around each white key and draws the grid lines.
        mRecyclerView.setBackgroundColor(Color.LTGRAY);
        mRecyclerView.setLayoutParams(keybordParams); // LayoutParams 类型

        mRecyclerView.setAdapter(new KeybordAdapter());

        addView(mRecyclerView);

        mFab = new FloatingActionButton(getContext());
        LayoutParams fabParams = new LayoutParams(mFabSize, mFabSize);
        // Anchoring depends on the id set on the RecyclerView above. The button sits on the
        // anchor's top-end corner and is shifted inward by a third of its size.
        fabParams.setAnchorId(KEYBORD_ID);
        fabParams.anchorGravity = Gravity.END | Gravity.TOP;
        fabParams.rightMargin = mFabSize / 3;
        mFab.setLayoutParams(fabParams);
        // Default tint, which setFabBackground can replace later.
        setFabBackground(R.color.pink);
        addView(mFab);


    }

    /**
     * 设置 fab 按钮 图片
     *
     * @param resImage drawable 图片资源
     */
    public void setFabImageRes(@DrawableRes int resImage) {
        mFab.setImageResource(resImage);
    }

    /**
     * 设置Fab 背景
     */
    public void setFabBackground(@ColorRes int backgroundColorRes) {
        // A single-colour state list, so the tint is the same in every button state.
        mFab.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), backgroundColorRes)));
    }

    /**
     * 设置fab 点击 监听
     */
    public void setFabClickListener(View.OnClickListener listener) {
        this.mFab.setOnClickListener(listener);
    }

    /**
     * 触发 fab 点击
     */
    public void callFabOnClick() {
        // Runs the listener from setFabClickListener directly, as if the button had been tapped.
        mFab.callOnClick();
    }

    /**
     * 键盘 fab 可见
     */
    public void setFabVisible(boolean isShow) {
        // INVISIBLE rather than GONE keeps the button's space in the layout.
        mFab.setVisibility(isShow ? VISIBLE : INVISIBLE);
    }

    /**
     * 绑定输入 动作
     */
    public void bind(@Nullable final TextView target) { // 使其具备 添加 删除(清除)文本框内容功能
        // The adapter holds only one listener, so each bind replaces the previous target.
        final KeybordAdapter adapter = (KeybordAdapter) this.mRecyclerView.getAdapter();
        adapter.bindInputListener(new OnInputListener() {
            @Override
            public void onInput(CharSequence charSequence) {
                target.append(charSequence);
            }

            @Override
            public void onDelete() {
                // Concatenation turns the CharSequence into a String. Empty text is left
                // unchanged; otherwise the last character is dropped, e.g. "123" becomes "12".
                String text = target.getText() + "";
                if (text.length() > 0) {
                    String substring = text.substring(0, text.length() - 1);
                    target.setText(substring);
                }
            }

            @Override
            public void onClear() {
                target.setText("");
            }
        });

    }

    /**
     * 是否显示小数点
     */
    public void setNumberDecimal(boolean isDecimal) {
        // Also relabels a decimal key that already exists; see showDecimal.
        KeybordAdapter adapter = (KeybordAdapter) mRecyclerView.getAdapter();
        adapter.showDecimal(isDecimal);
    }

    private int dp2px(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }


    /**
     * 错觉高亮
     */
    public static class InputContainer extends LinearLayout {

        public InputContainer(Context context) {
            super(context);
        }

        public InputContainer(Context context, @android.support.annotation.Nullable AttributeSet attrs) {
            super(context, attrs);
        }

        public InputContainer(Context context, @android.support.annotation.Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {

            // Pressed highlight: grey while down, white again on release or cancel. The event is
            // still passed on so clicks and long clicks keep working.
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    setBackgroundColor(Color.LTGRAY);
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    setBackgroundColor(Color.WHITE);
                    break;
                default:
                    break;
            }

            return super.dispatchTouchEvent(ev);
        }
    }

    /**
     * 键盘 适配器
     */
    private static class KeybordAdapter extends RecyclerView.Adapter<KeybordAdapter.ViewHolder> {

        /**
         * 默认显示 小数点
         */
        private boolean isDecimal = true;

        /**
         * The single receiver for every key. With none bound, taps do nothing and long presses are
         * not consumed.
         */
        private OnInputListener mInputListener;

        /**
         * Tags let ViewHolder and showDecimal find a key's children without view ids.
         */
        private static final String TAG_ITEM_VIEW = "tag.item.view";

        private static final String TAG_TEXT_VIEW = "tag.text.view";

        private static final String TAG_IMAGE_VIEW = "tag.image.view";

        private RecyclerView mParent;

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            Context context = parent.getContext();
            // Kept for dp2px, showDecimal and resizeLayoutParams. It must be set before dp2px runs
            // a few lines below.
            mParent = (RecyclerView) parent;
            LinearLayout itemView = new InputContainer(context);

            itemView.setTag(TAG_ITEM_VIEW); // 外层 容器 设置键盘颜色 以及 排列

            MarginLayoutParams params = new MarginLayoutParams(MarginLayoutParams.MATCH_PARENT, MarginLayoutParams.WRAP_CONTENT);
            // 1 px gaps on every side let the RecyclerView's grey background show between keys.
            params.setMargins(1, 1, 1, 1);
            itemView.setLayoutParams(params);

            // 设置 键盘 字体 背景 色
            itemView.setBackgroundColor(Color.WHITE);
            itemView.setGravity(Gravity.CENTER);

            TextView tvText = new TextView(context);
            tvText.setTag(TAG_TEXT_VIEW);
            ViewGroup.LayoutParams lParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            tvText.setLayoutParams(lParams);

            tvText.setGravity(Gravity.CENTER);
            tvText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
            tvText.setTextColor(Color.BLACK);
            // Each key holds both a label and an icon; onBindViewHolder shows one and hides the
            // other with GONE.
            itemView.addView(tvText);

            ImageView imageView = new ImageView(context);
            imageView.setTag(TAG_IMAGE_VIEW);

            ViewGroup.LayoutParams imageParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, dp2px(30));
            imageView.setLayoutParams(imageParams);

            itemView.addView(imageView);

            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {


            // Position-to-key mapping for the three-column grid: 0–8 show position + 1, 9 the
            // decimal point or blank, 10 zero, 11 the delete icon. For example, position 4 shows
            // 5.
            switch (position) {
                case 11://删除
                    holder.tvNumber.setVisibility(View.GONE);
                    holder.ivDelete.setVisibility(View.VISIBLE);
                    holder.ivDelete.setImageResource(R.drawable.delete);
                    break;
                case 10:
                    holder.tvNumber.setVisibility(View.VISIBLE);
                    holder.tvNumber.setText("0");
                    holder.ivDelete.setVisibility(View.GONE);
                    break;
                case 9:
                    holder.tvNumber.setVisibility(View.VISIBLE);
                    // Blank when decimals are off; tapping the key then sends an empty label to
                    // onInput, so appending adds nothing.
                    holder.tvNumber.setText(isDecimal ? "." : "");
                    holder.ivDelete.setVisibility(View.GONE);
                    break;

                default:
                    holder.tvNumber.setVisibility(View.VISIBLE);
                    holder.tvNumber.setText(String.valueOf(position + 1));
                    holder.ivDelete.setVisibility(View.GONE);
                    break;
            }

            // 设置 键盘操作
            holder.mItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mInputListener == null) return;
                    // Positions 0–10 send their visible label, so the typed text always matches
                    // what the key shows; only position 11 deletes.
                    if (position < 11) { // 点击动作
                        mInputListener.onInput(holder.tvNumber.getText());
                    } else {// 删除动作 文本框中删除 制定条件
                        mInputListener.onDelete();
                    }
                }
            });

            // 长按 清除 文本框
            holder.mItemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {

                    // Only the delete key clears. Other keys return false, so the press is not
                    // consumed, and releasing it still performs the normal click and types the
                    // key.
                    if (position == 11 && mInputListener != null) {
                        mInputListener.onClear();
                        return true;
                    }

                    return false;
                }
            });

        }

        /**
         * 正确 捕获回调 目标
         */
        public void bindInputListener(OnInputListener inputListener) {
            this.mInputListener = inputListener;
        }

        public void showDecimal(boolean isDecimal) {
            // The flag affects keys bound from now on; the lines below relabel a decimal key that
            // may already be on screen.
            this.isDecimal = isDecimal;

            if (mParent != null) {
                // Assumes all twelve keys are laid out as children in adapter order, which makes
                // child 9 the decimal key. Before any key is created, mParent is null and only the
                // flag changes.
                View decimalItem = mParent.getChildAt(9); // 小数点按键
                TextView textView = (TextView) decimalItem.findViewWithTag(TAG_TEXT_VIEW);
                if (textView != null) {
                    textView.setText(isDecimal ? "." : "");
                }
            }
        }

        private int dp2px(int value) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, mParent.getContext().getResources().getDisplayMetrics());
        }

        @Override
        public int getItemCount() {
            // Twelve keys fill four rows of three.
            return 12;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            private View mItemView;

            private TextView tvNumber;

            private ImageView ivDelete;


            public ViewHolder(View itemView) {
                super(itemView);
                mItemView = itemView;
                tvNumber = (TextView) mItemView.findViewWithTag(TAG_TEXT_VIEW);
                ivDelete = (ImageView) mItemView.findViewWithTag(TAG_IMAGE_VIEW);

                // Posted so it runs after the current layout pass, once the RecyclerView has a
                // measured height.
                mItemView.post(new Runnable() {
                    @Override
                    public void run() {
                        resizeLayoutParams();
                    }
                });
            }

            /**
             * 重新设置 高度
             */
            private void resizeLayoutParams() {
                MarginLayoutParams layoutParams = (MarginLayoutParams) mItemView.getLayoutParams(); // 封装重置
                // Four rows share the keyboard's height. For example, a measured height of 800 px
                // gives 200 minus the 1 px top and bottom margins, so each key is 198 px.
                layoutParams.height = (mParent.getMeasuredHeight() / 4) - layoutParams.topMargin - layoutParams.bottomMargin;
                mItemView.setLayoutParams(layoutParams);
            }

        }

    }

    /**
     * 输入 回调 【输入 任意 字符， 删除一个字符， 清除所有字符】
     */
    public interface OnInputListener {
        /**
         * Receives the key's label: a digit, "." or an empty string.
         */
        public void onInput(CharSequence number);

        public void onDelete();


        public void onClear();

    }
}
