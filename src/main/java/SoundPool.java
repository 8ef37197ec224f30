/**
 * Fixed set of clip slots. playTimes holds a counter value for each slot, so a lower value means
 * an older clip.
 */
public final class SoundPool {

	public SoundClip[] players;
	public int[] playTimes;
	public int counter;

	public SoundPool() {
		this.players = new SoundClip[GameController.soundSlots];
		this.playTimes = new int[GameController.soundSlots];
	}
	

	public final void store(SoundClip player, int index) {
		synchronized (this) {
			players[index] = player;
			// counter only increases, so each store is newer than every earlier one.
			playTimes[index] = counter++;
		}
	}

	public final void remove(SoundClip player) {
		synchronized (this) {
			for (int i = 0; i < GameController.soundSlots; i++) {
				if (players[i] == player) {
					players[i] = null;
					// Only the first slot holding this clip is cleared.
					break;
				}
			}
		}
	}

	/**
	 * Returns the slot to use for a new sound of type 'type', freeing the sound that held it.
	 * If 'urgent' is true, an empty slot found before the type's limit is reached is returned at once.
	 */
	public final int acquireSlot(boolean urgent, String type) {
		int bestSlot = -1;
		int minTime = Integer.MAX_VALUE;
		boolean foundExact = false;
		int exactSlot = -1;
		int exactMinTime = Integer.MAX_VALUE;
		short limit = 0;

		synchronized (GameController.getSoundSystem()) {
			for (int i = 0; i < GameController.soundSlots; i++) {
				if (players[i] == null) {
					// An urgent request takes the first empty slot, but only if the type's limit
					// was not reached in earlier slots.
					if (urgent && !foundExact) {
						return i;
					}
				} else if (players[i].contentType == type) {
					limit++;
				}

				// Check if we hit the limit for this type
				if (type.equals("audio/midi")) {
					if (limit == GameController.maxMidiSounds()) {
						foundExact = true;
					}
				} else if (type.equals("audio/x-wav")) {
					if (limit == GameController.maxWavSounds()) {
						foundExact = true;
					}
				} else if (type.equals("audio/amr")) {
					if (limit == GameController.maxAmrSounds()) {
						foundExact = true;
					}
				}

				// Track the oldest slot holding the requested type
				if (players[i] != null) {
					if (players[i].contentType == type) {
						if (playTimes[i] < exactMinTime) {
							exactMinTime = playTimes[i];
							exactSlot = i;
						}
					}
				}

				// Track the oldest occupied slot while the limit is not reached
				if (playTimes[i] < minTime && !foundExact && players[i] != null) {
					minTime = playTimes[i];
					bestSlot = i;
				}
			}

			// If foundExact is true (limit reached), return the oldest slot of the same type
			if (foundExact) {
				bestSlot = exactSlot;
			}

			// Without urgent, empty slots are never chosen; if no slot is occupied, -1 is
			// returned.
			if (bestSlot != -1) {
				SoundClip targetPlayer = players[bestSlot];
				
				// Check if the player is currently playing
				for (int channel = 0; channel < 1; channel++) {
					if (GameController.getSoundSystem().channels[channel].controller.player == targetPlayer) {
						targetPlayer.deallocate();
						return bestSlot;
					}
				}
				
				// Not playing, close it
				targetPlayer.close();
			}
		}
		return bestSlot;
	}

	public static void setSoundEnabled(boolean enabled) {
		GameController.getSoundSystem().enabled = enabled;
		if (enabled) {
			GameController.getSoundSystem().resume();
		}
	}

	public static boolean isSoundEnabled() {
		return GameController.getSoundSystem().enabled;
	}
}
