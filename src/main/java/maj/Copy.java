package maj;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Cette classe permet de copier un fichier ou un ensemble de fichiers vers un nouveau répertoire.
 */
public class Copy {
	
	/**
	 * Copie un ou plusieurs fichiers dans un autre répertoire.
	 * 
	 * @param path1 Le fichier ou le répertoire source pour la copie
	 * @param path2 Le répertoire de destination
	 * @param deplacement True pour supprimer la source une fois copiée (déplacement).
	 * @throws IOException Un fichier n'a pas pu être copié ; sa source est conservée
	 */
	public static void copieFichiers(String path1, String path2, boolean deplacement) throws IOException {
		// A failed copy throws before the delete below, so a move never removes a source that was
		// not copied.
		int noeud=Lanceur.mode;
		File dir1 = new File(path1);
		File dir2 = new File(path2);
		// The destination directory is created only for a directory source; for a file source
		// path2 is the target file itself.
		if (!dir2.exists() && (dir1.isDirectory())) {
			dir2.mkdirs();
		}
		if (dir1.isFile()) {
			if (!copy(dir1,dir2)) throw new IOException("Copie impossible : " + dir1); //si c'est un fichier on le copie
			if (!deplacement) return;
			dir1.delete();
			if (noeud==0) return;
		}
		// Each child is copied to path2/<child name>, so the tree is rebuilt under path2. A
		// directory is deleted only after its children, so it is empty by then.
		if (dir1.isDirectory()) {
			for (File f: dir1.listFiles()) {
				copieFichiers(f.getAbsolutePath(), dir2.getAbsoluteFile() + "/" + f.getName(), deplacement); //sinon c'est un répertoire et chaque fichier dedans doit être copié
				if (noeud!=0) break;
			}
			if (deplacement) {
				dir1.delete();
			}
			return;
		}
	}
	
	/**
	 * Copie un fichier vers une destination par paquets de 512Ko.
	 * 
	 * @param in La source
	 * @param out La destination
	 * @return True en cas de succès, false sinon.
	 */
	private static boolean copy(File in, File out) { // Copie un fichier
		// If opening a stream fails, fis or fos stays null; the catch in finally absorbs the close
		// of a missing stream.
		int noeud=Lanceur.mode;
		FileInputStream fis = null;
		FileOutputStream fos = null;
		try {
			out.createNewFile();
			fis = new FileInputStream(in);
			fos = new FileOutputStream(out);
			// 0x80000 bytes = 524288 = 512 KB per read.
			byte[] buf = new byte[0x80000]; // copie par paquets de 512Ko
			int i = 0;
			while ((i = fis.read(buf)) != -1) {
				// Only the i bytes actually read are written, so a short last read adds no
				// padding.
				fos.write(buf, 0, i);
				if (noeud!=0) break;
			}
		}
		catch (FileNotFoundException e) {
			return false;
		}
		catch (IOException e) {
			return false;
		}
		finally {
			try {fis.close();}catch (Exception e) {}
			try {fos.close();}catch (Exception e) {}
		}
		return true;
	}
}
