package state;

import entity.PlayerUiEntity;

/** Answers what the player plays. */
public interface PlayerStateGetter {
    /** The item set on the player, or null. */
    PlayerUiEntity getVideoInfo();
}
