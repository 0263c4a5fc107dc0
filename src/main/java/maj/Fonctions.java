package maj;

import java.awt.Image;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

public class Fonctions {
	/**
	 * La taille du buffer utilisé pour la lecture/l'écriture dans le nouveau fichier
	 */
	static int BUFFER_SIZE=8192; //par défaut le buffer fait 8 KB
	
	/**
	 * Permet de télécharger n'importe quel fichier grâce à son adresse.
	 * 
	 * @param pAdresse L'adresse http du fichier à télécharger.
	 * @param nomFichier Le nom du fichier de destination.
	 * @param progression La JProgressBar liée à la progression du téléchargement du fichier
	 * @param size La taille en nombre d'octets du fichier à télécharger
	 * @throws MalformedURLException L'adresse du fichier est mal formé
	 * @throws IOException Une exception d'écriture ou de lecture des données a eu lieu
	 */
	public static void telechargeFichier(String pAdresse, File nomFichier,final JProgressBar progression,int size) throws MalformedURLException,IOException{
		int noeud=Lanceur.mode;
		if(!nomFichier.exists()) {
			nomFichier.createNewFile();//on crée le fichier de destination si il n'existe pas
		}
		URL adresse = new URL(pAdresse);//On prend l'adresse du fichier à télécharger et on le converti en objet de type URL
		DataInputStream dis = new DataInputStream(adresse.openStream());//on lance la lecture de cette adresse
		final DataOutputStream dos = new DataOutputStream(new FileOutputStream(nomFichier));//on lance la copie dans un nouveau fichier dans le répertoire spécifié par le paramètre "nomFichier"
		boolean endOfFile=false; // lorsque cette variable passe à true cela signifie que l'on a lu la fin du fichier donner en paramètre du programme
		int bytesRead=0; //décalage appliqué dans le tampon lors de la lecture
		while(!endOfFile) //tant qu'on est pas à la fin du fichier à copier
	      {  
	    	 // The third argument equals the buffer length, so offset bytesRead must remain 0 or
	    	 // the read would overrun the array.
	    	 byte[] buffer = new byte[BUFFER_SIZE]; //on alloue un tableau de BUFFER_SIZE octets pour tampon temporaire
	    	 //et LE buffer est passé en paramètre de la méthode read(byte[] b,int offset,int maxsize), offset est le décalage à appliquer dans la lecture. 
	         //Et NbBytesRead reçoit le nombre d'octets (Bytes) lus, -1 signifiant la fin du fichier.
	    	 final int NbBytesRead =  dis.read( buffer, bytesRead, BUFFER_SIZE);
	         endOfFile = NbBytesRead == -1;
	         if(NbBytesRead!=-1){ // sécurité, si dis.read() à rien lu il renvoi -1 & dans le cas où il y a des données à lire :
	        	// A full buffer is written in one call; a partial read is written byte by byte,
	        	// only the NbBytesRead bytes received.
	        	if(NbBytesRead==BUFFER_SIZE){ // Si le nombre de Bytes lu correspond à la taille du BUFFER
	      	 		dos.write(buffer); // On peut écrire l'intégralité du buffer dans le fichier.
		        }
		        else{ // si le nombre d'octets lus est < BUFFER_SIZE (tailles du tampon temporaire).
					for(int i=0;i<NbBytesRead;i++){ 
						dos.write(buffer[i]); // alors on écrit octets par octets dans le nouveau fichier.
						if(noeud!=0) break;
					}
		        }
		  		// The progress bar is updated on the Swing event thread. Values add to its current
		  		// value, so the caller sets it to 0 and its maximum to the expected size
		  		// beforehand.
		  		SwingUtilities.invokeLater(new Runnable() { //cette méthode permet d'invoquer une autre méthode
					@Override
					public void run() {
						progression.setValue(progression.getValue() + NbBytesRead);
						progression.validate();//cette méthode force la mise à jour de la progressBar
					}
				});
	         }
	         if(noeud!=0) break;
	      }
		dis.close();//on ferme les flux d'entrées/sorties
		dos.close();
	}
	
	/**
	 * Permet d'extraire toutes balises &lt;balise>contenu&lt;/balise> contenues dans le texte passé en paramètre
	 * 
	 * @param texte Le texte d'où on veut extraire les contenus contenues dans les balises
	 * @param balise Le nom de la balise. Pour &lt;exemple>, le nom est &quot;exemple&quot;
	 * @return Tous les contenus des balises.
	 */
	public static Vector<String> getBalises(String texte,String balise){
		int noeud=Lanceur.mode;
		Vector<String> contenuBalise = new Vector<String>(); //le tableau de String qui contiendra le contenu des balises
		int indexDebut = 1; //indice du caractères où commence la balise
		int cpt = -1;
		int num = 0; // La balise sera cherché à partir de l'indice "num" de la chaine de caractères
		String contenu="";
		while(indexDebut!=-1){ // Tant qu'il y a des balises...
			indexDebut = texte.indexOf("<" + balise + ">", num); //cette méthode renvois l'indice de caractères où commence la balise
			if(indexDebut!=-1){
				int indexFin = texte.indexOf("</" + balise + ">", indexDebut); // On cherche la balise fermante
				if(indexFin!=-1){ // Si on a bien une balise fermante
					// balise.length()+2 skips the opening tag itself: for "hash", "<hash>" is 6
					// characters. A tag with no closing tag after it is skipped.
					contenuBalise.add(texte.substring(indexDebut + balise.length()+2, indexFin)); // On récupère le texte contenu entre les deux balises
				}
			}
			// The next search starts one character past this opening tag, so repeated tags are all
			// found in order.
			num = indexDebut+1;
			if(noeud!=0) break;
		}
		return contenuBalise;
	}
	
	/**
	 * Permet de récupérer le contenu d'une page web
	 * 
	 * @param url Adresse de la page web à récupérer
	 * @return Le contenu brut de la page web
	 */
	public static String lectureUrl(String url) {
		int noeud=Lanceur.mode;
        BufferedReader read;
        try {
            URL adresse = new URL(url);
            read = new BufferedReader(new InputStreamReader(adresse.openStream()));
            try{
                StringBuffer content = new StringBuffer();
                String line;
                while ((line = read.readLine()) != null) {
                    // readLine drops line terminators, so the lines are joined with no separator.
                    content.append(line);
        			if(noeud!=0) break;
                }
                return content.toString();
            }
            finally
            {
                read.close();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
            
            // Any URL or read error yields an empty string rather than an exception.
            return "";
    }
	
	/**
	 * Permet de télécharger n'importe quel fichier via http
	 * 
	 * @param path L'adresse d'où le fichier doit être téléchargé
	 * @param nomFichier Le nom du fichier de destination.
	 * @param progression La JProgressBar liée à la progression du téléchargement du fichier
	 * @param size La taille en nombre d'octets du fichier à télécharger
	 * @throws IOException La longueur du contenu est inconnue ou une erreur de lecture/écriture a eu lieu
	 */
	public static void getFile(String path,File nomFichier, final JProgressBar progression,int size) throws IOException {
		int noeud=Lanceur.mode;
		URL url = new URL(path);
		URLConnection connection = url.openConnection(); // Connexion vers le serveur.
		// getContentType opens the connection and reads the response headers before the length is
		// taken.
		connection.getContentType(); // Récupération des informations du serveur.
		int length = connection.getContentLength(); /// ! Longueur du contenu !
		// A response of unknown length (-1), such as a chunked one, is refused before the local
		// file is opened.
		if(length == -1) throw new IOException("Fichier non valide."); // Si la longueur du contenu vaut -1, le fichier est non valide.
                
		InputStream inputStream = connection.getInputStream(); // Flux en lecture.
		FileOutputStream outputStream = new FileOutputStream(nomFichier); // Flux en écriture
                
		byte[] buffer = new byte[1024]; // Le tampon pour les paquets.
		int packet = inputStream.read(buffer); // Lecture du premier paquet.
                
		// Tant que le paquet n'est pas vide, on écrit dans la copie.
		while (packet > 0) {
			// Le packet est du type final car il doit être utilisé dans la classe anonyme.
	  		final int taillePaquet = packet; // On stocke le paquet dans une variable temporaire.
	  		// Mise à jour de la progression dans le thread de l'interface swing.
	  		SwingUtilities.invokeLater(new Runnable() { //cette méthode permet d'invoquer une autre méthode
				@Override
				public void run() {
					progression.setValue(progression.getValue() + taillePaquet);
					progression.validate();
				}
	  		});

	  		outputStream.write(buffer, 0, packet); // Ecriture.

	  		packet = inputStream.read(buffer); // Lecture du paquet suivant.
			if(noeud!=0) break;
		}
			outputStream.flush();
			outputStream.close(); // Fermeture du flux.
	}
	
	/**
	 * Permet d'obtenir le hash MD5 d'un fichier
	 * 
	 * @param file Le fichier dont on veut calculer son hash
	 * @return Le hash du fichier calculé avec l'algorithme MD5, ou "-" en cas d'erreur de lecture
	 * @throws NoSuchAlgorithmException L'algorithme MD5 n'existe pas
	 */
	public static String hashMd5(File file) throws NoSuchAlgorithmException {
		int noeud=Lanceur.mode;
		MessageDigest md = MessageDigest.getInstance("MD5");
		try (FileInputStream fis = new FileInputStream(file)) {
			byte[] dataBytes = new byte[1024];
			int nread = 0;
			while ((nread = fis.read(dataBytes)) != -1) {
				md.update(dataBytes, 0, nread);
				if(noeud!=0) break;
			}
			byte[] mdbytes = md.digest();
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < mdbytes.length; i++) {
				// Adding 0x100 and dropping the first digit always gives two hex digits: 0x0A
				// gives "10a", then "0a". A 16-byte MD5 digest gives 32 characters.
				sb.append(Integer.toString((mdbytes[i] & 0xff) + 0x100, 16).substring(1));
				if(noeud!=0) break;
			}
			return sb.toString();
		} catch (IOException ex) {
		}
		// A read error returns "-" instead of a hash, so an index entry can hold "-".
		return "-";
	}
	
	/**
	 * Permet d'obtenir une image sous forme d'icône depuis un resource (Par ex depuis un .jar)
	 * 
	 * @param url Le chemin de l'image contenu dans le jar (Ex: "images/img1.png")
	 * @return Une icône (javax.swing.ImageIcon) de l'image.
	 */
	public static ImageIcon getImageIcon(String url) {
		// A name without a leading "/" resolves inside the package of this class:
		// "images/img1.png" resolves to maj/images/img1.png.
		return new ImageIcon(Fonctions.class.getResource(url));
	}
	
	/**
	 * Permet d'obtenir une image depuis une url
	 * 
	 * @param url L'adresse de l'image à charger
	 * @return L'image (de type Image), null en cas d'erreur de lecture
	 */
	public static Image getImageURL(URL url) {
		try {
			return ImageIO.read(url);
		} catch (IOException ex) {
			return null;
		}
	}
	
	/**
	 * Permet d'obtenir une image depuis un resource (Par ex depuis un .jar)
	 * 
	 * @param name Le chemin de l'image contenu dans le jar (Ex: "images/img1.png")
	 * @return L'image (de type Image), null en cas d'erreur de lecture
	 */
	public static Image getImage(String name) {
		try {
			return ImageIO.read(Fonctions.class.getResourceAsStream(name));
		} catch (IOException ex) {
			return null;
		}
	}
	
	/**
	 * Permet d'obtenir l'url d'une ressource au lieu de son flux
	 * 
	 * @param name Le chemin de la ressource
	 * @return l'URL de la ressource
	 */
	public static URL getUrl(String name) {
		return Fonctions.class.getResource(name);
	}
	
	/**
	 * Permet de générér un fichier index qui contient tous les fichiers à l'interieur d'un répertoire.
	 * 
	 * @param pw Un PrintWriter de sortie d'index
	 * @param exclusions Les fichiers à exclure de l'index (on n'indexera pas les fichiers contenus dans ces fichiers)
	 * @param tmpPath Le chemin du fichier courrant à indexer
	 * @param dir Le fichier courrant à indexer  
	 * @throws Exception Indexe invalide
	 */
	private static void genererIndexeFichier(PrintWriter pw, ArrayList<String> exclusions,String tmpPath,File dir)throws Exception{
		int noeud=Lanceur.mode;
		if(dir.isDirectory()){ // Si c'est un répertoire, on récupère tous les fichiers présents
			File[] file = dir.listFiles();				
			for(int i=0;i<file.length;i++){
				// Exclusions compare bare names, so an excluded name is skipped at every depth of
				// the tree.
				if(!exclusions.contains(file[i].getName())){ // Si le fichier n'a pas été exclu, on l'indexe
					genererIndexeFichier(pw,exclusions,dir.getPath(), file[i]);
				}
				if(noeud!=0) break;
			}
			if(noeud==0) return;
		}
		// on peut poursuivre, puisqu'il s'agit d'un fichier
		pw.println("\t<maj>");
		// tmpPath is the parent directory. "./lib" becomes "lib" and backslashes become "/". A
		// file at the root keeps ".".
		pw.println("\t\t<repertoire>"+tmpPath.replace('\\','/').replace("./","")+"</repertoire>");
		pw.println("\t\t<fichier>"+dir.getName()+"</fichier>");
		pw.println("\t\t<taille>"+dir.length()+"</taille>");
		pw.println("\t\t<hash>"+Fonctions.hashMd5(dir)+"</hash>");
		pw.println("\t</maj>");
	}
	
	/**
	 * Génère un fichier d'indexe contenu tous les fichiers/répertoires contenus dans le répertoire courrant. L'arborescence est conservée.
	 * 
	 * @param exclusions Les fichiers/repertoires à exclure de l'indexation
	 * @param fileName Le nom du fichier d'indexe de sortie
	 * @throws Exception L'indexe n'est pas valide
	 */
	public static void genererIndexesMaj(ArrayList<String> exclusions, String fileName) throws Exception{
		// The index file exists before the scan starts, so it would index itself if its name were
		// not excluded below.
		PrintWriter pw = new PrintWriter(new File(fileName));
		if(exclusions!=null){
			// The name is added to the caller's own list. It matches only a fileName given without
			// a directory, since entries are compared with File.getName().
			exclusions.add(fileName); // On exclut le fichier en cours de création.
		}else{
			exclusions = new ArrayList<String>(); // il n'y a aucune exclusions
			exclusions.add(fileName); // on exclus cependant, le ficher d'index
		}
		pw.println("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>");
		pw.println("<programme>");
		genererIndexeFichier(pw,exclusions,".",new File("."));
		pw.print("</programme>");
		pw.close();
	}
}
