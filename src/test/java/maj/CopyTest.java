/*
 * Checks Copy.copieFichiers on files built in a fresh temporary directory for each test. With the
 * flag true, a whole tree moves and its source root disappears. With false, a single file is
 * copied and the source is kept. A copy that fails with IOException must leave the source
 * readable, so the source can only be removed after a successful copy.
 */
package maj;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CopyTest {
	@TempDir
	Path dossier;

	@Test
	void deplaceUneArborescence() throws Exception {
		Path source = dossier.resolve("source");
		// The file sits one level down, so the move must recreate sous under cible.
		Files.writeString(Files.createDirectories(source.resolve("sous")).resolve("b.txt"), "b");
		Files.writeString(source.resolve("a.txt"), "a");

		Copy.copieFichiers(source.toString(), dossier.resolve("cible").toString(), true);

		assertEquals("a", Files.readString(dossier.resolve("cible/a.txt")));
		assertEquals("b", Files.readString(dossier.resolve("cible/sous/b.txt")));
		// The source root itself must be gone, not only its contents.
		assertFalse(Files.exists(source));
	}

	@Test
	void copieUnFichierEtGardeLaSource() throws Exception {
		Path source = Files.writeString(dossier.resolve("a.txt"), "a");

		Copy.copieFichiers(source.toString(), dossier.resolve("b.txt").toString(), false);

		assertEquals("a", Files.readString(dossier.resolve("b.txt")));
		assertEquals("a", Files.readString(source));
	}

	@Test
	void gardeLaSourceQuandLaCopieEchoue() throws Exception {
		Path source = Files.writeString(dossier.resolve("a.txt"), "a");
		Path cible = Files.createDirectory(dossier.resolve("cible")); // un dossier occupe le nom du fichier

		assertThrows(IOException.class, () -> Copy.copieFichiers(source.toString(), cible.toString(), true));

		assertEquals("a", Files.readString(source));
	}
}
