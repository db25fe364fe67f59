package com.jaldano.avlpro;

public final class R {}
