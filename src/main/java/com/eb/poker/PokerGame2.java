/*
 * Runs a single-card higher-or-lower gamble and scores collected cards against a poker-hand pay
 * table. deal draws one of 53 card images (52 cards plus a joker) and values the gamble against
 * the dealer card through gambleAmount. It draws again while the possible win is too large for the
 * credits it was given. gambleWin then settles the guess, updating stake and won. Cards are
 * drawable resource ids: their position in cardImages gives the suit (a block of 13) and the rank
 * (the offset within the block, with 13 for the joker). Drawn cards collect in cardsDrawn, and
 * computePayout and evaluateHand score them against payouts. reset puts the per-round fields back
 * to their starting values and fills the card arrays with -1.
 */
package com.eb.poker;

import android.content.Context;
import android.widget.Button;

import java.util.HashMap;
import java.util.Random;

public class PokerGame2 {

    /**
     * Normally 1; it becomes 2 once cardRank sees the joker. deal sets it back to 1 before ranking
     * the two cards.
     */
    public int multiplier = 1;
    /**
     * Counts deal calls, including nested re-deals. reset does not clear it, and once it passes
     * 100, deal skips the credit checks.
     */
    public int dealCount = 0;

    public int[] hand = new int[5];
    public int[] heldCards = new int[5];
    /**
     * Cards collected so far. deal writes slot cardCount - 1, and computePayout reads the first
     * cardCount slots.
     */
    public int[] cardsDrawn = new int[5];

    public boolean won = false;

    boolean flush;
    boolean straight;
    boolean highStraight;

    boolean fourOfAKind;
    boolean highPair;
    boolean pair;
    boolean twoPair;
    boolean threeOfAKind;

    long baseWin = 0;
    double drawPayout = 0;

    public int minBet = 1;
    /**
     * The number of cardsDrawn slots that computePayout scores. Only the values 3, 4 and 5 can
     * produce a payout.
     */
    public int cardCount = 1;

    public HashMap<Button, Integer> buttonValues = new HashMap<Button, Integer>();

    int tripleValue;

    int sortIndex;
    int drawIndex;
    int cardIndex;
    int swapValue;

    public int doubleFactor;
    public int stepCount;
    public String lastMessage;

    Random random = new Random();

    /**
     * The index order defines each card. Indexes 0-12, 13-25, 26-38 and 39-51 are the four suit
     * blocks, each running from the 2 drawable to the ace drawable, and 52 is the joker. cardRank,
     * computePayout and evaluateHand all take rank and suit from this order.
     */
    int[] cardImages = new int[]{R.drawable.a2c,R.drawable.a3c,R.drawable.a4c,R.drawable.a5c,R.drawable.a6c,R.drawable.a7c,R.drawable.a8c,R.drawable.a9c,R.drawable.tc,R.drawable.jc,R.drawable.qc,R.drawable.kc,R.drawable.ac,
            R.drawable.a2s,R.drawable.a3s,R.drawable.a4s,R.drawable.a5s,R.drawable.a6s,R.drawable.a7s,R.drawable.a8s,R.drawable.a9s,R.drawable.ts,R.drawable.js,R.drawable.qs,R.drawable.ks,R.drawable.as,
            R.drawable.a2h,R.drawable.a3h,R.drawable.a4h,R.drawable.a5h,R.drawable.a6h,R.drawable.a7h,R.drawable.a8h,R.drawable.a9h,R.drawable.th,R.drawable.jh,R.drawable.qh,R.drawable.kh,R.drawable.ah,
            R.drawable.a2d,R.drawable.a3d,R.drawable.a4d,R.drawable.a5d,R.drawable.a6d,R.drawable.a7d,R.drawable.a8d,R.drawable.a9d,R.drawable.td,R.drawable.jd,R.drawable.qd,R.drawable.kd,R.drawable.ad,R.drawable.jkx4
    };

    /**
     * Scans the whole array and returns the last matching position (0-52), or -1 when card is not
     * one of these ids.
     */
    public int indexOfCard(int card) {
        int index = -1;

        for(int i = 0; i < cardImages.length; i++){
            if (card == cardImages[i]) {
                index = i;
            }
        }
        return index;
    }

    public int handRank = 0;
    public int[] ranks = new int[5];
    public int[] suits = new int[5];

    public int[] drawRanks = new int[5];
    public int[] drawSuits = new int[5];

    /**
     * Indexed by handRank: 0 is the empty name, 1 is pair, and so on up to 9 for royal flush; 10
     * is the losing hand.
     */
    int[] handNames = new int[]{R.string.empty_string,R.string.pair,R.string.two_pair,R.string.three_of_a_kind,R.string.straight,R.string.flush,R.string.full_house, R.string.four_of_a_kind, R.string.straight_flush,R.string.royal_flush,R.string.you_lose};

    public int betAmount = 0;
    /**
     * The bet multiplier for each handRank, parallel to handNames. For example, a flush (rank 5)
     * with a bet of 3 pays 7 * 3 = 21; rank 10 pays nothing.
     */
    int[] payouts = new int[]{0,0,2,3,5,7,10,60,150,500,0};

    public int payout = 0;
    double computedWin = 0;
    public int selectedRank = 0;

    public long stake;
    public long winAmount;
    public long roundTotal;

    public long totalCredits = 0;

    /**
     * Clears the stake, the win and rank fields and the button map for a new round, and sets
     * doubleFactor to 2. dealCount and totalCredits keep their values.
     */
    public void reset() {
        winAmount = 0;
        roundTotal = 0;
        stake = 0;
        handRank = 0;
        betAmount = 0;
        payout = 0;
        computedWin = 0;
        selectedRank = 0;
        buttonValues = new HashMap<Button, Integer>();
        won = false;

        hand = new int[]{-1, -1, -1, -1, -1};
        heldCards = new int[]{-1, -1, -1, -1, -1};
        cardsDrawn = new int[]{-1, -1, -1, -1, -1};
        drawRanks = new int[]{-1, -1, -1, -1, -1};
        drawSuits = new int[]{-1, -1, -1, -1, -1};
        minBet = 1;
        cardCount = 1;
        doubleFactor = 2;
        stepCount = 0;
        lastMessage = "";
    }

    int dealerRank;
    int playerRank;

    /**
     * Draws the player's card for a gamble against the dealer card card, using the stake already
     * set. mcredits is the amount that can be paid out, and a negative value counts as 0. The
     * method returns the shared hand array, whose slot 0 holds the drawn card.
     */
    public int[] deal(double mcredits, String buttonText, int card, int betA ) {
        betAmount = betA;
        drawIndex = 0;

        // nextInt(53) gives 0-52, so the joker can be drawn.
        drawIndex = random.nextInt(53);
        hand[0] =  cardImages[drawIndex];
        selectedRank = 0;
        dealCount ++;
        won = false;
        multiplier = 1;


        if (mcredits < 0) {
            mcredits = 0;
        }
        // Both ranks are taken after multiplier was set back to 1, so a joker on either side
        // leaves multiplier at 2 for gambleAmount.
        dealerRank = cardRank(card);
        playerRank = cardRank(hand[0]);
        baseWin = 0;drawPayout = 0;
        // The potential gamble win for this card, computed without changing stake or won.
        baseWin = gambleAmount(buttonText,card);

        cardsDrawn[cardCount -1] = hand[0] ;
        drawPayout = computePayout();
        // drawPayout counts only while won is set, and deal clears won above.
        if (!won)
            drawPayout = 0;
        // After 100 deals the card stands whatever its win. Because every nested call increments
        // dealCount, this also bounds the recursion below.
        if (dealCount > 100) {
            computedWin = drawPayout;
            return hand;
        }

        // Deal again when the possible win is too large for the available credits
        if (baseWin + drawPayout > mcredits) {
            // hand, baseWin, drawPayout and cardsDrawn are fields, so the nested call overwrites
            // them. The outer call then returns the card from the innermost deal.
            deal(mcredits, buttonText, card, betA);
        } else if ((baseWin + drawPayout > mcredits/4) && (cardRank(hand[0]) == 0 || cardRank(hand[0]) == 11 || cardRank(hand[0]) == 12   ||cardRank(hand[0]) == 1 || cardRank(hand[0]) == 10))  {
            deal(mcredits, buttonText, card, betA);
        }

        if (cardCount == 5)  {
            // With five cards, slot 0 is overwritten by slot 4.
            cardsDrawn[0] =  cardsDrawn[4] ;
        }

        computedWin = drawPayout;
        return hand;
    }

    /**
     * Scores the first cardCount cards of cardsDrawn and returns the win in bet units times
     * betAmount. A count of 1 or 2 always gives 0.
     */
    public double computePayout() {
        double total = 0;

        // A slot whose id matches no image keeps its old drawRanks value. The joker falls to the
        // last branch as suit 3, rank 13.
        for (int i = 0; i < cardCount; i++) {
            for (int j = 0; j < cardImages.length; j++) {
                if (cardsDrawn[i] == cardImages[j]) {
                    if (j < 13) {
                        drawSuits[i] = 0;
                        drawRanks[i] = j;
                    } else if (j >= 13 && j < 26) {
                        drawSuits[i] = 1;
                        drawRanks[i] = j - 13;
                    } else if (j >= 26 && j < 39) {
                        drawSuits[i] = 2;
                        drawRanks[i] = j - 26;
                    } else {
                        drawSuits[i] = 3;
                        drawRanks[i] = j - 39;
                    }
                }
            }
        }

        // A bubble sort on ranks only, which places equal ranks side by side. Suits are not
        // reordered with them and are not used for 3 or 4 cards.
        for (int i = 0; i < cardCount; i++) {
            for (int j = 1; j < cardCount - i; j++) {
                if (drawRanks[j - 1] > drawRanks[j]) {
                    int temp = drawRanks[j - 1];
                    drawRanks[j - 1] = drawRanks[j];
                    drawRanks[j] = temp;
                }
            }
        }

        switch (cardCount ) {
            case 3:
                if (drawRanks[0] == drawRanks[1] && drawRanks[1] == drawRanks[2]) {
                    total = 60 * betAmount;
                }
                break;
            case 4:
                fourOfAKind = false;
                if (drawRanks[0] == drawRanks[1] && drawRanks[0] == drawRanks[2] && drawRanks[0] == drawRanks[3]) {
                    total = 60 * betAmount;
                    fourOfAKind = true;
                } else if (!fourOfAKind) {
                    // After sorting, three equal ranks among four cards are either the first three
                    // or the last three. Example: ranks 4,4,4,9 pay 3 * betAmount.
                    if ((drawRanks[1] == drawRanks[0] && drawRanks[1] == drawRanks[2])
                            ||
                            (drawRanks[2] == drawRanks[1] && drawRanks[2] == drawRanks[3])) {
                        total = 3 * betAmount;
                    } else if (drawRanks[0] == drawRanks[1] && drawRanks[2] == drawRanks[3]) {
                        total = 2 * betAmount;
                    }
                }
                break;
            case 5:
                // Passing evaluate as true stores the rank in selectedRank instead of setting
                // payout.
                evaluateHand(betAmount, cardsDrawn, true);
                int rankPayout = payouts[selectedRank];
                total = betAmount * rankPayout;
                break;
        }
        return total;
    }

    /**
     * Returns 0-12 for a card, 13 for the joker and -1 for an unknown id. As a side effect, seeing
     * the joker sets multiplier to 2, and only deal sets it back.
     */
    public int cardRank(int card) {
        int i, rank = -1;

        for(i = 0; i < cardImages.length; i++){
            if (card == cardImages[i]) {
                if (i >= 0 && i < 13) {
                    rank = i;
                }
                else if (i >= 13 && i < 26) {
                    rank = i - 13;
                }
                else if (i >= 26 && i < 39) {
                    rank = i - 26;
                }
                else if (i >= 39 && i < 52) {
                    rank = i - 39;
                }
                else if (i == 52) {
                    // the joker doubles the win
                    multiplier = 2;
                    rank = 13;
                }
            }
        }
        return rank;
    }

    /**
     * Predicts the gamble result for buttonText using the dealerRank and playerRank set by deal,
     * without changing stake or won. A card of -1 returns stake times multiplier. A rank of 12 or
     * more on either side doubles the stake. A tie or "g" returns the plain stake. For "h", a
     * higher player rank doubles; for "l", a lower one does; anything else gives 0. Example: with
     * stake 10, dealer rank 4 and player rank 7, "h" gives 20 and "l" gives 0.
     */
    public long gambleAmount(String buttonText, int card) {
        winAmount = stake * multiplier;

        if (card == -1) {
            return winAmount;
        }

        if (playerRank >= 12 || dealerRank >= 12) {
            winAmount = 2 * stake * multiplier;
            return winAmount;
        }

        if (playerRank == dealerRank || "g".equals(buttonText)) {
            return stake;
        }

        int higher,lower,gamble;
        // A switch on a null String throws NullPointerException, so buttonText must be non-null
        // whenever the earlier checks do not return.
        switch (buttonText ) {
            case "h":	higher = 1;	lower = 0;	gamble = 0;	break;
            case "l":	lower = 1;	higher = 0;	gamble = 0;	break;
            default:	higher = 0;	lower = 0;	gamble = 0;	break;
        }

        switch (higher) {
            case 1:	if (playerRank > dealerRank)
                gamble = 1;
                break;
        }

        switch (lower) {
            case 1:	if (playerRank < dealerRank)
                gamble = 1;
                break;
        }

        switch (gamble) {
            case 1:
                winAmount = 2 * stake * multiplier;
                break;
            default:
                winAmount = 0;
                break;
        }

        return winAmount;
    }

    /**
     * Settles the same comparison as gambleAmount and keeps the result. On a win, stake becomes
     * the doubled amount; on a loss, it becomes 0; won records which. A tie sets won and leaves
     * stake unchanged. Unlike gambleAmount, "g" gets no tie case and falls to the loss branch
     * unless the ranks are equal or high. A card of -1 returns stake times multiplier and leaves
     * won and stake untouched.
     */
    public long gambleWin(String buttonText, int card) {
        long win = stake * multiplier;

        if (card == -1) {
            return win;
        }

        int higher,lower,gamble;
        won = false;

        if (playerRank >= 12 || dealerRank >= 12) {
            won = true;
            win = 2 * stake * multiplier;
            stake = win;
            return win;
        }

        if (playerRank == dealerRank ) {
            won = true;
            return stake;
        }

        switch (buttonText){	case "h":	higher = 1;	lower = 0;	gamble = 0;	break;
            case "l":	lower = 1;	higher = 0;	gamble = 0;	break;
            default:	higher = 0;	lower = 0;	gamble = 0;	break;}

        switch (higher) {
            case 1:	if (playerRank > dealerRank) {
                gamble = 1;won = true;
            }	break;
        }

        switch (lower) {
            case 1:	if (playerRank < dealerRank) {
                gamble = 1;won = true;
            }	break;
        }

        switch (gamble) {
            case 1:	win = 2 * stake * multiplier;	stake = win;	break;
            default:	win = stake * 0;	stake = win;	break;
        }
        return win;
    }

    /**
     * Ranks the five cards in evalDraw. With evaluate false, it sets payout to payouts[handRank] *
     * bet; with evaluate true, it sets selectedRank. It returns the string resource id of the
     * hand's name. ranks, suits and the flag fields stay set afterwards.
     */
    public int evaluateHand(int bet, int[] evalDraw, boolean evaluate) {
        selectedRank = 10;
        fourOfAKind = false;
        highStraight = false;
        highPair = false;
        straight = false;
        twoPair = false;
        threeOfAKind = false;
        pair = false;
        flush = false;
        // 15 lies outside the rank range 0-13, so no pair is skipped as part of a triple until a
        // triple is found.
        tripleValue = 15;

        for (cardIndex = 0; cardIndex < 5; cardIndex++) {
            for (int j = 0; j < cardImages.length; j++) {
                if (evalDraw[cardIndex] == cardImages[j]) {
                    if (j < 13) {
                        suits[cardIndex] = 0;
                        ranks[cardIndex] = j;
                    } else if (j >= 13 && j < 26) {
                        suits[cardIndex] = 1;
                        ranks[cardIndex] = j - 13;
                    } else if (j >= 26 && j < 39) {
                        suits[cardIndex] = 2;
                        ranks[cardIndex] = j - 26;
                    } else {
                        suits[cardIndex] = 3;
                        ranks[cardIndex] = j - 39;
                    }
                }
            }
        }

        for (cardIndex = 0;cardIndex < 5; cardIndex++) {
            for (sortIndex = 1; sortIndex < 5 - cardIndex; sortIndex++) {
                if (ranks[sortIndex -1] > ranks[sortIndex]) {
                    swapValue = ranks[sortIndex -1];
                    ranks[sortIndex-1] = ranks[sortIndex];
                    ranks[sortIndex] = swapValue;
                }
            }
        }

        // All five suits must be equal, so their unsorted order does not matter.
        if (suits[0] == suits[1] && suits[0] == suits[2] && suits[0] == suits[3] && suits[0] == suits[4]) {
            flush = true;
        }

        straight = true;
        // A straight needs each sorted rank to be one above the previous one, as in 3,4,5,6,7.
        for (cardIndex =1; cardIndex < 5; cardIndex++) {
            if (ranks[cardIndex] != ranks[cardIndex-1] + 1) {
                straight = false;
                break;
            }
        }

        // ace-low straight
        if (ranks[0] == 0 && ranks[1] == 1 && ranks[2] == 2 && ranks[3] == 3 && ranks[4] == 12) {
            straight = true;
        }

        // A lowest rank above 7 means the ranks are 8 to 12, the top five ranks.
        if (straight && ranks[0] > 7) {
            highStraight = true;
        }

        // After sorting, four equal ranks are either the first four or the last four.
        if ((ranks[0] == ranks[1] && ranks[0] == ranks [2] && ranks[0] == ranks[3]) || (ranks[1] == ranks[2] && ranks[1] == ranks[3] && ranks[1] == ranks[4])) {
            fourOfAKind = true;
        }

        if (!fourOfAKind) {
            for (cardIndex = 2; cardIndex < 5; cardIndex++) {
                if (ranks[cardIndex-2]==ranks[cardIndex-1] && ranks[cardIndex-1]==ranks[cardIndex]) {
                    pair = true;
                    threeOfAKind = true;
                    tripleValue = ranks[cardIndex];
                }
            }

            // Pairs of the triple's rank are skipped, so a full house reads as a triple plus one
            // more pair. Example: for 3,3,3,7,7 the triple sets pair and tripleValue 3, then 7,7
            // finds pair already set and sets twoPair, giving handRank 6. For 2,2,5,5,9 the first
            // pair sets pair and the second sets twoPair, giving 2.
            for (cardIndex = 1; cardIndex < 5; cardIndex++) {
                if (ranks[cardIndex-1]==ranks[cardIndex] && ranks[cardIndex] != tripleValue) {
                    if (pair)
                        twoPair = true;
                    else
                        pair = true;
                }
            }
        }

        // Pair-based hands are tested before straights and flushes. A straight has no equal ranks,
        // so the two groups cannot both match.
        if (fourOfAKind)
            handRank = 7;
        else if (twoPair && threeOfAKind)
            handRank = 6;
        else if (twoPair)
            handRank = 2;
        else if (threeOfAKind)
            handRank = 3;
        else if (pair && highPair)
            handRank = 1;
        else if (straight && flush && highStraight)
            handRank = 9;
        else if (straight && flush)
            handRank = 8;
        else if (straight)
            handRank = 4;
        else if (flush)
            handRank = 5;
        else
            handRank = 10;
        if (!evaluate)
            payout = payouts[handRank] * bet;
        else
            selectedRank = handRank;
        return handNames[handRank];
    }

    // Looks up the display name of the current hand rank
    public String getHandName(Context act) {
        // handRank must be 0-10, as reset and evaluateHand leave it, to index handNames.
        return act.getResources().getString(handNames[handRank]);
    }

}
