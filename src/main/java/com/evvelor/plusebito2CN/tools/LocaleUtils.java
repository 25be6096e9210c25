/*
 * Reports whether the default locale's language is neither Chinese nor Japanese. The locale is
 * read on every call, so a locale change shows up at once.
 */
package com.evvelor.plusebito2CN.tools;

import java.util.Locale;

/**
 * 判断系统语言是不是西方语言
 */

public class LocaleUtils {
    public static boolean isWestLanguage(){
        boolean isWestLanguage = true;


        if((Locale.getDefault().getLanguage().equals(Locale.CHINESE.getLanguage()))||
                (Locale.getDefault().getLanguage().equals(Locale.JAPANESE.getLanguage()))){
            isWestLanguage = false;
        }else{
            isWestLanguage = true;
        }

        return isWestLanguage;
    }
}
