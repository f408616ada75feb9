/*
 * Column display info for query forms that lays out each column as a label followed by a
 * horizontal panel holding the editor and an icon. placeOnQuerypanel builds this layout, and the
 * editor is reused across placements. Date and date-time editors get a calendar icon whose
 * listener opens a CCalendar and writes the chosen value into the editor; other editors get a
 * transparent icon. The inner key and mouse listeners drive the hov lookup. The class declares its
 * own fields, including an editorcomp that shadows the superclass's.
 */
package com.callebex.resale.query.querystorage;

import com.callebex.np.gui.control.CCalendar;
import com.callebex.np.gui.control.CDateTextField;
import com.callebex.np.gui.control.CDatetimeTextField;
import com.callebex.np.gui.control.CFormatTextField;
import com.callebex.np.gui.control.CFormlayout;
import com.callebex.np.gui.control.CFormlineBreak;
import com.callebex.np.gui.control.CHovBase;
import com.callebex.np.gui.control.CLabel;
import com.callebex.np.gui.control.DBColumnDisplayInfo;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.gui.control.HovListener;
import com.callebex.np.gui.ste.Hovdefine;
import com.callebex.np.image.CIcon;
import com.callebex.np.image.IconFactory;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * 数据库表单列(字段)的显示信息，用于界面中的元数据模型
 */
public class DBColumnDisplayInfo_Self extends DBColumnDisplayInfo {
  
	
	
	 /**
	  * Editor-type keys; editcomptype starts as the text-field one.
	  */
	 public static final String EDITCOMP_TEXTFIELD="textfield";
	    public static final String EDITCOMP_COMBOBOX="combobox";

	    /**
	     * Field initializers run after super() returns and reset colname and coltype to empty
	     * strings, so the assignments below are what make this class's own copies match the
	     * arguments.
	     */
	    public DBColumnDisplayInfo_Self(String colname, String coltype) {
	    	super(colname, coltype);
	        this.colname = colname;
	        this.coltype = coltype;
	    }
	    public DBColumnDisplayInfo_Self(String colname, String coltype, String title) {
	    	super(colname, coltype, title);
	        this.colname = colname;
	        this.coltype = coltype;
	        this.title = title;
	    }

	    String colname = "";
	    String coltype = "";
	    String title = "";
	    boolean ispk = false;
	    JComponent editorcomp = null;
	    String editcomptype = EDITCOMP_TEXTFIELD;
	    int editorheight = 27;
	    int editorwidth = 120;
	    boolean  linebreak= false;
	    boolean uppercase = false;
	    boolean readonly = false;
	    boolean withtime = false; 
	    boolean updateable = true; 
	    boolean dbcolumn = true;
	    boolean queryable = true;
	    int numberscale = 0;
	    String seqname = "";
	    boolean focusable = true;
	    private CHovBase hov=null;
	    String initvalue = "";
	    DBColumnDisplayInfo.RowcheckInfo rowcheck = new DBColumnDisplayInfo.RowcheckInfo(this);
	    Hovdefine hovdefine = null;
	    DBTableModel cbdbmodel = null;
	    private CLabel label;
	    
	   
	    
	    private HovListener hovlistener=null;
	    
	    /**
	     * Stores the hov listener and makes sure an editor exists, then adds a fixed 80x27 label
	     * and the editor panel to parent, ending each row with a CFormlineBreak.
	     */
	    public void placeOnQuerypanel(JPanel parent, CFormlayout layout,HovListener hovlistener) {
	    	System.out.println("the new placeOnQuerypanel~!");
	        this.hovlistener = hovlistener;
	        // The editor is created lazily on first placement and reused afterwards; createComp fills
	        // the superclass's field, which this class's own field then takes.
	        if (editorcomp==null) {
	           createComp();
	           editorcomp = super.editorcomp;
	        }

	        // Columns of type 行号 get an editor but nothing on the panel.
	        if (this.getColtype().equals("行号")) {
	            return;
	        }
	        label = new CLabel(title);
	        label.setPreferredSize(new Dimension(80,27));
	        parent.add(label);
	        
	        if (editorcomp instanceof CDatetimeTextField || editorcomp instanceof CDateTextField){
	        	JPanel jp  = new JPanel();
	        	BoxLayout box = new BoxLayout(jp, BoxLayout.X_AXIS);
	        	jp.setLayout(box);
	            // The editor goes in first, so the calendar listener finds it as child 0 of this
	            // panel.
	            jp.add(editorcomp);
	            // The listener attached here only prints a line when a property changes.
	            editorcomp.addPropertyChangeListener(new MyPropertyChangeListener());
	            JLabel lbicon = new JLabel(com.callebex.np.image.IconFactory.iccalendar16);
	            jp.add(lbicon);
	            lbicon.addMouseListener(new DatetimeMouseListener());
	            parent.add(jp);
		        layout.addLayoutComponent(jp, new CFormlineBreak());
		        
		        
		        
	        }else{
	        	JPanel jp  = new JPanel();
	        	BoxLayout box = new BoxLayout(jp, BoxLayout.X_AXIS);
	        	jp.setLayout(box);
	            jp.add(editorcomp);
	            // A transparent icon fills the slot where date rows have the calendar icon, so
	            // every row holds an editor followed by an icon.
	            CIcon transimg  = IconFactory.ictransp;
	            JLabel lbicon = new JLabel(transimg);
	            jp.add(lbicon);
	            parent.add(jp);
		        layout.addLayoutComponent(jp, new CFormlineBreak());
	        }
	    }

	/**
	 * Only mousePressed acts: it opens a calendar for the editor next to the clicked icon.
	 */
	class DatetimeMouseListener implements MouseListener{

		 public void mouseClicked(MouseEvent e) {
	        
	    }

	    public void mousePressed(MouseEvent e) {
	    	// Nothing happens when the editor cannot be edited; this cast expects editorcomp to be
	    	// a CFormatTextField.
	    	CFormatTextField textcomp = (CFormatTextField) editorcomp;
	        if (!textcomp.isCanedit()) {
	            return;
	        }
	        JLabel lb = (JLabel) e.getSource();
	        // The clicked label's parent is the row panel built in placeOnQuerypanel, and that
	        // panel's first child is the editor.
	        Container c = lb.getParent();
	        Component comp = c.getComponent(0);
	        if (comp instanceof com.callebex.np.gui.control.CDatetimeTextField) {
	        	com.callebex.np.gui.control.CDatetimeTextField text =
	        		(com.callebex.np.gui.control.CDatetimeTextField) comp;
	            CCalendar dlg = new CCalendar(null, "选日期");
	            dlg.pack();

	            dlg.setVisible(true);
	            // A null timestamp means no date was chosen, and the field keeps its value.
	            Timestamp rettimestamp = dlg.getTimestamp();
	            if (rettimestamp != null) {
	                SimpleDateFormat df = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	                
	                String strv = df.format(rettimestamp);
	                // Keeps the first ten characters, the yyyy-MM-dd part, and forces the time to
	                // 00:00:00, so a date-time field gets midnight of the chosen day.
	                strv = strv.substring(0, 10)+" 00:00:00";
	                text.setValue(strv);
	                System.out.println("yyyy-MM-dd HH:mm:ss");
	            }
	        } else if (comp instanceof com.callebex.np.gui.control.CDateTextField) {
	        	com.callebex.np.gui.control.CDateTextField text =
	        		(com.callebex.np.gui.control.CDateTextField) comp;
	            CCalendar dlg = new CCalendar(null, "选日期");
	            dlg.pack();

	            dlg.setVisible(true);
	            java.sql.Timestamp rettimestamp = dlg.getTimestamp();
	            if (rettimestamp != null) {
	                // Plain date fields get only the yyyy-MM-dd text.
	                SimpleDateFormat df = new java.text.SimpleDateFormat("yyyy-MM-dd");
	                String strv = df.format(rettimestamp);
	                text.setValue(strv);
	                System.out.println("yyyy-MM-dd");
	            }
	        }
	        
	   }

	    public void mouseReleased(MouseEvent e) {
	            }

	    public void mouseEntered(MouseEvent e) {
	            }

	    public void mouseExited(MouseEvent e) {
	            }
	}
	
	
	class MyPropertyChangeListener implements PropertyChangeListener{

		public void propertyChange(PropertyChangeEvent evt) {
			System.out.println("=============");
			
		}
	}


	/**
	 * Arrow keys move the hov selection: 40 is KeyEvent.VK_DOWN and 38 is KeyEvent.VK_UP.
	 */
	class KeyEventHandle implements KeyListener {

	    

	    public void keyTyped(KeyEvent e) {
	       
	    }

	    public void keyPressed(KeyEvent e) {
	    	// Does nothing when the column does not use a hov.
	    	if(!isUsehov())
	    	return;
	    	if (e.getKeyCode() == 40) {
	        		hov.nextRow();
	        }else
	        if (e.getKeyCode() == 38) {
	            hov.priorRow();
	        }
	    }

	    public void keyReleased(KeyEvent e) {
	    }
	}

	/**
	 * Opens the hov dialog on mouse press unless this class's own readonly field is true; that
	 * field starts out false.
	 */
	class HovMouseListener implements MouseListener {
	    public void mouseClicked(MouseEvent e) {
	    }

	    public void mousePressed(MouseEvent e) {
	        if (readonly) {
	            return;
	        }
	        showHovDialog();
	    }

	    public void mouseReleased(MouseEvent e) {
	    }

	    public void mouseEntered(MouseEvent e) {
	    }

	    public void mouseExited(MouseEvent e) {
	    }
	}

}
