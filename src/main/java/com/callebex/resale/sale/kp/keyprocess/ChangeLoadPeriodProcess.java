/*
 * Lets the user set how many days lie between automatic base-data downloads. The value is stored
 * in filedb/loadperiod.txt as two lines: the period, then the last load date. process asks for the
 * period and rejects values not above zero. It then reads the current file to keep its date line
 * and rewrites the file with the new period.
 */
package com.callebex.resale.sale.kp.keyprocess;

import com.callebex.np.util.DecimalHelper;
import com.callebex.resale.sale.kp.KpDocument;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.JOptionPane;

@Deprecated
public class ChangeLoadPeriodProcess extends KeyprocBase{
    public ChangeLoadPeriodProcess(KpDocument kpdoc) {
        super(kpdoc);
        this.processkeycode = "CHANGELOADPERIIOD";
    }
    public String getName(){
        return "输入自动下载周期";
    }

    protected int process(java.lang.String text){
        return operate(text);
    }
    String  inputPeriod(){
        // Returns the entered text, prefilled with "1".
        return JOptionPane.showInputDialog(kpdoc.getKpframe(),
                "请输入基础数据自动下载周期", "1");
    }
    private int operate(String text) {
        // 输入周期
         String perioddays = inputPeriod();
         // The <= 0 test rejects zero as well as negatives.
         if (DecimalHelper.toDec(perioddays).compareTo(
                        DecimalHelper.toDec("0")) <= 0) {
             kpdoc.errorMessage("错误", "周期不允许为负数!");
             return 0;
         }
         //  读取和改写loadperiod.txt文件
         ArrayList<String> contentlst = readinfo();
         // A new or short file has no date line; an empty date is written then.
         String lastloaddate = contentlst.size() > 1 ? contentlst.get(1) : "";
         rewriteloadinfo(perioddays , lastloaddate );

        return 0;
    }
    /**
     * Returns the file's lines, or an empty list when anything fails.
     */
    public static ArrayList<String> readinfo() {
        BufferedReader br = null;
        ArrayList<String> contentlst = new ArrayList<>();
        String strtemp = null;
        File filedbfile = new File("filedb"); // filedb文件夹

        File  periodfile= new File("filedb/loadperiod.txt"); // filedb/loadperiod.txt文件
        int i = 0;
        try {

            // When the folder has to be created, the file is not, so the read below throws
            // FileNotFoundException, which is caught and leaves the list empty.
            if (!filedbfile.exists()) { // 如果文件夹不存在,新建这个文件夹
                if (!filedbfile.mkdir())
                    throw new Exception("创建文件夹filedb失败！");
            }else{
                // An existing folder without the file gets an empty file, which reads as an empty
                // list.
                if (!periodfile.exists())   // 如果文件不存在,新建这个文件
                  if(!periodfile.createNewFile())
                      throw new Exception("创建文件夹filedb/loadperiod.txt失败！");
            }
            br = new BufferedReader(new FileReader("filedb/loadperiod.txt"));
            while ((strtemp = br.readLine()) != null) { // 逐行读取文件
                contentlst.add(strtemp);
                i++;
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return contentlst;
    }
    /**
     * Overwrites the file with the period, a newline and lastloaddate; errors are only printed.
     */
    public static void rewriteloadinfo(String period, String lastloaddate) {
        FileOutputStream fout = null;
        File filedbfile = new File("filedb"); // filedb文件夹

        File  periodfile= new File("filedb/loadperiod.txt"); // filedb/loadperiod.txt文件
        try {

            // If the folder is missing, it is only created here and nothing is written, so the
            // period is not saved on that call.
            if (!filedbfile.exists()) { // 如果文件夹不存在,新建这个文件夹
                if (!filedbfile.mkdir())
                    throw new Exception("创建文件夹filedb失败！");
            }else{
                if (!periodfile.exists()){   // 如果文件不存在,新建这个文件
                    if(!periodfile.createNewFile())
                        throw new Exception("创建文件夹filedb/loadperiod.txt失败！");
                    //  写入内容
                    fout = new FileOutputStream(new File("filedb/loadperiod.txt"));
                    // The period is encoded as GBK, while the newline and the date use the
                    // platform default charset.
                    byte[] bytes = period.getBytes("GBK");
                    fout.write(bytes);
                    bytes = "\n".getBytes();
                    fout.write(bytes);
                    bytes = lastloaddate.getBytes();
                    fout.write(bytes);
                    fout.close();
                }else{
                    //  写入内容
                  fout = new FileOutputStream(new File("filedb/loadperiod.txt"));
                  byte[] bytes = period.getBytes("GBK");
                  fout.write(bytes);
                  bytes = "\n".getBytes();
                  fout.write(bytes);
                  bytes = lastloaddate.getBytes();
                  fout.write(bytes);
                  fout.close();
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
