/*
 * Builds a full-screen stock structure report window with five top-level tabs. Each tab pairs a
 * list model (CSteModel) with a chart model (CStechartModel) on a left-side sub-tab pane. After
 * each list retrieval, a listener hands the list's table model to its chart. The 查询 command
 * toggles between starting retrieval on all five list models and stopping them. A polling thread
 * resets the flag and button once every model is idle, and any other command goes to the list
 * model of the selected top-level tab.
 */
package com.callebex.resale.reportpack;

import com.callebex.np.gui.control.CStetoolbar;
import com.callebex.np.gui.ste.COpframe;
import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.CSteModelListenerAdaptor;
import com.callebex.np.gui.stechart.CStechartModel;
import com.callebex.resale.reportpackassist.ReportAssist;
import com.callebex.resale.reportststructure.classstructure.ClassStructure_ste;
import com.callebex.resale.reportststructure.counterstructure.CounterStructure_ste;
import com.callebex.resale.reportststructure.medicarestructure.MedicareStructrue_ste;
import com.callebex.resale.reportststructure.physicstructure.PhysicStructrue_ste;
import com.callebex.resale.reportststructure.recipestructure.RecipeStructrue_ste;
import com.callebex.resale.reportststructurecaky.classstructurecaky.ClassStructureCaky_ste;
import com.callebex.resale.reportststructurecaky.counterstructurecaky.CounterStructureCaky_ste;
import com.callebex.resale.reportststructurecaky.medicarestructurecaky.MedicareStructrueCaky_ste;
import com.callebex.resale.reportststructurecaky.physicstructurecaky.PhysicStructrueCaky_ste;
import com.callebex.resale.reportststructurecaky.recipestructurecaky.RecipeStructrueCaky_ste;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;

import org.apache.log4j.Category;

/**
 * 库存结构分析
 */
public class StorageStructure_frame extends COpframe {

	/**
	 * List models in the same order as the top-level tabs (0 to 4), so a tab index picks its model
	 * in actionPerformed and HotkeyAction.
	 */
	Vector<CSteModel> model = new Vector<CSteModel>();
	CSteModel medicare = null;
	CStechartModel hmedicare = null;
	JTabbedPane tabmedicare = new JTabbedPane(JTabbedPane.LEFT);
	CSteModel classs = null;
	CStechartModel pclass = null;
	JTabbedPane tabclass = new JTabbedPane(JTabbedPane.LEFT);
	CSteModel recipem = null;
	CStechartModel precipe = null;
	JTabbedPane tabrecipe = new JTabbedPane(JTabbedPane.LEFT);
	CSteModel physicm = null;
	CStechartModel pphysicm = null;
	JTabbedPane tabphysic = new JTabbedPane(JTabbedPane.LEFT);
	CSteModel counter = null;
	CStechartModel pcounter = null;
	JTabbedPane tabcounter = new JTabbedPane(JTabbedPane.LEFT);
	JTabbedPane tablepane = null;
	public static String wheres = null;
	CStetoolbar toolbar = null;
	Category logger = Category.getInstance(SaleIncomeMonthReport_frame.class);

	public StorageStructure_frame() throws HeadlessException {
		super("库存结构");
		initControl();
	}

	/**
	 * Any exception here is printed and logged but not rethrown, so the frame may be left with
	 * only some of its tabs built.
	 */
	protected void initControl() {
		try {
			Container cp = this.getContentPane();
			cp.setLayout(new BorderLayout());
			{
				tablepane = new JTabbedPane();
				cp.add(tablepane, BorderLayout.CENTER);
				{
					// 医保分类
					medicare = new MedicareStructrue_ste(this);
					hmedicare = new MedicareStructrueCaky_ste(this);
					// After each retrieval, this listener copies the list's table model into the
					// chart, which keeps the graph tab in step with the list.
					medicare.addActionListener(new DyNamicRateListener());
					tabmedicare.add(medicare.getRootpanel(), "<html>列<br>表<br></html>", 0);
					tabmedicare.add(hmedicare.getRootpanel(), "<html>图<br>形</html>", 1);
					tabmedicare.setTabPlacement(JTabbedPane.LEFT);
					model.add(medicare);
					// The tab title comes from the model's save command string, and index 0
					// matches the model's position in the model vector.
					tablepane.add(tabmedicare, medicare.getSaveCommandString(), 0);
				}
				{
					//新分类结构
					classs = new ClassStructure_ste(this);	
					pclass = new ClassStructureCaky_ste(this);
					classs.addActionListener(new ClassListener());
					tabclass.add(classs.getRootpanel(), "<html>列<br>表<br></html>", 0);
					tabclass.add(pclass.getRootpanel(), "<html>图<br>形</html>", 1);
					tabclass.setTabPlacement(JTabbedPane.LEFT);
					model.add(classs);
					tablepane.add(tabclass, classs.getSaveCommandString(), 1);		
				}
				{
					// 物理分类
					physicm = new PhysicStructrue_ste(this);
					pphysicm = new PhysicStructrueCaky_ste(this);
					physicm.addActionListener(new PhysicListener());
					tabphysic.add(physicm.getRootpanel(), "<html>列<br>表<br></html>", 0);
					tabphysic.add(pphysicm.getRootpanel(), "<html>图<br>形</html>", 1);
					tabphysic.setTabPlacement(JTabbedPane.LEFT);
					model.add(physicm);
					tablepane.add(tabphysic, physicm.getSaveCommandString(), 2);
				}
				{
					//治疗分类
					recipem = new RecipeStructrue_ste(this);
					precipe = new RecipeStructrueCaky_ste(this);
					recipem.addActionListener(new RecipeListener());
					tabrecipe.add(recipem.getRootpanel(), "<html>列<br>表<br></html>", 0);
					tabrecipe.add(precipe.getRootpanel(), "<html>图<br>形</html>", 1);
					tabrecipe.setTabPlacement(JTabbedPane.LEFT);
					model.add(recipem);
					tablepane.add(tabrecipe, recipem.getSaveCommandString(), 3);	
				}
				{
					//新专柜分类
					counter = new CounterStructure_ste(this);
					pcounter = new CounterStructureCaky_ste(this);
					counter.addActionListener(new CounterListener());
					tabcounter.add(counter.getRootpanel(), "<html>列<br>表<br></html>", 0);
					tabcounter.add(pcounter.getRootpanel(), "<html>图<br>形<br></html>", 1);
					tabcounter.setTabPlacement(JTabbedPane.LEFT);
					model.add(counter);
					tablepane.add(tabcounter, counter.getSaveCommandString(), 4);					
				}
				// Binds F8 to the 查询 command and Ctrl+W to 退出功能, with this frame as the listener,
				// so the keys reach actionPerformed below.
				ReportAssist.setHotkey(this.getRootPane(),this);
				toolbar = new ReportToolBar(this);
				cp.add(toolbar, java.awt.BorderLayout.NORTH);
				// The preferred size is the whole screen; pack in main sizes the window to it, and
				// the window is placed at the top-left corner.
				this.setPreferredSize(this.getToolkit().getScreenSize());
				this.setLocation(0, 0);
			}

		} catch (Exception e) {
			e.printStackTrace();
			logger.error("storagestructure", e);
		}

	}

	/**
	 * Binds the same two keys as ReportAssist.setHotkey, but to HotkeyAction instead of this
	 * frame's actionPerformed.
	 */
	protected void setHotkey() {
		KeyStroke vkf8 = KeyStroke.getKeyStroke(KeyEvent.VK_F8, 0, false);
		this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(vkf8, "查询");
		this.getRootPane().getActionMap().put("查询", new HotkeyAction("查询"));

		KeyStroke ctrlw = KeyStroke.getKeyStroke(KeyEvent.VK_W, InputEvent.CTRL_MASK, false);
		this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(ctrlw, "退出功能");
		this.getRootPane().getActionMap().put("退出功能", new HotkeyAction("退出功能"));

	}

	class HotkeyAction extends AbstractAction {
		public HotkeyAction(String name) {
			super(name);
			super.putValue(ACTION_COMMAND_KEY, name);
		}

		public void actionPerformed(ActionEvent e) {
			// Unlike actionPerformed, F8 here calls doRetrieve on every model without setting
			// isquerying, changing the button text or starting the poller.
			if (e.getActionCommand().equals("查询")) {
				for (int i = 0; i < model.size(); i++) {
					model.elementAt(i).doRetrieve("");
				}
			} else {
				model.elementAt(tablepane.getSelectedIndex()).actionPerformed(e);
			}
		}
	}

	// 医保分类结构查询监听
	class DyNamicRateListener extends CSteModelListenerAdaptor {
		public void on_retrieved() {
			hmedicare.setDBtableModel(medicare.getDBtableModel());
		}
	}

	// 新大类查询监听
	class ClassListener extends CSteModelListenerAdaptor {
		public void on_retrieved() {
			pclass.setDBtableModel(classs.getDBtableModel());
		}
	}

	// 新处方结构查询监听
	class RecipeListener extends CSteModelListenerAdaptor {
		public void on_retrieved() {
			precipe.setDBtableModel(recipem.getDBtableModel());
		}
	}

	// 新物理分类结构查询监听
	class PhysicListener extends CSteModelListenerAdaptor {
		public void on_retrieved() {
			pphysicm.setDBtableModel(physicm.getDBtableModel());
		}
	}

	// 新专柜结构查询监听
	class CounterListener extends CSteModelListenerAdaptor {
		public void on_retrieved() {
			pcounter.setDBtableModel(counter.getDBtableModel());
		}
	}

	/**
	 * True from doQuery until the poller finishes or stopQuery runs; it decides whether the 查询
	 * command starts or stops a query.
	 */
	private boolean isquerying = false;
	IsQueryThread querythread = null;

	/**
	 * The flag and the 停止 button text are set before any retrieval starts, so a second 查询 while
	 * models are busy reaches stopQuery.
	 */
	public void doQuery() {
		isquerying = true;
		toolbar.setQuerybuttonText("停止");
		medicare.doRetrieve("");		//医保分类
		classs.doRetrieve("");		//大类分类
		physicm.doRetrieve("");		//物理分类
		recipem.doRetrieve("");		//治疗结构
		counter.doRetrieve("");		//专柜结构
		// The poller waits on the models in vector order, and only then clears the flag and
		// restores the button text.
		querythread = new IsQueryThread();
		querythread.start();
	}

	// 重写子窗口事件
	protected void processWindowEvent(WindowEvent e) {
		super.processWindowEvent(e);
	}

	/**
	 * Example: the first 查询 with isquerying false runs doQuery; pressing it again before the
	 * poller ends runs stopQuery.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getActionCommand().equals("查询")) {
			if (!isquerying) {
				doQuery();
			} else {
				stopQuery();
			}
		} else {
			// Example: with the physics tab selected (index 2), the event goes to physicm.
			model.elementAt(tablepane.getSelectedIndex()).actionPerformed(e);
		}
	}

	class IsQueryThread extends Thread {

		public void run() {
			// Each busy model is polled every 100 ms until it is done; the reset below runs once.
			Enumeration<CSteModel> en = model.elements();
			while (en.hasMoreElements()) {
				// This local variable shadows the frame's model vector inside the loop.
				CSteModel model = en.nextElement();
				while (model.isquerying()) {
					try {
						sleep(100);
					} catch (Exception e) {
						logger.error("查询错误", e);
						e.printStackTrace();
					}
				}
			}

			System.out.println("================query");
			isquerying = false;
			toolbar.setQuerybuttonText("查询");
		}
	}

	/**
	 * Calls stopQuery on every model whether busy or not, then restores the button text and clears
	 * the flag.
	 */
	protected void stopQuery() {
		for (int i = 0; i < model.size(); i++) {
			model.elementAt(i).stopQuery();
		}
		this.toolbar.setQuerybuttonText("查询");
		isquerying = false;
	}

	/**
	 * Run this as an application
	 */
	public static void main(String[] args) {
		StorageStructure_frame frame = new StorageStructure_frame();
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				System.exit(0);
			}
		});
		frame.setVisible(true);
		// pack runs after setVisible and sizes the window to the screen-sized preferred size set
		// in initControl.
		frame.pack();
	}

}
