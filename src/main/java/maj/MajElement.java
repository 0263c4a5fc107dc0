package maj;

/**
 * Un fichier listé dans l'index de mise à jour, dont la copie locale diffère de celle du serveur.
 */
public class MajElement {
	/** Le nom du fichier */
	String fichier;
	/** Le répertoire du fichier ("." pour la racine) */
	String repertoire;
	/** Le hash MD5 du fichier sur le serveur */
	String hash;
	/** La taille du fichier en octets */
	int taille;

	/**
	 * Construit un élément à mettre à jour.
	 * 
	 * @param fichier Le nom du fichier
	 * @param repertoire Le répertoire du fichier
	 * @param hash Le hash MD5 du fichier sur le serveur
	 * @param taille La taille du fichier en octets
	 */
	public MajElement(String fichier, String repertoire, String hash, int taille) {
		this.fichier = fichier;
		this.repertoire = repertoire;
		this.hash = hash;
		// An int holds sizes only up to 2,147,483,647 bytes, so larger files cannot be recorded
		// here.
		this.taille = taille;
	}
}
