/*
 * Limits the permission bits of a file or directory to its owner.
 */
package com.miui.zeus.utils.io;

import java.io.File;

public class FileUtils
{
	/** Readable and writable by the owner only. */
	public static void setFilePermission(File file)
	{
		// The bits for everyone are cleared first, because the owner-only calls below set only the
		// owner bit and leave the others untouched.
		file.setReadable(false, false);
		file.setWritable(false, false);
		file.setReadable(true, true);
		file.setWritable(true, true);
	}

	/** Readable, writable and listable by the owner only. */
	public static void setDirPermission(File dir)
	{
		setFilePermission(dir);
		dir.setExecutable(false, false);
		dir.setExecutable(true, true);
	}
}
