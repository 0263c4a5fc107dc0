/*
 * Remplaçant (stand-in) du site de mise à jour de Rummyworld : un petit serveur HTTP de fichiers
 * statiques sur 127.0.0.1, que le lanceur atteint comme proxy (réglage proxy.txt).
 * Le dossier servi tient lieu de la racine du serveur : l'adresse
 * http://www.rummyworld.net/applications/java/rummy/index_maj.xml y est le fichier
 * DOSSIER/applications/java/rummy/index_maj.xml.
 *
 * Lancement, sans compilation : java stubs/ServeurMaj.java PORT DOSSIER
 */
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

import com.sun.net.httpserver.HttpServer;

public class ServeurMaj {
	/**
	 * Démarre le serveur.
	 * 
	 * @param args Le port d'écoute et le dossier servi
	 * @throws IOException Le port ne peut pas être ouvert
	 */
	public static void main(String[] args) throws IOException {
		Path racine = Path.of(args[1]).toAbsolutePath().normalize();
		HttpServer serveur = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		serveur.createContext("/", echange -> {
			// Le chemin de l'adresse demandée ; Path lit "rummy//fichier" comme "rummy/fichier"
			Path fichier = racine.resolve(echange.getRequestURI().getPath().substring(1)).normalize();
			if (!fichier.startsWith(racine) || !Files.isRegularFile(fichier)) {
				echange.sendResponseHeaders(404, -1); // Content-Length: 0
			} else {
				byte[] contenu = Files.readAllBytes(fichier);
				// -1 annonce une longueur nulle (0 enverrait le contenu par morceaux, sans longueur)
				echange.sendResponseHeaders(200, contenu.length == 0 ? -1 : contenu.length);
				try (OutputStream sortie = echange.getResponseBody()) {
					sortie.write(contenu);
				}
			}
			echange.close();
		});
		serveur.start();
		System.out.println("Serveur de mise à jour (remplaçant) sur 127.0.0.1:" + args[0] + ", dossier " + racine);
	}
}
