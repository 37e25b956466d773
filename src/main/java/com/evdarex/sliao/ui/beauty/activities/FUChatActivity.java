package com.evdarex.sliao.ui.beauty.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evdarex.uikit.activity.BaseActivity;
import com.faceunity.nama.entity.FaceBeautyBean;
import com.faceunity.nama.entity.ModelAttributeData;
import com.xinuo.qiyu.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import beauty.BeautySettings;

/**
 * Beauty settings: one slider for each skin and face shape parameter of the FaceUnity beauty.
 * Every change is stored by BeautySettings and used by the calls that follow; reset returns every
 * parameter to its default.
 */
public class FUChatActivity extends BaseActivity {
    /**
     * Steps of a slider over the parameter's range.
     */
    private static final int SLIDER_STEPS = 100;

    private final BeautySettings beautySettings = new BeautySettings();
    private final List<SeekBar> sliders = new ArrayList<>();
    private final List<String> sliderKeys = new ArrayList<>();
    private HashMap<String, ModelAttributeData> ranges;

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_fu_chat;
    }

    @Override
    public int getStatusBarId() {
        return R.id.vw_status;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        findViewById(R.id.iv_return).setOnClickListener(v -> finish());
        findViewById(R.id.tv_fu_reset).setOnClickListener(this::onResetClick);
        ranges = beautySettings.getModelAttributeRange();
        LinearLayout paramsLayout = findViewById(R.id.ll_fu_params);
        List<FaceBeautyBean> params = new ArrayList<>();
        params.addAll(beautySettings.getSkinBeauty());
        params.addAll(beautySettings.getShapeBeauty());
        for (FaceBeautyBean bean : params) {
            addSlider(paramsLayout, bean.getKey());
        }
    }

    private void addSlider(LinearLayout parent, String key) {
        ModelAttributeData range = ranges.get(key);
        if (range == null) {
            return;
        }
        TextView label = new TextView(this);
        // Each parameter reads its word (strings app_fu_param_<key>); a key without one reads as it is.
        int word = getResources().getIdentifier("app_fu_param_" + key, "string", getPackageName());
        label.setText(word != 0 ? getString(word) : key);
        label.setTextSize(14);
        label.setTextColor(0xFF222222);
        label.setPadding(0, (int) (12 * getResources().getDisplayMetrics().density), 0, 0);
        parent.addView(label);

        SeekBar slider = new SeekBar(this);
        slider.setMax(SLIDER_STEPS);
        slider.setProgress(toProgress(range, beautySettings.getParamIntensity(key)));
        slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    beautySettings.updateParamIntensity(key, toValue(range, progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        parent.addView(slider);
        sliders.add(slider);
        sliderKeys.add(key);
    }

    private void onResetClick(View view) {
        for (int i = 0; i < sliders.size(); i++) {
            String key = sliderKeys.get(i);
            ModelAttributeData range = ranges.get(key);
            beautySettings.updateParamIntensity(key, range.getDefaultV());
            sliders.get(i).setProgress(toProgress(range, range.getDefaultV()));
        }
    }

    /**
     * Example: range 0..1 and value 0.3 give progress 30.
     */
    private static int toProgress(ModelAttributeData range, double value) {
        double span = range.getMaxRange() - range.getMinRange();
        if (span <= 0) {
            return 0;
        }
        return (int) Math.round((value - range.getMinRange()) / span * SLIDER_STEPS);
    }

    private static double toValue(ModelAttributeData range, int progress) {
        return range.getMinRange() + (range.getMaxRange() - range.getMinRange()) * progress / SLIDER_STEPS;
    }
}
