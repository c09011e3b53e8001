// Stand-in for Flutter's NavigationChannel: it keeps the initial route that Dart would be told.
package io.flutter.embedding.engine.systemchannels;

public class NavigationChannel {
  private String initialRoute;

  public void setInitialRoute(String initialRoute) {
    this.initialRoute = initialRoute;
  }

  public String getInitialRoute() {
    return initialRoute;
  }
}
