/*
 * Reads a whole file into memory at once; failures surface as IOException.
 */
package com.belvenix.util.common;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class IOUtils {

	public static byte[] getBytesFromFile(File file) throws IOException {
		return Files.readAllBytes(file.toPath());
	}
}
