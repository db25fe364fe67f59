package com.jaldano.avlpro;

/**
 * Menu resources use type 0x0E; main is 2131623936 = 0x7F0E0000, entry 0.
 */
public final class R$menu {
    public static final int main = 2131623936;
}
