/*
 * Edits one element value as a single-line text field and sends changed values to the owner. When
 * the element allows changes, the field listens to its own keys and installs MyVerifier as both
 * input verifier and Enter action, so leaving the field and pressing Enter run the same check.
 * keyPressed marks that the user typed, and only then does shouldYieldFocus call verify. verify
 * compares the text with the stored value and passes any change to the owner's SetMyValue. Escape
 * restores the stored text and drops focus without sending anything.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.border.Border;

public class MyTextField extends JTextField implements KeyListener{
	private static final long serialVersionUID = 6211721186962220788L;
	private AnimationApplet myOwner=null;
	/**
	 * Set by any key press and cleared after a passed check or Escape; it is the only trigger for
	 * verification when focus leaves.
	 */
	private boolean keyPressed=false;
	private Element myElement=null;
	private MyVerifier verifier=new MyVerifier();
	
	// CONSTRUCTOR
	public MyTextField(AnimationApplet owner, Element theElement){
		myOwner=owner;
		myElement=theElement;
		setMyLayout();
	}
	
	// --- PERSONAL METHODS ------------------------	
	
	// --- Set layout
	private void setMyLayout(){
		this.setText(myElement.BuildString(myElement.getValue(), 0, true));
		// A field that cannot be changed stays read-only and gets no key listener, verifier or
		// action listener.
		boolean bMan=myElement.getManeuver(true);
		this.setEditable(bMan);
		if (bMan) {
			this.addKeyListener(this);
			this.setInputVerifier(verifier);
			this.addActionListener(verifier);
			this.setCursor(Common.Cursor_Hand);
		}
		this.setHorizontalAlignment(LEFT);
		this.setBounds( myElement.getLeft(),myElement.getTop(),myElement.getWidth(),myElement.getHeight());
		this.setToolTipText(myElement.getToolTip());
		if (myElement.getElementBold()){
			this.setFont(Common.myVerdana11Bold);
		} else {
			this.setFont(Common.myVerdana11);
		}
		if(myElement.getBorder()){
			this.setBackground(Common.ColorReginBG_UnusedSpace);
			// A bordered field gets a 1-pixel line plus a 3-pixel gap, and an unbordered one gets
			// a 4-pixel gap and is transparent, so the text starts 4 pixels from the left either
			// way.
			Border emptyBorder=BorderFactory.createEmptyBorder(0,3,0,0);
			Border lineBorder=BorderFactory.createLineBorder(Common.ColorReginLineOuter);
			Border myBorder=BorderFactory.createCompoundBorder(lineBorder, emptyBorder);
			this.setBorder(myBorder);
		} else {
			Border emptyBorder=BorderFactory.createEmptyBorder(0,4,0,0);
			this.setBorder(emptyBorder);
			this.setOpaque(false);
		}
		if (bMan) {
			this.setForeground(Common.ColorReginTextParameterCells);
		}
	}
	
	// --- Update my value
	public void UpdateMyValue(Object newVal, int intError){
		String strVal=String.valueOf(newVal);
		String strNewVal=myElement.BuildString(strVal, intError, false);
		this.setText(strNewVal);
	}
	
	// --- KEY PRESSED ------------------------
	// --- keyPressed --------
	// Escape key pressed -> cancel edit right now
	@Override
	public void keyPressed(KeyEvent event){
		int keyCode=event.getKeyCode();
		keyPressed=true;
		if (keyCode==KeyEvent.VK_ESCAPE){
			// "Escape"
	    	this.setText(myElement.BuildString(myElement.getValue(), 0, false));
	    	// Clearing the flag before dropping focus lets focus leave without verifying the
	    	// restored text.
	    	keyPressed=false;
	    	myOwner.CancelControlFocus();
		}
	}
	// --- keyReleased --------
	@Override
	public void keyReleased(KeyEvent event){}
	// --- keyTyped --------
	@Override
	public void keyTyped(KeyEvent event){}
	
	// Class to verify my text field
	class MyVerifier extends InputVerifier implements ActionListener {
		// Send a changed value to the controller; reformat or reset the text
		@Override
		public boolean verify(JComponent input) {
			boolean vOK=true;
			String newVal="";
			String newValFormatted="";
			JTextField jt = (JTextField) input;
			newVal = jt.getText();
			newValFormatted=myElement.formatString(jt.getText());
			
			// When either the typed text or its formatted form equals the stored value, nothing is
			// sent; the field only switches to the formatted form.
			if ((newVal.equalsIgnoreCase(myElement.getValue()))||(newValFormatted.equalsIgnoreCase(myElement.getValue()))) {
				if (! newVal.equalsIgnoreCase(newValFormatted)) jt.setText(newValFormatted);
				
			} else {
				// The formatted text is shown only when formatting produced something, so an empty
				// result leaves the typed text in place. The raw typed text, not the formatted
				// one, is what gets sent.
				if ((! newVal.equalsIgnoreCase(newValFormatted))&&(!newValFormatted.equalsIgnoreCase(""))) jt.setText(newValFormatted);
				int retVal=myOwner.SetMyValue(myElement.getElementID1(), myElement.getElementID2(), newVal);
				// Owner result codes: -1 makes verify fail so focus stays in the field, 1 keeps
				// the new text, and any other value puts back the stored text while still letting
				// focus go.
				if (retVal==-1) {
					vOK=false;
				} else {
					if (retVal==1) {
					} else {
						// Set new value failed -> reset to the original text
						jt.setText(myElement.BuildString(myElement.getValue(),0,false));
					}	
				}
			}			
			return vOK;
		}
		// Verify only after a key was pressed
		@Override
		public boolean shouldYieldFocus(JComponent input) {
			if ( keyPressed ) {
				// The verifier detaches itself while verify runs so a focus transfer triggered
				// inside verify cannot call it again, and it reattaches afterwards.
				input.setInputVerifier(null);
				boolean inputOK = verify(input);
				input.setInputVerifier(this);
				if (inputOK) {
					// Only a passed check clears the flag; after a failure the next focus attempt
					// verifies again.
					keyPressed=false;
					return true;	
				} else {
					return false;
				}
			} else {
				return true;
			}
		}
		// Enter pressed in the text field
		@Override
		public void actionPerformed(ActionEvent e) {
			EXOWebSys.LogMessage("AnimApplet","actionPerformed> (Element: "+myElement.getTitle()+")");
			JTextField source = (JTextField)e.getSource();
			// Enter goes through the same focus check, and only a passed or unneeded check drops
			// control focus.
			if (shouldYieldFocus(source)){
				// Deactivate control
				myOwner.CancelControlFocus();
			}
		}
	}
}
