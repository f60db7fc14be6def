package com.dormelin.utility.io;

import java.io.Closeable;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

/***
 * @description 文件读写辅助类
 */
public class IOAssist {

    private IOAssist() {

    }

    /**
     * 按指定字符集打开文件
     *
     * @param path    文件的完整路径
     * @param charset 字符集
     * @return
     */
    public static InputStreamReader createInputStreamReader(String path, String charset) throws IOException {
        // The charset is looked up before the file is opened, so an unknown charset leaves no open file.
        Charset decoder = Charset.forName(charset);
        return new InputStreamReader(new FileInputStream(path), decoder);
    }

    /**
     * 关闭文件，null 时什么也不做
     *
     * @param closeable
     */
    public static void closeFile(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }
}
