/*
 * Turns a string into pinyin one character at a time. ASCII letters are lowercased, digits become
 * '*', and CJK ideographs are looked up in a fixed-width table file under the data path.
 * Everything else passes through unchanged. Each looked-up syllable is followed by a space, and
 * the final result is trimmed.
 */
package com.mirora.util;

import com.mirora.Preferences;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public abstract class PinyinHelper {
    
    /**
     * Converts text to pinyin using a table of six-byte entries per CJK character;
     * digits become '*'.
     */
    public static String toPinyin(String s) {
        StringBuffer stringbuffer = new StringBuffer("");
        RandomAccessFile randomaccessfile = null;
        try {
            randomaccessfile = new RandomAccessFile(new File(Preferences.getDataPath(false) + "pinyin4android"), "r");
            
            for (int i = 0; i < s.length(); i++) {
                
                int chrAsc = s.charAt(i);
                // An uppercase letter A-Z is shifted by 32 to its lowercase form. For example, 'B'
                // (66) becomes 'b' (98).
                if(chrAsc >= 65 && chrAsc <= 90){
                    stringbuffer.append((char)(chrAsc + 32));
                }else if(chrAsc >= 97 && chrAsc <= 122){
                    stringbuffer.append((char)chrAsc);
                }else if(chrAsc >= 48 && chrAsc <= 57){
                    stringbuffer.append('*');
                }else if(chrAsc == 12295) {
                    stringbuffer.append("ling ");
                }else if(chrAsc >= 19968 && chrAsc <= 40869){
                    // Entries are 6 bytes each, indexed from 19968 (U+4E00). For example, code
                    // 19970 seeks to byte 12. trim removes the padding inside an entry.
                    randomaccessfile.seek(6 * (chrAsc - 19968));
                    byte abyte0[] = new byte[6];
                    randomaccessfile.read(abyte0);
                    stringbuffer.append(new String(abyte0).trim()).append(' ');
                }else{
                    stringbuffer.append((char)chrAsc);
                }
            }
            
            return stringbuffer.toString().trim();
        }
        catch(IOException ioexception) {
            return stringbuffer.toString().trim();
        }finally {
            if(randomaccessfile != null)
                try {
                    randomaccessfile.close();
                }catch(IOException ioexception1) {
                }
        }
    }
    
}
