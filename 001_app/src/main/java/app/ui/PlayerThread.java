package app.ui;

import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

/**
 * The class plays sounds in non-blocking thread
 *
 */


public final class PlayerThread implements Runnable, PlayerListener {
	
	/** Whether the thread stopped or not */
	private boolean stopped = false;
	/** Pointer to currently playing sound */
	private Player current = null;

	/** Pointer to the sound to play next */
	Player next = null;
	
	/** Objecct hor thread synchronization */
	Object wait = new Object();
	
	
	/** 
	 * Constructor of PlayerThread 
	 * @param nextPlayer	The player to play in next turn
	 */
	public PlayerThread(Player nextPlayer) {
		next = nextPlayer;
		
		try {
			// The thread starts inside the constructor. A failure to start is only printed.
			new Thread(this).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/** Stops the current player if it is playing */
	private synchronized void stopPlayer() {
		if (isPlaying()) {
			try {
				System.out.println("stop player " + current);
				current.stop();
				// wait(50) needs the monitor held by this synchronized method. It pauses up to 50
				// ms so the stop takes effect.
				wait(50); // wait 50 ms to force player to stop immidiatly 
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public final boolean isPlaying() {
		// Only STARTED counts as playing. A prefetched or stopped player does not.
		return current != null && current.getState() == Player.STARTED;
	}
	
	/**
	 * @see javax.microedition.media.PlayerListener#playerUpdate(Player, String, Object)
	 */
	public final void playerUpdate(Player player, String event, Object eventData) {
		
		// if notification of the end of media 
		if (event.equals(PlayerListener.END_OF_MEDIA)) {
			try {
				player.stop();
				// release the player if it's not preloaded
				if(!SoundLoader.keepLoaded) {
					player.deallocate();
				}
			} catch (Exception ex) {  }
		}
	}
	
	/** Plays sound */
	public final void run() {
		while(!stopped) {
			synchronized (wait) {
				// next is checked and the wait entered under the same lock, so a notify from
				// FxMoves.play cannot slip in between.
				if(next != null) {
					stopPlayer();
					current = next;
					next = null;
					try {
						if(!SoundLoader.keepLoaded) {
							// The end-of-media listener is only attached here, so only players
							// that are not preloaded get deallocated after playing.
							current.addPlayerListener(this);
							current.prefetch();
							current.setMediaTime(0);
						}
						System.out.println("start player "+current);
						current.start();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				try {
					wait.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		stopPlayer();
		current = null;
		next = null;
	}
	
}
