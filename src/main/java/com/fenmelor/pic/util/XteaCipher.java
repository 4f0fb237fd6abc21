/*
 * Encrypts and decrypts byte arrays by treating the whole message as one array of 32-bit
 * little-endian words and mixing every word with its neighbours over several rounds. encryptBytes
 * packs the plaintext with its byte length appended as an extra word, runs encipherInts, and
 * unpacks every word. decryptBytes packs the ciphertext, runs decipherInts, and uses that trailing
 * length word to trim the output. Keys are packed the same way and padded with zero words to four.
 * The int routines modify the array they are given in place.
 */
package com.fenmelor.pic.util;

public final class XteaCipher {

    /**
     * Round function: value1 is the right neighbour and value2 the left. (iterations & 3) ^
     * valueBumped selects one of four key words. Since + binds tighter than ^, the result is
     * ((stopPoint^value1)+(key^value2)) ^ (shifts + shifts).
     */
    public static final int mixRound(int stopPoint, int value1, int value2, int iterations, int valueBumped, int[] someIntArray2) {
        return (stopPoint ^ value1) + (someIntArray2[(iterations & 3) ^ valueBumped] ^ value2) ^ ((value1 << 2) ^ (value2 >>> 5)) + ((value2 << 4) ^ (value1 >>> 3));
    }

    /**
     * The trailing word is read as the plaintext length; if it exceeds the unpacked capacity,
     * toBytes returns null.
     */
    public static final synchronized byte[] decryptBytes(byte[] someByteArray, byte[] someByteArray2) {
        if (someByteArray.length == 0) {
            return someByteArray;
        } else {
            return toBytes(decipherInts(toInts(someByteArray, false), toInts(someByteArray2, false)), true);
        }
    }

    public static final int[] decipherInts(int[] someIntArray, int[] someIntArray2) {
        // i is the last word's index, so arrays of fewer than two words come back unchanged.
        int i = someIntArray.length - 1;
        if (i >= 1) {
            // A short key is zero-padded to four words. Only indexes 0 to 3 are ever read, so
            // words past the fourth are ignored.
            if (someIntArray2.length < 4) {
                int[] tmp = new int[4];
                System.arraycopy(someIntArray2, 0, tmp, 0, someIntArray2.length);
                someIntArray2 = tmp;
            }

            int someInt = someIntArray[i];
            int someOtherInt = someIntArray[0];
            int someOtherOtherInt;
            int someOtherOtherOtherInt;
            // Runs 6 + 52/n rounds for n words (n = 2 gives 32). The sum starts at rounds times
            // the step and drops by one step per round, wrapping in int arithmetic back to exactly
            // zero.
            for (int stopPoint = ((52 / (i + 1)) + 6) * -1640531527; stopPoint != 0; stopPoint -= -1640531527) {
                someOtherOtherOtherInt = (stopPoint >>> 2) & 3;
                
                // Undoes the words from last down to 1, each using its left neighbour and the
                // right value just restored.
                for (someOtherOtherInt = i; someOtherOtherInt > 0; someOtherOtherInt--) {
                    someInt = someIntArray[someOtherOtherInt - 1];
                    someOtherInt = someIntArray[someOtherOtherInt] - mixRound(stopPoint, someOtherInt, someInt, someOtherOtherInt, someOtherOtherOtherInt, someIntArray2);
                    someIntArray[someOtherOtherInt] = someOtherInt;
                }

                someInt = someIntArray[i];
                // Word 0 takes the last word as its left neighbour; the inner counter is 0 here.
                someOtherInt = someIntArray[0] - mixRound(stopPoint, someOtherInt, someInt, someOtherOtherInt, someOtherOtherOtherInt, someIntArray2);
                someIntArray[0] = someOtherInt;
            }
        }

        return someIntArray;
    }

    /**
     * Output length is 4·(ceil(len/4)+1): 5 bytes become 3 words, or 12 bytes.
     */
    public static final synchronized byte[] encryptBytes(byte[] someByteArray, byte[] someByteArray2) {
        if (someByteArray.length == 0) {
            return someByteArray;
        } else {
            return toBytes(encipherInts(toInts(someByteArray, true), toInts(someByteArray2, false)), false);
        }
    }

    public static final int[] encipherInts(int[] someIntArray, int[] someIntArray2) {
        int i;
        // The appended length word means any non-empty input has at least two words.
        if ((i = someIntArray.length - 1) >= 1) {
            if (someIntArray2.length < 4) {
                int[] tmp = new int[4];
                System.arraycopy(someIntArray2, 0, tmp, 0, someIntArray2.length);
                someIntArray2 = tmp;
            }

            int someInt = someIntArray[i];
            int someOtherInt = someIntArray[0];
            int max = ((52 / (i + 1)) + 6);
            int somethingZeroInit = 0;

            while(true) {
                int someOtherOtherInt = max - 1;
                if (max <= 0) {
                    return someIntArray;
                }

                // Advances the sum one step before each round, mirroring the descent in
                // decipherInts.
                somethingZeroInit = -1640531527 + somethingZeroInit;
                // max temporarily holds the key selector for this round
                max = (somethingZeroInit >>> 2) & 3;

                int someOtherOtherOtherInt;
                for (someOtherOtherOtherInt = 0; someOtherOtherOtherInt < i; someOtherOtherOtherInt++) {
                    int someOtherOtherOtherOtherInt = someIntArray[someOtherOtherOtherInt + 1];
                    someInt = someIntArray[someOtherOtherOtherInt] + mixRound(somethingZeroInit, someOtherOtherOtherOtherInt, someInt, someOtherOtherOtherInt, max, someIntArray2);
                    someIntArray[someOtherOtherOtherInt] = someInt;
                }

                someOtherInt = someIntArray[0];
                // The last word uses word 0 as its right neighbour; the counter equals i after the
                // loop.
                someInt = mixRound(somethingZeroInit, someOtherInt, someInt, someOtherOtherOtherInt, max, someIntArray2) + someIntArray[i];
                someIntArray[i] = someInt;
                max = someOtherOtherInt;
            }
        } else {
            return someIntArray;
        }
    }

    public static final byte[] toBytes(int[] someIntArray, boolean someBoolean) {
        int someInt = someIntArray.length << 2;
        if (someBoolean) {
            int someOtherInt;
            if ((someOtherInt = someIntArray[someIntArray.length - 1]) > someInt) {
                return null;
            } else {
                someInt = someOtherInt;
            }
        }

        byte[] someByteArray = new byte[someInt];

        for (int someOtherInt = 0; someOtherInt < someInt; someOtherInt++) {
            // Byte k comes from bits 8·(k&3) of word k>>>2.
            someByteArray[someOtherInt] = (byte) ((int) (someIntArray[someOtherInt >>> 2] >>> ((someOtherInt & 3) << 3) & 255));
        }

        return someByteArray;
    }

    public static final int[] toInts(byte[] someByteArray, boolean someBoolean) {
        // Rounds up, so 5 bytes need 2 words.
        int someInt = ((someByteArray.length & 3) == 0 ? someByteArray.length >>> 2 : (someByteArray.length >>> 2) + 1);
        int[] someIntArray;
        if (someBoolean) {
            someIntArray = new int[someInt + 1];
            someIntArray[someInt] = someByteArray.length;
        } else {
            someIntArray = new int[someInt];
        }

        int someOtherInt = someByteArray.length;

        for (int someOtherOtherInt = 0; someOtherOtherInt < someOtherInt; someOtherOtherInt++) {
            // Masking with 255 stops sign extension from filling the higher bytes of the word.
            someIntArray[someOtherOtherInt >>> 2] |= (someByteArray[someOtherOtherInt] & 255) << ((someOtherOtherInt & 3) << 3);
        }

        return someIntArray;
    }
}
