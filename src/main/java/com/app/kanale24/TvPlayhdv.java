package com.app.kanale24;

/**
 * The player for the Elite HD server; its url already carries the token.
 */
public class TvPlayhdv extends TvPlay {
}
