/*
 * Checks the card rules directly on HandModel, PokerGame2 and PokerGame, with no screens or
 * server. Hand tests use bet 500 and a limit of 1e9, so the first deal or draw is always accepted.
 * The double-up tests replace the game's Random with one whose nextInt returns a fixed index,
 * which fixes the drawn card. Every expected amount follows from the bet, the stake and the payout
 * it produces.
 */
package com.eb.poker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

// The draw hand's rules (HandModel on PokerGame) and the double-up's (PokerGame2); no server needed
@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {

    /**
     * JUnit creates a new test instance for every test, so each test gets a new HandModel. reset()
     * still runs between rounds inside a test.
     */
    private final HandModel hand = new HandModel();

    private int[] cards(int... ids) {
        return ids;
    }

    /**
     * Every dealt card must belong to cardDrawables, and all five must differ, checked over 50
     * deals.
     */
    @Test
    public void dealGivesFiveDistinctCardsOfTheDeck() {
        Set<Integer> deck = new HashSet<Integer>();
        for (int card : hand.cardDrawables) {
            deck.add(card);
        }
        for (int round = 0; round < 50; round++) {
            hand.reset();
            int[] dealt = hand.dealHand(500, 1e9);
            Set<Integer> distinct = new HashSet<Integer>();
            for (int card : dealt) {
                assertTrue(deck.contains(card));
                distinct.add(card);
            }
            assertEquals(5, distinct.size());
        }
    }

    @Test
    public void drawKeepsHeldCardsAndReplacesTheOthersFromTheRestOfTheDeck() {
        hand.reset();
        // Sets the flag before the deal, and the deal leaves it set.
        hand.setDrawPhase(true);
        int[] dealt = hand.dealHand(500, 1e9);
        assertTrue(hand.isHoldPhase());
        // Holds the first and fourth cards. The other three must be new and not any of the five
        // dealt cards.
        hand.setHeld(0, true);
        hand.setHeld(3, true);
        int[] drawn = hand.replaceCards(1e9);
        Set<Integer> distinct = new HashSet<Integer>();
        for (int i = 0; i < 5; i++) {
            distinct.add(drawn[i]);
            if (i == 0 || i == 3) {
                assertEquals(dealt[i], drawn[i]);
            } else {
                for (int card : dealt) {
                    assertNotEquals(card, drawn[i]);
                }
            }
        }
        assertEquals(5, distinct.size());
    }

    /**
     * At bet 500, payout is the table entry times the bet. For example, the full house pays 5000,
     * a table entry of 10, and the later hands pay entries of 60, 150, 500 and 2.
     */
    @Test
    public void finalHandIsRankedAndPaidForTheBetAndJackpotsGoToTheCredits() {
        hand.reset();
        // Dealt only to set betAmount to 500. applyDraw replaces these cards.
        hand.dealHand(500, 1e9);
        hand.fullHouseBonus = 10000;
        hand.fourKindBonus = 99999;
        hand.straightFlushBonus = 150000;
        hand.setCredits(1000);

        hand.applyDraw(3, cards(R.drawable.a7c, R.drawable.a7h, R.drawable.a7d, R.drawable.kc, R.drawable.ks));
        assertEquals(6, hand.handRank);
        assertEquals("Full House", hand.getHandName(RuntimeEnvironment.getApplication()));
        assertEquals(5000, hand.computePayout());
        assertEquals(5000, hand.pendingWin);
        // 1000 starting credits plus the 10000 full-house bonus. pendingWin is not added.
        assertEquals(11000, hand.getCredits());
        assertEquals(1, hand.bonusCount);

        hand.applyDraw(3, cards(R.drawable.qc, R.drawable.qs, R.drawable.qh, R.drawable.qd, R.drawable.a2c));
        assertEquals(7, hand.handRank);
        assertEquals(30000, hand.computePayout());
        // 11000 + 99999.
        assertEquals(110999, hand.getCredits());

        hand.applyDraw(3, cards(R.drawable.a5h, R.drawable.a6h, R.drawable.a7h, R.drawable.a8h, R.drawable.a9h));
        assertEquals(8, hand.handRank);
        assertEquals(75000, hand.computePayout());
        assertEquals(260999, hand.getCredits());
        // 110999 + 150000 = 260999, the third jackpot.
        assertEquals(3, hand.bonusCount);

        hand.applyDraw(3, cards(R.drawable.td, R.drawable.jd, R.drawable.qd, R.drawable.kd, R.drawable.ad));
        assertEquals(9, hand.handRank);
        assertEquals(250000, hand.computePayout());
        // Rank 9 pays 250000 but no jackpot, so credits don't move.
        assertEquals(260999, hand.getCredits());

        // Two threes and two jacks rank 2 and pay 1000.
        hand.applyDraw(3, cards(R.drawable.a3c, R.drawable.a3s, R.drawable.jh, R.drawable.jd, R.drawable.a9c));
        assertEquals(2, hand.handRank);
        assertEquals(1000, hand.computePayout());

        // Rank 10 pays nothing, and credits stay where they were.
        hand.applyDraw(3, cards(R.drawable.a2c, R.drawable.a5s, R.drawable.a9h, R.drawable.jd, R.drawable.kc));
        assertEquals(10, hand.handRank);
        assertEquals(0, hand.pendingWin);
        assertEquals(260999, hand.getCredits());
    }

    /**
     * Limit 0 makes the deal retry until the dealt hand pays nothing, and a limit of 1000 then
     * caps what the draw may pay.
     */
    @Test
    public void noHandPaysMoreThanTheMachineLimit() {
        for (int round = 0; round < 200; round++) {
            hand.reset();
            hand.dealHand(500, 0);
            assertEquals(0, hand.computePayout());
            hand.replaceCards(1000);
            assertTrue(hand.computePayout() <= 1000);
        }
    }

    // the double-up: the next card (drawn at index) against the player's card
    private PokerGame2 doubleUp(long stake, final int drawnIndex) {
        // Each call builds a new game, so the pinned Random and the stake belong to that scenario
        // only.
        PokerGame2 game = new PokerGame2();
        game.reset();
        game.stake = stake;
        // nextInt ignores its bound and always returns drawnIndex, so the drawn card is the same
        // every time.
        game.random = new Random() {
            @Override
            public int nextInt(int bound) {
                return drawnIndex;
            }
        };
        return game;
    }

    @Test
    public void doubleUpHighLowTieAceAndJoker() {
        // Indexes into the double-up's cards, chosen for the cards the test gives these names.
        int nine = 7, five = 3, ace = 12, joker = 52;
        PokerGame2 game = doubleUp(1000, nine);
        game.deal(1e9, "h", R.drawable.a5s, 500);
        // Guessing high on a higher card doubles the stake, 1000 to 2000.
        assertEquals(2000, game.gambleWin("h", R.drawable.a5s));
        assertTrue(game.won);
        assertEquals(2000, game.stake);

        game = doubleUp(1000, nine);
        game.deal(1e9, "l", R.drawable.a5s, 500);
        // A wrong guess loses everything: the stake falls to 0 and won is false.
        assertEquals(0, game.gambleWin("l", R.drawable.a5s));
        assertFalse(game.won);
        assertEquals(0, game.stake);

        game = doubleUp(1000, five);
        // A tie returns the 1000 stake and still counts as won.
        game.deal(1e9, "h", R.drawable.a5s, 500);
        assertEquals(1000, game.gambleWin("h", R.drawable.a5s));
        assertTrue(game.won);

        // Drawn against a five, the ace wins a low guess, so here it ranks below the five.
        game = doubleUp(1000, ace);
        game.deal(1e9, "l", R.drawable.a5s, 500);
        assertEquals(2000, game.gambleWin("l", R.drawable.a5s));

        // The joker sets multiplier 2, so winning on 1000 pays 4000 instead of 2000.
        game = doubleUp(1000, joker);
        game.deal(1e9, "l", R.drawable.kd, 500);
        assertEquals(2, game.multiplier);
        assertEquals(4000, game.gambleWin("l", R.drawable.kd));

        game = doubleUp(1000, nine);   // a guess made at run time keeps the stake in the estimate
        game.deal(1e9, new String("g"), R.drawable.a5s, 500);
        assertEquals(1000, game.gambleAmount(new String("g"), R.drawable.a5s));
    }

    // PokerGame's double-up: the drawn card (a seven, index) against the player's five of spades
    private PokerGame pokerGameDoubleUp(String choice) {
        PokerGame game = new PokerGame();
        game.resetState();
        // Score 1000, with the player's two sevens set in doubleHand ahead of the deal.
        game.doubleScore = 1000;
        game.effort = 100;   // no redraw: the bonus is paid as drawn
        game.doubleHandCard = 3;
        game.doubleHand[0] = R.drawable.a7c;
        game.doubleHand[1] = R.drawable.a7h;
        // Index 44 gives the seven that, with the two held sevens, makes three of a kind.
        game.random = new Random() {
            @Override
            public int nextInt(int bound) {
                return 44;
            }
        };
        // A huge limit and bet 500 make the deal keep this card.
        game.deal(1e9, choice, R.drawable.a5s, 500);
        return game;
    }

    @Test
    public void pokerGameDoubleUpPaysTheThirdCardsBonusOnAWinAndKeepsTheScoreOnAGuess() {
        PokerGame game = pokerGameDoubleUp("h");
        // A high guess on the seven against the five doubles 1000 to 2000.
        assertEquals(2000, game.doubleWin);
        assertTrue(game.doubleWon);
        assertEquals(30000, game.pwin, 0);   // three sevens

        // A lost guess pays neither the doubled score nor the three-sevens bonus.
        game = pokerGameDoubleUp("l");
        assertEquals(0, game.doubleWin);
        assertEquals(0, game.pwin, 0);

        // Set by hand, so the guess is scored on these two values, and the result keeps the 1000
        // score.
        game.firstCardValue = 5;
        game.currentCardValue = 3;
        assertEquals(1000, game.calculateDoubleScore(new String("g"), R.drawable.a5s));
    }
}
