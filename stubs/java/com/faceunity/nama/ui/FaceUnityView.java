// Stand-in for FaceUnity's nama module (com.faceunity.nama.ui), the beauty control panel that
// edits the effects of the data factory bound to it. The stand-in panel is plain: a row of the
// panel's functions (skin, face shape, filter, sticker, makeup, body) whose tap switches the
// factory to that function, which loads its effect into the render kit; for skin, shape and body
// a row of the parameters the factory lists and for filters a row of its filters, a tap choosing
// one; and a seek bar that sets the chosen one's intensity over its range. The factory is the
// app's own copy of the module's FaceUnityDataFactory (beauty.EffectSwitcher), which stand-ins
// cannot name: the panel finds its face and body beauty data by the module's types among its
// public fields, and switches the function through its setMode(int).
package com.faceunity.nama.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.faceunity.nama.entity.BodyBeautyBean;
import com.faceunity.nama.entity.FaceBeautyBean;
import com.faceunity.nama.entity.FaceBeautyFilterBean;
import com.faceunity.nama.entity.ModelAttributeData;
import com.faceunity.nama.infe.AbstractBodyBeautyDataFactory;
import com.faceunity.nama.infe.AbstractFaceBeautyDataFactory;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.function.DoubleConsumer;

public class FaceUnityView extends LinearLayout {
    private static final String[] FUNCTIONS = {"美肤", "美型", "滤镜", "贴纸", "美妆", "美体"};

    private final LinearLayout functionRow = new LinearLayout(getContext());
    private final LinearLayout itemRow = new LinearLayout(getContext());
    private final TextView intensityText = new TextView(getContext());
    private final SeekBar intensityBar = new SeekBar(getContext());
    private Object dataFactory;
    private AbstractFaceBeautyDataFactory faceBeauty;
    private AbstractBodyBeautyDataFactory bodyBeauty;

    public FaceUnityView(Context context) {
        this(context, null);
    }

    public FaceUnityView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FaceUnityView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        addView(functionRow);
        HorizontalScrollView items = new HorizontalScrollView(context);
        items.addView(itemRow);
        addView(items);
        intensityText.setTextColor(Color.WHITE);
        addView(intensityText);
        addView(intensityBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        intensityBar.setVisibility(GONE);
    }

    public void bindDataFactory(Object dataFactory) {
        this.dataFactory = dataFactory;
        for (Field field : dataFactory.getClass().getFields()) {
            try {
                Object part = field.get(dataFactory);
                if (part instanceof AbstractFaceBeautyDataFactory) {
                    faceBeauty = (AbstractFaceBeautyDataFactory) part;
                } else if (part instanceof AbstractBodyBeautyDataFactory) {
                    bodyBeauty = (AbstractBodyBeautyDataFactory) part;
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        functionRow.removeAllViews();
        for (int i = 0; i < FUNCTIONS.length; i++) {
            int function = i;
            addButton(functionRow, FUNCTIONS[i], () -> showFunction(function));
        }
    }

    private void showFunction(int function) {
        try {
            dataFactory.getClass().getMethod("setMode", int.class).invoke(dataFactory, function);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("the bound data factory switches no function", e);
        }
        itemRow.removeAllViews();
        intensityText.setText("");
        intensityBar.setVisibility(GONE);
        if (function <= 1 && faceBeauty != null) {
            List<FaceBeautyBean> params = function == 0 ? faceBeauty.getSkinBeauty() : faceBeauty.getShapeBeauty();
            Map<String, ModelAttributeData> ranges = faceBeauty.getModelAttributeRange();
            for (FaceBeautyBean param : params) {
                String key = param.getKey();
                addButton(itemRow, key, () -> showIntensity(key, ranges.get(key), faceBeauty.getParamIntensity(key),
                        value -> faceBeauty.updateParamIntensity(key, value)));
            }
        } else if (function == 2 && faceBeauty != null) {
            List<FaceBeautyFilterBean> filters = faceBeauty.getBeautyFilters();
            for (int i = 0; i < filters.size(); i++) {
                int index = i;
                FaceBeautyFilterBean filter = filters.get(i);
                addButton(itemRow, filter.getKey(), () -> {
                    faceBeauty.setCurrentFilterIndex(index);
                    faceBeauty.onFilterSelected(filter.getKey(), filter.getIntensity(), index);
                    showIntensity(filter.getKey(), null, filter.getIntensity(), value -> {
                        filter.setIntensity(value);
                        faceBeauty.updateFilterIntensity(value);
                    });
                });
            }
        } else if (function == 5 && bodyBeauty != null) {
            Map<String, ModelAttributeData> ranges = bodyBeauty.getModelAttributeRange();
            for (BodyBeautyBean param : bodyBeauty.getBodyBeautyParam()) {
                String key = param.getKey();
                addButton(itemRow, key, () -> showIntensity(key, ranges.get(key), bodyBeauty.getParamIntensity(key),
                        value -> bodyBeauty.updateParamIntensity(key, value)));
            }
        }
    }

    /** The seek bar runs over the item's range (0..1 without one) in 100 steps. */
    private void showIntensity(String name, ModelAttributeData range, double value, DoubleConsumer setter) {
        double min = range != null ? range.getMinRange() : 0;
        double max = range != null ? range.getMaxRange() : 1;
        intensityBar.setOnSeekBarChangeListener(null);
        intensityBar.setMax(100);
        intensityBar.setProgress((int) Math.round((value - min) / (max - min) * 100));
        intensityText.setText(name + " " + value);
        intensityBar.setVisibility(VISIBLE);
        intensityBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                double v = min + (max - min) * progress / 100;
                setter.accept(v);
                intensityText.setText(name + " " + v);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    private void addButton(LinearLayout row, String text, Runnable onClick) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setAllCaps(false);
        button.setMinWidth(0);
        button.setMinimumWidth(0);
        button.setOnClickListener(v -> onClick.run());
        row.addView(button);
    }
}
