/*
 * Reads feature and debug switches from two sources: boolean flags from MMKV under keys built by
 * mmkvKey, and remote settings from PlayerConfigProvider's "app_ui" preferences. The A/B test
 * level comes from a stored debug bucket when one is set and from the experiment otherwise, and
 * that level sets the default for play features.
 */
package app.settings;

import com.tencent.mmkv.MMKV;

import abtest.AbTest;

import config.PlayerConfigProvider;

import experiment.Experiments;

import storage.KeyValueStore;

public final class AppSettings {
    public static final boolean defaultFlag = false;
    public static final AppSettings instance = new AppSettings();

    public static final boolean isApiDataEncoded() {
        // Unlike the other flags, this one defaults to true when nothing is stored.
        return MMKV.h().c(instance.mmkvKey("kApiDataEncode"), true);
    }

    /**
     * Negative buckets give S1, buckets 0 to 9 index the levels directly, and larger buckets use
     * bucketId / 10 + 9, so 7 gives values()[7] and 25 gives values()[11].
     */
    public static final AbTest.Level getAbTestLevel() {
        int bucketId = instance.getDebugBucketId();

        if (bucketId < 0) {
            return AbTest.Level.S1;
        }
        if (bucketId < 10) {
            return AbTest.Level.values()[bucketId];
        } else {
            return AbTest.Level.values()[(bucketId / 10) + 9];
        }
    }

    public static final boolean isDebugMode() {
        return MMKV.h().c(instance.mmkvKey("kIsDebugMode"), defaultFlag);
    }

    public static final boolean isDebugVip() {
        return MMKV.h().c(instance.mmkvKey("kDebugVip"), false);
    }

    public static final boolean isLogToConsole() {
        return MMKV.h().c(instance.mmkvKey("kIsLogToConsole"), defaultFlag);
    }

    public static final boolean isPlayFeatureEnabled(String key) {
        boolean def = false;
        // Levels ordered after L7 turn play features on by default, but a stored config value for
        // key still takes precedence.
        if (getAbTestLevel().ordinal() > AbTest.Level.L7.ordinal()) {
            def = true;
        }

        return PlayerConfigProvider.instance.getPreferences("app_ui", "play_feature_config")
                .getBoolean(key, def);
    }

    public final boolean isReduceQualityEnabled() {
        return PlayerConfigProvider.instance.getPreferences("app_ui", "and_enable_reduce_quality")
                .getBoolean("enable", true);
    }

    public static final boolean isSaveControlShown() {
        return PlayerConfigProvider.instance.getPreferences("app_ui", "save_control")
                .getBoolean("is_show", false);
    }

    public static final boolean isUseTestApi() {
        return MMKV.h().c(instance.mmkvKey("kUseTestApi"), defaultFlag);
    }

    /**
     * Every flag key in this class goes through this fixed prefix, so all flags share one
     * namespace.
     */
    public final String mmkvKey(String key) {
        return "flutter.link_box." + key;
    }

    public final int getDebugBucketId() {
        // The default -1 falls outside [0, 100), so with nothing stored the experiment's bucket is
        // used.
        Integer storedId = KeyValueStore.instance.getInt("kDebugdeBucketId", -1);

        // A stored debug bucket in [0, 100) overrides the experiment's bucket
        if (0 <= storedId.intValue() && storedId.intValue() < 100) {
            return storedId.intValue();
        }

        return Experiments.get(AbTest.class).getBucketId();
    }

    public final boolean isMobileDataBlocked() {
        // Inverts the stored permission, so mobile data counts as blocked until that flag is set
        // to true.
        return !MMKV.h().c(mmkvKey("kUseMobileNetwork"), false);
    }

    public final int getUpdateReqCount() {
        return PlayerConfigProvider.instance.getPreferences("app_ui", "in_app_update")
                .getInt("update_req_count", 0);
    }

    public final int getUpdateType() {
        // Any non-zero stored type collapses to 1; for example, 2 gives 1.
        return PlayerConfigProvider.instance.getPreferences("app_ui", "in_app_update")
                .getInt("update_type", 0) != 0 ? 1 : 0;
    }
}
