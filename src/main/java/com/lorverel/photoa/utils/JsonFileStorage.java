/*
 * Saves an object as a JSON text file in the app's private file storage and loads it back as a
 * single object or as a list, with JsonUtils converting in both directions. Files are written and
 * read as UTF-8 under a name the caller gives, and provinceJsonFileName is one such name. I/O
 * failures are printed and not rethrown.
 */
package com.lorverel.photoa.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;

public class JsonFileStorage {
    public static String provinceJsonFileName="province_json";
    public static void writeJsonToFile(Context context,String fileName,Object sourceBean){
        FileOutputStream fos=null;
        String jsonString="";
        jsonString=JsonUtils.toJson(sourceBean);
        try {
            // MODE_PRIVATE replaces any existing file of this name rather than appending to it.
            fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            fos.write(jsonString.getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            try {
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    public static <T> T readJsonFromFile(Context context,String fileName,Class<T> clazz){
        String result="";
        byte[] buffer = new byte[1024];
        int len;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        FileInputStream fis=null;
        try {
            fis = context.openFileInput(fileName);
            // Copies the file into memory in 1024-byte chunks until read returns -1 at end of
            // file, so the whole file is read before decoding.
            while ((len = fis.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            byte[] data = baos.toByteArray();
            result = new String(data, "UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            fis.close();
            baos.close();
        } catch (Exception e) {
        }
        // If the file is missing or reading fails, result stays "", and JsonUtils.fromJson
        // receives that empty string.
        T t= JsonUtils.fromJson(result,clazz);
        return t;
    }

    public static <T> List<T> readJsonListFromFile(Context context,String fileName,Class<T> clazz){
        String result="";
        byte[] buffer = new byte[1024];
        int len;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        FileInputStream fis=null;
        try {
            fis = context.openFileInput(fileName);
            while ((len = fis.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            byte[] data = baos.toByteArray();
            result = new String(data, "UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            fis.close();
            baos.close();
        } catch (Exception e) {
        }
        // Reads the file the same way as readJsonFromFile, but hands the text to
        // JsonUtils.fromJsonList to build a list of clazz elements.
        List<T> t= JsonUtils.fromJsonList(result,clazz);
        return t;
    }
}
