/*
 * Bridges Dart's ShortcutHostApi calls to the launcher's pinned shortcuts through
 * ShortcutManagerCompat. createOrUpdateShortcut turns a Dart ShortcutInfo into a shortcut that
 * opens MainActivity with the given intent action. If that id is already pinned it updates the
 * shortcut, otherwise it asks the launcher to pin it; the other two methods only read launcher
 * state.
 */
package flutterplugin;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;

import app.pigeon.ShortcutMessages;

import com.dravovio.ff.app.player.MainActivity;

import java.util.Collections;

/** Pinned home-screen shortcuts that open the app with their action (ShortcutApi). */
public class ShortcutApiImpl implements ShortcutMessages.ShortcutHostApi {
  private final Context context;

  public ShortcutApiImpl(Context context) {
    this.context = context;
  }

  /** Updates the pinned shortcut with this id, or asks the launcher to pin a new one. */
  @Override
  public void createOrUpdateShortcut(ShortcutMessages.ShortcutInfo info, ShortcutMessages.ShortcutReply<Boolean> result) {
    ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(context, info.id)
        .setShortLabel(info.name)
        .setIntent(new Intent(context, MainActivity.class).setAction(info.action))
        .build();
    boolean pinned = false;
    // Only pinned shortcuts are checked, so an id known only as a dynamic shortcut still takes the
    // pin-request route.
    for (ShortcutInfoCompat existing : ShortcutManagerCompat.getShortcuts(context, ShortcutManagerCompat.FLAG_MATCH_PINNED)) {
      pinned |= existing.getId().equals(info.id);
    }
    // The Boolean sent back is updateShortcuts' success for a pinned id, or whether the pin
    // request was sent; the null callback means no notice comes when the user accepts.
    result.success(pinned
        ? ShortcutManagerCompat.updateShortcuts(context, Collections.singletonList(shortcut))
        : ShortcutManagerCompat.requestPinShortcut(context, shortcut, null));
  }

  @Override
  public Boolean hasShortcut(String id, String name, String action) {
    for (ShortcutInfoCompat shortcut : ShortcutManagerCompat.getShortcuts(context, ShortcutManagerCompat.FLAG_MATCH_PINNED)) {
      if (shortcut.getId().equals(id) && name.contentEquals(shortcut.getShortLabel())
          && action.equals(shortcut.getIntent().getAction())) {
        return true;
      }
    }
    return false;
  }

  @Override
  public Boolean isRequestPinShortcutSupported() {
    return ShortcutManagerCompat.isRequestPinShortcutSupported(context);
  }
}
