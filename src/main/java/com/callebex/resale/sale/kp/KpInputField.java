package com.callebex.resale.sale.kp;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JFormattedTextField;

/**
 * The input line of the sale screen: text kept as typed (KpInputFormat); a letter typed is also
 * handed to the key listener.
 */
public class KpInputField extends JFormattedTextField {
	private static final long serialVersionUID = 1L;

	/**
	 * Until a listener is set, letters are only typed into the field.
	 */
	private KpKeyListener keylistener = null;

	public KpInputField() {
		super(new KpInputFormat());
		setColumns(20);
		addKeyListener(new KeyAdapter() {
			// The key is not consumed, so the letter also enters the text. It is handed on
			// upper-cased: 'p' becomes "P".
			public void keyTyped(KeyEvent e) {
				char c = e.getKeyChar();
				if (keylistener != null && Character.isLetter(c)) {
					keylistener.onLetter(String.valueOf(c).toUpperCase());
				}
			}
		});
	}

	public void setKeylistener(KpKeyListener keylistener) {
		this.keylistener = keylistener;
	}
}
