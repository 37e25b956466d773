/*
 * Opens the customer service web page whose URL comes from the locally cached API config, and
 * remembers the user it was opened for. The constructor registers app-wide activity callbacks that
 * compare each WebActivity's URL with that same config value. When a matching page is created,
 * MoLiaoRepository records the service as opened. When a matching page is destroyed, the
 * remembered user is cleared. The callbacks are registered in the constructor, so they start
 * working only once getInstance has been called.
 */
package com.evdarex.sliao.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.ConfigBean;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.sliao.ui.common.web.WebActivity;

import java.util.Objects;

import app.navigation.ActivityNavigator;

public class CustomerServiceHelper {
    public static CustomerServiceHelper instance = null;

    public static CustomerServiceHelper getInstance() {
        if (instance == null) {
            instance = new CustomerServiceHelper();
        }
        return instance;
    }

    /**
     * Holds the user passed to openCustomerService until the matching web page is destroyed; null
     * otherwise.
     */
    public TUser currentUser = null;

    public CustomerServiceHelper() {
        Utils.getApp().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // The URL is compared against the config value read at callback time, not against
                // the one used when the page was opened.
                if (activity instanceof WebActivity && Objects.equals(((WebActivity) activity).getUrl(), getCustomerServiceId())) {
                    MoLiaoRepository.getInstance().setServiceOpened();
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (activity instanceof WebActivity && Objects.equals(((WebActivity) activity).getUrl(), getCustomerServiceId())) {
                    currentUser = null;
                }
            }
        });
    }

    /**
     * Returns null when no config is cached locally; the value is a URL, which openWebPage
     * receives directly.
     */
    public String getCustomerServiceId() {
        ConfigBean config = CommonRepository.getInstance().getApiConfigFromLocal();
        if (config == null) {
            return null;
        }
        return config.getCustomerService();
    }

    public TUser getCurrentUser() {
        return currentUser;
    }

    public void openCustomerService(Activity activity, TUser user) {
        String customerServiceUrl = getCustomerServiceId();
        // A null or empty URL returns early, so neither currentUser nor navigation is touched.
        if (TextUtils.isEmpty(customerServiceUrl)) {
            return;
        }
        // Set before navigating so the user is already stored when the web page is created.
        this.currentUser = user;

        ActivityNavigator.getInstance().openWebPage(
                activity,
                customerServiceUrl
        );
    }
}
