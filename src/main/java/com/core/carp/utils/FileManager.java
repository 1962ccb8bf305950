/*
 * Keeps a fixed directory path under external storage and creates it on demand; the save path
 * comes from CommonUtil.
 */
package com.core.carp.utils;

import android.os.Environment;

import java.io.File;

public class FileManager {

	//sd卡在设备上的目录
	public static String SDPATH = Environment.getExternalStorageDirectory() + "/com.lyjr.gesturekey/";

	//初始化备份目录
	public static void initSDDir() {
		creatSDDir(SDPATH);
	}
	
	public static String getSaveFilePath() {
        String path;
        // Both branches return the same root path, so having an SD card does not change the
        // result.
        if(CommonUtil.hasSDCard()) {
           path = CommonUtil.getRootFilePath();
        } else {
            path = CommonUtil.getRootFilePath();
        }
        return path;
    }

	public static File creatSDDir(String dirName) {
		File dir = new File(dirName);
		dir.mkdirs();
		return dir;
	}

}
