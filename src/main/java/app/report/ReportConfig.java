package app.report;

import app.config.AppContext;
import app.config.ConfigManager;

public abstract class ReportConfig {
    public static int getHttpRetryCount() {
        int count = ConfigManager.getInstance(AppContext.getContext(), null).getInt("Common_HttpRetryCount");
        // A 0 from the config falls back to 2 retries. Other values pass through unchanged.
        return count == 0 ? 2 : count;
    }

    public static int getReportFrequency(String tag) {
        // With no app context, the default of 100 is returned without touching the config.
        if (AppContext.getContext() == null) {
            return 100;
        }
        int frequency = ConfigManager.getInstance(AppContext.getContext(), tag).getInt("Common_BusinessReportFrequency");
        return frequency == 0 ? 100 : frequency;
    }
}
