/*
 * Title bar view that inflates its own layout into itself and offers setters for the title, menu
 * text, right icon, back icon and colours. By default the back button finishes the hosting
 * activity, and setBackClickListener replaces that. The setters rely on fields bound in initView,
 * which every constructor calls.
 */
package com.evdarex.sliao.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xinuo.qiyu.R;

import app.util.ThrottleClickListener;

public class CustomActionBar extends LinearLayout
{

    public View rootView;
    public ImageView backButton;
    public ImageView rightIcon;
    public ImageView secondIcon;
    public TextView titleView;
    public TextView menuView;
    public TextView leftTitleView;


    /**
     * No single-argument constructor is declared; all three constructors chain down to the
     * four-argument one, which calls initView.
     */
    public CustomActionBar(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public CustomActionBar(Context context, AttributeSet attrs, int defStyleAttr)
    {
        this(context, attrs, defStyleAttr, 0);
    }

    public CustomActionBar(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    public void initView(Context context)
    {
        // With this as the root, inflate attaches the layout's children to the bar and returns the
        // bar itself. So rootView is this view, and setActionBarBG colours the bar's own
        // background.
        rootView = LayoutInflater.from(context).inflate(R.layout.app_widget_custom_actionbar, this);

        backButton = (ImageView) rootView.findViewById(R.id.header_back);
        rightIcon = (ImageView) rootView.findViewById(R.id.header_img);
        secondIcon = (ImageView) rootView.findViewById(R.id.header_img2);
        titleView = (TextView) rootView.findViewById(R.id.header_title);
        menuView = (TextView) rootView.findViewById(R.id.header_menu);
        leftTitleView = (TextView) rootView.findViewById(R.id.header_title_left);
        backButton.setOnClickListener(v -> {
            finishActivity(v);
        });
    }

    private void finishActivity(View v)
    {
        // Precondition: the context must itself be an Activity. A wrapped context, such as a
        // ContextThemeWrapper, makes this cast throw ClassCastException.
        Activity activity = (Activity) getContext();
        activity.finish();
    }

    /**
     * A null title leaves the current text unchanged instead of clearing it.
     */
    public void setStyle(String title)
    {
        if (title != null)
        {
            titleView.setText(title);
        }
    }

    public void setStyleNoBack(String title)
    {
        setStyle(title);
        backButton.setVisibility(View.GONE);
    }

    /**
     * A null menuString keeps the existing menu text, but the listener is always set, so passing a
     * null listener clears any earlier click handler.
     */
    public void setStyleAndMenu(String title, String menuString, ThrottleClickListener menuListener)
    {
        setStyle(title);
        if (menuString != null)
        {
            menuView.setText(menuString);
        }
        menuView.setOnClickListener(menuListener);
    }

    public void setRightIcon(String title, int res, ThrottleClickListener listener)
    {
        setStyle(title);
        rightIcon.setVisibility(VISIBLE);
        rightIcon.setImageResource(res);
        rightIcon.setOnClickListener(listener);
    }

    /**
     * Unlike setStyleAndMenu, this also hides the back button and leaves the title alone.
     */
    public void setMenuItem(String menuString, ThrottleClickListener menuListener)
    {
        backButton.setVisibility(GONE);
        if (menuString != null)
        {
            menuView.setText(menuString);
        }
        menuView.setOnClickListener(menuListener);
    }

    public void setStyleColor(int color)
    {
        titleView.setTextColor(color);
    }

    public ImageView getHeaderBack()
    {
        return backButton;
    }

    public TextView getHeaderMenuText()
    {
        return menuView;
    }

    public void setActionBarBG(int color)
    {
        rootView.setBackgroundColor(color);
    }

    /**
     * Replaces the default finish-on-back listener that initView sets.
     */
    public void setBackClickListener(ThrottleClickListener listener)
    {
        backButton.setOnClickListener(listener);
    }

    public void setBackIconResource(int resId)
    {
        backButton.setImageResource(resId);
    }

    public void setLeftStyle(String title)
    {
        leftTitleView.setText(title);
    }
}
