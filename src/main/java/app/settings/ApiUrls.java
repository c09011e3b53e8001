/*
 * Supplies the API base URLs and fixed endpoint paths. AppSettings.isUseTestApi() switches the
 * host, scheme and log path to their test values. Production hosts are read from KeyValueStore,
 * with built-in defaults when nothing is stored.
 */
package app.settings;

import storage.KeyValueStore;

public final class ApiUrls {
    public static final ApiUrls instance = new ApiUrls();

    public static final String diskPath = "/api/disk/";

    public final String getBaseUrl() {
        return AppSettings.isUseTestApi() ?
                "https://test-api.media-host.example" : "https://" + getHost();
    }

    public final String getDiskPath() {
        return diskPath;
    }

    public final String getConfigPath() {
        return "/api/appconfig/config/get";
    }

    public final String getDeviceIdPath() {
        return "/api/dev/device/get_did2";
    }

    public final String getHost() {
        if (AppSettings.isUseTestApi()) {
            return "test-api.media-host.example";
        }

        // The host is read on every call, so a stored "kHost" value replaces the default at once.
        return KeyValueStore.instance.getString("kHost", "api.cloud-host.example");
    }

    public final String getHostUrl() {
        return AppSettings.isUseTestApi() ?
                "http://" + getHost() : "https://" + getHost();
    }

    public final String getInstallPath() {
        return "/api/dev/device/install2";
    }

    public final String getLogPath() {
        return AppSettings.isUseTestApi() ? "/api/app_log/addlogs" : "/api/log/addlogs";
    }

    public final String getLogUrl() {
        // In test mode logs go to the API host itself; otherwise they go to a separate host from
        // "kLogHost", always over https.
        return AppSettings.isUseTestApi() ?
                getHostUrl() : "https://" + KeyValueStore.instance.getString("kLogHost", "l.cloud-host.example");
    }

    public final String getSigninPath() {
        return "/api/dev/device/signin2";
    }
}
