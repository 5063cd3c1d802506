/*
 * Shows one picture out of a set as a label placed at the element's coordinates, choosing the
 * picture by the element's current value. The constructor loads the pictures from the controller's
 * web address into a map keyed by their position in the element's file list, then shows the
 * starting value. Later calls to UpdateMyValue pick the picture whose key equals the value. An
 * error flag, an unparsable value or an exception switches the label to the owner's error picture,
 * while a value with no loaded picture hides the label.
 */
import java.awt.Image;
import java.awt.MediaTracker;
import java.net.URL;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.border.Border;

public class MySymbol extends JLabel {
	private static final long serialVersionUID = 6211721186962220788L;
	// Variable declaration
	private AnimationApplet myOwner=null;
	private ElementSymbol myElement=null;
	/**
	 * Keys are positions in the element's picture file list, so value 2 shows the third file; an
	 * empty file name leaves its key absent.
	 */
	private HashMap <Integer,Image> myPictures=null;
	
	// CONSTRUCTOR
	public MySymbol(AnimationApplet owner, Element theElement){
		myOwner=owner;
		myElement=(ElementSymbol)theElement;
		setMyLayout();
		// When loading fails, the label starts from a null value instead of the element's stored
		// one.
		if (! loadPictures()) {
			UpdateMyValue(null, 0);
		} else {
			UpdateMyValue( myElement.getValue(), 0 );
		}
	}
	
	// --- COMMON METHODS ----------------------
	
	// --- Set tooltip and border
	private void setMyLayout() {
		this.setToolTipText(myElement.getToolTip());	
		if (myElement.getBorder()) {
			this.setBackground(Common.ColorReginBG_UnusedSpace);
			Border emptyBorder=BorderFactory.createEmptyBorder(0,0,0,0);
			Border lineBorder=BorderFactory.createLineBorder(Common.ColorReginLineOuter);
			Border myBorder=BorderFactory.createCompoundBorder(lineBorder, emptyBorder);
			this.setBorder(myBorder);
			this.setOpaque(true);
		} else {
			this.setOpaque(false);
		}
	}
	
	// --- Update my value
	public void UpdateMyValue(Object newVal, int intError){
		try{	
			String strVal=String.valueOf(newVal);
			String strNewVal=myElement.BuildString(strVal, intError, false);
			if (intError>0) {
				ImageIcon err = myOwner.getErrorPicture();
				this.setIcon(err);
				int h=err.getIconHeight();
				int w=err.getIconWidth();
				// With a border the label grows by 2 pixels in each direction, one for the line on
				// each side, so the picture is not clipped; a 16x16 icon gets 18x18 bounds.
				if ( myElement.getBorder()) {h=h+2; w=w+2;}
				this.setBounds( myElement.getLeft(),myElement.getTop(),w,h);
				this.setVisible(true);
				return;
			}
			int intVal=-1;
			// The built string must be the picture number; text that is not an integer throws and
			// lands in the catch below, which shows the error picture. With no text the index
			// stays -1, which has no key, so the label is hidden.
			if ((strNewVal!="")) intVal=Integer.parseInt(strNewVal);
			Image picture = getPicture(intVal);
			if (picture!=null) {
				this.setVisible(true);
				ImageIcon icon = new ImageIcon(picture);
				this.setIcon(icon);
				int h=icon.getIconHeight();
				int w=icon.getIconWidth();
				if (myElement.getBorder()){h=h+2;w=w+2;}	
				this.setBounds( myElement.getLeft(),myElement.getTop(),w,h);
			} else {
				this.setVisible(false);
			}
		} catch (Exception e) {
			ImageIcon err = myOwner.getErrorPicture();
			this.setIcon(err);
			int h=err.getIconHeight();
			int w=err.getIconWidth();	
			if ( myElement.getBorder()) {h=h+2; w=w+2;}
			this.setBounds( myElement.getLeft(),myElement.getTop(),w,h);
			this.setVisible(true);
		}
	}
	
	// --- GET MY PICTURE
	public Image getPicture(int index){
		// Returns null for any index with no stored picture, which UpdateMyValue treats as hide.
		return myPictures.get(index);
	}

	// Load my pictures
	public boolean loadPictures(){
		boolean retVal=true;
		if (myPictures==null) {myPictures=new HashMap<Integer, Image>();}
 		String[] strPics=myElement.getPictureFileNames();
		if (strPics!=null) if (strPics.length>0) {
			try {
				String ip=myOwner.ControllerIP;
				if (! myOwner.inpara_DebugConfigIP.equalsIgnoreCase("")) ip=myOwner.inpara_DebugConfigIP;
				if (! myOwner.inpara_WebPort.equalsIgnoreCase("")) ip=ip+":"+myOwner.inpara_WebPort;
				URL url = new URL("http://"+ip);
				MediaTracker mt = new MediaTracker(this);
				for (int i=0; i<strPics.length;i++){
					String s = strPics[i];
					if (! s.equalsIgnoreCase("")) {
						Image img = myOwner.getImage(url, s);
						// Each image is registered under its own index and waited for before the
						// next one starts, so loading goes one picture at a time and blocks until
						// each finishes or fails.
						mt.addImage (img, i);
						mt.waitForID(i);
						if (mt.isErrorID(i)){
				    		EXOWebSys.LogMessage(myOwner.getName(), "Could not load picture '" + s + "' to a Symbol-elements!");
				    		ImageIcon err = myOwner.getErrorPicture();
				    		// A picture that fails to load still gets an entry holding the error
				    		// picture, so its value shows the error picture instead of hiding the
				    		// label.
				    		myPictures.put(i, err.getImage());
				    	} else {
				    		myPictures.put(i, img);
				    	}
					}
				}
			} catch (Exception e) {
		    	EXOWebSys.LogMessage(myOwner.getName(), "Could not load 1 (or more) pictures to a Symbol-element!");
		    	retVal=false;
			}
		}
		return retVal;
	}
	
}
