/*
 * Maps a category name or a file URL to a drawable id by building a field name and reading that
 * static field from R.drawable through reflection. Any failure falls back to dg_icon.
 */
package com.dorvano.tablet.util;

import com.deepsgamestudios.commonlibrary.R;

import java.lang.reflect.Field;

@Deprecated
public class IconUtil {

    public static int getCatIcon(String catName){
        try {
            // For example, Music looks up ico_cat_music; a null name or a missing field ends in
            // the catch.
            String iconName = "ico_cat_" + catName.toLowerCase();
            Field field = R.drawable.class.getDeclaredField(iconName);
            return field.getInt(field);
        } catch (Exception e) {
            return R.drawable.dg_icon;
        }
    }

    public static int getFileIcon(String url) {
        if(null == url) return R.drawable.dg_icon;
        try {
            String fileExt = FileUtil.getFileExt(url);
            if(null != fileExt && fileExt.length() > 2 ){
                // The extension is not lowercased, so a.PNG looks up ico_file_PNG.
                String fileIcon = "ico_file_"+fileExt;
                Field field = R.drawable.class.getDeclaredField(fileIcon);
                return field.getInt(field);
            } else {
                return R.drawable.dg_icon;
            }
        } catch (Exception e) {
            return R.drawable.dg_icon;
        }

    }

}
