/*
 * Paints a scroll bar in the application's Common colours. Swing's BasicScrollBarUI calls
 * paintTrack and paintThumb each time the bar is drawn, and calls the two button factories while
 * it installs the UI. The orientation passed to the constructor only decides which way the grip
 * lines on the thumb run; layout stays with the base class. Every colour comes from the shared
 * Common fields, so the thumb, track and buttons change together when those fields change.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.border.Border;
import javax.swing.plaf.basic.BasicScrollBarUI;

public class MyScrollBarUI extends BasicScrollBarUI {
	// Variable declaration
    public static int MyScrollbarType_Horizontal=0;
    public static int MyScrollbarType_Vertical=1;
    /**
     * Set once by the constructor and read on every thumb paint.
     */
    public int MyScrollbarType;
    
    // Constructor
    public MyScrollBarUI(int MyScrollbarType){
        this.MyScrollbarType=MyScrollbarType;
    }
    
    // Paint my scrollbar thumb
    @Override   
	protected void paintThumb(Graphics g, JComponent c, Rectangle thumbBounds) {
        // BasicScrollBarUI keeps isDragging set while the user drags the thumb, so during a drag
        // the thumb takes the track-line colour and otherwise the normal scroll bar colour.
        if ( isDragging ) {
        	g.setColor( Common.ColorReginLine_ScrollbarPane );
        } else {
        	g.setColor( Common.ColorReginBG_Scrollbar );
        }
        g.fillRect( (int)thumbBounds.getX() , (int)thumbBounds.getY() , (int)thumbBounds.getWidth() , (int)thumbBounds.getHeight() );
        g.setColor( Common.ColorReginLine_Scrollbar );
        // Graphics.drawRect covers width+1 by height+1 pixels, so subtracting 1 keeps the dark
        // outline inside the thumb bounds; the white rectangle is inset by one pixel on every side
        // (width-3) to sit just inside that outline.
        g.drawRect( thumbBounds.x, thumbBounds.y, thumbBounds.width-1, thumbBounds.height-1 );
        g.setColor( Color.white );
        g.drawRect( thumbBounds.x+1, thumbBounds.y+1, thumbBounds.width-3, thumbBounds.height-3 );
        if (MyScrollbarType==MyScrollbarType_Vertical) {
        	g.setColor( Common.ColorReginLine_Scrollbar );
        	g.drawLine( thumbBounds.x+5, thumbBounds.y+(thumbBounds.height/2)-2, thumbBounds.x+thumbBounds.width-6, thumbBounds.y+(thumbBounds.height/2)-2 );
        	g.drawLine( thumbBounds.x+5, thumbBounds.y+(thumbBounds.height/2), thumbBounds.x+thumbBounds.width-6, thumbBounds.y+(thumbBounds.height/2) );
        	g.drawLine( thumbBounds.x+5, thumbBounds.y+(thumbBounds.height/2)+2, thumbBounds.x+thumbBounds.width-6, thumbBounds.y+(thumbBounds.height/2)+2 );
        } else {
        	g.setColor( Common.ColorReginLine_Scrollbar );
        	// The same grip turned for a horizontal bar: three vertical lines around the thumb's
        	// horizontal centre, inset 5 pixels from top and bottom.
        	g.drawLine( (thumbBounds.x+(thumbBounds.width/2))-2, thumbBounds.y+5, (thumbBounds.x+(thumbBounds.width/2))-2, (thumbBounds.y+thumbBounds.height)-6 );
        	g.drawLine( (thumbBounds.x+(thumbBounds.width/2)), thumbBounds.y+5, (thumbBounds.x+(thumbBounds.width/2)), (thumbBounds.y+thumbBounds.height)-6 );
        	g.drawLine( (thumbBounds.x+(thumbBounds.width/2))+2, thumbBounds.y+5, (thumbBounds.x+(thumbBounds.width/2))+2, (thumbBounds.y+thumbBounds.height)-6 );
        }
    }
    
    // Paint my scrollbar trackground
    @Override
    protected void paintTrack(Graphics g, JComponent c, Rectangle trackBounds) {
        // The track is filled and then outlined one pixel inside its bounds, so it shows as a
        // framed channel behind the thumb.
        g.setColor( Common.ColorReginBG_ScrollbarPane );
        g.fillRect( (int)trackBounds.getX() , (int)trackBounds.getY() , (int)trackBounds.getWidth() , (int)trackBounds.getHeight() );
        g.setColor( Common.ColorReginLine_ScrollbarPane );
        g.drawRect( (int)trackBounds.getX() , (int)trackBounds.getY() , (int)trackBounds.getWidth()-1 , (int)trackBounds.getHeight()-1 );
    }
    
    // Create my scrollbar decrease button
    @Override 
	protected JButton createDecreaseButton(int orientation) {
    	// Keeps the base arrow button and only restyles it: a 1-pixel outer line in the scroll bar
    	// line colour around a 1-pixel ring in the track colour, giving a 2-pixel frame on every
    	// side.
    	JButton button = super.createDecreaseButton(orientation);
    	button.setBackground(Common.ColorReginBG_Scrollbar);
    	Border outBorder=BorderFactory.createLineBorder(Common.ColorReginLine_Scrollbar, 1);
    	Border inBorder=BorderFactory.createLineBorder(Common.ColorReginBG_ScrollbarPane, 1);
    	Border btnBorder=BorderFactory.createCompoundBorder(outBorder,inBorder);
    	button.setBorder(btnBorder);
		return button;
	}
    
    // Create my scrollbar increase button
	@Override 
	protected JButton createIncreaseButton(int orientation) {
    	// Styled the same way as the decrease button so both ends of the bar match.
    	JButton button = super.createIncreaseButton(orientation);
    	button.setBackground(Common.ColorReginBG_Scrollbar);
    	Border outBorder=BorderFactory.createLineBorder(Common.ColorReginLine_Scrollbar, 1);
    	Border inBorder=BorderFactory.createLineBorder(Common.ColorReginBG_ScrollbarPane, 1);
    	Border btnBorder=BorderFactory.createCompoundBorder(outBorder,inBorder);
    	button.setBorder(btnBorder);
		return button;
	}
    
}
