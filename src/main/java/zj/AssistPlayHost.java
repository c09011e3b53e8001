package zj;

import player.AssistPlay;

/** A receiver that drives the player: the group hands it the page's AssistPlay. */
public interface AssistPlayHost {
    void bindAssistPlay(AssistPlay assistPlay);
}
