/*
 * Reads the HTTP retry count and report frequency from OpenConfig and substitutes 2 and 100 when
 * the stored value is 0. Frequency also falls back to 100 when no global context is set.
 */
package app.report;

import com.tencent.open.utils.Global;
import com.tencent.open.utils.OpenConfig;

public abstract class ReportConfig {
    public static int getHttpRetryCount() {
        int count = OpenConfig.getInstance(Global.getContext(), null).getInt("Common_HttpRetryCount");
        return count == 0 ? 2 : count;
    }

    public static int getReportFrequency(String tag) {
        if (Global.getContext() == null) {
            return 100;
        }
        int frequency = OpenConfig.getInstance(Global.getContext(), tag).getInt("Common_BusinessReportFrequency");
        return frequency == 0 ? 100 : frequency;
    }
}
