/*
 * Loads properties files found on the class path and keeps one loaded object per relative path in
 * a shared static registry map. Callers take the shared instance from getInstance and call
 * getResource, which converts a dotted name to a slash path, resolves its file-system location
 * through ClassPath.getreSourcePath and loads it through reload. reload(path) rereads a file only
 * when its modification time differs from the recorded one, and Properties.load merges the read
 * keys into the existing values. The map lock guards registration and lookup, while each object's
 * own lock guards its load.
 */
package com.dormelin.resources;

import com.dormelin.utility.io.IOAssist;

import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/***
 * @description classpath级别properties资源文件处理类<br>
 * 按相对路径注册并缓存资源
 */
public class ClassPathPropertiesResource implements ReSource {

    private ClassPathPropertiesResource() {

    }

    /**
     * Registry entries are built here; charset stays utf-8 unless setCharset is called before the
     * first load.
     */
    private ClassPathPropertiesResource(final String relativePath) {
        this.relativePath = relativePath;
    }

    private static final ClassPath classpath = ClassPath.getIntace();
    /**
     * 获取类路径，目录不带任何文件名，如果为空表示为当前路径的classpath,请尽量少地直接使用该属性。
     */
    private static String classPath;
    /**
     * 类路径数组
     */
    private static List<String> classPathList = new ArrayList<String>();

    /**
     * 是否已初始化
     */
    private static final AtomicBoolean isInit = new AtomicBoolean();
    static {
        // Static initialisers run in textual order, so the classpath field above is already set
        // when init reads it; moving this block above that field would make init see null.
        if (isInit.get() == false) {
            init();
            isInit.set(true);
        }
    }

    private String relativePath;
    /**
     * properties文件的完整路径
     */
    private String pathfull;
    /**
     * Reused across reloads, so keys that are later deleted from the file keep their old values
     * here.
     */
    private Properties properties = new Properties();
    /**
     * 记录properties文件被修改的时间
     */
    private long fileLastModified;
    /**
     * 编码
     */
    private String charset = "utf-8";
    /**
     * 注册资源
     */
    private static Map<String, ReSource> resourceMap = new HashMap<String, ReSource>();
    /**
     * 唯一对象
     */
    private static final ClassPathPropertiesResource that = new ClassPathPropertiesResource();

    /**
     * The returned object has no relativePath of its own and serves only as the entry point to the
     * registry.
     */
    public static ReSource getInstance() {
        return that;
    }

    /**
     * 参数保证与读取的资源对应
     */
    @Override
    public ReSource getResource(String relativePath) {
        return getResource(relativePath, null);
    }

    /*
     * 在注册表锁内查找资源，不存在时创建、注册并解析
     */
    @Override
    public ReSource getResource(String relativePath, String charset) {
        ClassPathPropertiesResource classPathPropertiesResource;
        // Lookup, creation and the first parse happen under one lock, so two threads asking for
        // the same path get the same object, and other getResource calls wait while a file loads.
        synchronized (resourceMap) {
            classPathPropertiesResource = (ClassPathPropertiesResource) resourceMap.get(relativePath);
            if (classPathPropertiesResource == null) {
                classPathPropertiesResource = new ClassPathPropertiesResource(relativePath);
                // The charset applies only when the object is created; asking again for a
                // registered path with another charset returns the existing object unchanged.
                if (charset != null) {
                    classPathPropertiesResource.setCharset(charset);
                }
                // Must be registered before parse, because reload(path) finds the object through
                // the map; without the entry the load would return RELOAD_STATE_FAIL.
                resourceMap.put(relativePath, classPathPropertiesResource);
                // The result is ignored, so a failed load still leaves the path registered with
                // empty properties, and a later reload tries again.
                classPathPropertiesResource.parse();
            }
        }
        return classPathPropertiesResource;
    }

    @Override
    public void removeResource(String relativePath) {
        synchronized (resourceMap) {
            // Only the registry entry goes; objects already handed out keep their values, and the
            // next getResource for this path loads a new object.
            resourceMap.remove(relativePath);
        }
    }

    /**
     * 解析资源文件
     *
     * @return
     * @description
     */
    private boolean parse() {
        boolean isparse = false;
        try {
            String relativepath = relativePath;
            //首个.的下标
            int firstindex = relativepath.indexOf(".");
            //末尾.的下标
            int lastindex = relativepath.lastIndexOf(".");
            // For example, in "config.AppConfig.properties" the first dot is at 6 and the last at
            // 16, giving "config/AppConfig.properties"; "AppConfig.properties" has one dot and is
            // left as it is.
            if (firstindex != lastindex) {
                //.尾部带后缀的部分
                String extname = relativepath.substring(lastindex);
                //去掉后缀的部分
                String headpart = relativepath.substring(0, lastindex);
                headpart = headpart.replace(".", "/");
                relativepath = headpart + extname;
            }
            //获取 Properties 文件
            pathfull = ClassPath.getreSourcePath(relativepath);
            // The original name is passed because it is the registry key, not the converted path.
            isparse = reload(relativePath) == RELOAD_STATE_SUCCEED;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // If the class loader finds no such file, pathfull stays null, new File(null) in reload
        // throws, and the result is RELOAD_STATE_FAIL.
        return isparse;
    }

    /**
     * 初始化类路径
     */
    private static void init() {
        //获取项目构建后的classpath
        classPath = classpath.getClassPath();
    }

    @Override
    public String getValue(String key) {
        return properties.getProperty(key);
    }

    @Override
    public String get(String key) {
        String str = properties.getProperty(key);
        if (str != null) {
            str = str.trim();
        }
        return str;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public Map getMap() {
        // Hashtable.clone makes a shallow copy, so changes to the returned map do not reach the
        // loaded values.
        return (Map) properties.clone();
    }

    public String getRelativePath() {
        return relativePath;
    }

    @Override
    public void setRelativePath(String relativePath) {
        // Changes only the stored name; pathfull and the registry key stay as they were.
        this.relativePath = relativePath;
    }

    /**
     * 设置编码字符集
     *
     * @param charset
     * @description
     */
    @Override
    public void setCharset(String charset) {
        this.charset = charset;
    }

    @Override
    public int reload(String path) {
        int state = RELOAD_STATE_FAIL;
        InputStreamReader inputStreamReader = null;
        ClassPathPropertiesResource classPathPropertiesResource;
        String reloadpath = null;
        synchronized (resourceMap) {
            // The object is found by the path argument, not from this, so any instance can reload
            // any registered resource.
            classPathPropertiesResource = (ClassPathPropertiesResource) resourceMap.get(path);
        }
        if (classPathPropertiesResource != null) {
            //对象级别锁
            synchronized (classPathPropertiesResource) {
                try {
                    reloadpath = classPathPropertiesResource.pathfull;
                    //获取文件
                    File file = new File(reloadpath);
                    if (!file.exists()) {
                        throw new Exception(String.format("文件:%s 没有找到", reloadpath));
                    }
                    long modified = file.lastModified();
                    // fileLastModified starts at 0, so the first call loads the file, and later
                    // calls load it only after its timestamp changes.
                    if (modified != classPathPropertiesResource.fileLastModified) {
                        inputStreamReader = IOAssist.createInputStreamReader(reloadpath, classPathPropertiesResource.charset);
                        //加载属性匹配
                        classPathPropertiesResource.properties.load(inputStreamReader);
                        // Recorded only after a load that succeeded, so a failed one is tried again.
                        classPathPropertiesResource.fileLastModified = modified;
                        state = RELOAD_STATE_SUCCEED;
                        System.out.printf("已经加载资源文件:%s", reloadpath);
                        System.out.println(classPathPropertiesResource.properties);
                    } else {
                        state = RELOAD_STATE_SAME;
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    IOAssist.closeFile(inputStreamReader);
                }
            }
        }
        return state;
    }

    @Override
    public String getResourceFilePath() {
        return pathfull;
    }

    @Override
    public <T> T getWrapperValue(String key, Wrapper<T> wrapper) {
        String value = this.get(key);
        // The wrapper receives the trimmed value, or null when the key is absent.
        return wrapper.wrapper(value);
    }

    @Override
    public ReloadStatus reload() {
        // reload(path) returns one of the three codes, so each registered path lands in exactly one list.
        ReloadStatus reloadStatus = new ReloadStatus();
        // keySet is a live view of the map, which is why the loop below runs inside the map lock.
        Set<String> setkey = resourceMap.keySet();
        int state;
        // Held for the whole pass, so no getResource or removeResource changes the map while it is
        // iterated.
        synchronized (resourceMap) {
            for (String path : setkey) {
                state = reload(path);
                switch (state) {
                    case RELOAD_STATE_FAIL:
                        reloadStatus.addFail(path);
                        break;
                    case RELOAD_STATE_SAME:
                        reloadStatus.addSame(path);
                        break;
                    case RELOAD_STATE_SUCCEED:
                        reloadStatus.addSuccess(path);
                        break;
                }
            }
        }
        return reloadStatus;
    }
}
