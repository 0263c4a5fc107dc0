/*
 * Checks a remote index for changed files, downloads and installs them, then exits or starts the
 * game. The constructor applies optional proxy settings from proxy.txt, builds the small status
 * panel, shows it in a FenetrePerso window and then runs verifieMiseAJour on the same thread. That
 * method reads index_maj.xml and keeps the entries whose target stays inside tmp_maj and whose
 * hash differs from the local file. It downloads those into tmp_maj, handing progressBar to
 * Fonctions.getFile, copies tmp_maj over the working directory and exits; with nothing to update
 * it calls Lobby.main instead. A nonzero static mode cuts each loop to its first entry.
 */
package maj;

import com.sun.java.swing.plaf.windows.WindowsLookAndFeel;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

import rummyworld.ihm.lobby.Lobby;

public class Lanceur extends JPanel {

    /**
     * Base URL for both the update index and every downloaded file; file URLs are built as
     * base/repertoire/fichier.
     */
    static String updateServerUrl = "http://www.rummyworld.net/applications/java/rummy";
    FenetrePerso window;
    /**
     * Loaded as an instance initializer, before the constructor body runs, and drawn by the paint
     * override of logoPanel.
     */
    Image logoImage = Fonctions.getImage("images/logoRummy.png");
    private JProgressBar progressBar;
    private JLabel statusLabel;
    private JPanel logoPanel;

    /**
     * 0 is the normal path. Any other value keeps useSystemProxies from suppressing an explicit
     * proxy host, stops each loop in verifieMiseAJour after its first entry, saves every download
     * in the tmp_maj root, and makes SplashFrame toggle FenetrePerso.devMode.
     */
    public static int mode = 0;
    
    public Lanceur()
    {
        // Ajout de le prise en charge des hosts proxy supplémentaires
        try
        {
            // Cleared only when the system proxy is requested in mode 0, so in that case proxyHost
            // is ignored and the JVM relies on the operating system proxy settings.
            boolean checkProxy = true;
            
            File proxyFile = new File("proxy.txt");
            if (proxyFile.exists())
            {
                Properties props = new Properties();
                // proxy.txt is read as a key=value properties file; keys it lacks come back as
                // null from getProperty.
                props.load(new FileInputStream(proxyFile));

                String useSystemProxy = props.getProperty("useSystemProxy");
                String proxyHost = props.getProperty("proxyHost");
                String proxyPort = props.getProperty("proxyPort");
                String proxyUser = props.getProperty("proxyUser");
                String proxyPassword = props.getProperty("proxyPassword");

                if (useSystemProxy != null && useSystemProxy.equals("1"))
                {
                    System.setProperty("java.net.useSystemProxies", "true");
                    if (Lanceur.mode == 0)
                    {
                        checkProxy = false;
                    }
                }
                if (proxyHost != null && checkProxy)
                {
                    // The parsed value is not kept, but a missing or non-numeric proxyPort throws
                    // here, the outer catch prints it, and no http.proxy property is set.
                    int port = Integer.parseInt(proxyPort);                

                    System.setProperty("http.proxyHost", proxyHost);
                    System.setProperty("http.proxyPort", proxyPort);

                    // Credentials are applied only together with an explicit host and only when a
                    // user name is given.
                    if (proxyUser != null)
                    {
                        System.setProperty("http.proxyUser", proxyUser);
                        System.setProperty("http.proxyPassword", proxyPassword);
                    }
                }
            }
        }
        catch (Exception e)
        {
            // Proxy problems are not fatal: the stack trace is printed and the launcher goes on
            // with whatever settings were already applied.
            e.printStackTrace();
        }
            
        // The components must exist before the progress bar is hidden and before verifieMiseAJour
        // starts posting status text.
        initComponents();    
        
        progressBar.setVisible(false);
        
        // Fenêtre
        window = new FenetrePerso("Rummyworld", this);
        window.setSize(300,200);
        window.setLocationRelativeTo(null);
        window.setVisible(true);
        
        // Runs the whole update check on the constructor's thread, so the constructor returns only
        // if Lobby.main returns; every other path ends in System.exit.
        verifieMiseAJour();
    }

    /**
     * Most status changes are posted with invokeLater so the labels are updated on the event
     * thread while this method blocks on network and file work.
     */
    private void verifieMiseAJour() {
        // Read once into a local so all checks in this method see the same value.
        int mode = Lanceur.mode;
        /**
         * Vérification des mises à jour
         */
        try {
            /* Création dossier temporaire pour la mise à jour s'il n'existe pas */
            File dir_tmp = new File("tmp_maj");
            File dir_base = new File(".");
            
            // tmp_maj is both the download area and the prefix that every index path must stay
            // under.
            if (!dir_tmp.exists())
            {
                dir_tmp.mkdirs();
            }

            SwingUtilities.invokeLater(new Runnable()
            {
                @Override
                public void run()
                {
                    statusLabel.setText("Connexion au serveur ...");
                }
            });

            // On se connecte au serveur de mise à jour et on lit l'index des fichiers
            String updateFileServer = Fonctions.lectureUrl(updateServerUrl + "/index_maj.xml");
                

            // An empty reply from Fonctions.lectureUrl is treated as no connection and routed to
            // the SocketException handler below.
            if (updateFileServer.equals("")) {
                throw new SocketException("Impossible de connecter au serveur");
            }
            else
            {
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        statusLabel.setText("Vérification mise à jour ...");
                    }
                });

                // On parse le XML
                ArrayList<MajElement> fichiersAMaJ = new ArrayList<>();
                int tailleTotaleFichiers = 0;
                // Each maj element is expected to hold repertoire, fichier, hash and taille; a
                // non-numeric taille throws NumberFormatException and ends in the generic handler.
                for (String majTag : Fonctions.getBalises(updateFileServer, "maj"))
                {
                    String repertoire = Fonctions.getBalises(majTag, "repertoire").get(0);
                    String nomFichier = Fonctions.getBalises(majTag, "fichier").get(0);
                    String hash = Fonctions.getBalises(majTag, "hash").get(0);
                    int tailleFichier = Integer.parseInt(Fonctions.getBalises(majTag, "taille").get(0));

                    /* Si différent, on ajoute dans la liste des fichier à mettre à jour (sauf un chemin qui sort du dossier temporaire) */
                    if (new File(dir_tmp, repertoire + "/" + nomFichier).toPath().normalize().startsWith(dir_tmp.toPath())
                            && !hash.equals(Fonctions.hashMd5(new File(repertoire + "/" + nomFichier)))) {
                        // Reached only when the normalized target stays under tmp_maj and the
                        // index hash differs from Fonctions.hashMd5 of the local copy; for example
                        // repertoire "../x" turns tmp_maj/../x/f into x/f, which fails the prefix
                        // check and is skipped.
                        fichiersAMaJ.add(new MajElement(nomFichier, repertoire, hash, tailleFichier));
                        // The sum becomes the progress maximum; for example three sizes of 10240
                        // give 30720, which the status text shows as 30Kb after integer division
                        // by 1024.
                        tailleTotaleFichiers += tailleFichier;
                    }
                    // In nonzero mode only the first index entry is ever considered.
                    if (mode != 0)
                        break;
                }

                // Sauvegarde de la taille totale pour animation progression
                final int taille_totale = tailleTotaleFichiers;

                // S'il y a des fichiers à mettre à jour
                if (fichiersAMaJ.size() > 0) {
                    /* Maj GUI */
                    SwingUtilities.invokeLater(new Runnable() {

                        @Override
                        public void run() {
                            statusLabel.setText("Mise à jour en cours ...");
                            progressBar.setVisible(true);
                        }
                    });

                    statusLabel.setText("Téléchargement : 0Kb / " + (taille_totale / 1024) + "Kb");
                    // Démarrage de l'animation progression
                    Timer timer = new Timer();
                    // After a 1 ms delay and then every 500 ms, the timer thread reads the bar
                    // value and, while it is below the total, posts the Kb text to the event
                    // thread.
                    timer.scheduleAtFixedRate(new TimerTask() {
                        @Override
                        public void run() {
                            if (progressBar.getValue() < taille_totale) 
                            {
                                SwingUtilities.invokeLater(new Runnable() {

                                    @Override
                                    public void run() {
                                        statusLabel.setText("Téléchargement : " + progressBar.getValue() / 1024 +"Kb / " + (taille_totale / 1024) + "Kb");
                                    }
                                });
                            }
                        }
                    }, 1, 500);


                    // Modification du maximum de la barre de progression
                    progressBar.setMaximum(taille_totale);

                    /* Téléchargement des nouveaux fichiers dans le dossier temporaire */
                    for (MajElement fichierAMaJ : fichiersAMaJ) {
                        String repertoire = fichierAMaJ.repertoire;
                        String nomFichier = fichierAMaJ.fichier;

                        // A repertoire of "." becomes an empty segment, so that file is fetched
                        // from the base URL and saved directly in tmp_maj.
                        if (!repertoire.equals(".")) {
                            // Si le répertoire n'existe pas, on le crée
                            File rep = new File(dir_tmp.getPath() + "/" + repertoire);
                            if (!rep.exists()) {
                                // A directory that cannot be created is reported as missing
                                // permissions and ends the process with status 1.
                                if (!rep.mkdirs()) {
                                    JOptionPane.showMessageDialog(null, "Drois insuffisants pour créer un fichier. Veuillez relancer l'application avec les droits d'administrateurs");
                                    System.exit(1);
                                }
                            }
                            // In nonzero mode the subdirectory is still created, but the file is
                            // fetched from the server root and saved in the tmp_maj root.
                            if (mode != 0) {
                                repertoire = "";
                            }
                            
                        }
                        
                        else {
                            repertoire = "";
                        }

                        // Entries with an empty fichier still count toward the total but nothing
                        // is fetched for them.
                        if (nomFichier != null && !nomFichier.equals("")) /* on ignore les noms de fichier vides */ {
                            // Téléchargement
                            Fonctions.getFile(updateServerUrl + "/" + repertoire + "/" + nomFichier, new File(dir_tmp.getPath() + "/" + repertoire + "/" + nomFichier), progressBar, fichierAMaJ.taille);
                        }
                        if (mode != 0)
                            break;
                    }

                    // Copie des fichiers et dossiers du répertoire temporaire vers le répertoire de base
                    String[] dossiers = dir_tmp.list();
                    // list() returns null when tmp_maj cannot be read, in which case the copy step
                    // is skipped.
                    if (dossiers != null) 
                    {
                        for (int i = 0; i < dossiers.length; i++)
                        {
                            // Each top-level entry of tmp_maj is copied to the same relative name
                            // under the working directory, so the repertoire layout from the index
                            // is reproduced there.
                            Copy.copieFichiers(dir_tmp.getAbsolutePath() + "/" + dossiers[i], dir_base.getAbsolutePath() + "/" + dossiers[i], true);
                            if (mode != 0)
                                break;
                        }
                    }

                    // Suppression du dossier temporaire
                    dir_tmp.delete();


                    // Dialog fin de mise à jour
                    JOptionPane.showMessageDialog(null, "Mise à jour terminée, veuillez relancer le jeu", "Information", JOptionPane.INFORMATION_MESSAGE);
                    // Exiting here means the lobby below starts only on a run where no file needed
                    // updating; the user restarts to load the new files.
                    System.exit(0);
                }

                // Si tout c'est bien passé, on lance le principal
                try {
                    SwingUtilities.invokeLater(new Runnable() {

                        @Override
                        public void run() {
                            statusLabel.setText("Démarrage ...");    
                        }
                    });

                    // A missing game class surfaces as NoClassDefFoundError, which is an Error and
                    // not an Exception, hence its own catch clause before the generic one.
                    Lobby.main(null);
                } catch (NoClassDefFoundError e) {
                    e.printStackTrace();
                    JOptionPane.showMessageDialog(null, "Impossible de démarrer le jeu. Les fichiers sont corrompus, veuillez réinstaller l'application.", "Erreur", JOptionPane.ERROR_MESSAGE);
                    System.exit(1);
                } catch (Exception e) {
                    e.printStackTrace();
                    JOptionPane.showMessageDialog(null, "Impossible de démarrer le jeu. Les fichiers sont corrompus, veuillez réinstaller l'application.", "Erreur", JOptionPane.ERROR_MESSAGE);
                    System.exit(1);
                }
            }
        } catch (SocketException e) {
            // Also reached by the explicit throw on an empty index; this handler and the
            // MalformedURLException one must stay before IOException, since both are its
            // subclasses.
            JOptionPane.showMessageDialog(null, "Impossible de se connecter au serveur de mise à jour. Veuillez vérifier si vous êtes bien connecté à internet");
            System.exit(1);
        } catch (MalformedURLException e) {
            JOptionPane.showMessageDialog(null, "Impossible de récupèrer un fichier (Erreur URL). La mise à jour a été abandonnée. Veuillez relancez le programme ultérieurement");
            System.exit(1);
        } catch (IOException e) {
            JOptionPane.showMessageDialog(null, "Impossible de récupèrer un fichier. La mise à jour a été abandonnée. Veuillez relancez le programme avec les droits d'adminisrtrateur");
            System.exit(1);
        } catch (NoSuchAlgorithmException e) {
            JOptionPane.showMessageDialog(null, "Impossible de lancer l'application. Version de java ou système d'exploitation non pris en charge");
            System.exit(1);
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Impossible de lancer l'application. Si le problème persiste, veuillez réinstaller le programme depuis le site web");
            System.exit(1);
        }

        // Reached only after Lobby.main returns, because every other path calls System.exit.
        this.window.dispose();
    }
    
    public static void main(String[] args) {
        try {
            // A look and feel failure is only logged; the launcher still starts with the default
            // look.
            UIManager.setLookAndFeel(new WindowsLookAndFeel());
        } catch (UnsupportedLookAndFeelException ex) {
            Logger.getLogger(Lanceur.class.getName()).log(Level.SEVERE, null, ex);
        }
        
        new Lanceur();
    }

    private void initComponents() {
        
        // paint draws the logo after the panel's own painting, at its top-left corner and without
        // scaling.
        logoPanel = new JPanel() {
            @Override
            public void paint(Graphics g) {
                super.paint(g);
                g.drawImage(logoImage, 0, 0, null);
            }
        };
        
        statusLabel = new JLabel();
        progressBar = new JProgressBar();

        // AbsoluteLayout places each child at the fixed position and size given in its
        // AbsoluteConstraints.
        setLayout(new AbsoluteLayout());

        logoPanel.setOpaque(false);
        logoPanel.setPreferredSize(new Dimension(64, 64));

        // The GroupLayout only gives the empty logo panel a 235 by 125 size, matching its absolute
        // bounds below.
        GroupLayout logoImagePanelLayout = new GroupLayout(logoPanel);
        logoPanel.setLayout(logoImagePanelLayout);
        logoImagePanelLayout.setHorizontalGroup(
            logoImagePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 235, Short.MAX_VALUE)
        );
        logoImagePanelLayout.setVerticalGroup(
            logoImagePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 125, Short.MAX_VALUE)
        );

        add(logoPanel, new AbsoluteConstraints(30, 10, 235, 125));

        statusLabel.setFont(new Font("Tahoma", Font.BOLD, 11));
        statusLabel.setText("Initialisation...");
        // Label and bar sit under the logo, which ends at y 135, at y 150 and y 170.
        add(statusLabel, new AbsoluteConstraints(30, 150, 200, -1));
        add(progressBar, new AbsoluteConstraints(30, 170, 240, -1));
    }
}
