/*
 * Remplaçant (stand-in) du lobby du jeu Rummyworld, que le lanceur démarre quand tout est à jour.
 * Le jeu n'est pas dans ce projet : ce remplaçant annonce seulement son démarrage.
 */
package rummyworld.ihm.lobby;

public class Lobby {
	/**
	 * Démarre le lobby (remplaçant).
	 * 
	 * @param args Ignorés
	 */
	public static void main(String[] args) {
		System.out.println("Lobby Rummyworld (remplaçant) démarré");
	}
}
