package de.bramevio.peaanuts_admin;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

/**
 * Shows its popup menu at the mouse position when the platform's popup trigger occurs (pressed on
 * some platforms, released on others).
 */
public class P_PopupListener extends MouseAdapter {

	public P_PopupListener(JPopupMenu pm) {
		ourpopup = pm;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		showpopup(e);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		showpopup(e);
	}

	private void showpopup(MouseEvent e) {
		if (e.isPopupTrigger())
			ourpopup.show(e.getComponent(), e.getX(), e.getY());
	}

	private JPopupMenu ourpopup;
}
