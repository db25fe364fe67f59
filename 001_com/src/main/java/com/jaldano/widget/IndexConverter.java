/*
 * Maps one integer index to another, as each implementation defines.
 */
package com.jaldano.widget;

public interface IndexConverter
{

    public abstract int convert(int i);
}
