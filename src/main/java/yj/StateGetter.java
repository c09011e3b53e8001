package yj;

import state.PlayerStateGetter;

/** Hands a receiver the player's state getter. */
public interface StateGetter {
    PlayerStateGetter getPlayerStateGetter();
}
