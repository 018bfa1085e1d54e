package app.ui;

import javax.microedition.media.Controllable;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class FxMoves {
	
	/**
	 * Priority of the current playing sound.
	 * The higher one has more priority.
	 * Equals to <code>-1</code> if no sounds are played.
	 */
	private static int priority = -1;
	private static PlayerThread playerThread = null;


	// --------------------------------------------------------- 
	// Vibrate -------------------------------------------------
	// --------------------------------------------------------- 	

	/**
	 * Turns on device vibrating
	 */
	public static void vibrate() {
		
		if(AppContext.display != null) {
			// Vibrates for 500 ms. Nothing happens until AppContext.init has set the display.
			AppContext.display.vibrate(500);
		}
		
	}
	
	// ---------------------------------------------------------  

	// --------------------------------------------------------- 
	// Sounds --------------------------------------------------
	// --------------------------------------------------------- 

	public static void setVolumeAll(int soundLevel) {
		// Every player up to SoundLoader.count must already be loaded.
		for (int i = 0; i < SoundLoader.count; i++) {
			setVolume(soundLevel, SoundLoader.players[i]);
		}
	}

	/**
	 * Sets a new volume level for the given player.
	 * @param volume volume level, from 0 to 3.
	 * @param player for which to set the level.
	 */
	public static void setVolume(int volume, Player player) {
		
		// scale volume level for mmapi specification
		volume = volume * 100 / 3;

		if(player != null) {
			VolumeControl vc = (VolumeControl) ((Controllable) player)
				.getControl("VolumeControl");
			if (vc != null) {
				vc.setLevel(volume);
			}
		}
					
	}
	
	/**
	 * Starts playing given sound with particular priority
	 * @param priority	priority of the sound
	 */
	public static void play(int priority) {
		// The first loaded sound is always the one played. The priority only decides whether it
		// replaces the current sound.
		Player player = SoundLoader.players[0];
		// Start the player thread, or play the new sound if none plays or its priority is higher
		if (playerThread == null) {
			
			FxMoves.priority = priority;
			// The first call creates the thread, which starts this player at once.
			playerThread = new PlayerThread(player);

		} else if (!playerThread.isPlaying() || priority > FxMoves.priority) {
			// save new priority
			FxMoves.priority = priority;
			PlayerThread thread = playerThread;
			// next is set and notified under the monitor the thread checks and waits on, so the
			// handoff is not lost. A lower priority while a sound plays is dropped.
			synchronized (thread.wait) {
				thread.next = player;
				thread.wait.notify();
			}
		}
	}

}
