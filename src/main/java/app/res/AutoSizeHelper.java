package app.res;

import android.app.Application;

import me.jessyan.autosize.AutoSize;
import me.jessyan.autosize.AutoSizeConfig;

import app.startup.AppInitializer;

public class AutoSizeHelper {
    /**
     * Only setEnabled changes enabled.
     */
    public boolean enabled = false, initialized = false;
    public static AutoSizeHelper instance;

    public static AutoSizeHelper getInstance(){
        if(instance==null){
            instance = new AutoSizeHelper();
        }
        return instance;
    }

    public AutoSizeHelper(){

    }

    public void init(Application context){
        // AutoSize is checked and initialised before its config is changed, and AppInitializer
        // runs last.
        AutoSize.checkAndInit(context);
        // A design width of 375 dp scales layouts so that 375 dp spans the screen width.
        AutoSizeConfig.getInstance().setDesignWidthInDp(375);
        AppInitializer.init(context);
    }

    public boolean isEnabled(){
        return enabled;
    }

    public void setEnabled(boolean enabled){
        this.enabled = enabled;
    }
}
