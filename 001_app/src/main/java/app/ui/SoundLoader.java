package app.ui;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class SoundLoader {
	
	/** Summary count of the sounds that are loaded */
	protected static int count = 0;
	
	/** The loaded sound players */
	static Player[] players;
	
	/** If the sounds are preloaded */
	public static boolean keepLoaded = false; 
	
	/**
	 * Loads the sounds from the given stream
	 */
	public static void load(DataInputStream cfg, int cfgVersion, boolean appPlays) {
		try {
			// cfgVersion is taken as the number of sounds to read.
			count = cfgVersion;

			// init arrays of sounds
			keepLoaded = appPlays;
			players = new Player[SoundLoader.count];

			try {
				for (int i = 0; i < SoundLoader.count; i++) {
					
					Player[] buffer = SoundLoader.players;

					String type = null;
					
					// Each record holds a type byte, a loop count byte, an int length and then
					// that many bytes.
					int soundType = cfg.readByte();
					int loops = cfg.readByte();
					
					int len = cfg.readInt();

					byte[] lenArray = new byte[len];

					int read;
					int size = 0;

					// read lenArray from input stream
					do {
						// read may return fewer bytes than asked, so the loop repeats until the
						// array is full or the stream ends.
						read = cfg.read(lenArray, size, len - size);
						size += read;
					} while ((read >= 0) && (size < lenArray.length));

					// An unknown type code leaves the content type null.
					switch (soundType) {
					case 0:
						type = "audio/midi";
						// midi file
						break;
					case 1:
						type = "audio/amr";
						// amr file
						break;
					case 2:
						type = "audio/x-wav";
						// wav file
						break;
					}
					ByteArrayInputStream bain = new ByteArrayInputStream(
							lenArray);

					// creates a new player
					Player player = Manager.createPlayer(bain, type);
					player.realize();
					
					// if preloading is enabled
					if(keepLoaded) {
						// Only preloaded players are prefetched here. PlayerThread prefetches the
						// rest before each start.
						player.prefetch();
					}

					player.setLoopCount(loops);
					FxMoves.setVolume(AppContext.soundLevel, player);

					// sets a player for a current item position/id
					buffer[i] = player;
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure ends loading. The array keeps its full length, with unloaded slots
				// null.
				throw new Exception("Sounds loading fails");
			}
		} catch (Throwable t) {
			// passes the exception on without declaring it
			throw rethrow(t);
		}
	}

	/**
	 * The cast is erased, so the original Throwable is thrown unchanged without declaring checked
	 * exceptions.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
