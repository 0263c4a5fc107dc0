package maj;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Le lanceur, démarré comme le ferait un joueur, face au remplaçant du site de mise à jour.
 */
class LanceurTest {
	@TempDir
	Path dossier;
	Path site, jeu;
	Process serveur;

	/**
	 * Démarre une JVM fille sur le class path des tests.
	 * 
	 * @param repertoire Le répertoire courant de la JVM fille
	 * @param args La classe (ou le fichier source) à lancer et ses arguments
	 * @return Le processus, sorties d'erreur et standard réunies
	 * @throws IOException Le processus ne peut pas démarrer
	 */
	static Process java(Path repertoire, String... args) throws IOException {
		// The child uses the same java binary and class path as the test JVM, so it sees the
		// compiled classes.
		List<String> commande = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
				"-cp", System.getProperty("java.class.path")));
		commande.addAll(List.of(args));
		// Merged output lets one stream carry both the server's ready line and the lobby's
		// message.
		return new ProcessBuilder(commande).directory(repertoire.toFile()).redirectErrorStream(true).start();
	}

	@BeforeEach
	void demarreSite() throws Exception {
		site = Files.createDirectories(dossier.resolve("site/applications/java/rummy"));
		jeu = Files.createDirectories(dossier.resolve("jeu"));
		Files.writeString(site.resolve("regles.txt"), "version du site");
		Files.write(Files.createDirectories(site.resolve("sons")).resolve("carte.wav"), new byte[5000]);
		// The index is generated inside the served tree, at the path the launcher requests.
		assertEquals(0, java(site, "maj.GenereFichierMaj", "index_maj.xml").waitFor());

		int port;
		// The socket is closed at once, so its free port can be given to the server.
		try (ServerSocket libre = new ServerSocket(0)) {
			port = libre.getLocalPort();
		}
		serveur = java(dossier, Path.of("stubs/ServeurMaj.java").toAbsolutePath().toString(), "" + port, "site");
		// This blocks until the server prints its first line, so the launcher never starts against
		// a closed port.
		new BufferedReader(new InputStreamReader(serveur.getInputStream())).readLine(); // Serveur prêt
		// The launcher reaches the site through this proxy, which is the local server.
		Files.writeString(jeu.resolve("proxy.txt"), "proxyHost=127.0.0.1\nproxyPort=" + port + "\n");
	}

	@AfterEach
	void arreteSite() {
		serveur.destroy();
	}

	@Test
	void telechargeEtInstalleLesFichiersModifies() throws Exception {
		// regles.txt differs and sons/carte.wav is absent, so both must be downloaded.
		Files.writeString(jeu.resolve("regles.txt"), "ancienne version");
		Process lanceur = java(jeu, "maj.Lanceur");
		try {
			// Le lanceur attend ensuite sur son dialogue de fin de mise à jour
			long fin = System.currentTimeMillis() + 60000;
			// The loop polls for up to 60 s. Matching files and a removed tmp_maj show that
			// installation has finished.
			while (!(aJour() && !Files.exists(jeu.resolve("tmp_maj"))) && System.currentTimeMillis() < fin) {
				Thread.sleep(200);
			}
			assertTrue(aJour());
			assertFalse(Files.exists(jeu.resolve("tmp_maj")));
			// The launcher is still waiting on its end-of-update dialog, so it must not have
			// exited.
			assertTrue(lanceur.isAlive());
		} finally {
			lanceur.destroyForcibly();
		}
	}

	@Test
	void demarreLeJeuQuandToutEstAJour() throws Exception {
		Files.copy(site.resolve("regles.txt"), jeu.resolve("regles.txt"));
		Files.createDirectories(jeu.resolve("sons"));
		Files.copy(site.resolve("sons/carte.wav"), jeu.resolve("sons/carte.wav"));
		Process lanceur = java(jeu, "maj.Lanceur");
		try {
			// When nothing differs, the launcher starts the lobby and exits by itself with status
			// 0.
			assertTrue(lanceur.waitFor(60, TimeUnit.SECONDS));
			assertEquals(0, lanceur.exitValue());
			assertTrue(new String(lanceur.getInputStream().readAllBytes()).contains("Lobby Rummyworld (remplaçant) démarré"));
		} finally {
			lanceur.destroyForcibly();
		}
	}

	/** Vrai quand les fichiers du jeu sont ceux du site. */
	private boolean aJour() throws IOException {
		for (String fichier : new String[] {"regles.txt", "sons/carte.wav"}) {
			// mismatch returns -1 only when both contents are identical.
			if (!Files.exists(jeu.resolve(fichier)) || Files.mismatch(site.resolve(fichier), jeu.resolve(fichier)) != -1) {
				return false;
			}
		}
		return true;
	}
}
