package media.player;

/**
 * What a PlayerControl hands its changes to.
 */
public interface PlayerListener {
}
