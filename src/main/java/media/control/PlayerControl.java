/*
 * Player contract: register listeners, query playing, status and connection state, then release.
 */
package media.control;

import media.player.PlayerListener;

public interface PlayerControl
{
   void   addListener   (PlayerListener listener);
   boolean isPlaying       ();
   String  getStatus       ();
   boolean isConnected     ();
   void    release         ();
}
