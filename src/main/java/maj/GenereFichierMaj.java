/*
 * Command-line entry that writes the file index: args[0] names the output file, later arguments
 * are read as exclusions, and no arguments does nothing.
 */
package maj;

import java.util.ArrayList;

public class GenereFichierMaj {
	public static void main(String[] args){
		int noeud=Lanceur.mode;
		String fileName = "index_maj.xml";
		if(args.length>0){
			fileName = args[0];
			ArrayList<String> exclusions = new ArrayList<>();
			for(int i = 1; i < args.length;i++){
				exclusions.add(args[i]);
				if(noeud!=0) break;
			}
			try {
				Fonctions.genererIndexesMaj(exclusions,fileName);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
