/*
 * Holds the shared WhitelistManager that getInstance returns.
 */
package com.jaldano.avlpro.scan;

class WhitelistHolder {
    static WhitelistManager INSTANCE = new WhitelistManager();
}
