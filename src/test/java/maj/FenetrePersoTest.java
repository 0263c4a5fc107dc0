/*
 * Drives a FenetrePerso on the Swing event thread with synthetic mouse events on its root pane.
 * invokeAndWait rethrows a failed assertion to the test, and dispose in finally closes the window
 * in either case.
 */
package maj;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class FenetrePersoTest {

	@Test
	void seRedimensionneParLeBordDroitSeulement() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			// Comme FenetrePerso.main
			FenetrePerso fenetre = new FenetrePerso("Titre", new JPanel());
			fenetre.setSize(640, 480);
			fenetre.setVisible(true);
			fenetre.setResizable(true);
			try {
				JRootPane racine = fenetre.getRootPane();
				// Pressing on the last pixel column and dragging 50 to the right widens the window
				// from 640 to 690.
				glisse(racine, racine.getWidth() - 1, 240, 50);
				assertEquals(690, fenetre.getWidth());
				// A press at 345, away from the edges, must change neither the width nor the
				// height.
				glisse(racine, 345, 240, 50);
				assertEquals(690, fenetre.getWidth());
				assertEquals(480, fenetre.getHeight());
			} finally {
				fenetre.dispose();
			}
		});
	}

	/** Appuie en (x, y) puis glisse de dx vers la droite. */
	private static void glisse(JRootPane racine, int x, int y, int dx) {
		racine.dispatchEvent(new MouseEvent(racine, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
		racine.dispatchEvent(new MouseEvent(racine, MouseEvent.MOUSE_DRAGGED, 0, MouseEvent.BUTTON1_DOWN_MASK, x + dx, y, 1, false, MouseEvent.BUTTON1));
	}
}
