/*
 * Shows a number in a TextView, counting from a start value up to an end value between optional
 * prefix and postfix text. setNumberString checks both strings with checkNumString; a valid pair
 * goes to start, which either sets the final text at once or runs a ValueAnimator over BigDecimal
 * values through BigDecimalEvaluator. Each value shown is formatted by format from a pattern
 * chosen by isInt and the decimals of mNumEnd, then the text size is shrunk until it fits the
 * measured width. Duration, prefix, postfix and animation setters only affect runs started after
 * they are called.
 */
package com.telradex.view.widget;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DecimalFormat;

/**
 * 数字滚动动画
 */
@SuppressLint("AppCompatCustomView")
public class NumberAnimTextView extends TextView {

    // 内部变量
    private String mNumStart = "0";
    private String mNumEnd;
    /**
     * Written as a side effect of checkNumString and read by format, so the check must run before
     * any formatting.
     */
    private boolean isInt;

    // 用户可以调整的变量（数字滚动时间，数字前缀符号，数字后置字符串）
    private long mDuration = 2000L;
    private String mPrefixString = "";
    private String mPostfixString = "";
    private boolean isEnableAnim = true;

    public NumberAnimTextView(Context context) {
        super(context);
    }

    public NumberAnimTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberAnimTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setNumberString(String number) {
        // The start value defaults to "0".
        setNumberString("0", number);
    }

    public void setNumberString(String start, String end) {
        mNumStart = start;
        mNumEnd = end;

        if (checkNumString(start, end)) {
            start();
        } else {
            // Rejected input is shown as the raw end string, not run through format.
            setText(mPrefixString + end + mPostfixString);
        }
    }

    public void setEnableAnim(boolean enableAnim) {
        isEnableAnim = enableAnim;
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }

    public void setPrefixString(String prefix) {
        mPrefixString = prefix;
    }

    public void setPostfixString(String postfix) {
        mPostfixString = postfix;
    }

    /**
     * 判断字符串是否是整数、小数，并且end > start
     * @param start         起始数值
     * @param end           终止数值
     */
    private boolean checkNumString(String start, String end) {
        // "-?\\d+" needs at least one digit, so "" and "-" are not taken as integers.
        isInt = end.matches("-?\\d+") && start.matches("-?\\d+");
        // 判断是否是整数
        if (isInt) {
            BigInteger s = new BigInteger(start);
            BigInteger e = new BigInteger(end);
            // Integers allow end equal to start, e.g. "5" to "5" passes, while both decimal
            // branches require end strictly greater.
            if (e.compareTo(s) < 0) {
                // end < start
                return false;
            }

        } else if ("0".equals(start) && end.matches("-?[1-9]\\d*\\.\\d*|-?0\\.\\d*[1-9]\\d*")) {
            // 判断是否是小数 int == 0 && end是小数
            BigDecimal s = new BigDecimal(start);
            // Reached with start "0" and a decimal end such as "12.50"; the pattern needs a dot,
            // so "0" to "12" takes the integer branch, and "0.0" is rejected for having no nonzero
            // digit.
            BigDecimal e = new BigDecimal(end);
            if (e.compareTo(s) <= 0) {
                // end <= start
                return false;
            }
        } else if (end.matches("-?[1-9]\\d*\\.\\d*|-?0\\.\\d*[1-9]\\d*") && start.matches("-?[1-9]\\d*\\.\\d*|-?0\\.\\d*[1-9]\\d*")) {
            // 判断是否是小数 end、start 都是小数
            BigDecimal s = new BigDecimal(start);
            // Both values must be decimals with a dot; a mixed pair such as "1.5" and "3" falls to
            // the final else and is rejected.
            BigDecimal e = new BigDecimal(end);
            if (e.compareTo(s) <=0) {
                // end <= start
                return false;
            }
        } else {
            // 非小数、整数的字符串
            return false;
        }

        return true;
    }


    /**
     * Shrinks a copy of the paint one pixel at a time until the text fits the width minus padding
     * and a 10 px margin, then applies that size; the size is never grown back, and a width of
     * zero or less leaves it untouched.
     */
    private void adjustTvTextSize(TextView textView, int desiredWidth, String text) {
        // 设置字体挫存大小
        int spaceWidth = desiredWidth - textView.getPaddingLeft()
                - textView.getPaddingRight() - 10;

        if (spaceWidth <= 0) {
            return;
        }

        // A copy, so the trial sizes in the loop do not touch the view's own paint.
        TextPaint textPaintClone = new TextPaint(textView.getPaint());

        float trySize = textPaintClone.getTextSize();

        while (textPaintClone.measureText(text) > spaceWidth) {
            trySize -= 1;
            textPaintClone.setTextSize(trySize);
        }

        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, trySize);
    }

    private void start() {
        if (!isEnableAnim) {
            // 不启动动画
            String endText = mPrefixString + format(new BigDecimal(mNumEnd)) + mPostfixString;
            setText(endText);
            // 调整字体挫存
            adjustTvTextSize(this, getMeasuredWidth(), endText);
            return;
        }

        ValueAnimator valueAnimator = ValueAnimator.ofObject(new BigDecimalEvaluator(), new BigDecimal(mNumStart),
                new BigDecimal(mNumEnd));
        valueAnimator.setDuration(mDuration);
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                // The evaluator yields BigDecimal values, so the cast holds for every frame.
                BigDecimal updateValue = (BigDecimal) animation.getAnimatedValue();

                String updateText = mPrefixString + format(updateValue) + mPostfixString;
                setText(updateText);

                // 调整字体挫存
                adjustTvTextSize(NumberAnimTextView.this, getMeasuredWidth(), updateText);
            }
        });

        valueAnimator.start();
    }

    private String format(BigDecimal aDouble) {
        StringBuilder pattern = new StringBuilder();
        // Integers get grouping only, e.g. 1234567 becomes "1,234,567".
        if (isInt) {
            pattern.append("#,###");
        } else {
            // Decimal places come from the end text, e.g. "12.50" gives "#,##0.00", so 3.1 shows
            // as "3.10"; "12." splits to one part and gets "#,##0".
            String[] bigArr = mNumEnd.split("\\.");
            int dot = 0;
            // 终止数值可能没有小数部分
            if (bigArr.length > 1 && bigArr[1]!=null) {
                dot = bigArr[1].length();
            }
            pattern.append("#,##0");
            if (dot > 0) {
                pattern.append(".");

                for (int i = 0 ; i < dot ; i ++) {
                    pattern.append("0");
                }
            }
        }
        // DecimalFormat rounds half-even by default when a frame value has more digits than the
        // pattern.
        DecimalFormat decimalFormat = new DecimalFormat(pattern.toString());

        return decimalFormat.format(aDouble);
    }


    /**
     * 大浮点数 Evaluator
     */
    private static class BigDecimalEvaluator implements TypeEvaluator {
        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            BigDecimal start = (BigDecimal) startValue;
            BigDecimal end = (BigDecimal) endValue;
            BigDecimal result = end.subtract(start);
            // Linear interpolation, with the float passed through its string form, e.g. start 0,
            // end 10, fraction 0.25 gives 2.50.
            return result.multiply(new BigDecimal(fraction + ""))
                    .add(start);
        }
    }
}
