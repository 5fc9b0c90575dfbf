/*
 * Mouse listener that lets the user drag a component within a panel, keeping it at least padding
 * pixels from every edge of that panel.
 */
package br.com.renterex.icrypto.desktop.swing.panel;

import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class ComponentMoveListener extends MouseAdapter {

	private JPanel panel;

	private int padding;

	private boolean moving;
	private int x;
	private int y;

	public ComponentMoveListener(JPanel panel, int padding) {
		super();
		this.panel = panel;
		this.padding = padding;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		// The press point is in the component's own coordinates; since the component moves with
		// the mouse, later drag offsets stay measured from this grab point.
		x = e.getX();
		y = e.getY();
		moving = true;
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		moving = false;
	}

	@Override
	public void mouseDragged(MouseEvent e) {

		if (moving) {
			JComponent source = (JComponent) e.getSource();
			Rectangle r = source.getBounds();

			// Example: grab at x 10, drag event at x 15, component at x 50 gives offset 5 and newX
			// 55.
			int offsetX = e.getX() - x;
			int offsetY = e.getY() - y;

			int newX = r.x + offsetX;
			int newY = r.y + offsetY;

			// A move breaching any margin is dropped on both axes; with padding 5, width 100 and
			// panel width 400, newX must stay within 5 to 295.
			if (newX < padding) {
				e.consume();
				return;
			}

			if (newY < padding) {
				e.consume();
				return;
			}

			if (newX + r.getWidth() + padding > panel.getWidth()) {
				e.consume();
				return;
			}

			if (newY + r.getHeight() + padding > panel.getHeight()) {
				e.consume();
				return;
			}

			r.setRect(newX, newY, r.getWidth(), r.getHeight());
			source.setBounds(r);
		}
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		// do nothing
	}
}
