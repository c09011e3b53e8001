package app.player.common;

/**
 * Player contract that adds a type code and a looping switch.
 */
public interface ExtendedPlayer extends PlayerControl {
    int getType();

    void setLooping(boolean looping);

    void setType(int type);
}
