package config;

import com.evdarex.centralhub.services.config.beans.LocalConfigBean;

/**
 * The app's configuration as shipped with the app (assets/local_config.json): the channel, the
 * server configuration URL and the keys of the SDKs.
 */
public interface ConfigService {

    /**
     * Loads the configuration; the getters load it on first use as well.
     */
    void init();

    LocalConfigBean getLocalConfig();

    SdkConfig getSdkConfig();

    String getAppName();

    /**
     * The folder under DCIM where saved pictures and videos go.
     */
    String getAppFolderName();

    /**
     * The ring tone the app ships with, or null when the configuration has none.
     */
    DefaultToneConfig getDefaultToneConfig();

    /**
     * A tone file shipped with the app: fileName is resolved to a URL by the RTC engine.
     */
    class DefaultToneConfig {
        private String fileName;
        private String name;
        private long duration;

        public String getFileName() {
            return fileName;
        }

        public String getName() {
            return name;
        }

        public long getDuration() {
            return duration;
        }
    }

    /**
     * Switches of the SDKs that are not keys.
     */
    class SdkConfig {
        private OaidConfig oaid;

        public OaidConfig getOaid() {
            if (oaid == null) {
                oaid = new OaidConfig();
            }
            return oaid;
        }
    }

    class OaidConfig {
        private boolean treatZeroAsNull;

        /**
         * Whether an id of only zeros and dashes counts as no id.
         */
        public boolean isTreatZeroAsNull() {
            return treatZeroAsNull;
        }
    }
}
