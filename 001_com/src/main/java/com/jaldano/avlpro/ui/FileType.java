/*
 * Marks a FileInfo as a plain file or a directory, chosen from its constructor flag.
 */
package com.jaldano.avlpro.ui;

enum FileType
{
	FILE,DIRECTORY
}
