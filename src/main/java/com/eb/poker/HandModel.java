/*
 * Holds one five-card hand through the deal, the holds, the draw and the final ranking, using the
 * deck, random, payout table and evaluation inherited from PokerGame. dealHand and replaceCards
 * keep re-shuffling, up to 100 times, until the hand pays no more than the caller's limit.
 * applyDraw then ranks the final cards, stores their pay in pendingWin and adds any jackpot
 * straight to credits. All state lives in public or private fields of one instance, so reset()
 * must come between rounds.
 */
package com.eb.poker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

// The game screen's five-card draw hand, ranked and paid by PokerGame's rules
public class HandModel extends PokerGame {

    public int multiplier = 1;
    public int gambleAmount = 0;
    /**
     * Pay of the last applied hand, kept apart from credits until the caller settles it.
     */
    public int pendingWin = 0;
    /**
     * Counts jackpots paid since the last reset.
     */
    public int bonusCount = 0;
    /**
     * Jackpot amounts for hand ranks 6, 7 and 8. A value of 0 (fullHouseBonus by default) pays
     * nothing and doesn't count as a bonus.
     */
    public int fullHouseBonus = 0;
    public int fourKindBonus = 99999;
    public int straightFlushBonus = 1500 * 100;
    public int[] drawValues = new int[5];

    private long credits = 0;
    private boolean drawPhase = false;
    /**
     * One flag per card position. Each flag is read by replaceCards to decide whether that card is
     * kept.
     */
    private boolean[] held = new boolean[5];

    public long getCredits() {
        return credits;
    }

    public void setCredits(long credits) {
        this.credits = credits;
    }

    public void reset() {
        resetState();
        // A new array, so a reference taken earlier through getHeld no longer sees later holds.
        held = new boolean[5];
        pendingWin = 0;
        bonusCount = 0;
        drawPhase = false;
    }

    // cards may be held between the deal and the draw
    public void setDrawPhase(boolean drawPhase) {
        this.drawPhase = drawPhase;
    }

    public boolean isHoldPhase() {
        return drawPhase;
    }

    /**
     * Returns the live array rather than a copy, so writes through it change which cards
     * replaceCards keeps.
     */
    public boolean[] getHeld() {
        return held;
    }

    public void setHeld(int index, boolean isHeld) {
        held[index] = isHeld;
    }

    public void setCards(int[] cards) {
        // Cloned so later changes to the caller's array don't reach the hand.
        hand = cards.clone();
    }

    public int rankOf(int card) {
        return cardRank(card);
    }

    public int computePayout() {
        // Relies on handRank and betAmount left by the most recent evaluation. For example, a full
        // house at bet 500 pays 5000.
        return payoutTable[handRank] * betAmount;
    }

    // five distinct cards; dealt again while the hand would pay more than the limit
    public int[] dealHand(int bet, double limit) {
        // Stored for computePayout and for every later evaluation, including the one in
        // replaceCards.
        betAmount = bet;
        // If none of the 100 deals is within the limit, the hand from the last try is kept.
        for (int tries = 0; tries < 100; tries++) {
            List<Integer> deck = shuffledDeck(new int[0]);
            for (int i = 0; i < 5; i++) {
                hand[i] = deck.get(i);
            }
            // This evaluation also sets handRank, so computePayout afterwards matches the returned
            // hand.
            if (payFor(hand) <= limit) {
                break;
            }
        }
        // Card ranks are copied out for the caller after the deal is final.
        for (int i = 0; i < 5; i++) {
            drawValues[i] = cardRank(hand[i]);
        }
        // A copy is returned, so the caller can't alter the hand.
        return hand.clone();
    }

    // the cards not held are replaced from the rest of the deck, within the limit
    public int[] replaceCards(double limit) {
        // Starts as the current hand, so the result is defined even before the loop runs.
        int[] drawn = hand.clone();
        for (int tries = 0; tries < 100; tries++) {
            // All five current cards, held or not, are left out of the deck, so a replacement
            // never repeats a dealt card.
            List<Integer> rest = shuffledDeck(hand);
            // Each try starts again from the undrawn hand, so replacements from a rejected try
            // don't carry over.
            drawn = hand.clone();
            for (int i = 0; i < 5; i++) {
                if (!held[i]) {
                    // Takes the top card of the shuffled remainder. Each removal shrinks the list,
                    // so two positions never get the same card.
                    drawn[i] = rest.remove(0);
                }
            }
            if (payFor(drawn) <= limit) {
                break;
            }
        }
        // handRank was last set from these cards, so computePayout now matches the drawn hand.
        hand = drawn;
        return drawn.clone();
    }

    // ranks the final hand: its pay waits for the double-up, a jackpot goes to the credits
    public void applyDraw(int action, int[] cards) {
        hand = cards.clone();
        // Sets handRank as a side effect, which the jackpot choice below depends on.
        pendingWin = payFor(hand);
        int jackpot = 0;
        if (handRank == 6) {
            jackpot = fullHouseBonus;
        } else if (handRank == 7) {
            jackpot = fourKindBonus;
        } else if (handRank == 8) {
            jackpot = straightFlushBonus;
        }
        // Example: credits 1000 and a full house with fullHouseBonus 10000 give 11000, while the
        // full house's own pay stays in pendingWin.
        if (jackpot > 0) {
            credits += jackpot;
            bonusCount++;
        }
    }

    private int payFor(int[] cards) {
        // The third argument is always false in this class.
        evaluateHand(betAmount, cards, false);
        return computePayout();
    }

    private List<Integer> shuffledDeck(int[] without) {
        List<Integer> deck = new ArrayList<Integer>();
        for (int card : cardDrawables) {
            deck.add(card);
        }
        for (int card : without) {
            // Removes by value through Integer.valueOf. remove with a plain int would remove by
            // index instead.
            deck.remove(Integer.valueOf(card));
        }
        // Shuffles with the inherited random, so a fixed Random gives repeatable deals.
        Collections.shuffle(deck, random);
        return deck;
    }
}
