/*
 * Static helpers for file, asset, property-file and SharedPreferences access. Property maps are
 * parsed from raw bytes by loadPropData, reached through loadPropFile and readByteArray. They are
 * written back as key=value lines by savePropData through writeByteIntoFile, which overwrites the
 * target. The byte readers size their buffer from available() and read until it is full.
 * writeDataToFile is the general writer: it can append and can gunzip data first, and
 * saveInputStreamToFile and writeByteToFile both go through it. Preferences live in the private
 * "egls" file, and getSPString and setSPString share the static spParams map.
 */
package com.norlavex.support.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;

import com.norlavex.support.base.Settings;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 文件工具类，用于读取文件，存储文件等
 */
public class FileUtil {

	private final static String NAME_PREFERENCES_EGLS = "egls";
	/**
	 * Holds a snapshot of all "egls" preferences. getSPString leaves it filled, while setSPString
	 * resets it to null when done.
	 */
	private static Map<String, String> spParams = null;
	
	/**
	 * A path that already contains "<packageName>/files" is canonicalized as given; any other name
	 * is treated as relative to Settings.externalFileDir, so "log.txt" becomes the canonical
	 * externalFileDir + "/log.txt". If canonicalization throws, the input is returned unchanged.
	 */
	public static String absoluteToExternalFileDir(String fileName){
		String result = fileName;
		try {
			if(fileName.contains(Settings.packageName + File.separator + "files")){
				result = new File(fileName).getCanonicalPath();
			}else{
				result = new File(Settings.externalFileDir + File.separator + fileName).getCanonicalPath();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

    /**
     * Copies in 1 KB chunks and returns 0 on success or -1 if any exception occurs.
     */
    private static int copyFile(String oldPath, String newPath) {
        int result= 0;
        try {
            int byteread;
            InputStream inStream = new FileInputStream(oldPath); //读入原文件
            OutputStream fs = new FileOutputStream(newPath);
            byte[] buffer = new byte[1024];
            while ((byteread = inStream.read(buffer)) > 0) {
                fs.write(buffer, 0, byteread);
            }
            inStream.close();
            fs.close();
        } catch (Exception e) {
            e.printStackTrace();
            result= -1;
        }
        return result;
    }
	
	/**
	 * 检查并创建指定文件的父目录
	 * @param file 需要检查的文件
	 * @return void
	 */
	public static void createFileDir(File file){
		// An existing file, a null file or a file with no parent needs no work. Otherwise the
		// missing ancestors are created recursively from the top down, ending with the direct
		// parent.
		if(file == null || file.exists())
			return;
		
		if(file.getParentFile() == null)
			return;
		
		if(file.getParentFile().exists() && file.getParentFile().isDirectory())
			return;
		
		createFileDir(file.getParentFile());
		file.getParentFile().mkdir();
	}

	/**
	 * 删除指定文件
	 * @param file 需要删除的文件
	 * @return 是否删除成功
	 */
	public static boolean deleteFile(File file){
	    // Directories are emptied recursively before being deleted. The result reports only
	    // whether the top-level delete succeeded, and a missing file gives false.
	    boolean result = false; 
        if(file.exists()){
            if (file.isFile()) {
            	result = file.delete();
            }else{
                File[] listFiles = file.listFiles();
                for (File f : listFiles) {
                	deleteFile(f);
                }
                result = file.delete();
            }
        }
        return result;
    }

	/**
	 * 删除指定文件夹下的全部文件
	 * @param filePath 指定文件夹的完整路径
	 * @return void
	 */
	public static void deleteFileInDir(String filePath){
		File fileDir = new File(filePath);
		// 文件夹不存在或不是文件夹时直接返回
		if(!fileDir.exists() || !fileDir.isDirectory()){
			return;
		}
			
		// 进入依次删除文件
		File dirFiles[] = fileDir.listFiles();
		// Only regular files directly inside the folder are deleted; subfolders and their contents
		// stay.
		for(int i = 0; i < dirFiles.length; i++){
			if(!dirFiles[i].isDirectory()){				
				dirFiles[i].delete();
			}
		}
	}

	public static long getFileSize(String filePath){
		File file = new File(filePath);
		
		if(file != null && file.exists()){
			return file.length();
		}else{
			// A missing file reports size 0, the same as an empty file.
			return 0L;
		}
		
	}

	/**
	 * Recursively appends every regular file under path to the caller's list. A path that can't be
	 * listed adds nothing.
	 */
	public static void getFilesInDir(ArrayList<File> files, String path) {
	    File[] innerFiles = new File(path).listFiles();
	    File file;
	    if (innerFiles != null) {
            for (int i = 0; i < innerFiles.length; ++i) {
                file = innerFiles[i];
                if (file.isFile()) {
                    files.add(file);
                } else if (file.isDirectory()) {
                    getFilesInDir(files, file.getAbsolutePath());
                }
            }
        }
    }

	/**
	 * 获取指定键值的config字符串数据
	 * @param context 上下文
	 * @param key 键值
	 * @param def 默认值
	 * @return config字符串数据
	 */
	public static String getSPString(Context context, String key, String def){
		SharedPreferences shared = context.getSharedPreferences(NAME_PREFERENCES_EGLS, Context.MODE_PRIVATE);
		// Non-string values are returned through toString(), so a stored boolean comes back as
		// text; the default applies only when the key is absent.
		spParams = (Map<String, String>)shared.getAll();
		if(spParams.get(key) != null){
			return spParams.get(key).toString();
		}else{
			return def;
		}
		
	}

	public static void loadPropData(byte[] fileData, HashMap<String, String> dataMap) {

        if (fileData != null) {
            // change the properties file to property lines
            ArrayList<StringBuilder> lines = new ArrayList<StringBuilder>();
            char nextchar;
            StringBuilder line = new StringBuilder();
            for (int i = 0; i < fileData.length; i++) {
                nextchar = (char) fileData[i];
                // A carriage return (13) ends the line and the byte after it is skipped, so CRLF
                // counts as one break; a lone line feed (10) also ends a line. Each byte becomes
                // one char directly.
                if (fileData[i] == 13) {
                    i++;
                    lines.add(line);
                    line = new StringBuilder();
                } else if (fileData[i] == 10) {
                    lines.add(line);
                    line = new StringBuilder();
                } else {
                    line.append(nextchar);
                }
            }
            // A final line without a trailing break is kept; an empty final line is not.
            if (line.length() != 0) {
                lines.add(line);
            }

            // change the property lines to key-value map
            int size = lines.size();
            for (int i = 0; i < size; i++) {
                String lineStr = lines.get(i).toString();
                String key = "";
                String value = "";

                boolean isKey = true;
                char currentChar;
                int len = lineStr.length();
                // Everything before the first '=' is the key and everything after it is the value,
                // so "a=b=c" gives key "a" and value "b=c". A line with no '=' gives its whole
                // text as the key with an empty value.
                for (int j = 0; j < len; j++) {
                    currentChar = lineStr.charAt(j);
                    if (isKey) {
                        if (currentChar != '=') {
                            key += currentChar;
                        } else {
                            isKey = false;
                        }
                    } else {
                        value += currentChar;
                    }

                }

                // Later lines with the same key overwrite earlier ones, and blank lines store an
                // empty key.
                dataMap.put(key, value);
            }
        }
    }

    public static void loadPropFile(File propFile, HashMap<String, String> dataMap){

        // Missing paths and directories are skipped, leaving dataMap unchanged.
        if(propFile == null || !propFile.exists() || !propFile.isFile()){
            return;
        }

        //read the file into byte array
        byte[] fileData = readByteArray(propFile.getAbsolutePath());
        if (fileData != null) {
            loadPropData(fileData, dataMap);
        }
    }

	private static byte[] readByteArray(String filePath) {
		byte[] buffer = null;
		try {
			FileInputStream inStream = new FileInputStream(filePath);

			// 读取字节数
			buffer = new byte[inStream.available()];
			// 创建新的byte数组以存储数据
			int sum = 0;
			while((buffer.length - sum) != 0){
				sum = sum + inStream.read(buffer, sum, (buffer.length - sum));
			}			
			
			inStream.close(); // 关闭输入流
		} catch (IOException e) {
			buffer = null; // 读取文件失败返回null
		}

		return buffer;

	}

	/**
	 * 读取assets文件夹中的指定文件数据流
	 * @param context 上下文
	 * @param fileName 文件路径
	 * @return 该文件的数据流，读取文件失败时返回null
	 */
	public static byte[] readByteFromAssets(Context context, String fileName) {
		byte[] buffer = null;
		try {
			// The same fill-until-full read as readByteArray, but the stream comes from the app's
			// assets.
			InputStream inStream = context.getAssets().open(fileName);

			// 读取字节数
			buffer = new byte[inStream.available()];
			// 创建新的byte数组以存储数据
			int sum = 0;
			while((buffer.length - sum) != 0){
				sum = sum + inStream.read(buffer, sum, (buffer.length - sum));
			}			
			
			inStream.close(); // 关闭输入流
		} catch (IOException e) {
			buffer = null; // 读取文件失败返回null
		}
		return buffer;
	}
	
	/**
	 * 读取指定文件的数据流
	 * @param filePath 文件路径
	 * @return 指定文件的数据流
	 */
	public static byte[] readByteFromFile(String filePath){
		byte[] buffer = null;
		try {
			FileInputStream inStream = new FileInputStream(filePath);

			// 读取字节数
			buffer = new byte[inStream.available()];
			// 创建新的byte数组以存储数据
			int sum = 0;
			while((buffer.length - sum) != 0){
				sum = sum + inStream.read(buffer, sum, (buffer.length - sum));
			}				
			
			inStream.close(); // 关闭输入流
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			buffer = null; // 读取文件失败返回null
		} catch (IOException e) {
			e.printStackTrace();
			buffer = null; // 读取文件失败返回null
		}
		return buffer;
	}
	
	/**
	 * The whole stream is buffered in memory and the input is closed before writing. A null stream
	 * writes empty data, which still creates the file or truncates it unless appending.
	 */
	public static void saveInputStreamToFile(InputStream inStream, String filePath, boolean isAppend, boolean isNeedZip) throws IOException {
		if(inStream == null){
			writeDataToFile(filePath, null, isAppend, isNeedZip);
		}else{
			// 读取到流结束为止
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int byteread;
			while((byteread = inStream.read(buffer)) != -1){
				data.write(buffer, 0, byteread);
			}			
			
			inStream.close(); // 关闭输入流

			writeDataToFile(filePath, data.toByteArray(), isAppend, isNeedZip);
		}
	}
	
	public static void savePropData(String filePath, HashMap<String, String> dataMap) {
        Set<Map.Entry<String, String>> entrySet = dataMap.entrySet();
        // generate a string to save into file
        StringBuilder propData = new StringBuilder();
        for (Map.Entry<String, String> dataItem : entrySet) {
            // Empty keys are skipped, matching the empty key that blank lines produce in
            // loadPropData. Entries come out in HashMap iteration order and end with CRLF.
            if (dataItem.getKey().length() != 0) {
                propData.append(dataItem.getKey());
                propData.append('=');
                propData.append(dataItem.getValue());
                propData.append("\r\n");
            }
        }

        //save the file
        writeByteIntoFile(filePath, propData.toString().getBytes());
    }

    public static void savePropFile(File propFile, HashMap<String, String> dataMap) {
        // Only saves over an existing regular file and never creates a new one.
        if(propFile == null || !propFile.exists() || !propFile.isFile()){
            return;
        }

        savePropData(propFile.getAbsolutePath(), dataMap);
    }

	public static void setSPString(Context context, String key, String value){
		SharedPreferences shared = context.getSharedPreferences(NAME_PREFERENCES_EGLS, Context.MODE_PRIVATE);
		// Rewrites the whole "egls" preference file. It is cleared, then every entry is put back
		// as a string (a null value leaves its key out), with a commit after each key.
		spParams = (Map<String, String>)shared.getAll();
		// Any null value is left out of the rewritten file, since putString with null removes the
		// key.
		if(spParams == null){
			spParams = new HashMap<String, String>();
		}
		spParams.put(key, value);
		SharedPreferences.Editor sharedEditor = shared.edit();
		sharedEditor.clear();
		Set<String> keys = spParams.keySet();
		for(String k : keys){
			sharedEditor.putString(k, spParams.get(k) == null ? null : spParams.get(k).toString());
			sharedEditor.commit();
		}
		spParams = null;
	}
	
	/**
	 * 将assets中的文件转存到指定路径
	 * @param afd asset文件描述
	 * @param filePath 文件存储路径
	 * @param isAppend 是否追加写入
	 */
	public static void transAssetsFiles(AssetFileDescriptor afd, String filePath, boolean isAppend) throws IOException {
		// transferTo copies only the descriptor's own range, from its start offset for its length,
		// because the asset can sit inside a larger file. IOExceptions are logged and rethrown,
		// and the finally block closes the input, the channels and the output.
		FileInputStream in = afd.createInputStream();  
        FileChannel inChannel = null;  
        FileOutputStream out = null;  
        FileChannel outChannel = null;
        try {  
        	out = new FileOutputStream(new File(filePath), isAppend); 
            inChannel = in.getChannel();  
            outChannel = out.getChannel();  
            inChannel.transferTo(afd.getStartOffset(), afd.getLength(), outChannel);  
        } catch (IOException e) {  
            e.printStackTrace();  
            throw e;
        }finally{
			in.close();  
			if (inChannel != null) inChannel.close();  
			if (out != null) out.close();  
			if (outChannel != null) outChannel.close(); 
		}
	}

    /**
     * 将传入的dataByte写到目标路径上的文件(文件存在就覆盖)
     * @param filePath	目标文件路径
     * @param dataByte	要写入的数据
     * @return void
     */
    private static void writeByteIntoFile(String filePath, byte[] dataByte) {

        // A null array writes an empty file, truncating any existing content.
        if (dataByte == null) {
            dataByte = new byte[]{};
        }

        try {
            File file = new File(filePath);
            // Missing parent folders are created before the file, and a FileOutputStream without
            // the append flag replaces the content. IOExceptions are only logged.
            createFileDir(file);

            if (file.exists() == false) {
                file.createNewFile();
            }

            OutputStream out = new FileOutputStream(file.getAbsolutePath());
            out.write(dataByte);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

	/**
	 * 将传入的dataByte写到目标路径上的文件
	 * @param filePath	目标文件路径
	 * @param dataByte	要写入的数据
	 * @return void
	 */
	public static void writeByteToFile(String filePath, byte[] dataByte) {
		writeDataToFile(filePath, dataByte, false, false);
	}
	
	/**
	 * 将传入的dataByte写到目标路径上的文件
	 * @param filePath	目标文件路径
	 * @param dataByte	要写入的数据
	 * @param isAppend	是否追加写入
	 * @param isNeedZip	需要解压缩
	 * @return void
	 */
	public static void writeDataToFile(String filePath, byte[] dataByte, boolean isAppend, boolean isNeedZip) {
	
		if(dataByte == null){
			dataByte = new byte[]{};
		}
		
		try {
			// 保证文件及文件夹存在
			File file = new File(filePath);
			file.getParentFile().mkdirs();
			if(file.exists() == false){
				file.createNewFile();
			}			
			// 写入文件
			FileOutputStream out = new FileOutputStream(filePath, isAppend);
			// When unzipping is requested, the bytes go through GzipUtil.uncompress before
			// writing, except for paths ending in "apk", which are written as received.
			if(isNeedZip && filePath.endsWith("apk") == false){
				byte[] cloneData = GzipUtil.uncompress(dataByte);
				out.write(cloneData);
			}else{
				out.write(dataByte);
			}
			out.close();
		} catch (IOException e) {
			// Failures are only logged, so callers cannot tell whether the write happened.
			e.printStackTrace();
		}	
	}
}
