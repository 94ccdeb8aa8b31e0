/*
 * Runs the card logic of a video poker game whose cards are Android drawable ids. The 52-entry
 * cardDrawables table is the deck. Entries 0–12 are clubs, then spades, hearts and diamonds, and
 * the position within each block is the rank, from 0 for a two to 12 for an ace. evaluateHand
 * scores five cards into a handRank that indexes both handNameIds and payoutTable. The double-up
 * round goes through deal: it draws one card, compares it with the player's card through
 * calculateDoubleScore, and adds a bonus from evaluateDoubleWin for the double-up cards collected
 * so far, with most intermediate state kept in shared fields.
 */
package com.eb.poker;

import android.content.Context;
import android.util.Log;
import android.widget.Button;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Random;

public class PokerGame {
	public int effort = 0;
	public int[] hand = new int[5];
	public int[] holdCards = new int[5];
	public int[] doubleHand = new int[5];
	public boolean doubleWon = false;
	long doubleWin = 0;
	double doubleBonus = 0;
	public int doubleHandCount = 1;
	public int doubleHandCard = 1;
	public HashMap<Button, Integer> buttonValues = new HashMap<Button, Integer>();
	Random random = new Random();
	int[] cardDrawables = { R.drawable.a2c, R.drawable.a3c, R.drawable.a4c,
			R.drawable.a5c, R.drawable.a6c, R.drawable.a7c, R.drawable.a8c,
			R.drawable.a9c, R.drawable.tc, R.drawable.jc, R.drawable.qc,
			R.drawable.kc, R.drawable.ac, R.drawable.a2s, R.drawable.a3s,
			R.drawable.a4s, R.drawable.a5s, R.drawable.a6s, R.drawable.a7s,
			R.drawable.a8s, R.drawable.a9s, R.drawable.ts, R.drawable.js,
			R.drawable.qs, R.drawable.ks, R.drawable.as, R.drawable.a2h,
			R.drawable.a3h, R.drawable.a4h, R.drawable.a5h, R.drawable.a6h,
			R.drawable.a7h, R.drawable.a8h, R.drawable.a9h, R.drawable.th,
			R.drawable.jh, R.drawable.qh, R.drawable.kh, R.drawable.ah,
			R.drawable.a2d, R.drawable.a3d, R.drawable.a4d, R.drawable.a5d,
			R.drawable.a6d, R.drawable.a7d, R.drawable.a8d, R.drawable.a9d,
			R.drawable.td, R.drawable.jd, R.drawable.qd, R.drawable.kd,
			R.drawable.ad };

	public int handRank = 0;
	public int[] ranks = new int[5];
	public int[] suits = new int[5];
	public int[] doubleRanks = new int[5];
	public int[] doubleSuits = new int[5];

	/**
	 * Scans the whole table without stopping early, so the last matching entry wins. Returns -1
	 * when the id matches no entry.
	 */
	public int findIndexOfCard(int card) {
		int index = -1;
		for (int i = 0; i < cardDrawables.length; i++) {
			if (card == cardDrawables[i]) {
				index = i;
			}
		}
		return index;
	}

	int[] handNameIds = new int[] { R.string.empty_string, R.string.pair,
			R.string.two_pair, R.string.three_of_a_kind, R.string.straight,
			R.string.flush, R.string.full_house, R.string.four_of_a_kind,
			R.string.straight_flush, R.string.royal_flush, R.string.you_lose };

	/**
	 * Bet multipliers, aligned with handNameIds. Two pair pays 2, a full house 10, four of a kind
	 * 60 and a royal flush 500, while index 0, a pair and a losing hand (index 10) pay 0.
	 */
	int[] payoutTable = new int[] { 0, 0, 2, 3, 5, 7, 10, 60, 150, 500, 0 };

	public int betAmount = 0;
	public int winPayout = 0;
	double pwin = 0;
	public int rankIndex = 0;
	public long totalWon = 0;

	int bestRank;	// rank of a three of a kind, excluded when checking pairs
	boolean pairFound;
	boolean isStraight;	
	boolean isFlush;
	boolean hasPair = false;
	boolean hasTwoPair = false;
	boolean hasThreeOfKind = false;
	boolean hasFourOfKind = false;
	boolean isRoyal = false;

	int sortIndex; //used to sort arrays and to check pairs
	int innerIndex; //used to sort arrays
	int swapTemp;	// used for sorting - temp variable to hold card being swapped

	/**
	 * Decodes hand2 into ranks and suits, sorts the ranks, sets the pattern flags and maps them to
	 * handRank. In normal play winPayout becomes payoutTable[handRank] * betsize. In double-up
	 * mode only rankIndex is set. Returns the string resource id of the hand's name. hand2 needs
	 * five cards from cardDrawables: an id that is not in the table leaves that slot with the rank
	 * and suit from the previous call.
	 */
	public int evaluateHand(int betsize, int[] hand2, boolean doubleup) {
		rankIndex = 10;
		hasFourOfKind = false;
		isRoyal = false;
		bestRank = 15; // used to check pairs
		pairFound = false;
		isStraight = false;
		hasTwoPair = false;
		hasThreeOfKind = false;
		hasPair = false;
		isFlush = false;
		bestRank = 15; // used to check pairs
		sortIndex = 0; // used to sort arrays and to check pairs
		for (sortIndex = 0; sortIndex < 5; sortIndex++) {
			for (int i = 0; i < cardDrawables.length; i++) {
				if (hand2[sortIndex] == cardDrawables[i]) {
					if (i < 13) { // clubs
						suits[sortIndex] = 0;
						ranks[sortIndex] = i;
					} else if (i >= 13 && i < 26) {// spades
						suits[sortIndex] = 1;
						ranks[sortIndex] = i - 13;
					} else if (i >= 26 && i < 39) { // hearts
						suits[sortIndex] = 2;
						ranks[sortIndex] = i - 26;
					} else { // diamonds
						suits[sortIndex] = 3;
						ranks[sortIndex] = i - 39;
					}
				}
			}
		}

		// sort cards so lowest number first
		for (sortIndex = 0; sortIndex < 5; sortIndex++) {
			// Bubble sort in which each pass moves the largest remaining rank to the end. Only
			// ranks are sorted and suits stay in dealt order, which is enough because the flush
			// test compares all five suits.
			for (innerIndex = 1; innerIndex < 5 - sortIndex; innerIndex++) {
				if (ranks[innerIndex - 1] > ranks[innerIndex]) {
					swapTemp = ranks[innerIndex - 1];
					ranks[innerIndex - 1] = ranks[innerIndex];
					ranks[innerIndex] = swapTemp;
				}
			}
		}
		// check for flush
		if (suits[0] == suits[1] && suits[0] == suits[2]
				&& suits[0] == suits[3] && suits[0] == suits[4]) {
			isFlush = true;
		}
		// check for straight
		isStraight = true;
		// Each sorted rank must be exactly one above the one before it, so any pair breaks the
		// run.
		for (sortIndex = 1; sortIndex < 5; sortIndex++) {

			if (ranks[sortIndex] != ranks[sortIndex - 1] + 1) {
				isStraight = false;
				break;
			}
		}
		// check for 5 4 3 2 A (low straight)
		if (ranks[0] == 0 && ranks[1] == 1 && ranks[2] == 2 && ranks[3] == 3
				&& ranks[4] == 12)
			isStraight = true;
		// check for royal
		if (isStraight && ranks[0] > 7) {
			// The lowest sorted rank must be above 7, which is a ten or higher (8 is the ten), so
			// only 10-J-Q-K-A sets this. The low straight starts at 0 and never does.
			isRoyal = true;
		}

		// After sorting, four equal ranks can only fill the first four or the last four slots, so
		// these two checks cover every case.
		if ((ranks[0] == ranks[1] && ranks[0] == ranks[2] && ranks[0] == ranks[3])
				|| (ranks[1] == ranks[2] && ranks[1] == ranks[3] && ranks[1] == ranks[4])) {
			hasFourOfKind = true;
		}
		// check for 3 and 2 of a kind
		if (!hasFourOfKind) {
			// Three equal sorted ranks also count as a pair, and bestRank keeps their rank so the
			// pair loop skips those cards. For example, ranks 3,3,3,9,9 give bestRank 3, and the
			// separate pair of 9s then sets hasTwoPair.
			for (sortIndex = 2; sortIndex < 5; sortIndex++) {
				if (ranks[sortIndex - 2] == ranks[sortIndex - 1]
						&& ranks[sortIndex - 1] == ranks[sortIndex]) {
					hasPair = true;
					hasThreeOfKind = true;
					bestRank = ranks[sortIndex];
				}
			}
			// check for pair
			for (sortIndex = 1; sortIndex < 5; sortIndex++) {
				if (ranks[sortIndex - 1] == ranks[sortIndex]
						&& ranks[sortIndex] != bestRank) {
					if (hasPair) {
						hasTwoPair = true;
					}	else {
						hasPair = true;
					}
				}
			}
		}
		// hands can evaluate as having more than one of the above options, but
		// only want highest
		if(hasFourOfKind) {
			// A full house sets both hasTwoPair and hasThreeOfKind, which is why that combination
			// is tested before the two-pair and three-of-a-kind branches.
			handRank=7;
		} else if (hasTwoPair && hasThreeOfKind) {
			handRank = 6;
		} else if (hasTwoPair) {
			handRank = 2;
		} else if (hasThreeOfKind) {
			handRank = 3;
		} else if (hasPair && pairFound) {
			handRank = 1;
		} else if (isStraight && isFlush && isRoyal) {
			handRank = 9;
		} else if (isStraight && isFlush) {
			handRank = 8;
		} else if (isStraight) {
			handRank = 4;
		} else if (isFlush) {
			handRank = 5;
		} else {
			handRank = 10;
		}
		// In double-up mode winPayout is left unchanged, and evaluateDoubleWin reads rankIndex
		// instead.
		if (!doubleup) {
			winPayout = payoutTable[handRank] * betsize;
		} else {
			rankIndex = handRank;
		}
		return handNameIds[handRank];
	}

	/**
	 * Updates doubleScore in place from the ranks stored by the last deal. An ace on either side
	 * doubles it and equal ranks keep it. "h" (drawn card higher) or "l" (drawn card lower)
	 * doubles it when right. A wrong guess or any other choice, including "g", sets it to 0.
	 * currentcard -1 returns the score unchanged and leaves doubleWon as it was.
	 */
	public long doubleHand(String choice, int currentcard) {
		long lastwin = 0;
		if (currentcard == -1) {
			lastwin = doubleScore;
		} else {
			doubleWon = false;
			if (firstCardValue == 12 || currentCardValue == 12) {
				// aces always win
				doubleWon = true;
				doubleScore = 2 * doubleScore;

			} else if (firstCardValue == currentCardValue) {
				doubleWon = true;

			} else {
				int mult = 0;
				switch (choice) {
				case "h":
					if (firstCardValue > currentCardValue) {
						mult = 2;
						doubleWon = true;
					}
					break;
				case "l":
					if (firstCardValue < currentCardValue) {
						mult = 2;
						doubleWon = true;
					}
					break;
				case "g":
				}
				doubleScore = mult * doubleScore;
			}
			lastwin = doubleScore;
		}
		return lastwin;
	}

	/**
	 * Uses the handRank from the latest evaluateHand. After resetState that is 0, the empty-string
	 * resource.
	 */
	public String getHandName(Context context) {
		return context.getResources().getString(handNameIds[handRank]);
	}

	/**
	 * Clears one round's scores and hands. -1 marks empty card slots. effort is not reset here, so
	 * it keeps counting across rounds.
	 */
	public void resetState() {
		doubleScoreTemp = 0;
		previousDoubleScore = 0;
		doubleScore = 0;
		handRank = 0;
		betAmount = 0;
		winPayout = 0;
		pwin = 0;
		rankIndex = 0;
		buttonValues = new HashMap<Button, Integer>();
		doubleWon = false;
		hand = new int[] { -1, -1, -1, -1, -1 };
		holdCards = new int[] { -1, -1, -1, -1, -1 };
		doubleHand = new int[] { -1, -1, -1, -1, -1 };
		doubleRanks = new int[] { -1, -1, -1, -1, -1 };
		doubleSuits = new int[] { -1, -1, -1, -1, -1 };
		doubleHandCount = 1;
		doubleHandCard = 1;
		doubleHandRetry = 2;
		doubleHandStep = 0;
		doubleNote = "";
	}

	/**
	 * Appends the text to a private app file only when GlobalState.debugMode is nonzero; otherwise
	 * nothing is written and false is returned. Returns true only after both the write and the
	 * close complete.
	 */
	public boolean saveToFile(Context context, String filename, String context2) {
		boolean success = false;
		if (GlobalState.debugMode != 0) {
			Log.i("TESTE", "SAVE");
			try {
				FileOutputStream fOut = context.openFileOutput(filename,
						Context.MODE_APPEND);
				Writer out = new OutputStreamWriter(fOut);
				out.write(context2);
				Log.d("WRITING FILE: ", filename + ":" + context2);
				out.close();// commit result to file
				success = true;
			} catch (IOException ex) {
				ex.printStackTrace();
				Log.d("Exc WRITING FILE: ", filename + ":" + context2);
			}
		}
		return success;
	}

	public int doubleHandStep;
	public int doubleHandRetry;
	/**
	 * The running double-up stake. calculateDoubleScore only reads it and leaves its result in
	 * doubleScoreTemp, while doubleHand(String, int) overwrites it.
	 */
	public long doubleScore;
	public long doubleScoreTemp;
	public long previousDoubleScore;
	public String doubleNote;
	int cardIndex;
	/**
	 * Rank of the card drawn by deal; currentCardValue is the rank of the player's card. Both run
	 * from 0 (two) to 12 (ace), or -1 for an id not in the table, and deal must set them before
	 * calculateDoubleScore or doubleHand reads them.
	 */
	int firstCardValue;
	int currentCardValue;

	/**
	 * Draws one random card into hand[0], scores the double-up guess against it and stores the
	 * bonus in pwin, then returns the same hand array. A negative available is treated as 0.
	 */
	public int[] deal(double available, String choice, int currentCard, int bet) {

		betAmount = bet;
		cardIndex = 0;
		// nextInt(52) yields 0 to 51, one index per table entry, so every card is equally likely
		// on each draw.
		cardIndex = random.nextInt(52);
		hand[0] = cardDrawables[cardIndex];
		rankIndex = 0;

		// Counts draws across all calls. Once it passes 100, the redraw checks below are skipped.
		effort++;
		doubleWon = false;

		if (available < 0) {
			available = 0;
		}

		// rank values of the player's card and of the drawn card
		currentCardValue = cardRank(currentCard);
		firstCardValue = cardRank(hand[0]);

		// debugging and analysis log, written to a local file
		String myOutput = "";
		myOutput += "\nMyMisc:" + GlobalState.getNetCredits();
		myOutput += ",ped.win:" + winPayout;
		myOutput += ",ped.doubleScore:" + doubleScore;
		myOutput += ",ped.previousDoubleScore:" + previousDoubleScore;
		myOutput += ",ped.doubleScoreTemp:" + doubleScoreTemp;
		myOutput += ",ped.pwin:" + pwin;
		myOutput += ",ped.doubleHandCard:" + doubleHandCard;
		myOutput += ",ped.doubleHandCount:" + doubleHandCount;
		myOutput += ",ped.doubleHandRetry:" + doubleHandRetry;
		myOutput += ",ped.doubleHandStep:" + doubleHandStep;
		myOutput += ",ped.doubleLastResult:" + doubleWon;
		myOutput += ",ped.currentCardValue:" + currentCardValue;
		myOutput += ",ped.two:" + hasTwoPair;
		myOutput += ",ped.three:" + hasThreeOfKind;
		myOutput += ",ped.four:" + hasFourOfKind;
		myOutput += ",ped.straight:" + isStraight;
		myOutput += ",ped.effort:" + effort;
		myOutput += ",ped.hand[0]:" + findIndexOfCard(hand[0]);
		myOutput += ",ped.hand[0]:" + cardRank(hand[0]);
		myOutput += ",ped.currentcard:" + currentCard;
		myOutput += ",ped.panswer:" + choice;
		// The file name uses the process-start seconds, so every draw in one run appends to the
		// same log.
		saveToFile(GlobalState.appContext, "logped." + GlobalState.epochSeconds, myOutput);

		// score of the double-up guess with the drawn card
		doubleWin = 0;
		doubleBonus = 0;

		// Any positive result counts as won. That includes a tie or "g", which return the
		// unchanged doubleScore, so with a stake of 0 they count as lost.
		doubleWin = calculateDoubleScore(choice, currentCard);
		doubleWon = doubleWin > 0;

		// The drawn card goes into slot doubleHandCard - 1, so doubleHandCard must be 1 to 5.
		// evaluateDoubleWin then scores that many slots.
		doubleHand[doubleHandCard - 1] = hand[0];
		doubleBonus = evaluateDoubleWin();

		if (!doubleWon) {
			doubleBonus = 0;
		}

		if (effort > 100) {
			pwin = doubleBonus;
		} else {

			// redraw when the payout would exceed the available credits, or a
			// quarter of them when the drawn card is a 2, 3, Q, K or A
			if (doubleWin + doubleBonus > available)

			{
				// Recursion ends once a draw passes both checks or effort exceeds 100. doubleWin
				// and doubleBonus are fields, so after the nested call returns they hold the last
				// draw's values. For example, with available 400, a result of 500 always redraws.
				deal(available, choice, currentCard, bet);
			} else if (doubleWin + doubleBonus > available / 4
					&& (cardRank(hand[0]) == 0 || cardRank(hand[0]) == 11
							|| cardRank(hand[0]) == 12
							|| cardRank(hand[0]) == 1 || cardRank(hand[0]) == 10)) {
				// With available 400, a result of 150 redraws when the drawn card is a king (rank
				// 11) but stands for a seven (rank 5), because 150 exceeds 400 / 4 = 100.
				deal(available, choice, currentCard, bet);

			}

			if (doubleHandCard == 5) {
				doubleHand[0] = doubleHand[4];

			}

			pwin = doubleBonus;
		}

		return hand;
	}

	/**
	 * Scores the first doubleHandCard cards at betAmount. With three cards, three equal ranks pay
	 * 60x. With four, four of a kind pays 60x, three of a kind 3x and two pairs 2x. With five,
	 * evaluateHand's table decides. One or two cards, or no match, pay 0.
	 */
	public double evaluateDoubleWin() {
		double newamount = 0;

		for (int i = 0; i < doubleHandCard; i++) {
			for (int j = 0; j < cardDrawables.length; j++) {
				if ((doubleHand[i] == cardDrawables[j])) {
					if (j < 13) { // clubs
						doubleSuits[i] = 0;
						doubleRanks[i] = j;
					} else if (j >= 13 && j < 26) {// spades
						doubleSuits[i] = 1;
						doubleRanks[i] = j - 13;
					} else if (j >= 26 && j < 39) { // hearts
						doubleSuits[i] = 2;
						doubleRanks[i] = j - 26;
					} else { // diamonds
						doubleSuits[i] = 3;
						doubleRanks[i] = j - 39;
					}
				}
			}
		}

		for (int i = 0; i < doubleHandCard; i++) {
			// The same bubble sort as in evaluateHand, limited to the cards collected so far.
			for (int j = 1; j < doubleHandCard - i; j++) {
				if (doubleRanks[j - 1] > doubleRanks[j]) {
					int temp = doubleRanks[j - 1];
					doubleRanks[j - 1] = doubleRanks[j];
					doubleRanks[j] = temp;
				}
			}
		}
		switch (doubleHandCard) {
			case 3:
				if (doubleRanks[0] == doubleRanks[1]) {
					if (doubleRanks[1] == doubleRanks[2]) {
						newamount = (betAmount * 60);
					}
				}
				break;
			case 4:
				// This is the shared flag that evaluateHand also sets, so it is cleared here to
				// keep a previous evaluation from skipping the three-of-a-kind check.
				hasFourOfKind = false;
				if (doubleRanks[0] == doubleRanks[1]
						&& doubleRanks[0] == doubleRanks[2]
						&& doubleRanks[0] == doubleRanks[3]) {

					newamount = (betAmount * 60);
					hasFourOfKind = true;

				}

				if (!hasFourOfKind) {

					if ((doubleRanks[1] == doubleRanks[0] && doubleRanks[1] == doubleRanks[2])
							|| (doubleRanks[2] == doubleRanks[1] && doubleRanks[2] == doubleRanks[3])) {
						newamount = (betAmount * 3);
					} else if (doubleRanks[0] == doubleRanks[1]
							&& doubleRanks[2] == doubleRanks[3]) {
						newamount = (betAmount * 2);

					}
				}
				break;
			case 5:
				// In double-up mode evaluateHand fills rankIndex rather than winPayout. It also
				// overwrites the shared ranks, suits, handRank and flags.
				this.evaluateHand(betAmount, doubleHand, true);
				int testx = payoutTable[rankIndex];
				newamount = betAmount * testx;
				break;
		}

		return newamount;
	}

	/**
	 * Gives the rank of a card id regardless of suit. For example, index 40 falls in the diamonds
	 * block and gives 40 - 39 = 1, a three.
	 */
	public int cardRank(int carddrawable) {
		int rank = -1;
		for (int i = 0; i < cardDrawables.length; i++) {
			if (carddrawable == cardDrawables[i]) {
				if (i < 13) { // clubs
					rank = i;

				} else if (i >= 13 && i < 26) {// spades
					rank = i - 13;

				} else if (i >= 26 && i < 39) { // hearts
					rank = i - 26;

				} else { // diamonds
					rank = i - 39;

				}
			}
		}
		return rank;
	}

	/**
	 * Works out the double-up result without changing doubleScore and leaves the same value in
	 * doubleScoreTemp. currentCard -1 keeps the score, an ace on either side doubles it, and a tie
	 * or "g" keeps it. "h" or "l" doubles it when right and gives 0 otherwise. For example, a
	 * stake of 50, player's card a seven (rank 5), drawn card a nine (rank 7) and choice "h": 7 >
	 * 5, so the result is 100.
	 */
	public long calculateDoubleScore(String choice, int currentCard) {
		doubleScoreTemp = doubleScore;

		long lastwin = 0;
		if (currentCard == -1) {
			lastwin = doubleScoreTemp;
		} else if (firstCardValue == 12 || currentCardValue == 12) { // aces
																		// always
																		// win
			lastwin = 2 * doubleScore;
			doubleScoreTemp = lastwin;
		} else if (firstCardValue == currentCardValue || "g".equals(choice)) { // tie
																			// or
																			// guess
			lastwin = doubleScore;
		} else {
			int mult = 0;
			switch (choice) {
			case "h":
				if (firstCardValue > currentCardValue) {
					mult = 2;
				}
				break;
			case "l":
				if (firstCardValue < currentCardValue) {
					mult = 2;
				}
				break;
			case "g":
			}
			doubleScoreTemp = mult * doubleScore;
			lastwin = mult * doubleScore;
		}
		return lastwin;

	}

}
