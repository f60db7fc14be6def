package com.dormelin.resources;

import java.io.Serializable;

/**
 * 包装一个泛型结果集<br>
 * 该接口结合getWrapperValue使用，传入相应的实现类，即可以得到相应的类型结果<br>
 * 用于读取properties文件中的任意键值时收到结果。
 * @param <T>
 */
public interface Wrapper<T> extends Serializable{
	/**
	 * From getWrapperValue the value is trimmed, or null when the key is absent.
	 */
	public T wrapper(String value);
}
