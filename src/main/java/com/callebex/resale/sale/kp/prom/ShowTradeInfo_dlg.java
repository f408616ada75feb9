/*
 * A modal dialog that lists trade rows from a PromSrv and lets the user enter a quantity in the
 * first column of each row, capped at that row's "nx" value. getInputPanel builds one DBTableModel
 * bound to the service's trade data plus one appended row, and wraps it in InputTable, whose
 * NumberEditor records the row being edited in editingrow. NumberChangeListener reads editingrow
 * to check each entry and then moves editing down. Arrow, Enter and Escape keys go through
 * KeyAction. Callers read isOk after the dialog closes; cancelling also clears the model.
 */
package com.callebex.resale.sale.kp.prom;

import com.callebex.np.gui.control.CDialog;
import com.callebex.np.gui.control.CFormatTextField;
import com.callebex.np.gui.control.CFormatTextFieldListener;
import com.callebex.np.gui.control.CNumberTextField;
import com.callebex.np.gui.control.CTable;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.util.DecimalHelper;
import com.callebex.resale.sale.kp.CashDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.DefaultCellEditor;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Category;

public class ShowTradeInfo_dlg extends CDialog {
  Category logger = Category.getInstance(CashDialog.class);
  static final String KEY_F1="F1";
  static final String KEY_F2="F2";
  static final String KEY_F3="F3";
  static final String KEY_F4="F4";
  static final String KEY_F5="F5";
  static final String KEY_F6="F6";
  static final String KEY_F7="F7";
  static final String KEY_F8="F8";
  static final String KEY_F9="F9";
  static final String KEY_ESC="ESC";
  static final String KEY_ENTER="ENTER";
  static final String NEXTROW="NEXTROW";
  static final String PRIORROW="PRIORROW";
  
  /**
   * Set only by onOk and onCancel, so it reads false until the user confirms.
   */
  private boolean bok=false;
  PromSrv srv=null;
  
  DBTableModel inputmodel;
  /**
   * Row of the cell editor last opened, written by NumberEditor and read by NumberChangeListener;
   * the listener relies on the editor having been opened first.
   */
  int editingrow;
  private InputTable inputtable;


  /**
   * Latest typed value, kept in a field so the deferred check in NumberChangeListener sees any
   * newer entry.
   */
  String currValue="0";
 
  public ShowTradeInfo_dlg(Frame f,String title,PromSrv ps){
    super(f,title,true);
    srv=ps;
    setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    Container cp=getContentPane();
    cp.setLayout(new BorderLayout());
  
    cp.add(getBottompanel(),BorderLayout.SOUTH);
    cp.add(getInputPanel(),BorderLayout.CENTER);
    setPreferredSize(new Dimension(640,480));
    localCenter();
  }

  private JPanel getInputPanel() {
    JPanel jp=new JPanel();
    jp.setLayout(new BorderLayout());
    
    // Rows from every "trade" model the service returns are bound first, then promWtrade; a null
    // list just skips that loop.
    inputmodel=new DBTableModel(new KpPromInfo().getTradeModel());
    
    
    ArrayList<DBTableModel> m=srv.getInfoGpromAL("trade");
    if(m!=null){
      for(int i=0;i<m.size();i++){
        inputmodel.bindMemds(m.get(i));
      }
      
    }
  
    inputmodel.bindMemds(srv.promWtrade);
    // The extra trailing row is why row navigation wraps at rowCount-2 instead of rowCount-1, and
    // it guarantees at least one row for editCellAt(0,0) in setVisible.
    inputmodel.appendRow();

    inputtable=new InputTable();
    // The table's own bindings for these keys are dropped so that Enter, Up, Down and Escape reach
    // KeyAction. F2 and F6 are left with no table binding at all.
    InputMap tableinputmap=inputtable.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    tableinputmap.remove(KeyStroke.getKeyStroke(KeyEvent.VK_F2,0,false));
    tableinputmap.remove(KeyStroke.getKeyStroke(KeyEvent.VK_F6,0,false));
    tableinputmap.remove(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0,false));
    tableinputmap.remove(KeyStroke.getKeyStroke(KeyEvent.VK_UP,0,false));
    tableinputmap.remove(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN,0,false));
    tableinputmap.remove(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0,false));
   
    tableinputmap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0,false),KEY_ENTER);
    inputtable.getActionMap().put(KEY_ENTER,new KeyAction(KEY_ENTER));
    tableinputmap.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP,0,false),PRIORROW);
    inputtable.getActionMap().put(PRIORROW,new KeyAction(PRIORROW));
    tableinputmap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN,0,false),NEXTROW);
    inputtable.getActionMap().put(NEXTROW,new KeyAction(NEXTROW));
    tableinputmap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0,false),KEY_ESC);
    inputtable.getActionMap().put(KEY_ESC,new KeyAction(KEY_ESC));
    JScrollPane scrollp=new JScrollPane(inputtable);

    jp.add(scrollp,BorderLayout.CENTER);
    return jp;
  }
  public void setVisible(boolean b){
    if(b){//set default value
      // Each row's "thisnx" is reset to its full "nx" on every showing, so the user starts from
      // the maximum quantity.
      for(int i=0;i<inputmodel.getRowCount();i++){
        inputmodel.setItemValue(i,"thisnx",inputmodel.getItemValue(i,"nx"));
      }
      inputtable.requestFocus();
      inputtable.addRowSelectionInterval(0,0);
      inputtable.editCellAt(0,0);
      //focus ,and jump to the first field
    }
    super.setVisible(b);
  }
  private JPanel getBottompanel() {
    JPanel jp=new JPanel();
    jp.setLayout(new FlowLayout());
    JButton btnok=new JButton("确定(ALT+F9)");
    jp.add(btnok);
    btnok.setActionCommand("ok");
    // With the F9 mnemonic, Alt+F9 presses this button, as its label says.
    btnok.setMnemonic(KeyEvent.VK_F9);
    btnok.addActionListener(this);
    JButton btncancel=new JButton("取消(ESC)");
    jp.add(btncancel);
    btncancel.setActionCommand("cancel");
    btncancel.addActionListener(this);
    return jp;
  }

  public void actionPerformed(ActionEvent event){
    if(event.getActionCommand().equals("ok")){
      onOk();
    }
    else if(event.getActionCommand().equals("cancel")){
      onCancel();
    }
    super.actionPerformed(event);
  }
  public boolean isOk(){
    return bok;
  }
  void onOk(){
    bok=true;
    dispose();
    
  }
  void onCancel(){
    bok=false;
    // Clearing the model means a caller that skips isOk still finds no rows after a cancel.
    inputmodel.clearAll();
    dispose();
  }

 
  
  
  /**
   * Only column 0 can be edited, and it always uses the numeric NumberEditor.
   */
  class InputTable extends CTable{
    
    
    
    public InputTable(){
      super(inputmodel);
      setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
      
      
      TableColumnModel cm=getColumnModel();
      TableColumn column=cm.getColumn(0);
      CNumberTextField textNumber=new CNumberTextField(0);
      textNumber.setChangelistener(new NumberChangeListener());
      NumberEditor numberEditor=new NumberEditor(textNumber);
      
      column.setCellEditor(numberEditor);
    }
    public boolean isCellEditable(int row,int column) {
      if(column==0) return true;
      else return false;
    }
  }
  
  class NumberChangeListener implements CFormatTextFieldListener{

    /**
     * The incoming oldvalue is replaced by the row's stored "thisnx", so "unchanged" means equal
     * to the model and not to the editor's previous text.
     */
    public void onchanged(CFormatTextField comp, String value, String oldvalue) {
      oldvalue=inputmodel.getItemValue(editingrow,"thisnx");
      currValue=value;
//    输入数量不能超过nx
      if(DecimalHelper.sub(inputmodel.getItemValue(editingrow,"nx"),currValue,2).startsWith("-")){
        errorMessage("错误","数量太大");
        // The reset to nx is deferred and re-checked against currValue, so it is skipped if a
        // valid value was typed before it ran.
        SwingUtilities.invokeLater(new Runnable(){

          public void run() {
            if(DecimalHelper.sub(inputmodel.getItemValue(editingrow,"nx"),currValue,2).startsWith("-")){
            inputmodel.setItemValue(editingrow,"thisnx",inputmodel.getItemValue(editingrow,"nx"));
            inputtable.tableChanged(new TableModelEvent(inputmodel,editingrow));
            }
            }});
     
   
        
      }
      else {
        // An unchanged value leaves focus on the current row; any accepted change moves editing to
        // the next row.
        if(value.equals(oldvalue)) return;//卖出数量未发生变化
        //自动向下一行并进行编辑
        int newrow=editingrow+1;
        // With 4 data rows plus the appended row, rowCount is 5, so from row 3 newrow becomes 4,
        // which is greater than 3, and editing wraps to row 0.
        if(newrow>inputmodel.getRowCount()-2){
          newrow=0;
        }
        inputtable.setRowSelectionInterval(newrow,newrow);
        Rectangle rect=inputtable.getCellRect(newrow,0,true);
        inputtable.scrollRectToVisible(rect);
        inputtable.editCellAt(newrow,0);
        
      }
      inputtable.requestFocus();
      
      
    }

    public boolean isHov(String editorname) {
      return false;
    }

    //hov的值发生了变化
    public void invokeHov(String editorname, String newvalue, String oldvalue) {
      
    }
    //hov框的值确定,新的值是什么
    public boolean confirmHov(String editorname, String newvalue, String oldvalue) {
      return false;
    }
    
    
    public void cancelHov(String editorname, String newvalue, String oldvalue) {
      
    }
  }
  class NumberEditor extends DefaultCellEditor {
    public NumberEditor(JTextField textField) {
        super(textField);
        // A click count of 1 starts editing on a single click.
        setClickCountToStart(1);
    }

    public NumberEditor(JCheckBox checkBox) {
        super(checkBox);
        setClickCountToStart(1);
    }

    public NumberEditor(JComboBox comboBox) {
        super(comboBox);
        setClickCountToStart(1);
    }

    public Component getTableCellEditorComponent(JTable table,
            Object value,
            boolean isSelected,
            int row,
            int column) {

      
        Component editor = super.getTableCellEditorComponent(table, value,
                isSelected,row,column);
        if(editor instanceof CNumberTextField){
          CNumberTextField numbereditor=(CNumberTextField)editor;
          // Selecting all text makes the first keystroke replace the shown quantity.
          numbereditor.selectAll();
        }
        // Recorded on every editor open, so the change listener and the row navigation apply to
        // this row.
        editingrow=row;
        
        return editor;
    }
}
  /**
   * The action command is the key name, which actionPerformed compares against the key constants.
   */
  class KeyAction extends AbstractAction{
    public KeyAction(String name){
      super(name);
      putValue(ACTION_COMMAND_KEY,name);
    }
    public void actionPerformed (ActionEvent e){
      String cmd=e.getActionCommand();
      // A command "F1" to "F8" selects and edits row 0 to 7. The loop bound stops at rowCount-1,
      // so the appended row is never chosen this way.
      for(int i=1;i<inputmodel.getRowCount()&&i<9;i++){
        if(cmd.equals("F"+i)){
          inputtable.requestFocus();
          inputtable.setRowSelectionInterval(i-1,i-1);
          Rectangle rect=inputtable.getCellRect(i-1,0,true);
          inputtable.scrollRectToVisible(rect);
          inputtable.editCellAt(i-1,0);
        }
      }
      // Enter re-opens editing on the selected row; with no selection, getSelectedRow is -1.
      if (cmd.equals(KEY_ENTER)){
        int row=inputtable.getSelectedRow();
        inputtable.editCellAt(row,0);
        inputtable.addRowSelectionInterval(row,row);
        System.out.println("输入了回车");
      }
      else if (cmd.equals(NEXTROW)){
        nextRow();
      }
      else if(cmd.equals(PRIORROW)){
        priorRow();
      }
      else if(cmd.equals(KEY_F9)){
        onOk();
      }
      else if(cmd.equals(KEY_ESC)){
        onCancel();
      }
      
    }
    private void priorRow() {
      int row=inputtable.getSelectedRow();
      if(row<0) return;
      row--;
      // Moving up from row 0 wraps to rowCount-2, the last data row, skipping the appended row.
      if(row<0) row=inputtable.getRowCount()-2;
      inputtable.setRowSelectionInterval(row,row);
      Rectangle rect=inputtable.getCellRect(row,0,true);
      inputtable.scrollRectToVisible(rect);
      inputtable.requestFocus();
      inputtable.editCellAt(row,0);
    }
    private void nextRow() {
      int row=inputtable.getSelectedRow();
      if(row<0) return;
      row++;
      // Moving down wraps to 0 once the row would reach the appended last row, so with 5 rows, row
      // 3 goes to 0.
      if(row>=inputtable.getRowCount()-1) row=0;
      inputtable.setRowSelectionInterval(row,row);
      Rectangle rect=inputtable.getCellRect(row,0,true);
      inputtable.scrollRectToVisible(rect);
      inputtable.requestFocus();
      inputtable.editCellAt(row,0);
    }
    
  }
}
