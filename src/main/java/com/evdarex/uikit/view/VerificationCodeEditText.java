package com.evdarex.uikit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Code input drawn as a row of boxes, one character in each (4 by default). Password mode shows
 * a dot instead of each character. The listener hears every change and the completed code.
 */
public class VerificationCodeEditText extends AppCompatEditText implements TextWatcher {
    private static final int DEFAULT_FIGURES = 4;

    private final int mFigures = DEFAULT_FIGURES;
    private final Paint mBoxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mPassWord;
    private OnVerificationCodeChangedListener mListener;

    public VerificationCodeEditText(Context context) {
        this(context, null);
    }

    public VerificationCodeEditText(Context context, AttributeSet attrs) {
        this(context, attrs, androidx.appcompat.R.attr.editTextStyle);
    }

    public VerificationCodeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(mFigures)});
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setCursorVisible(false);
        setLongClickable(false);
        setBackground(null);
        mBoxPaint.setStyle(Paint.Style.STROKE);
        mBoxPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        mBoxPaint.setColor(0xFFCCCCCC);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(Color.BLACK);
        addTextChangedListener(this);
    }

    public void setPassWord(boolean passWord) {
        mPassWord = passWord;
        invalidate();
    }

    public void setOnVerificationCodeChangedListener(OnVerificationCodeChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The boxes and characters are drawn here instead of the normal text.
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        float gap = 8 * getResources().getDisplayMetrics().density;
        float boxWidth = (width - gap * (mFigures - 1)) / mFigures;
        float boxSize = Math.min(boxWidth, height);
        float top = getPaddingTop() + (height - boxSize) / 2f;
        mTextPaint.setTextSize(getTextSize());
        CharSequence text = getText() == null ? "" : getText();
        for (int i = 0; i < mFigures; i++) {
            float left = getPaddingLeft() + i * (boxWidth + gap) + (boxWidth - boxSize) / 2f;
            canvas.drawRoundRect(left, top, left + boxSize, top + boxSize, boxSize / 8, boxSize / 8, mBoxPaint);
            if (i < text.length()) {
                float cx = left + boxSize / 2f;
                float cy = top + boxSize / 2f;
                if (mPassWord) {
                    canvas.drawCircle(cx, cy, boxSize / 10, mTextPaint);
                } else {
                    Paint.FontMetrics fm = mTextPaint.getFontMetrics();
                    canvas.drawText(String.valueOf(text.charAt(i)), cx, cy - (fm.ascent + fm.descent) / 2, mTextPaint);
                }
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        invalidate();
        if (mListener != null) {
            mListener.onVerCodeChanged(s, start, before, count);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (mListener != null && s.length() == mFigures) {
            mListener.onInputCompleted(s);
        }
    }

    /**
     * Hears the code as it is typed and once all boxes are filled.
     */
    public interface OnVerificationCodeChangedListener {
        void onVerCodeChanged(CharSequence s, int start, int before, int count);

        void onInputCompleted(CharSequence s);
    }
}
