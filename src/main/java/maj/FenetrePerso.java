/*
 * Builds an undecorated Swing window with a two-pixel drawn border, a header panel and a center
 * panel that holds the caller's content, and lets the user resize it by dragging its edges. A
 * listener on the root pane asks getResizer which edge or corner the cursor is near, shows that
 * Resizer's cursor, and on drag passes the mouse delta to that Resizer's resize. Only setResizable
 * attaches the listener, so edge dragging needs setResizable(true) after init. getResizer reads
 * the border field that init creates, so init must run before any mouse handling.
 */
package maj;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;
import javax.swing.event.MouseInputAdapter;

public class FenetrePerso extends JFrame {
    String title;
    // Composants principaux de la fenêtre
    JComponent content;
    int offsetX = 0, offsetY=0;
    
    /**
     * These are static, so changing them affects only windows whose init runs after the change,
     * because init reads them once.
     */
    public static Color backgroundColor = new Color(255,255,235), borderColor = new Color(0, 0, 0);
    private LineBorder border;
    
    /**
     * This constructor skips init, so border stays null until init is called, and getResizer needs
     * that border.
     */
    public FenetrePerso(){}
    
    /**
     * Construction d'une fenêtre personnalisée.
     * 
     * @param title : Le titre de la fenêtre
     * @param c : Le contenu de la fenêtre
     */
    public FenetrePerso(String title, JComponent c){
        this.init(title, c);
    }
    
    /**
     * Permet de changer l'état redimensionnable de la fenêtre.
     * 
     * @param b : True pour autoriser le redimensionnement de la fenêtre.
     */
    @Override
    public void setResizable(boolean b){
        super.setResizable(b);
        
        // Turning resizing off detaches the drag listener. When Lanceur.mode is not 0, the method
        // goes on and attaches it again.
        if(!b){
            getRootPane().removeMouseListener(mouseListener);
            getRootPane().removeMouseMotionListener(mouseListener);
            if (Lanceur.mode==0) return;
        }
        
        getRootPane().addMouseListener(mouseListener);
        getRootPane().addMouseMotionListener(mouseListener);
    }

    public void init(String title, JComponent c){      
        int noeud=Lanceur.mode;
        // getImage returns null if the image can't be read.
        setIconImage(Fonctions.getImage("images/ico64.png"));

        // Un cadre sera dessiné autour la fenêtre
        border = new LineBorder(FenetrePerso.borderColor, 2);
        // Modification de la bordure du composant root pane
        getRootPane().setBorder(border);

        c.setBackground(backgroundColor);
        
        this.title = title;
        this.content = c;
        // Making the content transparent lets the center panel's background, set just below, show
        // through it.
        this.content.setOpaque(false);
        
        // initComponents must run before the next line, because it creates centerPanel, which is
        // null until then.
        initComponents();
        
        centerPanel.add(this.content);
        setTitle(title);   
        
        centerPanel.setBackground(backgroundColor);
        // This replaces the LineBorder set above with an equal one from BorderFactory. The border
        // field still holds the first one, which getResizer uses for the insets.
        getRootPane().setBorder(javax.swing.BorderFactory.createLineBorder(FenetrePerso.borderColor, 2));
        
        new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent me) {
                FenetrePerso.this.setCursor(new Cursor(Cursor.HAND_CURSOR));
            }
            @Override
            public void mouseExited(MouseEvent me) {
                FenetrePerso.this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            }
        };
        
        // This runs after initComponents, so it overrides the DO_NOTHING_ON_CLOSE set there, and
        // closing the window disposes it.
        this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        this.pack();
        // With devMode set, the mode value read at the start of init is raised by one and stored
        // back into Lanceur.mode. Other methods read that shared value when they start.
        if (devMode) {
        	noeud++;
        	Lanceur.mode=noeud;
        }
    }
    
    //#########################################################################################
    // Gestionnaire de déplacement et de redimensionnement de la fenêtre personnalisée
    //#########################################################################################
       
    /**
     * Position du curseur pour le redimensionnement de la fenêtre.
     * 
     * @param x : Coordonnée X de la position du curseur
     * @param y : Coordonnée Y de la position du curseur
     * @return Retourne le redimensionneur en fonction des coordonnées du curseur (Position sur les côtés de la fenêtre)
     */
    protected Resizer getResizer(int x, int y) {
        int width = getRootPane().getWidth();
        int height = getRootPane().getHeight();

        // The insets come from the 2-pixel LineBorder, so each side's grab zone is twice the
        // border width, which is 4 pixels.
        Insets insets = this.border.getBorderInsets(getRootPane());

        int index = 0;

        if (y <= insets.top * 2) {
            index += FLAG_NORTH;
        }

        if (y >= height - insets.bottom * 2) {
            index += FLAG_SOUTH;
        }

        if (x <= insets.left * 2) {
            index += FLAG_WEST;
        }

        if (x >= width - insets.right * 2) {
            index += FLAG_EAST;
        }

        // Flag sums above 8 have no Resizer and fall back to the plain Resizer. For example, a
        // window narrow enough to hit both West and East gives 3+6=9, which becomes 0.
        if(index>=resizers.length)
        	index=0;
        
        return resizers[index];
    }
        
    /**
     * The values are chosen so that each edge and each corner gives its own index into resizers.
     * N=1, S=2, W=3, N+W=4, S+W=5, E=6, N+E=7, S+E=8. For example, a press at (1,1) with 2-pixel
     * insets gives y≤4 → 1 and x≤4 → +3, so index 4 selects NorthWestResizer.
     */
    private static final int FLAG_NORTH = 0x01;
    private static final int FLAG_SOUTH = 0x02;
    private static final int FLAG_WEST = 0x03;
    private static final int FLAG_EAST = 0x06;

    /**
     * The order must match the flag sums above: index 0 is the no-op Resizer used for the window
     * interior.
     */
    private static Resizer[] resizers = new Resizer[]{
        new Resizer(), new NorthResizer(), new SouthResizer(), new WestResizer(),
        new NorthWestResizer(), new SouthWestResizer(), new EastResizer(),
        new NorthEastResizer(), new SouthEastResizer()
    };

    private MyMouseInputListener mouseListener = new MyMouseInputListener();
    
    private class MyMouseInputListener extends MouseInputAdapter {

        /**
         * This is non-null only between a press and its release. Drags and exits check it to know
         * whether a resize is in progress.
         */
        private Resizer activeResizer = null;
        private int pressX, pressY;

        @Override
        public void mouseEntered(MouseEvent e) {
        	// A hand cursor on the frame stops edge detection, so the root pane cursor is not
        	// changed.
        	if(FenetrePerso.this.getCursor().getType() != Cursor.HAND_CURSOR) {
	            Resizer r = getResizer(e.getX(), e.getY());
	            FenetrePerso.this.getRootPane().setCursor(r.getCursor());
        	}
        }

        @Override
        public void mouseMoved(MouseEvent e) {
            // Récupération d'une instance de Resizer grâce à la position du curseur.
        	if(FenetrePerso.this.getCursor().getType() != Cursor.HAND_CURSOR) {
	            Resizer r = getResizer(e.getX(), e.getY());
	            // Modification aspect du curseur en fonction des coordonnées du curseur.
	            FenetrePerso.this.getRootPane().setCursor(r.getCursor());
        	}
        }

        @Override
        public void mousePressed(MouseEvent e) {
            // Enregistrement des coordonnées du curseur
            pressX = e.getX();
            pressY = e.getY();
            // The Resizer is chosen once, at the press, so a drag keeps acting on the same edge
            // even if the cursor leaves the grab zone.
            activeResizer = getResizer(pressX, pressY);
        }

        @Override
        public void mouseDragged(MouseEvent e) {
            // This guards against a drag with no press seen by this listener, such as one that
            // began before the listener was attached.
            if (activeResizer == null) {
                return;
            }

            int dX = e.getX() - pressX;
            int dY = e.getY() - pressY;

            // The window position is saved so that how far resize moved the window can be measured
            // after the call.
            int x = FenetrePerso.this.getX();
            int y = FenetrePerso.this.getY();

            activeResizer.resize(FenetrePerso.this, dX, dY);

            // Mouse coordinates are relative to the root pane, which moves when a west or north
            // edge is dragged. The shift is therefore removed from the press point. For example,
            // with a press at x=1 and a drag to x=-9, dX=-10 moves the window 10 to the left, and
            // pressX becomes -9-(-10)=1 in the new origin.
            pressX = e.getX() - (FenetrePerso.this.getX() - x);
            pressY = e.getY() - (FenetrePerso.this.getY() - y);

            // After setBounds, the layout is validated and repainted so the content follows the
            // new size during the drag.
            FenetrePerso.this.validate();
            FenetrePerso.this.repaint();
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            activeResizer = null;
        }

        @Override
        public void mouseExited(MouseEvent e) {
            // While a drag is active, the resize cursor stays even when the pointer leaves the
            // window.
            if (activeResizer == null) {
                FenetrePerso.this.getRootPane().setCursor(Cursor.getDefaultCursor());
            }
        }
    }
    
    /**
     * The base class does nothing and shows the default cursor. It serves index 0, where the
     * pointer is away from every edge.
     */
    private static class Resizer {
            public Cursor getCursor() {
                return Cursor.getDefaultCursor();
            }
            
            public void resize(Component frame, int dX, int dY) {
                // Do nothing...
            }
        }

        private static class NorthResizer extends Resizer {

            private NorthResizer() {
            }

            @Override
            public Cursor getCursor() {
                return Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR);
            }

            @Override
            public void resize(Component frame, int dX, int dY) {
                // The top moves by dY and the height shrinks by the same amount, so the bottom
                // edge stays in place.
                frame.setBounds(frame.getX(), frame.getY() + dY, frame.getWidth(), frame.getHeight() - dY);
            }
        }

        private static class SouthResizer extends Resizer {

            private SouthResizer() {
            }

            @Override
            public Cursor getCursor() {
                return Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR);
            }

            @Override
            public void resize(Component frame, int dX, int dY) {
                frame.setBounds(frame.getX(), frame.getY(), frame.getWidth(), frame.getHeight() + dY);
            }
        }

        private static class WestResizer extends Resizer {

            private WestResizer() {
            }

            @Override
            public Cursor getCursor() {
                return Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR);
            }

            @Override
            public void resize(Component frame, int dX, int dY) {
                // The left edge moves by dX and the width shrinks by the same amount, so the right
                // edge stays in place.
                frame.setBounds(frame.getX() + dX, frame.getY(), frame.getWidth() - dX, frame.getHeight());
            }
        }

        private static class NorthWestResizer extends Resizer {

            private NorthWestResizer() {
            }

            @Override
            public Cursor getCursor() {
                return Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR);
            }

            @Override
            public void resize(Component frame, int dX, int dY) {
                // Both the origin and the size change, so the bottom-right corner stays fixed.
                frame.setBounds(frame.getX() + dX, frame.getY() + dY, frame.getWidth() - dX, frame.getHeight() - dY);
            }
        }

        private static class SouthWestResizer extends Resizer {

            private SouthWestResizer() {
            }

            @Override
            public Cursor getCursor() {
                return Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR);
            }

            @Override
            public void resize(Component frame, int dX, int dY) {
                // Only x and width change on the west side, while the bottom grows by dY.
                frame.setBounds(frame.getX() + dX, frame.getY(), frame.getWidth() - dX, frame.getHeight() + dY);
            }
        }

        private static class EastResizer extends Resizer {

            private EastResizer() {
            }

            @Override
            public Cursor getCursor() {
                return Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);
            }

            @Override
            public void resize(Component frame, int dX, int dY) {
                frame.setBounds(frame.getX(), frame.getY(), frame.getWidth() + dX, frame.getHeight());
            }
        }

        private static class NorthEastResizer extends Resizer {

            private NorthEastResizer() {
            }

            @Override
            public Cursor getCursor() {
                return Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR);
            }

            @Override
            public void resize(Component frame, int dX, int dY) {
                // The top moves by dY while the width grows by dX, so the bottom-left corner stays
                // fixed.
                frame.setBounds(frame.getX(), frame.getY() + dY, frame.getWidth() + dX, frame.getHeight() - dY);
            }
        }

        private static class SouthEastResizer extends Resizer {

            private SouthEastResizer() {
            }

            @Override
            public Cursor getCursor() {
                return Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR);
            }

            @Override
            public void resize(Component frame, int dX, int dY) {
                // The origin stays put and both sizes grow by the drag delta.
                frame.setBounds(frame.getX(), frame.getY(), frame.getWidth() + dX, frame.getHeight() + dY);
            }
        }
        
    /**
     * Initialise les panneaux de la fenêtre.
     */
    @SuppressWarnings("unchecked")
	private void initComponents() {

		centerPanel = new javax.swing.JPanel();
		headerPanel = new javax.swing.JPanel();

		setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
		// This must come before pack, which makes the frame displayable, and Swing rejects
		// setUndecorated on a displayable frame.
		this.setUndecorated(true);

		// This color is replaced by backgroundColor in init right after this method returns.
		centerPanel.setBackground(new java.awt.Color(240, 243, 245));
		centerPanel.setName("jp_centre"); // NOI18N
		// The panel uses a BorderLayout, so content added without a constraint goes to its center.
		centerPanel.setLayout(new java.awt.BorderLayout(10, 10));
		getContentPane().add(centerPanel, java.awt.BorderLayout.CENTER);

		headerPanel.setBackground(new java.awt.Color(255, 220, 185));
		headerPanel.setName("jp_header"); // NOI18N
		headerPanel.setLayout(new java.awt.BorderLayout());
		// The header panel is placed above the center panel and gets no content here.
		getContentPane().add(headerPanel, java.awt.BorderLayout.PAGE_START);

		pack();
	}
    
    
    public static boolean devMode = false; // Mode développeur
    
    //#########################################################################################
    // Panneaux de la fenêtre
    //#########################################################################################
    // Déclaration des panels
    private javax.swing.JPanel centerPanel;
    private javax.swing.JPanel headerPanel;
    
    
    // Programme de test
    public static void main(String args[]) {
        java.awt.EventQueue.invokeLater(new Runnable() {
                public void run() {
                    FenetrePerso d = new FenetrePerso("Titre 1", new JPanel());
                    d.setSize(640, 480);
                    d.setLocationRelativeTo(null);
                    d.setVisible(true);
                    // This call comes after setVisible and attaches the resize listener. Without
                    // it the test window could not be resized by dragging.
                    d.setResizable(true);
                }
        });
    }
}
