/*
 * Shows an undecorated, centred 250 by 160 splash window with a black one-pixel border, the given
 * image painted over a white background and a status label along the bottom. The window becomes
 * visible during construction; main builds one with the logo at 235 by 125.
 */
package maj;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.HeadlessException;
import java.awt.Image;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.border.LineBorder;

public class SplashFrame extends JFrame {
  Image image;
  int width;
  int height;
  JProgressBar progressBar;
  JLabel statusLabel;
  
  public SplashFrame(Image img, int width, int height) throws HeadlessException {
    super();
    
    int mode = Lanceur.mode;
    this.width = width;
    this.height = height;
    this.image = img;
    
    setUndecorated(true);
    
    getContentPane().setLayout(new BorderLayout());
    
    JPanel panel = new JPanel(new BorderLayout()) {
       @Override
       public void paint(Graphics g) {
           super.paint(g);
           g.drawImage(image, 0, 0, null);
       }
    };
    
    getContentPane().setBackground(Color.WHITE);
    getRootPane().setBorder(new LineBorder(Color.BLACK, 1));
    panel.setOpaque(false);
    panel.setPreferredSize(new Dimension(width, height));
    
    JPanel footer = new JPanel(new BorderLayout(0, 15));
            
    statusLabel = new JLabel("Initialisation ... ");
    statusLabel.setPreferredSize(new Dimension(150, 24));
    progressBar = new JProgressBar();
    
    footer.add(progressBar, BorderLayout.CENTER);
    footer.add(statusLabel, BorderLayout.WEST);
    
    getContentPane().add(panel, BorderLayout.CENTER);
    getContentPane().add(statusLabel, BorderLayout.SOUTH);
    // This fixed size, with no pack call, takes precedence over the width and height given to the
    // image panel.
    setSize(250, 160);
    setLocationRelativeTo(null);
    setVisible(true);
    
    // Each construction in nonzero Lanceur.mode flips the shared FenetrePerso.devMode flag, so two
    // splash windows restore its value.
    if (mode != 0)
        FenetrePerso.devMode = !FenetrePerso.devMode;    
  }
   
  public static void main(String [] arg) {
    new SplashFrame(Fonctions.getImage("images/logoRummy.png"), 235, 125);

  }
}
