package com.dormelin.resources;

import java.util.Map;

/**
 * reload(String) reports one of the three codes below, and reload() sorts each registered path
 * into ReloadStatus by them. Relative paths use dots for folders, so config.AppConfig.properties
 * resolves to config/AppConfig.properties.
 */
public interface ReSource{
    /**
     * 重新加载结果 成功
     */
    int RELOAD_STATE_SUCCEED = 1;
    /**
     * 重新加载结果 失败
     */
    int RELOAD_STATE_FAIL = -1;
    /**
     * 重新加载结果 无改变
     */
    int RELOAD_STATE_SAME = 0;

    /**
     * 从properties文件中读取指定键的值
     * @param key
     * @return
     */
    String getValue(String key);

    /**
     * 从properties文件中读取指定键的值,并自动去空格
     * @param key
     * @return
     */
    String get(String key);
    /**
     * 允许返回实际使用者目标的类型
     * @param key
     * @return
     */
    public <T> T getWrapperValue(String key, Wrapper<T> wrapper);
    /**
     * 返回当前使用的所有的键值
     * @return
     */
    Map getMap();
    /**
     * 设置读取的相对路径
     * @param relativePath
     */
    void setRelativePath(String relativePath);
    /**
     * 读取资源文件使用的字符集
     */
    void setCharset(String charset);
    /**
     * 重新加载properties文件，增量更新properties值，原来已经加载的项不可以被删除。<br>
     * 用户定期，随机调用该方法即可实现动态更新自定义配置文件值。
     * @return
     */
    ReloadStatus reload();
    /**
     * 重新加载properties文件，路径为用户自定的路径
     * @param path
     * @return 用户自定义路径可以使用getResourceFilePath获取。
     */
    int reload(String path);
    /**
     * 返回properties文件的完整路径
     * @return
     */
    String getResourceFilePath();
    /**
     * 获取资源
     * @param relativePath 表示properties相对类路径的路径
     * 比如 AppConfig.properties 文件在类路径根下
     * 应该设置成 AppConfig.properties
     * 如果属性文件在config文件夹中 config.AppConfig.properties
     *
     */
    ReSource getResource(String relativePath,String charset);
    /**
     * properties配置路径
     * 删除资源。
     * @param relativePath
     */
    void removeResource(String relativePath);
    /**
     * 获取资源
     */
    ReSource getResource(String relativePath);
}
