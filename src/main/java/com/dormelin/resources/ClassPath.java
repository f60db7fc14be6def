package com.dormelin.resources;

import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/***
 * @description 获取类路径
 */
public class ClassPath {

    /**
     * 系统属性
     */
    private final Properties properties = System.getProperties();

    /**
     * 获取类路径，目录不带任何文件名，如果为空表示为当前路径的classpath,请尽量少地直接使用该属性。
     */
    private String classPath;
    /**
     * 类路径数组
     */
    private List<String> classPathList = new ArrayList<String>();
    /**
     * Built eagerly when the class loads, so the class path is computed only once.
     */
    private static final ClassPath instance = new ClassPath();

    public static ClassPath getIntace() {
        return instance;
    }

    private ClassPath() {
        init();
    }

    /**
     * 获取类路径
     */
    private void init() {
        String pname = this.getClass().getPackage().getName();
        // An empty name makes the class loader return the root of the class path, for example
        // "/C:/app/classes/" on Windows. Inside a jar there is no such root, and the path stays empty.
        URL root = this.getClass().getClassLoader().getResource("");
        String resourcefile = root == null ? "" : root.getFile();
        // Drops the leading slash so "/C:/app/classes/" becomes "C:/app/classes/"; the non-Windows
        // branch below puts it back.
        resourcefile=resourcefile.replaceAll("^/","");
        resourcefile = resourcefile.replace("\\", "/");
        pname = pname.replace(".", "/");
        // Removes this package's directory wherever it occurs in the path, so a root ending in
        // com/dormelin/resources is cut back to its parent.
        classPath = resourcefile.replace(pname, "");
        // URL file parts are percent-encoded, so "%20" becomes a space here.
        classPath = urldecode(classPath);
        if (System.getProperty("os.name").indexOf("Windows") == -1) {//非windows,补全路径
            classPath = "/" + classPath;
        }
        parseClassPath(classPath);
    }

    /**
     * 解析类路径
     */
    private void parseClassPath(String def_classpath) {
        String classpath = System.getProperty("java.class.path");
        String[] classpaths = classpath.split(File.pathSeparator);
        File file = null;
        for (String resourcefile : classpaths) {
            resourcefile=resourcefile.replaceAll("^/","");
            resourcefile = resourcefile.replace("\\", "/");
            if (System.getProperty("os.name").indexOf("Windows") == -1) {//非windows,补全路径
                classPath = "/" + classPath;
            }
            if (System.getProperty("os.name").indexOf("Windows") == -1) {//非windows,补全路径
                resourcefile = "/" + resourcefile;
            }
            file = new File(resourcefile);
            if (file.isDirectory()&&file.exists()) {
                classPathList.add(resourcefile);
            }
        }
        if(classPathList.isEmpty()){
            classPathList.add(def_classpath);
        }
        // The first directory entry of java.class.path wins; the default is used only when no
        // entry is an existing directory.
        classPath=classPathList.get(0);
        //目录结构下的classPath
        if (!classPath.isEmpty()) {
            // A non-empty result always ends with "/", so callers can append file names directly.
            classPath = classPath + "/";
        }
    }

    /**
     * 路径解码
     *
     * @param str
     * @return
     */
    private String urldecode(String str) {
        // If decoding fails, the input is returned unchanged.
        try {
            str = URLDecoder.decode(str, "utf-8");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return str;
    }

    public String getClassPath() {
        return classPath;
    }
    /**
     * Returns null for a null argument or when the class loader finds no such resource.
     */
    public static String getreSourcePath(String resourcepath) {
        String resourcefile = null;
        if (resourcepath != null) {
            //首个.的下标
            int firstindex = resourcepath.indexOf(".");
            //末尾.的下标
            int lastindex = resourcepath.lastIndexOf(".");
            // Dots before the last one become folders: "config.AppConfig.properties" becomes
            // "config/AppConfig.properties". A name with one dot or no dot is used as is.
            if (firstindex != lastindex) {
                //.尾部带后缀的部分
                String extname = resourcepath.substring(lastindex);
                //去掉后缀的部分
                String headpart = resourcepath.substring(0, lastindex);
                headpart = headpart.replace(".", "/");
                resourcepath = headpart + extname;
            }
            URL url = ClassPath.class.getClassLoader().getResource(resourcepath);
            if (url != null) {
                try {
                    // The URL is percent-encoded; the URI gives the decoded path, so "%20" is a space.
                    resourcefile = url.toURI().getSchemeSpecificPart();
                } catch (URISyntaxException ex) {
                    resourcefile = url.getFile();
                }
                if (System.getProperty("os.name").indexOf("Windows") == -1) {//非windows,补全路径
                    resourcefile = "/" + resourcefile;
                } else {
                    // On Windows the URL file has a "/" before the drive letter, so
                    // "/C:/x.properties" becomes "C:/x.properties".
                    resourcefile = resourcefile.replaceFirst("/", "");
                }
            }
        }
        return resourcefile;
    }
}
