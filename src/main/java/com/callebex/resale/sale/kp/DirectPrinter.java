/*
 * Writes GBK-encoded text with CRLF line endings, and raw control bytes, to a wrapped output
 * stream. close flushes and closes the stream, ignoring IO errors.
 */
package com.callebex.resale.sale.kp;

import java.io.IOException;
import java.io.OutputStream;

public class DirectPrinter { 	
	OutputStream out;
	public DirectPrinter(OutputStream out){
		this.out = out;
	}
	
	/**
	 * 直接打印
	 */
	public void print(String s) throws Exception{
		out.write(s.getBytes("gbk"));
	}
	public void println() throws Exception{
		print("\r\n");
	}
	public void println(String s) throws Exception{
		print(s + "\r\n");
	}
	
	public void close(){
		try {
			out.flush();
			out.close();
		} catch (IOException e) {
		}
		
	}
	/**
	 * 直接发送控制码
	 */
	public void printControl(int b) throws Exception{
		// Only the low byte of b is written.
		out.write(b);
	}
}
