/*
 * Exercises three Fonctions helpers: tag extraction, the MD5 of a missing file, and a download
 * from a local HttpServer that sends no Content-Length.
 */
package maj;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JProgressBar;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

class FonctionsTest {
	@TempDir
	Path dossier;

	@Test
	void getBalisesRendLesContenusDansLOrdreSansLaBaliseNonFermee() {
		// The contents of a come out in order, b is skipped, and the last a, which is never
		// closed, is dropped.
		assertEquals(List.of("1", "2"), Fonctions.getBalises("<a>1</a><b>x</b><a>2</a><a>3", "a"));
	}

	@Test
	void hashMd5DUnFichierAbsentEstUnTiret() throws Exception {
		assertEquals("-", Fonctions.hashMd5(dossier.resolve("absent").toFile()));
	}

	@Test
	void getFileRefuseUneReponseSansLongueur() throws Exception {
		// Port 0 lets the system choose a free port, which is read back when building the address.
		HttpServer serveur = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		serveur.createContext("/", echange -> {
			echange.sendResponseHeaders(200, 0); // Envoi par morceaux, sans Content-Length
			try (OutputStream sortie = echange.getResponseBody()) {
				sortie.write("contenu".getBytes());
			}
		});
		serveur.start();
		try {
			String adresse = "http://127.0.0.1:" + serveur.getAddress().getPort() + "/fichier";
			File destination = dossier.resolve("fichier").toFile();
			// 7 is the length of "contenu", so the IOException must come from the missing length
			// rather than from a size mismatch.
			assertThrows(IOException.class, () -> Fonctions.getFile(adresse, destination, new JProgressBar(), 7));
		} finally {
			serveur.stop(0);
		}
	}
}
