/**
 * The Sapphire II stream cipher, keyed with the login password. Both ends of a connection keep one
 * object each and pass every byte through it in the same order, so enciphering on one side and
 * deciphering on the other move the two states alike. EXOWebSys keys one with the key of the
 * password cookies, for each cookie that it writes or reads.
 */
public class Sapphire
{
	private int[] cards = new int[256];
	private int rotor;
	private int ratchet;
	private int avalanche;
	private int lastPlain;
	private int lastCipher;

	public Sapphire(byte[] key)
	{
		// Both ends need the same key; an empty one skips the shuffle.
		if (key.length == 0)
		{
			// No key: the fixed start state
			for (int i = 0; i < 256; i++)
				cards[i] = 255 - i;
			rotor = 1;
			ratchet = 3;
			avalanche = 5;
			lastPlain = 7;
			lastCipher = 11;
			return;
		}

		for (int i = 0; i < 256; i++)
			cards[i] = i;

		// Shuffle the cards with the key
		int[] state = new int[2];     // running sum, key position
		// Each card from 255 down is swapped with one from 0 to its own index.
		for (int i = 255; i > 0; i--)
		{
			int toSwap = keyRand(i, key, state);
			int swapTemp = cards[i];
			cards[i] = cards[toSwap];
			cards[toSwap] = swapTemp;
		}
		rotor = cards[1];
		ratchet = cards[3];
		avalanche = cards[5];
		lastPlain = cards[7];
		// The last running sum of the shuffle picks the start of lastCipher.
		lastCipher = cards[state[0]];
	}

	// A random card index from 0 to limit, drawn from the key and the cards
	private int keyRand(int limit, byte[] key, int[] state)
	{
		// The mask is the smallest 2^k - 1 not below limit, e.g. 127 for 100.
		int mask = 1;
		while (mask < limit)
			mask = (mask << 1) + 1;

		int retries = 0;
		int u;
		do
		{
			state[0] = (cards[state[0]] + (key[state[1]++] & 0xFF)) & 0xFF;
			if (state[1] >= key.length)
			{
				state[1] = 0;
				state[0] = (state[0] + key.length) & 0xFF;
			}
			u = mask & state[0];
			// After 11 draws the value is taken modulo limit, which ends the loop.
			if (++retries > 11)
				u %= limit;
		} while (u > limit);
		return u;
	}

	// Moves the cards one step and returns the key stream byte for this step
	private int step()
	{
		ratchet = (ratchet + cards[rotor]) & 0xFF;
		rotor = (rotor + 1) & 0xFF;
		int swapTemp = cards[lastCipher];
		cards[lastCipher] = cards[ratchet];
		cards[ratchet] = cards[lastPlain];
		cards[lastPlain] = cards[rotor];
		cards[rotor] = swapTemp;
		avalanche = (avalanche + cards[swapTemp]) & 0xFF;
		return cards[(cards[ratchet] + cards[rotor]) & 0xFF]
				^ cards[cards[(cards[lastPlain] + cards[lastCipher] + cards[avalanche]) & 0xFF]];
	}

	public synchronized byte encipher(byte b)
	{
		int plain = b & 0xFF;
		// Both sides set lastPlain and lastCipher to the same pair, so their states stay equal
		// only while they see the same bytes in the same order.
		lastCipher = plain ^ step();
		lastPlain = plain;
		return (byte)lastCipher;
	}

	public synchronized byte decipher(byte b)
	{
		int cipher = b & 0xFF;
		lastPlain = cipher ^ step();
		lastCipher = cipher;
		return (byte)lastPlain;
	}
}
