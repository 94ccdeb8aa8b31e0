package com.eb.poker;

// The game-1 screen: the same machine game as PlaySuperBonus
public class Play extends PlaySuperBonus {
}
