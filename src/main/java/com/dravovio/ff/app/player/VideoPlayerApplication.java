package com.dravovio.ff.app.player;

import android.app.Application;

import feature.PlayerFeatureConfig;
import flutterplugin.ActivationInfoHost;
import service.ServiceLocator;

/** The app's Application; instance is this process's one, set when it is created. */
public class VideoPlayerApplication extends Application {
  public static VideoPlayerApplication instance;

  @Override
  public void onCreate() {
    super.onCreate();
    instance = this;
    ActivationInfoHost.onAppStart(this);
    ServiceLocator.register(PlayerFeatureConfig.class, new PlayerFeatureConfig());
  }
}
