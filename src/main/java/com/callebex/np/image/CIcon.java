package com.callebex.np.image;

import java.awt.Image;

import javax.swing.ImageIcon;

/** An icon drawn in code. */
public class CIcon extends ImageIcon {
    private static final long serialVersionUID = 1L;

    /**
     * The image is shown at its own size, 16x16 for those of IconFactory.
     */
    public CIcon(Image image) {
        super(image);
    }
}
