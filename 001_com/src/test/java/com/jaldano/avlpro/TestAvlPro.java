package com.jaldano.avlpro;

/**
 * The Application of every test and run. The signing check at the end of AvlPro.onCreate refuses
 * here (no signing certificate under Robolectric); this class runs the whole of onCreate and
 * goes on behind that refusal, keeping it for the tests to see.
 */
public class TestAvlPro extends AvlPro {

    public static RuntimeException signingRefusal;

    @Override
    public void onCreate() {
        signingRefusal = null;
        try {
            super.onCreate();
        } catch (NullPointerException refused) {
            signingRefusal = refused;
        }
    }
}
