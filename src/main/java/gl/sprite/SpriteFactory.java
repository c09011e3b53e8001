/*
 * Builds Sprite objects from an id and text, then applies an optional position, speed, layer and
 * time through setters. Also holds one application-wide Context in a static field.
 */
package gl.sprite;

import android.content.Context;

public class SpriteFactory {
    public static Context appContext;

    public static Sprite createSprite(long id, int mode, float x, float y, String text, long time, int layer, float speed) {
        // Each factory starts from the same two-argument constructor. Values that are not passed
        // are left at whatever Sprite sets by default.
        Sprite sprite = new Sprite(id, text);
        sprite.setPosition(mode, x, y);
        sprite.setSpeed(speed);
        sprite.setLayer(layer);
        sprite.setTime(time);
        return sprite;
    }

    public static Sprite createSpeedSprite(long id, String text, float speed) {
        Sprite sprite = new Sprite(id, text);
        sprite.setSpeed(speed);
        return sprite;
    }

    public static Sprite createLayeredSprite(long id, String text, int layer, float speed) {
        Sprite sprite = new Sprite(id, text);
        sprite.setSpeed(speed);
        sprite.setLayer(layer);
        return sprite;
    }

    public static Sprite createTimedSprite(long id, String text, long time, int layer, float speed) {
        Sprite sprite = new Sprite(id, text);
        sprite.setTime(time);
        sprite.setSpeed(speed);
        sprite.setLayer(layer);
        return sprite;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static void setAppContext(Context context) {
        // Stores the application context rather than the one passed in, so a short-lived context
        // is not kept. The argument must be non-null.
        appContext = context.getApplicationContext();
    }
}
