package com.callebex.resale.sale.kpofl;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.resale.sale.kp.KpbasedataDownloader;

import org.apache.log4j.Category;

/**
 * Downloads the POS offline data of the current user's store in the background (the shift
 * dialog's 下载脱机数据).
 */
public class AutoLoadThread extends Thread {
	Category logger = Category.getInstance(AutoLoadThread.class);

	public void run() {
		try {
			KpbasedataDownloader downloader = new KpbasedataDownloader();
			// No message boxes are shown from this background thread, so a failure reaches only
			// the log.
			downloader.setShowMessage(false);
			downloader.downloadData(ClientUserManager.getCurrentUser().getPlacepointid());
		} catch (Exception e) {
			logger.error("下载脱机数据失败", e);
		}
	}
}
