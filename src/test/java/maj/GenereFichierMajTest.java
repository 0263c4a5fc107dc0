/*
 * Runs GenereFichierMaj in a child JVM whose working directory is the temporary folder, passing
 * the output name and one excluded directory. It then reads back the index the program wrote.
 */
package maj;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GenereFichierMajTest {
	@TempDir
	Path dossier;

	@Test
	void indexeLesFichiersSaufLesExclusions() throws Exception {
		// Sizes follow the byte counts: "abc" gives 3 and "message digest" gives 14.
		Files.writeString(dossier.resolve("racine.txt"), "abc");
		Files.writeString(Files.createDirectories(dossier.resolve("sous")).resolve("f.txt"), "message digest");
		Files.writeString(Files.createDirectories(dossier.resolve("exclu")).resolve("x.txt"), "x");

		assertEquals(0, LanceurTest.java(dossier, "maj.GenereFichierMaj", "index.xml", "exclu").waitFor());

		// Removing all whitespace makes the checks independent of indentation and line breaks.
		String index = Files.readString(dossier.resolve("index.xml")).replaceAll("\\s", "");
		assertTrue(index.contains("<maj><repertoire>.</repertoire><fichier>racine.txt</fichier><taille>3</taille>"
				+ "<hash>900150983cd24fb0d6963f7d28e17f72</hash></maj>"), index);
		assertTrue(index.contains("<maj><repertoire>sous</repertoire><fichier>f.txt</fichier><taille>14</taille>"
				+ "<hash>f96b697d7cb7938d525a2f31aaf161d0</hash></maj>"), index);
		// There are exactly two entries, so neither the excluded directory nor the output
		// index.xml is listed.
		assertEquals(2, Fonctions.getBalises(index, "maj").size(), index);
		assertFalse(index.contains("x.txt") || index.contains("index.xml"), index);
	}
}
