/*
 * Gives the layer dialogs a layered pane that fills itself with its background colour as an
 * antialiased rounded rectangle. Children are painted over it as usual.
 */
package com.talvilia.business.base.view

import java.awt.AlphaComposite
import java.awt.Graphics
import java.awt.Graphics2D
import java.awt.RenderingHints
import javax.swing.JLayeredPane

/**
 * The backdrop panel of the swing-layer popups. Its children are stacked by index as in any layered
 * pane (without a layout they keep the bounds they are given). It paints its background itself as
 * a rounded rectangle, replacing the pixels (AlphaComposite.Src) instead of blending them, so a
 * translucent colour dims the window behind the transparent dialog by the same amount on every
 * repaint.
 */
class RoundedPanel : JLayeredPane() {

    override fun paintComponent(g: Graphics) {
        // Drawing happens on a copy, so the antialiasing hint and the Src composite do not carry
        // over into the children painted later with the original Graphics.
        val g2 = g.create() as Graphics2D
        try {
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON)
            g2.composite = AlphaComposite.Src
            g2.color = background
            // CORNER_RADIUS is passed as the arc width and height, which Java2D takes as the arc's
            // diameters. So 10 gives corners about 5 px in radius.
            g2.fillRoundRect(0, 0, width, height, CORNER_RADIUS, CORNER_RADIUS)
        } finally {
            // finally disposes the copy even if one of the drawing calls throws.
            g2.dispose()
        }
    }

    private companion object {
        const val CORNER_RADIUS = 10
    }
}
