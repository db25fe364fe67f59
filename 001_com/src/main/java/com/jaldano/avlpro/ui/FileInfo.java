/*
 * Holds a path, a display name and a directory flag, which FileListAdapter reads to sort entries
 * and choose icons. The fields never change after construction.
 */
package com.jaldano.avlpro.ui;

public   class FileInfo
{
	private FileType type;
	private String name;
	private String path;

	public FileInfo(String path, String name, boolean isDir)
	{
		this.path = path;
		this.name = name;
		this.type = (isDir ? FileType.DIRECTORY : FileType.FILE);
	}

	public  boolean isDirectory()
	{
		return this.type == FileType.DIRECTORY;

	}

	public String getName()
	{
		return name;
	}

	public String getPath()
	{
		return path;
	}

	@Override
	public String toString()
	{
		return "FileInfo [fileType=" + type + ", fileName=" + name + ", filePath=" + path + "]";
	}
}
