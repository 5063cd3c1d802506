/*
 * Lets the user pick one of an element's fixed texts from a drop-down and sends the chosen index
 * to the owner's SetMyValue. A mouse selection is sent at once through the item listener of
 * MyComboBoxUI, while a selection made with the Up or Down keys is held back and sent when the
 * popup closes. Whenever code sets the selection (restoring after a failed send, after Escape, or
 * from UpdateMyValue), it removes that listener around setSelectedItem so the change is not sent
 * again. The arrow button stays hidden at zero size and shows only while the box has focus or its
 * popup opens.
 */
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.basic.BasicArrowButton;
import javax.swing.plaf.basic.BasicComboBoxUI;

public class MyTextSelect extends JComboBox implements KeyListener{
	private static final long serialVersionUID = 6211721186962220788L;
	private AnimationApplet myOwner=null;
	private ElementTextSelect myElement=null;
	private MyComboBoxUI myUI=null;
	/**
	 * True between an Up/Down key press and the next selection, which tells the item listener to
	 * defer sending.
	 */
	private boolean itemChangedByKeyboard=false;
	/**
	 * Set when a keyboard selection is deferred; the popup-close handler sends it and clears the
	 * flag.
	 */
	private boolean sendNewValOnPopupClose=false;
	private boolean firstValueChange=true;
	
	// CONSTRUCTOR
	public MyTextSelect(AnimationApplet owner, ElementTextSelect theElement){
		myOwner=owner;
		myElement=theElement;
		setMyLayout();
	}
	
	// --- Send new value to controller
	public void sendNewValue() {
		// The selected index is sent, not the text; it is -1 when nothing is selected.
		int index=this.getSelectedIndex();
		// A send takes any selection held back from arrow keys, so closing the popup sends no more
		sendNewValOnPopupClose=false;
		// Set new value
		int retVal=myOwner.SetMyValue(this.myElement.getElementID1(), this.myElement.getElementID2(), index);
		// A result of 1 means the owner accepted the value; any other result restores the stored
		// text as the selection.
		if (retVal==1) {
			myOwner.CancelControlFocus();
		} else {
			// Set new value failed -> reset to the original selection
			try {
				String strVal=myElement.getValue();
				int intVal=-1;
				// The element keeps the text of its choice, so its index is looked up in the texts.
				intVal=Arrays.asList(myElement.getTexts()).indexOf(strVal);
				// indexOf returns -1 for a stored text that is not in the list, which falls
				// through to clearing the selection.
				if (( intVal>=0 )&&( intVal < myElement.getTexts().length ))  {
					String strSelItem=myElement.BuildString(strVal,0,false);
					// Detaching the item listener keeps this restore from being taken as a new
					// choice and sent again.
					this.removeItemListener(myUI.itemListener);
					this.setSelectedItem(strSelItem);
					this.addItemListener(myUI.itemListener);
				} else {
					this.setSelectedIndex(-1);
				}
			}  catch (Exception e) {
	    		this.setSelectedIndex(-1);
	    	}
			// Deactivate control
			this.hidePopup();		
			myOwner.CancelControlFocus();
		}
	}
	
	// --- Update my value
	public void UpdateMyValue(Object newVal, int intError, boolean skipEvents){
		String strVal=String.valueOf(newVal);
		String strNewVal=myElement.BuildString(strVal, intError, false);
		firstValueChange=false;
		try {	
			int intVal=-1;
			// Here the value is an index into the texts, unlike the stored text used elsewhere.
			// With three texts, "2" selects the built string, "5" clears the selection, and
			// non-numeric text throws and also clears it.
			if ((strVal!="")) intVal=Integer.parseInt(strVal);
			if (( intVal>=0 )&&( intVal < myElement.getTexts().length ))  {
				this.removeItemListener(myUI.itemListener);
				this.setSelectedItem(strNewVal);
				this.addItemListener(myUI.itemListener);
			} else {
				this.setSelectedIndex(-1);
			}
		}  catch (Exception e) {
    		this.setSelectedIndex(-1);
    	}
    }
	
	// --- Set my layout
	private void setMyLayout() {
		String[] items;
		items=myElement.getTexts();
		for (int i = 0; i < items.length; i++) {
        	this.addItem( items[i] );
		}
        // With no editor and editing off, the user can only pick from the list and never type a
        // value.
        this.setEditor(null);
        this.setEditable(false);
        MyComboBoxRenderer renderer=new MyComboBoxRenderer();
        this.setRenderer(renderer);
        boolean bMan=myElement.getManeuver(true);
        this.setEnabled(bMan);
		this.setMaximumRowCount(4);
		try {
			String strVal=myElement.getValue();
			int intVal=-1;
			// This first selection is made before setUI installs MyComboBoxUI, so its item
			// listener does not exist yet and nothing is sent.
			intVal=Arrays.asList(myElement.getTexts()).indexOf(strVal);
			if (( intVal>=0 )&&( intVal < myElement.getTexts().length ))  {
				String strSelItem=myElement.BuildString(strVal,0,false);
				this.setSelectedItem(strSelItem);
			} else {
				this.setSelectedIndex(-1);
			}
		}  catch (Exception e) {
    		this.setSelectedIndex(-1);
    	}
		// setUI makes the new UI create its arrow button, item listener and focus listener, so
		// myUI.itemListener is only available from here on.
		myUI=new MyComboBoxUI( this );
		this.setUI( myUI );
		if (bMan) {
			this.setCursor(Common.Cursor_Hand);
			this.setForeground(Common.ColorReginTextParameterCells);
			this.addKeyListener(this);
			this.addPopupMenuListener(new PopupMenuListener() {
				  @Override
				  public void popupMenuWillBecomeVisible(PopupMenuEvent arg0) {
						// Opening the popup shows the arrow button only for elements that can be
						// changed.
						if (myElement.getManeuver(true)) myUI.ShowButton();
				  }
				  @Override
				  public void popupMenuWillBecomeInvisible(PopupMenuEvent arg0) {
					  // Closing the popup first sends a held-back keyboard choice, then resets
					  // both flags and drops control focus, so every close ends the edit.
					  if (sendNewValOnPopupClose) sendNewValue();
					  myUI.HideButton();
					  itemChangedByKeyboard=false;
					  sendNewValOnPopupClose=false;
					  myOwner.CancelControlFocus();
				  }
				  @Override
				  public void popupMenuCanceled(PopupMenuEvent arg0) {
				  }
			 });		
		}
		this.setBounds( myElement.getLeft(),myElement.getTop(),myElement.getWidth(),myElement.getHeight());
		this.setToolTipText(myElement.getToolTip());
		if (myElement.getElementBold()){
			this.setFont(Common.myVerdana11Bold);
		} else {
			this.setFont(Common.myVerdana11);
		}
		if(myElement.getBorder()){
			this.setBackground(Common.ColorReginBG_UnusedSpace);
			Border emptyBorder=BorderFactory.createEmptyBorder(0,3,0,0);
			Border lineBorder=BorderFactory.createLineBorder(Common.ColorReginLineOuter);
			Border myBorder=BorderFactory.createCompoundBorder(lineBorder, emptyBorder);
			this.setBorder(myBorder);
		} else {
			Border emptyBorder=BorderFactory.createEmptyBorder(0,4,0,0);
			this.setBorder(emptyBorder);
			this.setOpaque(false);
		}
	}
	
	// --- KEY PRESSED ------------------------
	// --- keyPressed --------
	// Escape key pressed -> cancel edit right now
	@Override
	public void keyPressed(KeyEvent event){
		int keyCode=event.getKeyCode();
		if (keyCode == java.awt.event.KeyEvent.VK_ENTER){
			// Enter: nothing to do here
		} else if (keyCode == java.awt.event.KeyEvent.VK_ESCAPE){
			// Escape drops any held-back keyboard choice before restoring the stored selection, so
			// a popup close that follows sends nothing.
			itemChangedByKeyboard=false;
			sendNewValOnPopupClose=false;
			try {
				EXOWebSys.LogMessage("AnimApplet","TextSelect.keyPressed> Edit cancelled (Element: "+myElement.getTitle()+")");
				String strVal=myElement.getValue();
				int intVal=-1;
				intVal=Arrays.asList(myElement.getTexts()).indexOf(strVal);
				if (( intVal>=0 )&&( intVal < myElement.getTexts().length ))  {
					String strSelItem=myElement.BuildString(strVal,0,false);
					this.removeItemListener(myUI.itemListener);
					this.setSelectedItem(strSelItem);
					this.addItemListener(myUI.itemListener);
				} else {
					this.setSelectedIndex(-1);
				}
			}  catch (Exception e) {
				this.setSelectedIndex(-1);
	    	}
			myOwner.CancelControlFocus();
		} else if (( keyCode == java.awt.event.KeyEvent.VK_DOWN) || (keyCode == java.awt.event.KeyEvent.VK_UP)) {
			EXOWebSys.LogMessage("AnimApplet","TextSelect.keyPressed> Down/Up");
			// Only marks the next selection as keyboard-made; the selection change itself then
			// arrives through the item listener.
			itemChangedByKeyboard=true;
		}
	}
	// --- keyReleased --------
	@Override
	public void keyReleased(KeyEvent event){}
	// --- keyTyped --------
	@Override
	public void keyTyped(KeyEvent event){}
	
	// Combo box UI with an arrow button that is shown only while active
	class MyComboBoxUI extends BasicComboBoxUI {
		/**
		 * Kept so HideButton and ShowButton can resize the button from createArrowButton; it is
		 * null until then, which both methods check.
		 */
		JButton button=null;	// arrow button for combobox
		int buttonH;
		int buttonW;
		protected JComboBox myParent;
		ItemListener itemListener=null;
		
		// Constructor 
		public MyComboBoxUI(JComponent c) {
			myParent=(JComboBox)c;
		}
		
		// Create arrow button
		@Override
		protected JButton createArrowButton() {
			// The button starts hidden at zero size, so the closed box shows no arrow until
			// ShowButton runs.
			button= new BasicArrowButton( SwingConstants.SOUTH );
			// The size is read from the new button so ShowButton can restore it later.
			buttonH=button.getHeight();
			buttonW=button.getWidth();
			button.setSize(0, 0);
			button.setVisible(false);
			return button;
		}
		
		// Hide button if it is not focused
		public void HideButton() {
			if (button!=null) {
				button.setSize(0, 0);
				button.setVisible(false);
				// Repaints the combo box so the area the button covered is redrawn.
				myParent.repaint();
			}
		} 
		
		// Show button if it is focused
		public void ShowButton() {
			if (button!=null) {
				button.setSize(buttonW, buttonH);
				button.setVisible(true);
			}
		}
		
		// Add item listener
		@Override
		protected ItemListener createItemListener() {
			itemListener = new ItemListener() {
		        @Override
		        public void itemStateChanged(ItemEvent e) {
		            // Only SELECTED events count, and the DESELECTED event that comes with every
		            // change is ignored, so each change is sent at most once.
		            if( e.getStateChange() == ItemEvent.SELECTED ) {
			        	if (! itemChangedByKeyboard){
		    				sendNewValue();
		    			} else {
		    				sendNewValOnPopupClose=true;
		    			}
			        	// The keyboard mark applies to one selection only and is cleared after it.
			        	itemChangedByKeyboard=false;
		            }
		        }
		    };
	        return itemListener;
		}
		
		// Add focus listener
		@Override
		protected FocusListener createFocusListener() {
			FocusListener fl = new FocusListener() {
				@Override
				public void focusLost(FocusEvent e) {
					HideButton();
				}
				@Override
				public void focusGained(FocusEvent e) {
					ShowButton();
				}
		    };
	        return fl;
		}
		
		/**
	     * Paints the current value background, only if the element has a border.
	     * @param g the g to paint with
	     * @param bounds the region to paint the current value within
	     * @param hasFocus whether or not the current value has focus
	     */
	    @Override
	    public void paintCurrentValueBackground(Graphics g, Rectangle bounds, boolean hasFocus) {
	    	// Without a border the current value background is not painted, which leaves the
	    	// closed box transparent.
	    	if (myElement.getBorder()) {
		    	super.paintCurrentValueBackground(g, bounds, hasFocus);
	    	}
	    }
	    
	}
	
	// Class for my own selection text in combo box
	class MyComboBoxRenderer extends JLabel implements ListCellRenderer {
		private static final long serialVersionUID = -6333190132612359789L;
		// CONSTRUCTOR
		public MyComboBoxRenderer() {
		}
		// Render one entry of the list
		@Override
		public Component getListCellRendererComponent( JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			// Entries in the open list (index 0 and up) are always opaque; the cell for the closed
			// box (index -1) is opaque only when the element has a border.
			setBackground( Common.ColorReginBG_UnusedSpace );
			if (myElement.getBorder()) {
				setOpaque(true);
			} else {
				setOpaque(false);
				if (index>=0) {
					setOpaque(true);
				}
			}
      
			// With no selection, the closed box shows the element's stored value text instead of
			// staying blank.
			if ((index==-1)&&(value==null)) {
				setText(myElement.getValue());
			} else {
				setText(value.toString());
			}

			// The text colour follows whether the element can be changed, checked again on every
			// render.
			if (myElement.getManeuver(true))
					setForeground(Common.ColorReginTextParameterCells);
			else
					setForeground(Common.ColorReginTextParameterCellsLocked);

			if (myElement.getElementBold()){
				setFont(Common.myVerdana11Bold);
			} else {
				setFont(Common.myVerdana11);
			}
			
			// Only list entries take the selection highlight; the closed box keeps the plain
			// background.
			if (isSelected) {
				if (index>=0) setBackground(list.getSelectionBackground());
			} 
			return this;
		}
	}
}
